/*
 * Gives typed, direct references to the children of the activity_show_live_info layout so callers
 * need no further id lookups. Both inflate overloads end in bind, and bind can also be called on a
 * root that was inflated elsewhere. bind finds each of nineteen required children by id and wraps
 * the tool_bar child in its own ToolBarBinding. Only after all of these are found does it build
 * the object through the private constructor, so every public field of a returned instance is
 * non-null. getRoot exposes the root as a RelativeLayout because bind casts the given view to that
 * class.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class ActivityShowLiveInfoBinding implements ViewBinding {
  /**
   * The root passed to bind and returned by getRoot; a root of any other class fails at the cast
   * in bind with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundImageTS;

  @NonNull
  public final Button btnGoToVehicleRegistration;

  @NonNull
  public final Button btnSaveDataToPdf;

  @NonNull
  public final ImageView myBitmapShow;

  /**
   * A nested binding built from the tool_bar child rather than a plain view, so the toolbar's own
   * children are reached through this object.
   */
  @NonNull
  public final ToolBarBinding toolBar;

  @NonNull
  public final TextView txtShowInfo;

  @NonNull
  public final TextView txtShowInfoDate;

  @NonNull
  public final TextView txtShowInfoVarco;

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
   * Private so instances come only from bind, after every lookup has succeeded; it stores the
   * references and checks nothing itself.
   */
  private ActivityShowLiveInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundImageTS, @NonNull Button btnGoToVehicleRegistration,
      @NonNull Button btnSaveDataToPdf, @NonNull ImageView myBitmapShow,
      @NonNull ToolBarBinding toolBar, @NonNull TextView txtShowInfo,
      @NonNull TextView txtShowInfoDate, @NonNull TextView txtShowInfoVarco,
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
    this.txtShowInfoDate = txtShowInfoDate;
    this.txtShowInfoVarco = txtShowInfoVarco;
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

  /**
   * Returns the same view that bind received, narrowed to RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityShowLiveInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the parent's layout params still apply to the
   * root while attaching stays under this method's control; when attachToParent is true, parent
   * must be non-null because addView is called on it directly.
   */
  @NonNull
  public static ActivityShowLiveInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_show_live_info, parent, false);
    // Attaching happens before bind, so if a required view is missing, the exception is thrown
    // after the root is already inside the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowLiveInfoBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // The labeled block shares one throw among all lookups: each break skips the return and lands
    // on the code after the block, with id still holding the id that was not found.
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

      id = R.id.myBitmapShow;
      ImageView myBitmapShow = ViewBindings.findChildViewById(rootView, id);
      if (myBitmapShow == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      // Kept as a plain View because it is handed to ToolBarBinding.bind instead of being stored
      // directly.
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // Built as soon as its view is found, before the lookups that follow it run.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      id = R.id.txtShowInfo;
      TextView txtShowInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtShowInfo == null) {
        break missingId;
      }

      id = R.id.txtShowInfoDate;
      TextView txtShowInfoDate = ViewBindings.findChildViewById(rootView, id);
      if (txtShowInfoDate == null) {
        break missingId;
      }

      id = R.id.txtShowInfoVarco;
      TextView txtShowInfoVarco = ViewBindings.findChildViewById(rootView, id);
      if (txtShowInfoVarco == null) {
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

      // Reached only when no break fired, meaning all nineteen lookups returned a view.
      return new ActivityShowLiveInfoBinding((RelativeLayout) rootView, backgroundImageTS,
          btnGoToVehicleRegistration, btnSaveDataToPdf, myBitmapShow, binding_toolBar, txtShowInfo,
          txtShowInfoDate, txtShowInfoVarco, txtStatusAssicurazione, txtStatusBlacklist,
          txtStatusDataAss, txtStatusDataRev, txtStatusRevisione, txtStatusRubata, txtTargaShow,
          txtVehicleAlim, txtVehicleBrand, txtVehicleDate, txtVehicleModel);
    }
    // Turns the failing id into its full resource name; for example, a missing txtStatusRubata
    // gives a name of the form package:id/txtStatusRubata, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required id fails here on the first bind, not later when a field is
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
