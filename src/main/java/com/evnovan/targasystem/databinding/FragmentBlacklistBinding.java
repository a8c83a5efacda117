/*
 * Gives typed, non-null access to the views of the fragment_blacklist layout. Either inflate
 * overload builds the view tree from that layout and passes its root to bind. bind finds eight
 * child views by ID, all of which must be present, and hands them with the root to the private
 * constructor. After that the object only holds references in final fields and never searches the
 * tree again, while getRoot returns the outermost view as the fragment's content.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentBlacklistBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as PercentRelativeLayout to match the
   * cast made in bind.
   */
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final LinearLayout containerPortraitPlate;

  @NonNull
  public final RelativeLayout fragBlackListContainerPlate;

  @NonNull
  public final FloatingActionButton fragBlacklistBtnSendPlate;

  @NonNull
  public final RelativeLayout fragBlacklistOverlay;

  @NonNull
  public final EditText fragBlacklistTxtPlate;

  @NonNull
  public final ImageView imgRightDecoration;

  @NonNull
  public final TextView txtBlackListDescriptionGroup;

  @NonNull
  public final TextView txtBlackListDescriptionUser;

  private FragmentBlacklistBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull LinearLayout containerPortraitPlate,
      @NonNull RelativeLayout fragBlackListContainerPlate,
      @NonNull FloatingActionButton fragBlacklistBtnSendPlate,
      @NonNull RelativeLayout fragBlacklistOverlay, @NonNull EditText fragBlacklistTxtPlate,
      @NonNull ImageView imgRightDecoration, @NonNull TextView txtBlackListDescriptionGroup,
      @NonNull TextView txtBlackListDescriptionUser) {
    this.rootView = rootView;
    this.containerPortraitPlate = containerPortraitPlate;
    this.fragBlackListContainerPlate = fragBlackListContainerPlate;
    this.fragBlacklistBtnSendPlate = fragBlacklistBtnSendPlate;
    this.fragBlacklistOverlay = fragBlacklistOverlay;
    this.fragBlacklistTxtPlate = fragBlacklistTxtPlate;
    this.imgRightDecoration = imgRightDecoration;
    this.txtBlackListDescriptionGroup = txtBlackListDescriptionGroup;
    this.txtBlackListDescriptionUser = txtBlackListDescriptionUser;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlacklistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created without a container from which to derive layout
    // parameters, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlacklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view below lets parent supply layout parameters while
    // attachment stays a separate, caller-controlled step.
    View root = inflater.inflate(R.layout.fragment_blacklist, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // Lookups in bind only search within root, so they behave the same whether or not it was just
    // attached.
    return bind(root);
  }

  @NonNull
  public static FragmentBlacklistBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Views are checked in field order, so when several are absent only the first is reported;
    // e.g. if fragBlacklistOverlay is missing, the first three lookups succeed, the fourth fails,
    // and the last four are never tried.
    missingId: {
      id = R.id.containerPortraitPlate;
      LinearLayout containerPortraitPlate = ViewBindings.findChildViewById(rootView, id);
      if (containerPortraitPlate == null) {
        break missingId;
      }

      id = R.id.fragBlackListContainerPlate;
      RelativeLayout fragBlackListContainerPlate = ViewBindings.findChildViewById(rootView, id);
      if (fragBlackListContainerPlate == null) {
        break missingId;
      }

      id = R.id.fragBlacklistBtnSendPlate;
      FloatingActionButton fragBlacklistBtnSendPlate = ViewBindings.findChildViewById(rootView, id);
      if (fragBlacklistBtnSendPlate == null) {
        break missingId;
      }

      id = R.id.fragBlacklistOverlay;
      RelativeLayout fragBlacklistOverlay = ViewBindings.findChildViewById(rootView, id);
      if (fragBlacklistOverlay == null) {
        break missingId;
      }

      id = R.id.fragBlacklistTxtPlate;
      EditText fragBlacklistTxtPlate = ViewBindings.findChildViewById(rootView, id);
      if (fragBlacklistTxtPlate == null) {
        break missingId;
      }

      id = R.id.imgRightDecoration;
      ImageView imgRightDecoration = ViewBindings.findChildViewById(rootView, id);
      if (imgRightDecoration == null) {
        break missingId;
      }

      id = R.id.txtBlackListDescriptionGroup;
      TextView txtBlackListDescriptionGroup = ViewBindings.findChildViewById(rootView, id);
      if (txtBlackListDescriptionGroup == null) {
        break missingId;
      }

      id = R.id.txtBlackListDescriptionUser;
      TextView txtBlackListDescriptionUser = ViewBindings.findChildViewById(rootView, id);
      if (txtBlackListDescriptionUser == null) {
        break missingId;
      }

      // The view given to bind must be the layout's PercentRelativeLayout root; any other View
      // type throws ClassCastException here rather than the missing-view error below.
      return new FragmentBlacklistBinding((PercentRelativeLayout) rootView, containerPortraitPlate,
          fragBlackListContainerPlate, fragBlacklistBtnSendPlate, fragBlacklistOverlay,
          fragBlacklistTxtPlate, imgRightDecoration, txtBlackListDescriptionGroup,
          txtBlackListDescriptionUser);
    }
    // The full resource name is reported, e.g.
    // "com.evnovan.targasystem:id/fragBlacklistTxtPlate" when the plate field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Every absent view ends in this NullPointerException, so callers see one failure type
    // whichever ID is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
