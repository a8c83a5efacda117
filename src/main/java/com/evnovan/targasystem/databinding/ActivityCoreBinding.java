/*
 * Holds typed references to the views of the activity_core layout, whose root is a DrawerLayout.
 * inflate creates the layout and passes it to bind. bind looks up each required child by id and
 * wraps the tool bar in its own ToolBarBinding. If any child is missing, bind throws instead of
 * returning a partly filled binding.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;
import com.google.android.material.navigation.NavigationView;

public final class ActivityCoreBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout actCoreDrawer;

  @NonNull
  public final FrameLayout actCoreFrame;

  @NonNull
  public final NavigationView actCoreNavigation;

  @NonNull
  public final ImageView backgroundImageTS;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutSnackBar;

  @NonNull
  public final ToolBarBinding toolBar;

  private ActivityCoreBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout actCoreDrawer,
      @NonNull FrameLayout actCoreFrame, @NonNull NavigationView actCoreNavigation,
      @NonNull ImageView backgroundImageTS, @NonNull CoordinatorLayout coordinatorLayoutSnackBar,
      @NonNull ToolBarBinding toolBar) {
    this.rootView = rootView;
    this.actCoreDrawer = actCoreDrawer;
    this.actCoreFrame = actCoreFrame;
    this.actCoreNavigation = actCoreNavigation;
    this.backgroundImageTS = backgroundImageTS;
    this.coordinatorLayoutSnackBar = coordinatorLayoutSnackBar;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so no parent's layout parameters are applied to
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false and added by hand below, so the returned root
    // is the layout's own root rather than parent. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_core, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    DrawerLayout actCoreDrawer = (DrawerLayout) rootView;

    // id always holds the id of the latest lookup, so after a break it names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below; reaching the return
    // means every view was found.
    missingId: {
      id = R.id.actCoreFrame;
      FrameLayout actCoreFrame = ViewBindings.findChildViewById(rootView, id);
      if (actCoreFrame == null) {
        break missingId;
      }

      id = R.id.actCoreNavigation;
      NavigationView actCoreNavigation = ViewBindings.findChildViewById(rootView, id);
      if (actCoreNavigation == null) {
        break missingId;
      }

      id = R.id.backgroundImageTS;
      ImageView backgroundImageTS = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageTS == null) {
        break missingId;
      }

      id = R.id.coordinatorLayoutSnackBar;
      CoordinatorLayout coordinatorLayoutSnackBar = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayoutSnackBar == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // The tool bar is exposed as a nested binding rather than as a plain View.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      return new ActivityCoreBinding((DrawerLayout) rootView, actCoreDrawer, actCoreFrame,
          actCoreNavigation, backgroundImageTS, coordinatorLayoutSnackBar, binding_toolBar);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the
    // missing view rather than showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
