/*
 * Holds typed references to the views of the main activity layout so callers need no repeated id
 * lookups. Either inflate overload inflates the layout and passes its root to bind. bind finds
 * each id under that root, wraps the tool bar in its own binding, and builds the instance only
 * once every required view is present. The first missing required view ends binding with a
 * NullPointerException that names its id. checkAuthContainer is the one view allowed to be absent.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts it to DrawerLayout, so the layout's top-level element
   * must be a DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageButton btnCaptureImage;

  /**
   * Null when the layout holds no view with this id, so callers must check it before use.
   */
  @Nullable
  public final LinearLayout checkAuthContainer;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutSnackBar;

  /**
   * Same object as rootView, kept as a named field alongside getRoot.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final SurfaceView myCameraSurface;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final SwitchCompat switchAuth;

  /**
   * Binding for the included tool bar, built from the view found under tool_bar rather than the
   * raw view.
   */
  @NonNull
  public final ToolBarBinding toolBar;

  @NonNull
  public final TextView txtLatitude;

  @NonNull
  public final TextView txtLongitude;

  @NonNull
  public final TextView txtSwitchAuth;

  @NonNull
  public final TextView txtZoomValue;

  /**
   * Private so that instances only come from bind, which has already checked every required view.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull ImageButton btnCaptureImage,
      @Nullable LinearLayout checkAuthContainer, @NonNull CoordinatorLayout coordinatorLayoutSnackBar,
      @NonNull DrawerLayout drawerLayout, @NonNull SurfaceView myCameraSurface,
      @NonNull NavigationView navigationView, @NonNull SwitchCompat switchAuth,
      @NonNull ToolBarBinding toolBar, @NonNull TextView txtLatitude, @NonNull TextView txtLongitude,
      @NonNull TextView txtSwitchAuth, @NonNull TextView txtZoomValue) {
    this.rootView = rootView;
    this.btnCaptureImage = btnCaptureImage;
    this.checkAuthContainer = checkAuthContainer;
    this.coordinatorLayoutSnackBar = coordinatorLayoutSnackBar;
    this.drawerLayout = drawerLayout;
    this.myCameraSurface = myCameraSurface;
    this.navigationView = navigationView;
    this.switchAuth = switchAuth;
    this.toolBar = toolBar;
    this.txtLatitude = txtLatitude;
    this.txtLongitude = txtLongitude;
    this.txtSwitchAuth = txtSwitchAuth;
    this.txtZoomValue = txtZoomValue;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches separately below, so attachToParent alone decides
    // attachment. parent must be non-null when attachToParent is true, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of activity_main. A view from another layout fails either on a
   * missing id or on the DrawerLayout cast.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block on the first missing required view.
    int id;
    missingId: {
      // id is set before each required lookup so that, after a break, it still holds the id that
      // was not found.
      id = R.id.btnCaptureImage;
      ImageButton btnCaptureImage = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptureImage == null) {
        break missingId;
      }

      // Optional view: may be absent from the layout.
      LinearLayout checkAuthContainer = ViewBindings.findChildViewById(rootView, R.id.checkAuthContainer);

      id = R.id.coordinatorLayoutSnackBar;
      CoordinatorLayout coordinatorLayoutSnackBar = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayoutSnackBar == null) {
        break missingId;
      }

      // The root itself serves as the drawer, so no lookup or null check is needed. A root that is
      // not a DrawerLayout throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.myCameraSurface;
      SurfaceView myCameraSurface = ViewBindings.findChildViewById(rootView, id);
      if (myCameraSurface == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.switchAuth;
      SwitchCompat switchAuth = ViewBindings.findChildViewById(rootView, id);
      if (switchAuth == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // Wrapping the tool bar in its own binding gives typed access to the views inside the
      // included layout.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      id = R.id.txtLatitude;
      TextView txtLatitude = ViewBindings.findChildViewById(rootView, id);
      if (txtLatitude == null) {
        break missingId;
      }

      id = R.id.txtLongitude;
      TextView txtLongitude = ViewBindings.findChildViewById(rootView, id);
      if (txtLongitude == null) {
        break missingId;
      }

      id = R.id.txtSwitchAuth;
      TextView txtSwitchAuth = ViewBindings.findChildViewById(rootView, id);
      if (txtSwitchAuth == null) {
        break missingId;
      }

      id = R.id.txtZoomValue;
      TextView txtZoomValue = ViewBindings.findChildViewById(rootView, id);
      if (txtZoomValue == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded.
      return new ActivityMainBinding((DrawerLayout) rootView, btnCaptureImage, checkAuthContainer,
          coordinatorLayoutSnackBar, drawerLayout, myCameraSurface, navigationView, switchAuth,
          binding_toolBar, txtLatitude, txtLongitude, txtSwitchAuth, txtZoomValue);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, a
    // missing myCameraSurface leaves id at R.id.myCameraSurface, and the message ends with
    // id/myCameraSurface.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
