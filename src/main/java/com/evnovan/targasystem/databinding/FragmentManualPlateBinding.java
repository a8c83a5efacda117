/*
 * Connects the layout resource fragment_manual_plate to typed fields under a RelativeLayout root:
 * four ImageButtons with four similarly named TextViews, an EditText, a SwitchCompat with its
 * TextView and the LinearLayout checkAuthContainer, a FloatingActionButton and an ImageView. Both
 * inflate overloads funnel into bind, which checks the required views in field order and builds
 * the instance only when all fourteen are found. Two LinearLayouts, containerPortraitPlate and
 * fragManualContainerType, are optional: bind stores whatever it finds, so those two fields may be
 * null while the rest never are.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentManualPlateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBike;

  @NonNull
  public final ImageButton btnCar;

  @NonNull
  public final ImageButton btnMotorbicycle;

  /**
   * Comes from the Material Components library; bind's implicit cast requires the view at
   * btn_sendManualPlate to be this class.
   */
  @NonNull
  public final FloatingActionButton btnSendManualPlate;

  @NonNull
  public final ImageButton btnTrailer;

  @NonNull
  public final LinearLayout checkAuthContainer;

  /**
   * Null when the inflated layout has no view with this id; check before use, since no exception
   * flags its absence.
   */
  @Nullable
  public final LinearLayout containerPortraitPlate;

  @Nullable
  public final LinearLayout fragManualContainerType;

  @NonNull
  public final ImageView imgRightDecoration;

  /**
   * AppCompat's SwitchCompat, so a view of another class at switchAuth would fail the cast in
   * bind.
   */
  @NonNull
  public final SwitchCompat switchAuth;

  @NonNull
  public final TextView txtBtnBike;

  @NonNull
  public final TextView txtBtnCar;

  @NonNull
  public final TextView txtBtnMotorbicycle;

  @NonNull
  public final TextView txtBtnTrailer;

  @NonNull
  public final EditText txtManualPlate;

  @NonNull
  public final TextView txtSwitchAuth;

  /**
   * Accepts null only for the two optional containers; bind guarantees every other argument is
   * non-null.
   */
  private FragmentManualPlateBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBike, @NonNull ImageButton btnCar,
      @NonNull ImageButton btnMotorbicycle, @NonNull FloatingActionButton btnSendManualPlate,
      @NonNull ImageButton btnTrailer, @NonNull LinearLayout checkAuthContainer,
      @Nullable LinearLayout containerPortraitPlate, @Nullable LinearLayout fragManualContainerType,
      @NonNull ImageView imgRightDecoration, @NonNull SwitchCompat switchAuth,
      @NonNull TextView txtBtnBike, @NonNull TextView txtBtnCar,
      @NonNull TextView txtBtnMotorbicycle, @NonNull TextView txtBtnTrailer,
      @NonNull EditText txtManualPlate, @NonNull TextView txtSwitchAuth) {
    this.rootView = rootView;
    this.btnBike = btnBike;
    this.btnCar = btnCar;
    this.btnMotorbicycle = btnMotorbicycle;
    this.btnSendManualPlate = btnSendManualPlate;
    this.btnTrailer = btnTrailer;
    this.checkAuthContainer = checkAuthContainer;
    this.containerPortraitPlate = containerPortraitPlate;
    this.fragManualContainerType = fragManualContainerType;
    this.imgRightDecoration = imgRightDecoration;
    this.switchAuth = switchAuth;
    this.txtBtnBike = txtBtnBike;
    this.txtBtnCar = txtBtnCar;
    this.txtBtnMotorbicycle = txtBtnMotorbicycle;
    this.txtBtnTrailer = txtBtnTrailer;
    this.txtManualPlate = txtManualPlate;
    this.txtSwitchAuth = txtSwitchAuth;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManualPlateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManualPlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so LayoutParams come from parent while the
    // returned view is the layout root that bind casts to RelativeLayout.
    View root = inflater.inflate(R.layout.fragment_manual_plate, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    // Binding after attaching means a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentManualPlateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Only a failed required lookup leaves the block by break; success returns from inside it.
    missingId: {
      id = R.id.btn_bike;
      ImageButton btnBike = ViewBindings.findChildViewById(rootView, id);
      if (btnBike == null) {
        break missingId;
      }

      id = R.id.btn_car;
      ImageButton btnCar = ViewBindings.findChildViewById(rootView, id);
      if (btnCar == null) {
        break missingId;
      }

      id = R.id.btn_motorbicycle;
      ImageButton btnMotorbicycle = ViewBindings.findChildViewById(rootView, id);
      if (btnMotorbicycle == null) {
        break missingId;
      }

      id = R.id.btn_sendManualPlate;
      FloatingActionButton btnSendManualPlate = ViewBindings.findChildViewById(rootView, id);
      if (btnSendManualPlate == null) {
        break missingId;
      }

      id = R.id.btn_trailer;
      ImageButton btnTrailer = ViewBindings.findChildViewById(rootView, id);
      if (btnTrailer == null) {
        break missingId;
      }

      id = R.id.checkAuthContainer;
      LinearLayout checkAuthContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkAuthContainer == null) {
        break missingId;
      }

      // Not present in every layout variant, so these may be null.
      LinearLayout containerPortraitPlate = ViewBindings.findChildViewById(rootView, R.id.containerPortraitPlate);

      // Neither optional lookup assigns id, so their absence never reaches the exception: with
      // containerPortraitPlate missing and every required view present, bind returns normally with
      // that field null, and id is overwritten at the next required check before any break can use
      // it.
      LinearLayout fragManualContainerType = ViewBindings.findChildViewById(rootView, R.id.fragManualContainerType);

      id = R.id.imgRightDecoration;
      ImageView imgRightDecoration = ViewBindings.findChildViewById(rootView, id);
      if (imgRightDecoration == null) {
        break missingId;
      }

      id = R.id.switchAuth;
      SwitchCompat switchAuth = ViewBindings.findChildViewById(rootView, id);
      if (switchAuth == null) {
        break missingId;
      }

      id = R.id.txt_btn_bike;
      TextView txtBtnBike = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnBike == null) {
        break missingId;
      }

      id = R.id.txt_btn_car;
      TextView txtBtnCar = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnCar == null) {
        break missingId;
      }

      id = R.id.txt_btn_motorbicycle;
      TextView txtBtnMotorbicycle = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnMotorbicycle == null) {
        break missingId;
      }

      id = R.id.txt_btn_trailer;
      TextView txtBtnTrailer = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnTrailer == null) {
        break missingId;
      }

      id = R.id.txt_manualPlate;
      EditText txtManualPlate = ViewBindings.findChildViewById(rootView, id);
      if (txtManualPlate == null) {
        break missingId;
      }

      id = R.id.txtSwitchAuth;
      TextView txtSwitchAuth = ViewBindings.findChildViewById(rootView, id);
      if (txtSwitchAuth == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException even after every
      // lookup succeeded.
      return new FragmentManualPlateBinding((RelativeLayout) rootView, btnBike, btnCar,
          btnMotorbicycle, btnSendManualPlate, btnTrailer, checkAuthContainer,
          containerPortraitPlate, fragManualContainerType, imgRightDecoration, switchAuth,
          txtBtnBike, txtBtnCar, txtBtnMotorbicycle, txtBtnTrailer, txtManualPlate, txtSwitchAuth);
    }
    // Names only the first missing required view, such as "com.evnovan.targasystem:id/btn_bike"
    // when the bike button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
