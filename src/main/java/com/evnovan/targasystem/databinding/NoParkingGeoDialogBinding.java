/*
 * Wraps the no_parking_geo_dialog layout: a RelativeLayout root holding a confirm button, a
 * description text, and three TextInputLayout plus three EditText views for geo, notes and plate.
 * inflate builds the tree and hands its root to bind. bind resolves all eight children by id in a
 * fixed order. It returns a binding only when every child exists, and otherwise throws with the
 * name of the first missing id.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;
import com.google.android.material.textfield.TextInputLayout;

public final class NoParkingGeoDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnGeoConfirm;

  @NonNull
  public final TextInputLayout inputLayoutNoparkingGeo;

  @NonNull
  public final TextInputLayout inputLayoutNoparkingNotes;

  @NonNull
  public final TextInputLayout inputLayoutNoparkingPlate;

  /**
   * Each EditText is found by its own id, separate from the matching TextInputLayout, so every
   * geo, notes and plate pair is two distinct views that must both be present.
   */
  @NonNull
  public final EditText inputNoparkingGeo;

  @NonNull
  public final EditText inputNoparkingNotes;

  @NonNull
  public final EditText inputNoparkingPlate;

  @NonNull
  public final TextView textDescriptionGeo;

  private NoParkingGeoDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnGeoConfirm, @NonNull TextInputLayout inputLayoutNoparkingGeo,
      @NonNull TextInputLayout inputLayoutNoparkingNotes,
      @NonNull TextInputLayout inputLayoutNoparkingPlate, @NonNull EditText inputNoparkingGeo,
      @NonNull EditText inputNoparkingNotes, @NonNull EditText inputNoparkingPlate,
      @NonNull TextView textDescriptionGeo) {
    this.rootView = rootView;
    this.btnGeoConfirm = btnGeoConfirm;
    this.inputLayoutNoparkingGeo = inputLayoutNoparkingGeo;
    this.inputLayoutNoparkingNotes = inputLayoutNoparkingNotes;
    this.inputLayoutNoparkingPlate = inputLayoutNoparkingPlate;
    this.inputNoparkingGeo = inputNoparkingGeo;
    this.inputNoparkingNotes = inputNoparkingNotes;
    this.inputNoparkingPlate = inputNoparkingPlate;
    this.textDescriptionGeo = textDescriptionGeo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoParkingGeoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoParkingGeoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the inflated root its layout params without attaching it; attaching happens
    // below only on request, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.no_parking_geo_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoParkingGeoDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    // Lookups run in the order written, and the block is left at the first failure. When several
    // views are missing, only the first one reached is reported; for example, with both the button
    // and the plate field absent, the error names btnGeoConfirm.
    missingId: {
      id = R.id.btnGeoConfirm;
      Button btnGeoConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnGeoConfirm == null) {
        break missingId;
      }

      id = R.id.input_layout_noparking_geo;
      // The found view is cast to the variable's type. A view with this id of another type throws
      // ClassCastException instead of being reported as missing.
      TextInputLayout inputLayoutNoparkingGeo = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutNoparkingGeo == null) {
        break missingId;
      }

      id = R.id.input_layout_noparking_notes;
      TextInputLayout inputLayoutNoparkingNotes = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutNoparkingNotes == null) {
        break missingId;
      }

      id = R.id.input_layout_noparking_plate;
      TextInputLayout inputLayoutNoparkingPlate = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutNoparkingPlate == null) {
        break missingId;
      }

      id = R.id.input_noparking_geo;
      EditText inputNoparkingGeo = ViewBindings.findChildViewById(rootView, id);
      if (inputNoparkingGeo == null) {
        break missingId;
      }

      id = R.id.input_noparking_notes;
      EditText inputNoparkingNotes = ViewBindings.findChildViewById(rootView, id);
      if (inputNoparkingNotes == null) {
        break missingId;
      }

      id = R.id.input_noparking_plate;
      EditText inputNoparkingPlate = ViewBindings.findChildViewById(rootView, id);
      if (inputNoparkingPlate == null) {
        break missingId;
      }

      id = R.id.textDescriptionGeo;
      TextView textDescriptionGeo = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptionGeo == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new NoParkingGeoDialogBinding((RelativeLayout) rootView, btnGeoConfirm,
          inputLayoutNoparkingGeo, inputLayoutNoparkingNotes, inputLayoutNoparkingPlate,
          inputNoparkingGeo, inputNoparkingNotes, inputNoparkingPlate, textDescriptionGeo);
    }
    // id still holds the value assigned just before the failed lookup. getResourceName turns it
    // into the package:id/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
