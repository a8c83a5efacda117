/*
 * Holds typed references to the history layout: a frame container, a background image and the
 * included tool bar. inflate passes the inflated root to bind, which looks up each id in turn and
 * constructs the binding only if all three are found. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class ActivityShowHistoryBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts it to RelativeLayout, so the layout's top-level element must be
   * a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout actShowHistoryFrame;

  @NonNull
  public final ImageView backgroundImageTS;

  @NonNull
  public final ToolBarBinding toolBar;

  /**
   * Private so that instances only come from bind after every view is found.
   */
  private ActivityShowHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout actShowHistoryFrame, @NonNull ImageView backgroundImageTS,
      @NonNull ToolBarBinding toolBar) {
    this.rootView = rootView;
    this.actShowHistoryFrame = actShowHistoryFrame;
    this.backgroundImageTS = backgroundImageTS;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShowHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that attachToParent alone decides attachment. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_show_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowHistoryBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block on the first missing required view.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the missing id.
      id = R.id.actShowHistoryFrame;
      FrameLayout actShowHistoryFrame = ViewBindings.findChildViewById(rootView, id);
      if (actShowHistoryFrame == null) {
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
      // The included tool bar gets its own binding, giving typed access to its inner views.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      // A root that is not a RelativeLayout throws ClassCastException here, after all lookups have
      // passed.
      return new ActivityShowHistoryBinding((RelativeLayout) rootView, actShowHistoryFrame,
          backgroundImageTS, binding_toolBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name, for example ending
    // with id/backgroundImageTS when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
