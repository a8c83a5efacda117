/*
 * Gives typed, non-null access to the views of the fragment_history layout, rooted at a
 * PercentRelativeLayout. inflate produces the tree from that layout and passes its root to bind.
 * bind looks up eight child views in a fixed order and either builds the binding or throws naming
 * the first absent one. Each view is then available as a final field, and getRoot returns the root
 * for the fragment to display.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentHistoryBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete PercentRelativeLayout type, which bind establishes by
   * casting.
   */
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final Button btnOpenLprSearchAdvanced;

  @NonNull
  public final FloatingActionButton fragHistoryBtnSendPlate;

  @NonNull
  public final RelativeLayout fragHistoryContainerPlate;

  @NonNull
  public final RelativeLayout fragHistoryOverlay;

  @NonNull
  public final LinearLayout fragHistorySearchContainer;

  @NonNull
  public final Spinner fragHistorySearchSpinner;

  @NonNull
  public final EditText fragHistoryTxtPlate;

  @NonNull
  public final ImageView imgRightDecoration;

  /**
   * Private so that instances come only from bind, which guarantees every argument is a non-null
   * view found under the root.
   */
  private FragmentHistoryBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull Button btnOpenLprSearchAdvanced,
      @NonNull FloatingActionButton fragHistoryBtnSendPlate,
      @NonNull RelativeLayout fragHistoryContainerPlate,
      @NonNull RelativeLayout fragHistoryOverlay,
      @NonNull LinearLayout fragHistorySearchContainer,
      @NonNull Spinner fragHistorySearchSpinner, @NonNull EditText fragHistoryTxtPlate,
      @NonNull ImageView imgRightDecoration) {
    this.rootView = rootView;
    this.btnOpenLprSearchAdvanced = btnOpenLprSearchAdvanced;
    this.fragHistoryBtnSendPlate = fragHistoryBtnSendPlate;
    this.fragHistoryContainerPlate = fragHistoryContainerPlate;
    this.fragHistoryOverlay = fragHistoryOverlay;
    this.fragHistorySearchContainer = fragHistorySearchContainer;
    this.fragHistorySearchSpinner = fragHistorySearchSpinner;
    this.fragHistoryTxtPlate = fragHistoryTxtPlate;
    this.imgRightDecoration = imgRightDecoration;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container and without attaching; the caller is responsible for placing
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only as context for inflation here; the view becomes its child only if
    // attachToParent triggers addView.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Lookups follow field order and stop at the first failure; e.g. if only imgRightDecoration is
    // absent, all seven earlier lookups succeed and id is left at R.id.imgRightDecoration when the
    // block exits.
    missingId: {
      id = R.id.btnOpenLprSearchAdvanced;
      Button btnOpenLprSearchAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenLprSearchAdvanced == null) {
        break missingId;
      }

      id = R.id.fragHistoryBtnSendPlate;
      FloatingActionButton fragHistoryBtnSendPlate = ViewBindings.findChildViewById(rootView, id);
      if (fragHistoryBtnSendPlate == null) {
        break missingId;
      }

      id = R.id.fragHistoryContainerPlate;
      RelativeLayout fragHistoryContainerPlate = ViewBindings.findChildViewById(rootView, id);
      if (fragHistoryContainerPlate == null) {
        break missingId;
      }

      id = R.id.fragHistoryOverlay;
      RelativeLayout fragHistoryOverlay = ViewBindings.findChildViewById(rootView, id);
      if (fragHistoryOverlay == null) {
        break missingId;
      }

      id = R.id.fragHistorySearchContainer;
      LinearLayout fragHistorySearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragHistorySearchContainer == null) {
        break missingId;
      }

      id = R.id.fragHistorySearchSpinner;
      Spinner fragHistorySearchSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fragHistorySearchSpinner == null) {
        break missingId;
      }

      id = R.id.fragHistoryTxtPlate;
      EditText fragHistoryTxtPlate = ViewBindings.findChildViewById(rootView, id);
      if (fragHistoryTxtPlate == null) {
        break missingId;
      }

      // R.id constants are app-wide, so this is the same imgRightDecoration ID resolved by other
      // bindings; the search is still limited to this rootView's descendants.
      id = R.id.imgRightDecoration;
      ImageView imgRightDecoration = ViewBindings.findChildViewById(rootView, id);
      if (imgRightDecoration == null) {
        break missingId;
      }

      // A root that is not a PercentRelativeLayout throws ClassCastException here instead of the
      // missing-view exception.
      return new FragmentHistoryBinding((PercentRelativeLayout) rootView, btnOpenLprSearchAdvanced,
          fragHistoryBtnSendPlate, fragHistoryContainerPlate, fragHistoryOverlay,
          fragHistorySearchContainer, fragHistorySearchSpinner, fragHistoryTxtPlate,
          imgRightDecoration);
    }
    // Turns the numeric ID into a readable name, e.g.
    // "com.evnovan.targasystem:id/fragHistorySpinner" style, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // Only one missing view is ever reported, the first hit in the lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
