/*
 * Wraps the loading_request layout for typed access to its views. inflate builds the view tree and
 * passes its root to bind. bind finds the background image and the tool_bar child. It then wraps
 * that child in a ToolBarBinding, so the toolbar's widgets are reached through the toolBar field.
 * The root must be a RelativeLayout, and bind throws if either child is absent.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class LoadingRequestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundImageTS;

  /**
   * Nested binding built by ToolBarBinding.bind on the tool_bar view, so that view must itself be
   * a Toolbar holding every child ToolBarBinding requires.
   */
  @NonNull
  public final ToolBarBinding toolBar;

  private LoadingRequestBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundImageTS, @NonNull ToolBarBinding toolBar) {
    this.rootView = rootView;
    this.backgroundImageTS = backgroundImageTS;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can build layout params from
    // it without adding the view. The view is added below only on request, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.loading_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingRequestBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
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
      // Fails here, not in this class's own checks, when any toolbar child is missing.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new LoadingRequestBinding((RelativeLayout) rootView, backgroundImageTS, binding_toolBar
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
