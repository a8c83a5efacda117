/*
 * Binds a layout made of a single CheckedTextView, which serves both as the root and as the only
 * named view, text1.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnovan.targasystem.R;

public final class LivePatrolSpinnerEuroItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  /**
   * bind passes the same object for both parameters, so rootView and text1 are one view, and a
   * change made through either field is seen through the other.
   */
  private LivePatrolSpinnerEuroItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LivePatrolSpinnerEuroItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LivePatrolSpinnerEuroItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_patrol_spinner_euro_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LivePatrolSpinnerEuroItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed, and there is no child lookup that could fail instead, so this
    // check is what stops a null view from producing a binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 is the root itself, not a child found by id. A root of another class throws
    // ClassCastException at this cast.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new LivePatrolSpinnerEuroItemBinding((CheckedTextView) rootView, text1);
  }
}
