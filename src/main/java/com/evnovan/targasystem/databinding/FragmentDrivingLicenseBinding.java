/*
 * Gives typed, non-null access to the views of the fragment_driving_license layout, whose root is
 * a RelativeLayout. inflate creates the tree from that layout, optionally attaches it to a parent,
 * and delegates to bind. bind resolves eight child views by ID and stops at the first one it
 * cannot find. The binding then keeps those views in final fields for the fragment to read, and
 * getRoot hands back the root.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentDrivingLicenseBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a RelativeLayout; bind casts the incoming root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnDriverLicenseRequestHistory;

  @NonNull
  public final FloatingActionButton btnSendDrivingLicense;

  @NonNull
  public final RelativeLayout fragDrivingLicenseContainer;

  @NonNull
  public final Spinner fragDrivingLicenseSpinner;

  @NonNull
  public final ImageView imgRightDecoration;

  @NonNull
  public final EditText txtCodFis;

  @NonNull
  public final EditText txtLicenseNumber;

  @NonNull
  public final TextView txtwarningdrivinglicense;

  /**
   * Reached only from bind once all eight lookups have succeeded, so no field is ever null.
   */
  private FragmentDrivingLicenseBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnDriverLicenseRequestHistory,
      @NonNull FloatingActionButton btnSendDrivingLicense,
      @NonNull RelativeLayout fragDrivingLicenseContainer,
      @NonNull Spinner fragDrivingLicenseSpinner, @NonNull ImageView imgRightDecoration,
      @NonNull EditText txtCodFis, @NonNull EditText txtLicenseNumber,
      @NonNull TextView txtwarningdrivinglicense) {
    this.rootView = rootView;
    this.btnDriverLicenseRequestHistory = btnDriverLicenseRequestHistory;
    this.btnSendDrivingLicense = btnSendDrivingLicense;
    this.fragDrivingLicenseContainer = fragDrivingLicenseContainer;
    this.fragDrivingLicenseSpinner = fragDrivingLicenseSpinner;
    this.imgRightDecoration = imgRightDecoration;
    this.txtCodFis = txtCodFis;
    this.txtLicenseNumber = txtLicenseNumber;
    this.txtwarningdrivinglicense = txtwarningdrivinglicense;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrivingLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment; the caller must add the
    // returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrivingLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater itself; attachment happens only through addView
    // below.
    View root = inflater.inflate(R.layout.fragment_driving_license, parent, false);
    if (attachToParent) {
      // Calling this with attachToParent true and a null parent fails on addView, so the two
      // arguments must agree.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrivingLicenseBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Checks run in field order and the first null exits the block with id still set, e.g. a
    // missing Spinner leaves id equal to R.id.fragDrivingLicenseSpinner while the last four
    // lookups are skipped.
    missingId: {
      id = R.id.btnDriverLicenseRequestHistory;
      Button btnDriverLicenseRequestHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverLicenseRequestHistory == null) {
        break missingId;
      }

      // Several field names differ from their resource IDs: this field maps to
      // btn_sendDrivingLicense, and txtCodFis and txtLicenseNumber map to txt_CodFis and
      // txt_LicenseNumber, so search the layout by those IDs.
      id = R.id.btn_sendDrivingLicense;
      FloatingActionButton btnSendDrivingLicense = ViewBindings.findChildViewById(rootView, id);
      if (btnSendDrivingLicense == null) {
        break missingId;
      }

      id = R.id.fragDrivingLicenseContainer;
      RelativeLayout fragDrivingLicenseContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragDrivingLicenseContainer == null) {
        break missingId;
      }

      id = R.id.fragDrivingLicenseSpinner;
      Spinner fragDrivingLicenseSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fragDrivingLicenseSpinner == null) {
        break missingId;
      }

      id = R.id.imgRightDecoration;
      ImageView imgRightDecoration = ViewBindings.findChildViewById(rootView, id);
      if (imgRightDecoration == null) {
        break missingId;
      }

      id = R.id.txt_CodFis;
      EditText txtCodFis = ViewBindings.findChildViewById(rootView, id);
      if (txtCodFis == null) {
        break missingId;
      }

      id = R.id.txt_LicenseNumber;
      EditText txtLicenseNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtLicenseNumber == null) {
        break missingId;
      }

      id = R.id.txtwarningdrivinglicense;
      TextView txtwarningdrivinglicense = ViewBindings.findChildViewById(rootView, id);
      if (txtwarningdrivinglicense == null) {
        break missingId;
      }

      // rootView must be the RelativeLayout root of this layout, otherwise the cast throws
      // ClassCastException.
      return new FragmentDrivingLicenseBinding((RelativeLayout) rootView,
          btnDriverLicenseRequestHistory, btnSendDrivingLicense, fragDrivingLicenseContainer,
          fragDrivingLicenseSpinner, imgRightDecoration, txtCodFis, txtLicenseNumber,
          txtwarningdrivinglicense);
    }
    // The message carries the full resource name, e.g. "com.evnovan.targasystem:id/txt_CodFis"
    // if the fiscal-code field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names only the first absent view found in the order above, even if several are
    // missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
