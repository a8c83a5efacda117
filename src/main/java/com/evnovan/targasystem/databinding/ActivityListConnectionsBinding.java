/*
 * Binds the activity_list_connections layout, whose root CoordinatorLayout is also exposed as
 * actShowConnectionCoordinator, together with a frame, a background image and the included
 * tool_bar wrapped in a ToolBarBinding. Either inflate overload builds the tree and passes it to
 * bind, which checks three IDs beneath the root and throws a NullPointerException naming the first
 * one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class ActivityListConnectionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The same object as rootView, so getRoot() and this field are interchangeable.
   */
  @NonNull
  public final CoordinatorLayout actShowConnectionCoordinator;

  @NonNull
  public final FrameLayout actShowConnectionFrame;

  @NonNull
  public final ImageView backgroundImageTS;

  @NonNull
  public final ToolBarBinding toolBar;

  private ActivityListConnectionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout actShowConnectionCoordinator,
      @NonNull FrameLayout actShowConnectionFrame, @NonNull ImageView backgroundImageTS,
      @NonNull ToolBarBinding toolBar) {
    this.rootView = rootView;
    this.actShowConnectionCoordinator = actShowConnectionCoordinator;
    this.actShowConnectionFrame = actShowConnectionFrame;
    this.backgroundImageTS = backgroundImageTS;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListConnectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListConnectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below, not by the inflater, and needs a non-null parent
    // when requested.
    View root = inflater.inflate(R.layout.activity_list_connections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListConnectionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken by cast instead of by lookup because findChildViewById searches only
      // beneath the given view; a root that is not a CoordinatorLayout therefore fails here with
      // ClassCastException before any ID is checked.
      CoordinatorLayout actShowConnectionCoordinator = (CoordinatorLayout) rootView;

      id = R.id.actShowConnectionFrame;
      FrameLayout actShowConnectionFrame = ViewBindings.findChildViewById(rootView, id);
      if (actShowConnectionFrame == null) {
        break missingId;
      }

      id = R.id.backgroundImageTS;
      ImageView backgroundImageTS = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageTS == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // Exceptions from ToolBarBinding.bind pass straight out of this method.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      return new ActivityListConnectionsBinding((CoordinatorLayout) rootView,
          actShowConnectionCoordinator, actShowConnectionFrame, backgroundImageTS, binding_toolBar);
    }
    // id is assigned before each of the three checks, so it names the missing view; the root cast
    // needs no ID because the root is never looked up by ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
