/*
 * Holds typed references to the views of the vehicle registration layout, so callers can reach its
 * buttons, spinner, containers and text fields without doing their own lookups. Both inflate
 * methods turn the layout resource into a view tree and pass it to bind. bind looks up seventeen
 * child views by id in a fixed order and builds the binding only if every one is present.
 * Otherwise it throws with the resource name of the first one missing. The fields are final, so a
 * binding stays tied to the single view tree it was built from.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The constructor is private and both inflate overloads end in bind, so bind is the only way to
 * obtain an instance.
 */
public final class FragmentVehicleRegistrationBinding implements ViewBinding {
  /**
   * This is the view handed to bind, cast to RelativeLayout, and getRoot returns it so a caller
   * can attach or return the whole tree.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBike;

  @NonNull
  public final ImageButton btnCar;

  @NonNull
  public final ImageButton btnMotorbicycle;

  @NonNull
  public final FloatingActionButton btnSendVeicleRegistration;

  @NonNull
  public final ImageButton btnTrailer;

  @NonNull
  public final LinearLayout fragVehicleRegistrationContainer;

  @NonNull
  public final LinearLayout fragVehicleRegistrationPlateContainer;

  @NonNull
  public final Spinner fragVehicleRegistrationSpinner;

  @NonNull
  public final LinearLayout fragVehicleRegistrationTypes;

  @NonNull
  public final ImageView imgRightDecoration;

  @NonNull
  public final TextView txtBtnBike;

  @NonNull
  public final TextView txtBtnCar;

  @NonNull
  public final TextView txtBtnMotorbicycle;

  @NonNull
  public final TextView txtBtnTrailer;

  @NonNull
  public final EditText txtCodFis;

  @NonNull
  public final EditText txtNumTelaio;

  @NonNull
  public final EditText txtPlateRegistrationVehicle;

  /**
   * Only stores views that bind has already checked; it does no lookups or null checks of its own.
   */
  private FragmentVehicleRegistrationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBike, @NonNull ImageButton btnCar,
      @NonNull ImageButton btnMotorbicycle, @NonNull FloatingActionButton btnSendVeicleRegistration,
      @NonNull ImageButton btnTrailer, @NonNull LinearLayout fragVehicleRegistrationContainer,
      @NonNull LinearLayout fragVehicleRegistrationPlateContainer,
      @NonNull Spinner fragVehicleRegistrationSpinner,
      @NonNull LinearLayout fragVehicleRegistrationTypes, @NonNull ImageView imgRightDecoration,
      @NonNull TextView txtBtnBike, @NonNull TextView txtBtnCar, @NonNull TextView txtBtnMotorbicycle,
      @NonNull TextView txtBtnTrailer, @NonNull EditText txtCodFis, @NonNull EditText txtNumTelaio,
      @NonNull EditText txtPlateRegistrationVehicle) {
    this.rootView = rootView;
    this.btnBike = btnBike;
    this.btnCar = btnCar;
    this.btnMotorbicycle = btnMotorbicycle;
    this.btnSendVeicleRegistration = btnSendVeicleRegistration;
    this.btnTrailer = btnTrailer;
    this.fragVehicleRegistrationContainer = fragVehicleRegistrationContainer;
    this.fragVehicleRegistrationPlateContainer = fragVehicleRegistrationPlateContainer;
    this.fragVehicleRegistrationSpinner = fragVehicleRegistrationSpinner;
    this.fragVehicleRegistrationTypes = fragVehicleRegistrationTypes;
    this.imgRightDecoration = imgRightDecoration;
    this.txtBtnBike = txtBtnBike;
    this.txtBtnCar = txtBtnCar;
    this.txtBtnMotorbicycle = txtBtnMotorbicycle;
    this.txtBtnTrailer = txtBtnTrailer;
    this.txtCodFis = txtCodFis;
    this.txtNumTelaio = txtNumTelaio;
    this.txtPlateRegistrationVehicle = txtPlateRegistrationVehicle;
  }

  /**
   * Narrows the return type from View to RelativeLayout, so callers get the layout type without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout parameters are not resolved against any
   * container, and the view is left detached until the caller adds getRoot to a hierarchy.
   */
  @NonNull
  public static FragmentVehicleRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is given to the inflater only so the root gets layout parameters suited to it;
   * attaching is always false there. The view is then added by hand when attachToParent is true,
   * which keeps bind working on the new root rather than on parent. When attachToParent is true,
   * parent must be non-null because addView is called on it directly.
   */
  @NonNull
  public static FragmentVehicleRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vehicle_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view inflated from this layout, including one a caller inflated itself; each
   * child is searched for below rootView by its id.
   */
  @NonNull
  public static FragmentVehicleRegistrationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of these checks decides which id is reported. For example, if both btn_car and
      // txt_CodFis were absent, only btn_car would appear in the message, because the block is
      // left at the first failure.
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

      id = R.id.btn_sendVeicleRegistration;
      // findChildViewById is generic, so the result is cast to FloatingActionButton on assignment.
      // A view of another class under this id throws ClassCastException here instead of breaking
      // out.
      FloatingActionButton btnSendVeicleRegistration = ViewBindings.findChildViewById(rootView, id);
      if (btnSendVeicleRegistration == null) {
        break missingId;
      }

      id = R.id.btn_trailer;
      ImageButton btnTrailer = ViewBindings.findChildViewById(rootView, id);
      if (btnTrailer == null) {
        break missingId;
      }

      id = R.id.fragVehicleRegistrationContainer;
      LinearLayout fragVehicleRegistrationContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragVehicleRegistrationContainer == null) {
        break missingId;
      }

      id = R.id.fragVehicleRegistrationPlateContainer;
      LinearLayout fragVehicleRegistrationPlateContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragVehicleRegistrationPlateContainer == null) {
        break missingId;
      }

      id = R.id.fragVehicleRegistrationSpinner;
      Spinner fragVehicleRegistrationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fragVehicleRegistrationSpinner == null) {
        break missingId;
      }

      id = R.id.fragVehicleRegistrationTypes;
      LinearLayout fragVehicleRegistrationTypes = ViewBindings.findChildViewById(rootView, id);
      if (fragVehicleRegistrationTypes == null) {
        break missingId;
      }

      id = R.id.imgRightDecoration;
      ImageView imgRightDecoration = ViewBindings.findChildViewById(rootView, id);
      if (imgRightDecoration == null) {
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

      id = R.id.txt_CodFis;
      EditText txtCodFis = ViewBindings.findChildViewById(rootView, id);
      if (txtCodFis == null) {
        break missingId;
      }

      id = R.id.txt_NumTelaio;
      EditText txtNumTelaio = ViewBindings.findChildViewById(rootView, id);
      if (txtNumTelaio == null) {
        break missingId;
      }

      id = R.id.txt_PlateRegistrationVehicle;
      EditText txtPlateRegistrationVehicle = ViewBindings.findChildViewById(rootView, id);
      if (txtPlateRegistrationVehicle == null) {
        break missingId;
      }

      // This is reached only when all seventeen lookups succeeded. The root cast can still throw
      // ClassCastException if the given view is not a RelativeLayout.
      return new FragmentVehicleRegistrationBinding((RelativeLayout) rootView, btnBike, btnCar,
          btnMotorbicycle, btnSendVeicleRegistration, btnTrailer,
          fragVehicleRegistrationContainer, fragVehicleRegistrationPlateContainer,
          fragVehicleRegistrationSpinner, fragVehicleRegistrationTypes, imgRightDecoration,
          txtBtnBike, txtBtnCar, txtBtnMotorbicycle, txtBtnTrailer, txtCodFis, txtNumTelaio,
          txtPlateRegistrationVehicle);
    }
    // id still holds the last value assigned before the break, which is the missing view. The name
    // has the form package:type/entry, e.g. "com.evnovan.targasystem:id/btn_car" when btn_bike
    // exists but btn_car does not.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of inflate or bind are not forced to catch it, and a
    // layout that lacks a view fails at binding time instead of leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
