/*
 * Gives typed access to the children of the activity_show_no_parking_info layout, whose root is a
 * FrameLayout. It uses the same sixteen ids, in the same lookup order, as the manual-info binding
 * in this package. The two inflate overloads lead into bind, and bind is also used directly on a
 * root inflated elsewhere. bind finds each child, builds a ToolBarBinding from the tool_bar view,
 * and only then calls the private constructor, so no instance ever has a null field.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class ActivityShowNoParkingInfoBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts its argument to FrameLayout, so another root class fails
   * there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backgroundImageTS;

  @NonNull
  public final Button btnGoToVehicleRegistration;

  @NonNull
  public final Button btnSaveDataToPdf;

  /**
   * A nested binding around the tool_bar child, through which the toolbar's own views are reached.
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
   * Private, so the only way to obtain an instance is bind, after every required view has been
   * found.
   */
  private ActivityShowNoParkingInfoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backgroundImageTS, @NonNull Button btnGoToVehicleRegistration,
      @NonNull Button btnSaveDataToPdf, @NonNull ToolBarBinding toolBar,
      @NonNull TextView txtShowInfo, @NonNull TextView txtStatusAssicurazione,
      @NonNull TextView txtStatusBlacklist, @NonNull TextView txtStatusDataAss,
      @NonNull TextView txtStatusDataRev, @NonNull TextView txtStatusRevisione,
      @NonNull TextView txtStatusRubata, @NonNull TextView txtTargaShow,
      @NonNull TextView txtVehicleAlim, @NonNull TextView txtVehicleBrand,
      @NonNull TextView txtVehicleDate, @NonNull TextView txtVehicleModel) {
    this.rootView = rootView;
    this.backgroundImageTS = backgroundImageTS;
    this.btnGoToVehicleRegistration = btnGoToVehicleRegistration;
    this.btnSaveDataToPdf = btnSaveDataToPdf;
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

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with no parent; the caller must attach the root returned by getRoot.
   */
  @NonNull
  public static ActivityShowNoParkingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, yet still receives parent so the root gets matching layout
   * params; attaching is done by addView, which needs a non-null parent when attachToParent is
   * true.
   */
  @NonNull
  public static ActivityShowNoParkingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_show_no_parking_info, parent, false);
    // Attaching comes before bind, so a missing view is reported only after the root has been
    // added to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowNoParkingInfoBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Each break leaves this labeled block for the shared throw after it; because id is set before
    // every lookup, it identifies the first missing view.
    missingId: {
      id = R.id.backgroundImageTS;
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

      id = R.id.tool_bar;
      // Typed as View because it is wrapped by ToolBarBinding.bind rather than kept as a field.
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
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

      // Reached only when all sixteen lookups found their view; the cast requires a FrameLayout
      // root.
      return new ActivityShowNoParkingInfoBinding((FrameLayout) rootView, backgroundImageTS,
          btnGoToVehicleRegistration, btnSaveDataToPdf, binding_toolBar, txtShowInfo,
          txtStatusAssicurazione, txtStatusBlacklist, txtStatusDataAss, txtStatusDataRev,
          txtStatusRevisione, txtStatusRubata, txtTargaShow, txtVehicleAlim, txtVehicleBrand,
          txtVehicleDate, txtVehicleModel);
    }
    // Converts the id to its resource name, of the form package:id/entry; for example, a missing
    // txtVehicleModel is reported under id/txtVehicleModel.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails on the first bind, so a layout without a required id never yields a binding with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
