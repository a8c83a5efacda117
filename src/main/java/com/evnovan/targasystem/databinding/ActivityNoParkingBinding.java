/*
 * Holds typed references to the views of the no-parking layout: a camera surface, a capture
 * button, three photo buttons, a send button, a waiting overlay and location and zoom labels.
 * Either inflate overload inflates the layout and passes its root to bind. bind checks each
 * required id in turn, wraps the tool bar in its own binding, and constructs the instance only
 * when nothing is missing. Every view here is required, so no field is ever null. A missing view
 * aborts with a NullPointerException naming the first absent id.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public final class ActivityNoParkingBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts it to DrawerLayout, so the layout's top-level element
   * must be a DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageButton btnCaptureImage;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutSnackBar;

  /**
   * Same object as rootView, exposed as a named field.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton fabSendImages;

  @NonNull
  public final SurfaceView myCameraSurface;

  @NonNull
  public final NavigationView navigationView;

  /**
   * Found by id like the others, so the overlay must be present in the layout even when it is not
   * shown.
   */
  @NonNull
  public final RelativeLayout overlayWaiting;

  @NonNull
  public final ImageButton photoone;

  @NonNull
  public final ImageButton photothree;

  @NonNull
  public final ImageButton phototwo;

  /**
   * Binding for the included tool bar, built from the view under tool_bar.
   */
  @NonNull
  public final ToolBarBinding toolBar;

  @NonNull
  public final TextView txtLatitude;

  @NonNull
  public final TextView txtLongitude;

  @NonNull
  public final TextView txtZoomValue;

  /**
   * Private so that instances only come from bind after all fifteen views, counting the root, have
   * been resolved.
   */
  private ActivityNoParkingBinding(@NonNull DrawerLayout rootView,
      @NonNull ImageButton btnCaptureImage, @NonNull CoordinatorLayout coordinatorLayoutSnackBar,
      @NonNull DrawerLayout drawerLayout, @NonNull FloatingActionButton fabSendImages,
      @NonNull SurfaceView myCameraSurface, @NonNull NavigationView navigationView,
      @NonNull RelativeLayout overlayWaiting, @NonNull ImageButton photoone,
      @NonNull ImageButton photothree, @NonNull ImageButton phototwo, @NonNull ToolBarBinding toolBar,
      @NonNull TextView txtLatitude, @NonNull TextView txtLongitude, @NonNull TextView txtZoomValue) {
    this.rootView = rootView;
    this.btnCaptureImage = btnCaptureImage;
    this.coordinatorLayoutSnackBar = coordinatorLayoutSnackBar;
    this.drawerLayout = drawerLayout;
    this.fabSendImages = fabSendImages;
    this.myCameraSurface = myCameraSurface;
    this.navigationView = navigationView;
    this.overlayWaiting = overlayWaiting;
    this.photoone = photoone;
    this.photothree = photothree;
    this.phototwo = phototwo;
    this.toolBar = toolBar;
    this.txtLatitude = txtLatitude;
    this.txtLongitude = txtLongitude;
    this.txtZoomValue = txtZoomValue;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoParkingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoParkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached first so that attaching depends only on attachToParent. parent must be
    // non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_no_parking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of activity_no_parking. A root from another layout fails on a
   * missing id or on the DrawerLayout cast.
   */
  @NonNull
  public static ActivityNoParkingBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block on the first missing required view.
    int id;
    missingId: {
      // id is updated before every required lookup, so after a break it names the view that was
      // not found.
      id = R.id.btnCaptureImage;
      ImageButton btnCaptureImage = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptureImage == null) {
        break missingId;
      }

      id = R.id.coordinatorLayoutSnackBar;
      CoordinatorLayout coordinatorLayoutSnackBar = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayoutSnackBar == null) {
        break missingId;
      }

      // The root doubles as the drawer, so no lookup or null check is needed. A root of another
      // type throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The lookup uses the resource name fab_sendImages, while the field is named fabSendImages.
      id = R.id.fab_sendImages;
      FloatingActionButton fabSendImages = ViewBindings.findChildViewById(rootView, id);
      if (fabSendImages == null) {
        break missingId;
      }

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

      id = R.id.overlayWaiting;
      RelativeLayout overlayWaiting = ViewBindings.findChildViewById(rootView, id);
      if (overlayWaiting == null) {
        break missingId;
      }

      // The three photo buttons are checked in the order one, three, two. If more than one is
      // missing, the exception names whichever comes first in this order.
      id = R.id.photoone;
      ImageButton photoone = ViewBindings.findChildViewById(rootView, id);
      if (photoone == null) {
        break missingId;
      }

      id = R.id.photothree;
      ImageButton photothree = ViewBindings.findChildViewById(rootView, id);
      if (photothree == null) {
        break missingId;
      }

      id = R.id.phototwo;
      ImageButton phototwo = ViewBindings.findChildViewById(rootView, id);
      if (phototwo == null) {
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

      id = R.id.txtZoomValue;
      TextView txtZoomValue = ViewBindings.findChildViewById(rootView, id);
      if (txtZoomValue == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded.
      return new ActivityNoParkingBinding((DrawerLayout) rootView, btnCaptureImage,
          coordinatorLayoutSnackBar, drawerLayout, fabSendImages, myCameraSurface, navigationView,
          overlayWaiting, photoone, photothree, phototwo, binding_toolBar, txtLatitude, txtLongitude,
          txtZoomValue);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, a
    // missing overlayWaiting leaves id at R.id.overlayWaiting, and the message ends with
    // id/overlayWaiting.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
