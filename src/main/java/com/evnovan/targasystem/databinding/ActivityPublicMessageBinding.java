/*
 * Holds typed references to the public-message layout: a link button, a message text and the
 * included tool bar. inflate passes the inflated root to bind, which looks up the three ids in
 * order and constructs the binding only if all are present. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class ActivityPublicMessageBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts it to RelativeLayout, so the layout's top-level element must be
   * a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPublicMessageLink;

  @NonNull
  public final ToolBarBinding toolBar;

  @NonNull
  public final TextView txtPublicMessage;

  /**
   * Private so that instances only come from bind after every view is found.
   */
  private ActivityPublicMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnPublicMessageLink, @NonNull ToolBarBinding toolBar,
      @NonNull TextView txtPublicMessage) {
    this.rootView = rootView;
    this.btnPublicMessageLink = btnPublicMessageLink;
    this.toolBar = toolBar;
    this.txtPublicMessage = txtPublicMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublicMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublicMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that attachToParent alone decides attachment. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_public_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublicMessageBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block on the first missing required view.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the missing id.
      id = R.id.btnPublicMessageLink;
      Button btnPublicMessageLink = ViewBindings.findChildViewById(rootView, id);
      if (btnPublicMessageLink == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // The included tool bar gets its own binding, giving typed access to its inner views.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      id = R.id.txtPublicMessage;
      TextView txtPublicMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtPublicMessage == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after all lookups have
      // passed.
      return new ActivityPublicMessageBinding((RelativeLayout) rootView, btnPublicMessageLink,
          binding_toolBar, txtPublicMessage);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the error message,
    // for example ending with id/txtPublicMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
