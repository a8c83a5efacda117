/*
 * Wraps the status_item layout: a RelativeLayout root with an inner RelativeLayout container, an
 * icon and a text. inflate builds the tree and hands its root to bind. bind resolves the three
 * children by id in that order. It returns the binding only when all three exist, and otherwise
 * throws, naming the first missing id.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class StatusItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A child found by its own id, distinct from the root even though both are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout containerStatusItem;

  @NonNull
  public final ImageView iconStatusMenu;

  @NonNull
  public final TextView textStatusMenu;

  private StatusItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerStatusItem, @NonNull ImageView iconStatusMenu,
      @NonNull TextView textStatusMenu) {
    this.rootView = rootView;
    this.containerStatusItem = containerStatusItem;
    this.iconStatusMenu = iconStatusMenu;
    this.textStatusMenu = textStatusMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params without attaching; the view is added below only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.status_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    // Any failed lookup breaks out of this block with id still set to the id searched for, which
    // the error message then names.
    missingId: {
      id = R.id.containerStatusItem;
      // The found view is cast to RelativeLayout, so a view with this id of another type throws
      // ClassCastException instead of being reported as missing.
      RelativeLayout containerStatusItem = ViewBindings.findChildViewById(rootView, id);
      if (containerStatusItem == null) {
        break missingId;
      }

      id = R.id.icon_status_menu;
      ImageView iconStatusMenu = ViewBindings.findChildViewById(rootView, id);
      if (iconStatusMenu == null) {
        break missingId;
      }

      id = R.id.text_status_menu;
      TextView textStatusMenu = ViewBindings.findChildViewById(rootView, id);
      if (textStatusMenu == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new StatusItemBinding((RelativeLayout) rootView, containerStatusItem, iconStatusMenu,
          textStatusMenu);
    }
    // Example: with the container and icon present but no text view, id is R.id.text_status_menu,
    // and the message ends with its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
