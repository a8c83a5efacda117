/*
 * Holds the nine required views of the activity_fullscreen_live_image layout as final fields: the
 * same views as the fullscreen image binding plus btnDeletePlate, txtDate and txtGate. Either
 * inflate overload builds the tree and hands it to bind. bind resolves each ID below the root in a
 * fixed order and stops at the first missing one with a NullPointerException naming it; otherwise
 * it passes all views to the private constructor. No field may be null, so code holding an
 * instance can dereference any of them.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityFullscreenLiveImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCloseMiniature;

  /**
   * Typed as the Material FloatingActionButton, so the layout must use that class or a subclass
   * for btnDeletePlate.
   */
  @NonNull
  public final FloatingActionButton btnDeletePlate;

  @NonNull
  public final RelativeLayout containerImgMiniature;

  @NonNull
  public final TouchImageView imgFullscreen;

  @NonNull
  public final ImageView imgMiniature;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtFullscreenNotShowed;

  @NonNull
  public final TextView txtGate;

  @NonNull
  public final TextView txtMiniature;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private ActivityFullscreenLiveImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnCloseMiniature, @NonNull FloatingActionButton btnDeletePlate,
      @NonNull RelativeLayout containerImgMiniature, @NonNull TouchImageView imgFullscreen,
      @NonNull ImageView imgMiniature, @NonNull TextView txtDate,
      @NonNull TextView txtFullscreenNotShowed, @NonNull TextView txtGate,
      @NonNull TextView txtMiniature) {
    this.rootView = rootView;
    this.btnCloseMiniature = btnCloseMiniature;
    this.btnDeletePlate = btnDeletePlate;
    this.containerImgMiniature = containerImgMiniature;
    this.imgFullscreen = imgFullscreen;
    this.imgMiniature = imgMiniature;
    this.txtDate = txtDate;
    this.txtFullscreenNotShowed = txtFullscreenNotShowed;
    this.txtGate = txtGate;
    this.txtMiniature = txtMiniature;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenLiveImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attaching, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenLiveImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when a parent is given; the parent only shapes layout
    // params, and the addView below does the attaching, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_fullscreen_live_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenLiveImageBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, on a break, it identifies the first missing view for the
    // message below.
    int id;
    missingId: {
      id = R.id.btnCloseMiniature;
      ImageView btnCloseMiniature = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMiniature == null) {
        break missingId;
      }

      // Order decides what is reported: with btnCloseMiniature present but btnDeletePlate and
      // txtDate both absent, the break happens here and only btnDeletePlate is named.
      id = R.id.btnDeletePlate;
      FloatingActionButton btnDeletePlate = ViewBindings.findChildViewById(rootView, id);
      if (btnDeletePlate == null) {
        break missingId;
      }

      id = R.id.containerImgMiniature;
      RelativeLayout containerImgMiniature = ViewBindings.findChildViewById(rootView, id);
      if (containerImgMiniature == null) {
        break missingId;
      }

      id = R.id.imgFullscreen;
      // A view of another class under imgFullscreen makes this assignment throw ClassCastException
      // rather than the missing-view exception.
      TouchImageView imgFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (imgFullscreen == null) {
        break missingId;
      }

      id = R.id.imgMiniature;
      ImageView imgMiniature = ViewBindings.findChildViewById(rootView, id);
      if (imgMiniature == null) {
        break missingId;
      }

      id = R.id.txtDate;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtFullscreenNotShowed;
      TextView txtFullscreenNotShowed = ViewBindings.findChildViewById(rootView, id);
      if (txtFullscreenNotShowed == null) {
        break missingId;
      }

      id = R.id.txtGate;
      TextView txtGate = ViewBindings.findChildViewById(rootView, id);
      if (txtGate == null) {
        break missingId;
      }

      id = R.id.txtMiniature;
      TextView txtMiniature = ViewBindings.findChildViewById(rootView, id);
      if (txtMiniature == null) {
        break missingId;
      }

      // Reached only with all nine views found; the cast requires the root to be a RelativeLayout.
      return new ActivityFullscreenLiveImageBinding((RelativeLayout) rootView, btnCloseMiniature,
          btnDeletePlate, containerImgMiniature, imgFullscreen, imgMiniature, txtDate,
          txtFullscreenNotShowed, txtGate, txtMiniature);
    }
    // For example, "com.evnovan.targasystem:id/txtGate" when txtGate is the first view not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that want to handle a missing view must catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
