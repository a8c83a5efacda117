/*
 * Binds the six views of the activity_fullscreen_image layout to final fields, all of them
 * required. Either inflate overload builds the tree and passes it to bind, which looks up each ID
 * below the root in order and throws a NullPointerException naming the first one not found. Only a
 * complete set reaches the private constructor. imgFullscreen is typed as the app's
 * TouchImageView, so the layout must use that class for that ID.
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
import com.evnovan.targasystem.utils.TouchImageView;

public final class ActivityFullscreenImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCloseMiniature;

  @NonNull
  public final RelativeLayout containerImgMiniature;

  /**
   * Typed as TouchImageView, so bind throws ClassCastException if the view under imgFullscreen is
   * a plain ImageView.
   */
  @NonNull
  public final TouchImageView imgFullscreen;

  @NonNull
  public final ImageView imgMiniature;

  @NonNull
  public final TextView txtFullscreenNotShowed;

  @NonNull
  public final TextView txtMiniature;

  private ActivityFullscreenImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnCloseMiniature, @NonNull RelativeLayout containerImgMiniature,
      @NonNull TouchImageView imgFullscreen, @NonNull ImageView imgMiniature,
      @NonNull TextView txtFullscreenNotShowed, @NonNull TextView txtMiniature) {
    this.rootView = rootView;
    this.btnCloseMiniature = btnCloseMiniature;
    this.containerImgMiniature = containerImgMiniature;
    this.imgFullscreen = imgFullscreen;
    this.imgMiniature = imgMiniature;
    this.txtFullscreenNotShowed = txtFullscreenNotShowed;
    this.txtMiniature = txtMiniature;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; the parent only guides layout params, and attaching happens
    // separately below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_fullscreen_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenImageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first so that a break leaves id naming the missing view; for example, a
    // tree with no txtFullscreenNotShowed but all earlier views present reports that ID.
    missingId: {
      id = R.id.btnCloseMiniature;
      ImageView btnCloseMiniature = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMiniature == null) {
        break missingId;
      }

      id = R.id.containerImgMiniature;
      RelativeLayout containerImgMiniature = ViewBindings.findChildViewById(rootView, id);
      if (containerImgMiniature == null) {
        break missingId;
      }

      id = R.id.imgFullscreen;
      TouchImageView imgFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (imgFullscreen == null) {
        break missingId;
      }

      id = R.id.imgMiniature;
      ImageView imgMiniature = ViewBindings.findChildViewById(rootView, id);
      if (imgMiniature == null) {
        break missingId;
      }

      id = R.id.txtFullscreenNotShowed;
      TextView txtFullscreenNotShowed = ViewBindings.findChildViewById(rootView, id);
      if (txtFullscreenNotShowed == null) {
        break missingId;
      }

      id = R.id.txtMiniature;
      TextView txtMiniature = ViewBindings.findChildViewById(rootView, id);
      if (txtMiniature == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root passes the lookups but fails this cast.
      return new ActivityFullscreenImageBinding((RelativeLayout) rootView, btnCloseMiniature,
          containerImgMiniature, imgFullscreen, imgMiniature, txtFullscreenNotShowed,
          txtMiniature);
    }
    // Converts the numeric id to its package:type/entry name, so the failure identifies the view
    // by its XML ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
