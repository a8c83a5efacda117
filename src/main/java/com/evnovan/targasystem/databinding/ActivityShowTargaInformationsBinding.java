/*
 * Gives typed access to the views of the activity_show_targa_informations layout. Seventeen
 * required children are looked up by id and kept in final public fields next to the root: two
 * ImageViews, two Buttons, twelve TextViews, and a toolbar wrapped in a ToolBarBinding. The
 * inflate overloads build the tree and hand it to bind. bind checks the ids one by one in a fixed
 * order and either returns a binding with every field set or throws a NullPointerException naming
 * the first id it could not find.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class ActivityShowTargaInformationsBinding implements ViewBinding {
    /**
     * The root is kept as a plain View and never cast, so this binding accepts a layout whose top
     * element is any view type, unlike the row and sheet bindings that require a specific root
     * class.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView backgroundImageTS;

    @NonNull
    public final Button btnGoToVehicleRegistration;

    @NonNull
    public final Button btnSaveDataToPdf;

    @NonNull
    public final ImageView myBitmapShow;

    /**
     * This field holds the toolbar's binding object, not the toolbar view itself.
     */
    @NonNull
    public final ToolBarBinding toolBar;

    @NonNull
    public final TextView txtShowInfo;

    @NonNull
    public final TextView txtStatusAssicurazione;

    @NonNull
    public final TextView txtStatusBlacklist;

    @NonNull
    public final TextView txtStatusDataAss;

    @NonNull
    public final TextView txtStatusDataRev;

    @NonNull
    public final TextView txtStatusRevisione;

    @NonNull
    public final TextView txtStatusRubata;

    @NonNull
    public final TextView txtTargaShow;

    @NonNull
    public final TextView txtVehicleAlim;

    @NonNull
    public final TextView txtVehicleBrand;

    @NonNull
    public final TextView txtVehicleDate;

    @NonNull
    public final TextView txtVehicleModel;

    /**
     * The constructor is private so that instances come only from bind, which has already
     * confirmed that every argument exists. The parameter order matches the order of the lookups
     * in bind.
     */
    private ActivityShowTargaInformationsBinding(@NonNull View rootView,
            @NonNull ImageView backgroundImageTS, @NonNull Button btnGoToVehicleRegistration,
            @NonNull Button btnSaveDataToPdf, @NonNull ImageView myBitmapShow,
            @NonNull ToolBarBinding toolBar, @NonNull TextView txtShowInfo,
            @NonNull TextView txtStatusAssicurazione, @NonNull TextView txtStatusBlacklist,
            @NonNull TextView txtStatusDataAss, @NonNull TextView txtStatusDataRev,
            @NonNull TextView txtStatusRevisione, @NonNull TextView txtStatusRubata,
            @NonNull TextView txtTargaShow, @NonNull TextView txtVehicleAlim,
            @NonNull TextView txtVehicleBrand, @NonNull TextView txtVehicleDate,
            @NonNull TextView txtVehicleModel) {
        this.rootView = rootView;
        this.backgroundImageTS = backgroundImageTS;
        this.btnGoToVehicleRegistration = btnGoToVehicleRegistration;
        this.btnSaveDataToPdf = btnSaveDataToPdf;
        this.myBitmapShow = myBitmapShow;
        this.toolBar = toolBar;
        this.txtShowInfo = txtShowInfo;
        this.txtStatusAssicurazione = txtStatusAssicurazione;
        this.txtStatusBlacklist = txtStatusBlacklist;
        this.txtStatusDataAss = txtStatusDataAss;
        this.txtStatusDataRev = txtStatusDataRev;
        this.txtStatusRevisione = txtStatusRevisione;
        this.txtStatusRubata = txtStatusRubata;
        this.txtTargaShow = txtTargaShow;
        this.txtVehicleAlim = txtVehicleAlim;
        this.txtVehicleBrand = txtVehicleBrand;
        this.txtVehicleDate = txtVehicleDate;
        this.txtVehicleModel = txtVehicleModel;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityShowTargaInformationsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout parameters from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShowTargaInformationsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters here. Attaching happens in the
        // next step, and only when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_show_targa_informations, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShowTargaInformationsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported after the block.
        int id;
        // The lookups run in a fixed order: backgroundImageTS, the two buttons, myBitmapShow,
        // tool_bar, and then the twelve text views. The block is left at the first miss, so only
        // one missing view is ever reported. For example, a layout lacking only txtVehicleDate
        // passes fifteen checks and fails on the sixteenth.
        missingId: {
            id = R.id.backgroundImageTS;
            // The returned view is cast to the declared field type on assignment. If the id
            // belongs to a view of another class, a ClassCastException is thrown instead of the
            // missing-view error.
            ImageView backgroundImageTS = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImageTS == null) {
                break missingId;
            }

            id = R.id.btn_goToVehicleRegistration;
            Button btnGoToVehicleRegistration = ViewBindings.findChildViewById(rootView, id);
            if (btnGoToVehicleRegistration == null) {
                break missingId;
            }

            id = R.id.btn_saveDataToPdf;
            Button btnSaveDataToPdf = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveDataToPdf == null) {
                break missingId;
            }

            id = R.id.myBitmapShow;
            ImageView myBitmapShow = ViewBindings.findChildViewById(rootView, id);
            if (myBitmapShow == null) {
                break missingId;
            }

            // The toolbar is fetched as a plain View, so its widget type does not matter at this
            // point. It is then handed to ToolBarBinding.bind.
            id = R.id.tool_bar;
            View toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }
            // This runs before the remaining twelve lookups. If one of those views is missing, the
            // toolbar binding built here is simply dropped when the exception is thrown.
            ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

            id = R.id.txtShowInfo;
            TextView txtShowInfo = ViewBindings.findChildViewById(rootView, id);
            if (txtShowInfo == null) {
                break missingId;
            }

            id = R.id.txtStatusAssicurazione;
            TextView txtStatusAssicurazione = ViewBindings.findChildViewById(rootView, id);
            if (txtStatusAssicurazione == null) {
                break missingId;
            }

            id = R.id.txtStatusBlacklist;
            TextView txtStatusBlacklist = ViewBindings.findChildViewById(rootView, id);
            if (txtStatusBlacklist == null) {
                break missingId;
            }

            id = R.id.txtStatusDataAss;
            TextView txtStatusDataAss = ViewBindings.findChildViewById(rootView, id);
            if (txtStatusDataAss == null) {
                break missingId;
            }

            id = R.id.txtStatusDataRev;
            TextView txtStatusDataRev = ViewBindings.findChildViewById(rootView, id);
            if (txtStatusDataRev == null) {
                break missingId;
            }

            id = R.id.txtStatusRevisione;
            TextView txtStatusRevisione = ViewBindings.findChildViewById(rootView, id);
            if (txtStatusRevisione == null) {
                break missingId;
            }

            id = R.id.txtStatusRubata;
            TextView txtStatusRubata = ViewBindings.findChildViewById(rootView, id);
            if (txtStatusRubata == null) {
                break missingId;
            }

            id = R.id.txt_targaShow;
            TextView txtTargaShow = ViewBindings.findChildViewById(rootView, id);
            if (txtTargaShow == null) {
                break missingId;
            }

            id = R.id.txtVehicleAlim;
            TextView txtVehicleAlim = ViewBindings.findChildViewById(rootView, id);
            if (txtVehicleAlim == null) {
                break missingId;
            }

            id = R.id.txtVehicleBrand;
            TextView txtVehicleBrand = ViewBindings.findChildViewById(rootView, id);
            if (txtVehicleBrand == null) {
                break missingId;
            }

            id = R.id.txtVehicleDate;
            TextView txtVehicleDate = ViewBindings.findChildViewById(rootView, id);
            if (txtVehicleDate == null) {
                break missingId;
            }

            id = R.id.txtVehicleModel;
            TextView txtVehicleModel = ViewBindings.findChildViewById(rootView, id);
            if (txtVehicleModel == null) {
                break missingId;
            }

            // This is reached only after all seventeen lookups have succeeded. rootView is passed
            // as it came in, without a cast.
            return new ActivityShowTargaInformationsBinding(rootView, backgroundImageTS,
                    btnGoToVehicleRegistration, btnSaveDataToPdf, myBitmapShow, binding_toolBar,
                    txtShowInfo, txtStatusAssicurazione, txtStatusBlacklist, txtStatusDataAss,
                    txtStatusDataRev, txtStatusRevisione, txtStatusRubata, txtTargaShow,
                    txtVehicleAlim, txtVehicleBrand, txtVehicleDate, txtVehicleModel);
        }
        // id still holds the failed lookup. getResourceName converts it to a "<package>:id/<name>"
        // string, for instance "<package>:id/txt_targaShow", so the message shows the layout's id
        // name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
