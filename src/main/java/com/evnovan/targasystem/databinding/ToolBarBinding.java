/*
 * Wraps the tool_bar layout, whose root is an AppCompat Toolbar holding a banner, four icon
 * images, an ImageButton and a title. inflate builds the tree and hands its root to bind. bind
 * resolves the seven children by id in declaration order and returns a binding only when all
 * exist. LoadingRequestBinding also calls bind on its tool_bar child, so that child must be a
 * Toolbar carrying all seven ids too.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class ToolBarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView toolbarBanner;

  @NonNull
  public final ImageView toolbarIconAddConnection;

  @NonNull
  public final ImageView toolbarIconPublicMessage;

  @NonNull
  public final ImageView toolbarIconSaveConnection;

  @NonNull
  public final ImageView toolbarIconStatusMenu;

  /**
   * Typed ImageButton, unlike the four icon fields, which are ImageViews. The view with this id
   * must be an ImageButton, or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final ImageButton toolbarSpinnerConnectionMenu;

  @NonNull
  public final TextView toolbarTitle;

  private ToolBarBinding(@NonNull Toolbar rootView, @NonNull ImageView toolbarBanner,
      @NonNull ImageView toolbarIconAddConnection, @NonNull ImageView toolbarIconPublicMessage,
      @NonNull ImageView toolbarIconSaveConnection, @NonNull ImageView toolbarIconStatusMenu,
      @NonNull ImageButton toolbarSpinnerConnectionMenu, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbarBanner = toolbarBanner;
    this.toolbarIconAddConnection = toolbarIconAddConnection;
    this.toolbarIconPublicMessage = toolbarIconPublicMessage;
    this.toolbarIconSaveConnection = toolbarIconSaveConnection;
    this.toolbarIconStatusMenu = toolbarIconStatusMenu;
    this.toolbarSpinnerConnectionMenu = toolbarSpinnerConnectionMenu;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true adds the view afterwards and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.tool_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolBarBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    // Lookups run in declaration order and stop at the first miss. If both the banner and the
    // title are absent, only toolbar_banner is reported.
    missingId: {
      id = R.id.toolbar_banner;
      // Each found view is cast to its variable's type, so a view with the right id but the wrong
      // class throws ClassCastException rather than being reported as missing.
      ImageView toolbarBanner = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBanner == null) {
        break missingId;
      }

      id = R.id.toolbar_icon_add_connection;
      ImageView toolbarIconAddConnection = ViewBindings.findChildViewById(rootView, id);
      if (toolbarIconAddConnection == null) {
        break missingId;
      }

      id = R.id.toolbar_icon_public_message;
      ImageView toolbarIconPublicMessage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarIconPublicMessage == null) {
        break missingId;
      }

      id = R.id.toolbar_icon_save_connection;
      ImageView toolbarIconSaveConnection = ViewBindings.findChildViewById(rootView, id);
      if (toolbarIconSaveConnection == null) {
        break missingId;
      }

      id = R.id.toolbar_icon_status_menu;
      ImageView toolbarIconStatusMenu = ViewBindings.findChildViewById(rootView, id);
      if (toolbarIconStatusMenu == null) {
        break missingId;
      }

      id = R.id.toolbar_spinner_connection_menu;
      ImageButton toolbarSpinnerConnectionMenu = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpinnerConnectionMenu == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not an AppCompat Toolbar. This applies equally
      // when the view comes from the tool_bar child of the loading_request layout.
      return new ToolBarBinding((Toolbar) rootView, toolbarBanner, toolbarIconAddConnection,
          toolbarIconPublicMessage, toolbarIconSaveConnection, toolbarIconStatusMenu,
          toolbarSpinnerConnectionMenu, toolbarTitle);
    }
    // id holds the id whose lookup failed, and getResourceName turns it into package:id/name for
    // the message. The exception also propagates out of LoadingRequestBinding.bind when reached
    // from there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
