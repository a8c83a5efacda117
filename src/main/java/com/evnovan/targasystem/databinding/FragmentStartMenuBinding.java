/*
 * Binds the fragment_start_menu layout, rooted in a RelativeLayout, to typed final references for
 * its buttons, toolbar texts, snackbar coordinator, menu RecyclerView and username views. Either
 * inflate method builds the tree and passes its root to bind. bind looks up all ten children in
 * declaration order, and the first one missing stops it with a NullPointerException naming that
 * ID. None of these views is optional, so every field is non-null in any instance that exists.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class FragmentStartMenuBinding implements ViewBinding {
  /**
   * The same object passed to bind, narrowed to RelativeLayout so getRoot can return that type
   * without callers casting.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCamStatusDetails;

  @NonNull
  public final Toolbar camStatusToolbar;

  @NonNull
  public final TextView camStatusToolbarDisable;

  @NonNull
  public final TextView camStatusToolbarError;

  @NonNull
  public final TextView camStatusToolbarGeneric;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutSnackBar;

  @NonNull
  public final RecyclerView mainmenuRecycler;

  @NonNull
  public final Button startMenuBtnLogout;

  @NonNull
  public final LinearLayout startMenuCardViewUsername;

  @NonNull
  public final TextView startMenuLoggedUsername;

  /**
   * Called only from bind, after all ten lookups succeed. The parameter order must match that
   * call: several neighbouring parameters share the TextView or Button type, so a swap would still
   * compile.
   */
  private FragmentStartMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCamStatusDetails, @NonNull Toolbar camStatusToolbar,
      @NonNull TextView camStatusToolbarDisable, @NonNull TextView camStatusToolbarError,
      @NonNull TextView camStatusToolbarGeneric,
      @NonNull CoordinatorLayout coordinatorLayoutSnackBar, @NonNull RecyclerView mainmenuRecycler,
      @NonNull Button startMenuBtnLogout, @NonNull LinearLayout startMenuCardViewUsername,
      @NonNull TextView startMenuLoggedUsername) {
    this.rootView = rootView;
    this.btnCamStatusDetails = btnCamStatusDetails;
    this.camStatusToolbar = camStatusToolbar;
    this.camStatusToolbarDisable = camStatusToolbarDisable;
    this.camStatusToolbarError = camStatusToolbarError;
    this.camStatusToolbarGeneric = camStatusToolbarGeneric;
    this.coordinatorLayoutSnackBar = coordinatorLayoutSnackBar;
    this.mainmenuRecycler = mainmenuRecycler;
    this.startMenuBtnLogout = startMenuBtnLogout;
    this.startMenuCardViewUsername = startMenuCardViewUsername;
    this.startMenuLoggedUsername = startMenuLoggedUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Equal to inflate(inflater, null, false): no container supplies layout parameters and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so root is the RelativeLayout that bind later casts. Attaching
    // happens through addView only when requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_start_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break carries the ID of the missing view out of
    // this block to the throw below. Because the checks run in a fixed order, only the first
    // missing view is reported.
    missingId: {
      id = R.id.btnCamStatusDetails;
      Button btnCamStatusDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnCamStatusDetails == null) {
        break missingId;
      }

      id = R.id.camStatusToolbar;
      Toolbar camStatusToolbar = ViewBindings.findChildViewById(rootView, id);
      if (camStatusToolbar == null) {
        break missingId;
      }

      id = R.id.camStatusToolbarDisable;
      TextView camStatusToolbarDisable = ViewBindings.findChildViewById(rootView, id);
      if (camStatusToolbarDisable == null) {
        break missingId;
      }

      id = R.id.camStatusToolbarError;
      TextView camStatusToolbarError = ViewBindings.findChildViewById(rootView, id);
      if (camStatusToolbarError == null) {
        break missingId;
      }

      id = R.id.camStatusToolbarGeneric;
      TextView camStatusToolbarGeneric = ViewBindings.findChildViewById(rootView, id);
      if (camStatusToolbarGeneric == null) {
        break missingId;
      }

      id = R.id.coordinatorLayoutSnackBar;
      CoordinatorLayout coordinatorLayoutSnackBar = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayoutSnackBar == null) {
        break missingId;
      }

      // The exception message for this view shows the resource name mainmenu_recycler, which
      // differs from the field name mainmenuRecycler.
      id = R.id.mainmenu_recycler;
      RecyclerView mainmenuRecycler = ViewBindings.findChildViewById(rootView, id);
      if (mainmenuRecycler == null) {
        break missingId;
      }

      id = R.id.startMenuBtnLogout;
      Button startMenuBtnLogout = ViewBindings.findChildViewById(rootView, id);
      if (startMenuBtnLogout == null) {
        break missingId;
      }

      id = R.id.startMenuCardViewUsername;
      LinearLayout startMenuCardViewUsername = ViewBindings.findChildViewById(rootView, id);
      if (startMenuCardViewUsername == null) {
        break missingId;
      }

      id = R.id.startMenuLoggedUsername;
      TextView startMenuLoggedUsername = ViewBindings.findChildViewById(rootView, id);
      if (startMenuLoggedUsername == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout. Any other root type throws a
      // ClassCastException here, after all child lookups have passed.
      return new FragmentStartMenuBinding((RelativeLayout) rootView, btnCamStatusDetails,
          camStatusToolbar, camStatusToolbarDisable, camStatusToolbarError, camStatusToolbarGeneric,
          coordinatorLayoutSnackBar, mainmenuRecycler, startMenuBtnLogout,
          startMenuCardViewUsername, startMenuLoggedUsername);
    }
    // Example: if startMenuBtnLogout is missing, the block breaks with id equal to
    // R.id.startMenuBtnLogout. The two later lookups never run, and the message ends with that
    // ID's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
