/*
 * Binds one live plate row: a LinearLayout root with two images and four text views. inflate reads
 * the live_plate_row layout and calls bind. bind looks up six children by id and takes the
 * container directly from the root, failing with the resource name of the first child that is
 * missing.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class LivePlateRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLiveRowSelected;

  @NonNull
  public final ImageView imgLiveRowSwapped;

  @NonNull
  public final TextView rowDateTime;

  /**
   * Refers to the same LinearLayout object as rootView, so getRoot and this field return one view.
   */
  @NonNull
  public final LinearLayout rowLiveContainer;

  @NonNull
  public final TextView rowPlate;

  @NonNull
  public final TextView txtLiveGateName;

  @NonNull
  public final TextView txtRCAStatus;

  /**
   * The arguments are positional and four of them are TextView, so the call in bind must keep the
   * same order or the views end up under the wrong fields without a compile error.
   */
  private LivePlateRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgLiveRowSelected,
      @NonNull ImageView imgLiveRowSwapped, @NonNull TextView rowDateTime,
      @NonNull LinearLayout rowLiveContainer, @NonNull TextView rowPlate,
      @NonNull TextView txtLiveGateName, @NonNull TextView txtRCAStatus) {
    this.rootView = rootView;
    this.imgLiveRowSelected = imgLiveRowSelected;
    this.imgLiveRowSwapped = imgLiveRowSwapped;
    this.rowDateTime = rowDateTime;
    this.rowLiveContainer = rowLiveContainer;
    this.rowPlate = rowPlate;
    this.txtLiveGateName = txtLiveGateName;
    this.txtRCAStatus = txtRCAStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LivePlateRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the row is added to parent with addView, which needs parent to be
   * non-null. Otherwise parent is used only to give the root layout parameters.
   */
  @NonNull
  public static LivePlateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_plate_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is searched for below rootView. The three lookups before the container must succeed
   * before the root is cast, and the three after it follow the same break pattern.
   */
  @NonNull
  public static LivePlateRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imgLiveRowSelected;
      ImageView imgLiveRowSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgLiveRowSelected == null) {
        break missingId;
      }

      id = R.id.imgLiveRowSwapped;
      ImageView imgLiveRowSwapped = ViewBindings.findChildViewById(rootView, id);
      if (imgLiveRowSwapped == null) {
        break missingId;
      }

      id = R.id.rowDateTime;
      TextView rowDateTime = ViewBindings.findChildViewById(rootView, id);
      if (rowDateTime == null) {
        break missingId;
      }

      // The container is the root view itself, so it is cast instead of searched for. A root that
      // is not a LinearLayout throws ClassCastException here, before rowPlate and the later views
      // are looked up.
      LinearLayout rowLiveContainer = (LinearLayout) rootView;

      id = R.id.rowPlate;
      TextView rowPlate = ViewBindings.findChildViewById(rootView, id);
      if (rowPlate == null) {
        break missingId;
      }

      id = R.id.txtLiveGateName;
      TextView txtLiveGateName = ViewBindings.findChildViewById(rootView, id);
      if (txtLiveGateName == null) {
        break missingId;
      }

      id = R.id.txtRCAStatus;
      TextView txtRCAStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtRCAStatus == null) {
        break missingId;
      }

      // This repeats the cast done for rowLiveContainer, so by this point it cannot fail.
      return new LivePlateRowBinding((LinearLayout) rootView, imgLiveRowSelected, imgLiveRowSwapped,
          rowDateTime, rowLiveContainer, rowPlate, txtLiveGateName, txtRCAStatus);
    }
    // Names the first absent view, e.g. "com.evnovan.targasystem:id/rowPlate" when the three
    // views before it exist. Since the container is the root, it is never the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException with the resource name, which points straight at the absent
    // id in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
