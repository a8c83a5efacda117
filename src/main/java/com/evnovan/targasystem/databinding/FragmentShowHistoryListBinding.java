/*
 * Binds the fragment_show_history_list layout, whose root is a FrameLayout holding one
 * RecyclerView, to typed final fields. inflate builds the tree and calls bind, which finds the
 * RecyclerView by ID and throws a NullPointerException naming that ID when it is absent.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class FragmentShowHistoryListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView actShowHistoryList;

  private FragmentShowHistoryListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView actShowHistoryList) {
    this.rootView = rootView;
    this.actShowHistoryList = actShowHistoryList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned root is the layout's own FrameLayout. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_show_history_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowHistoryListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actShowHistoryList;
      RecyclerView actShowHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (actShowHistoryList == null) {
        break missingId;
      }

      // The cast assumes the bound root is a FrameLayout. Passing any other root view to bind
      // throws a ClassCastException here, after the child lookup has already succeeded.
      return new FragmentShowHistoryListBinding((FrameLayout) rootView, actShowHistoryList);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
