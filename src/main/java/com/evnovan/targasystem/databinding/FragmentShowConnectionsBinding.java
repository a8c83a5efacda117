/*
 * Connects the layout resource fragment_show_connections to a RelativeLayout root with two
 * required descendants, a RecyclerView and a SwipeRefreshLayout; either inflate overload ends in
 * bind, which finds both or throws before any instance exists.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class FragmentShowConnectionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView actShowConnectionList;

  /**
   * Found by id among the root's descendants, so it need not be a direct child of the root.
   */
  @NonNull
  public final SwipeRefreshLayout actShowConnectionListRefresh;

  private FragmentShowConnectionsBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView actShowConnectionList,
      @NonNull SwipeRefreshLayout actShowConnectionListRefresh) {
    this.rootView = rootView;
    this.actShowConnectionList = actShowConnectionList;
    this.actShowConnectionListRefresh = actShowConnectionListRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowConnectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowConnectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; attaching, if asked, happens after inflation so the
    // returned view is the layout root, not parent.
    View root = inflater.inflate(R.layout.fragment_show_connections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowConnectionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The list is checked first, so when both views are missing the message names
      // actShowConnectionList; with only the refresh layout absent it reads "Missing required view
      // with ID: com.evnovan.targasystem:id/actShowConnectionListRefresh".
      id = R.id.actShowConnectionList;
      RecyclerView actShowConnectionList = ViewBindings.findChildViewById(rootView, id);
      if (actShowConnectionList == null) {
        break missingId;
      }

      id = R.id.actShowConnectionListRefresh;
      SwipeRefreshLayout actShowConnectionListRefresh = ViewBindings.findChildViewById(rootView, id);
      if (actShowConnectionListRefresh == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or the cast throws ClassCastException after both
      // lookups succeed.
      return new FragmentShowConnectionsBinding((RelativeLayout) rootView, actShowConnectionList,
          actShowConnectionListRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
