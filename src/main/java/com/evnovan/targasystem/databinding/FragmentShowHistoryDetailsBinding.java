/*
 * Binds the fragment_show_history_details layout to typed, final view references, so callers read
 * fields instead of calling findViewById. The inflate methods turn the layout resource into a view
 * tree and hand its root to bind. bind looks up every required child by ID and builds the single
 * instance through the private constructor. Required views are checked in a fixed order, and the
 * first one absent aborts with a NullPointerException naming its ID. Only the landscape image
 * container may be absent, in which case it is stored as null. Once built, every field is final
 * and points into the tree returned by getRoot.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class FragmentShowHistoryDetailsBinding implements ViewBinding {
  /**
   * Root of the bound tree, exactly as passed to bind. Unlike the roots in the other bindings it
   * is typed as View, so bind performs no cast for this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout fragHistoryDetailsContainer;

  /**
   * Null whenever the inflated layout variant has no view with this ID, so callers must check it
   * before use. Every other field is non-null once construction succeeds.
   */
  @Nullable
  public final RelativeLayout fragHistoryDetailsContainerLandscapeImage;

  @NonNull
  public final ImageView fragHistoryDetailsImage;

  @NonNull
  public final TextView fragHistoryDetailsImageNotFound;

  @NonNull
  public final TextView fragHistoryDetailsPlateText;

  @NonNull
  public final LinearLayout fraghistoryDetailsContainerAlarms;

  @NonNull
  public final LinearLayout fraghistoryDetailsContainerDate;

  @NonNull
  public final LinearLayout fraghistoryDetailsContainerNazione;

  @NonNull
  public final LinearLayout fraghistoryDetailsContainerTipo;

  @NonNull
  public final LinearLayout fraghistoryDetailsContainerVarco;

  @NonNull
  public final TextView fraghistoryDetailsDate;

  @NonNull
  public final TextView fraghistoryDetailsInfo;

  @NonNull
  public final TextView fraghistoryDetailsNazione;

  @NonNull
  public final TextView fraghistoryDetailsTipo;

  @NonNull
  public final TextView fraghistoryDetailsVarco;

  @NonNull
  public final TextView rowHistoryAss;

  @NonNull
  public final TextView rowHistoryBlk;

  @NonNull
  public final TextView rowHistoryRev;

  @NonNull
  public final TextView rowHistoryRub;

  /**
   * Only bind calls this, after every required lookup has succeeded, so the non-null fields
   * receive values that are already checked. The argument order must match the call at the end of
   * bind.
   */
  private FragmentShowHistoryDetailsBinding(@NonNull View rootView,
      @NonNull LinearLayout fragHistoryDetailsContainer,
      @Nullable RelativeLayout fragHistoryDetailsContainerLandscapeImage,
      @NonNull ImageView fragHistoryDetailsImage, @NonNull TextView fragHistoryDetailsImageNotFound,
      @NonNull TextView fragHistoryDetailsPlateText,
      @NonNull LinearLayout fraghistoryDetailsContainerAlarms,
      @NonNull LinearLayout fraghistoryDetailsContainerDate,
      @NonNull LinearLayout fraghistoryDetailsContainerNazione,
      @NonNull LinearLayout fraghistoryDetailsContainerTipo,
      @NonNull LinearLayout fraghistoryDetailsContainerVarco,
      @NonNull TextView fraghistoryDetailsDate, @NonNull TextView fraghistoryDetailsInfo,
      @NonNull TextView fraghistoryDetailsNazione, @NonNull TextView fraghistoryDetailsTipo,
      @NonNull TextView fraghistoryDetailsVarco, @NonNull TextView rowHistoryAss,
      @NonNull TextView rowHistoryBlk, @NonNull TextView rowHistoryRev,
      @NonNull TextView rowHistoryRub) {
    this.rootView = rootView;
    this.fragHistoryDetailsContainer = fragHistoryDetailsContainer;
    this.fragHistoryDetailsContainerLandscapeImage = fragHistoryDetailsContainerLandscapeImage;
    this.fragHistoryDetailsImage = fragHistoryDetailsImage;
    this.fragHistoryDetailsImageNotFound = fragHistoryDetailsImageNotFound;
    this.fragHistoryDetailsPlateText = fragHistoryDetailsPlateText;
    this.fraghistoryDetailsContainerAlarms = fraghistoryDetailsContainerAlarms;
    this.fraghistoryDetailsContainerDate = fraghistoryDetailsContainerDate;
    this.fraghistoryDetailsContainerNazione = fraghistoryDetailsContainerNazione;
    this.fraghistoryDetailsContainerTipo = fraghistoryDetailsContainerTipo;
    this.fraghistoryDetailsContainerVarco = fraghistoryDetailsContainerVarco;
    this.fraghistoryDetailsDate = fraghistoryDetailsDate;
    this.fraghistoryDetailsInfo = fraghistoryDetailsInfo;
    this.fraghistoryDetailsNazione = fraghistoryDetailsNazione;
    this.fraghistoryDetailsTipo = fraghistoryDetailsTipo;
    this.fraghistoryDetailsVarco = fraghistoryDetailsVarco;
    this.rowHistoryAss = rowHistoryAss;
    this.rowHistoryBlk = rowHistoryBlk;
    this.rowHistoryRev = rowHistoryRev;
    this.rowHistoryRub = rowHistoryRub;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowHistoryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a container, equal to inflate(inflater, null, false). The
    // root gets no layout parameters from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowHistoryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent fixed to false, so the returned view is the layout root itself.
    // When parent is given, it only supplies layout parameters; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.fragment_show_history_details, parent, false);
    // Attaching requires a non-null parent. With parent null and attachToParent true,
    // parent.addView throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowHistoryDetailsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. Each step assigns it before searching, so when a
    // break leaves the labelled block it still names the view that was not found.
    int id;
    // Leaving this block by break is the only way to reach the throw below. The block cannot fall
    // through normally, because it ends with a return.
    missingId: {
      id = R.id.fragHistoryDetailsContainer;
      // Looks the view up among rootView's descendants; a null result means the inflated layout
      // lacks a required view.
      LinearLayout fragHistoryDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragHistoryDetailsContainer == null) {
        break missingId;
      }

      // Optional view: not every layout variant contains it, so it may be null
      RelativeLayout fragHistoryDetailsContainerLandscapeImage = ViewBindings.findChildViewById(rootView,
          R.id.fragHistoryDetailsContainerLandscapeImage);

      // The optional lookup above does not assign id. If this check fails, the message therefore
      // names fragHistoryDetailsImage rather than the landscape container.
      id = R.id.fragHistoryDetailsImage;
      ImageView fragHistoryDetailsImage = ViewBindings.findChildViewById(rootView, id);
      if (fragHistoryDetailsImage == null) {
        break missingId;
      }

      id = R.id.fragHistoryDetailsImageNotFound;
      TextView fragHistoryDetailsImageNotFound = ViewBindings.findChildViewById(rootView, id);
      if (fragHistoryDetailsImageNotFound == null) {
        break missingId;
      }

      id = R.id.fragHistoryDetailsPlateText;
      TextView fragHistoryDetailsPlateText = ViewBindings.findChildViewById(rootView, id);
      if (fragHistoryDetailsPlateText == null) {
        break missingId;
      }

      // Lookups run in a fixed sequence, so when several views are missing only the earliest one
      // in this sequence is reported.
      id = R.id.fraghistoryDetailsContainerAlarms;
      LinearLayout fraghistoryDetailsContainerAlarms = ViewBindings.findChildViewById(rootView, id);
      if (fraghistoryDetailsContainerAlarms == null) {
        break missingId;
      }

      id = R.id.fraghistoryDetailsContainerDate;
      LinearLayout fraghistoryDetailsContainerDate = ViewBindings.findChildViewById(rootView, id);
      if (fraghistoryDetailsContainerDate == null) {
        break missingId;
      }

      id = R.id.fraghistoryDetailsContainerNazione;
      LinearLayout fraghistoryDetailsContainerNazione = ViewBindings.findChildViewById(rootView, id);
      if (fraghistoryDetailsContainerNazione == null) {
        break missingId;
      }

      id = R.id.fraghistoryDetailsContainerTipo;
      LinearLayout fraghistoryDetailsContainerTipo = ViewBindings.findChildViewById(rootView, id);
      if (fraghistoryDetailsContainerTipo == null) {
        break missingId;
      }

      id = R.id.fraghistoryDetailsContainerVarco;
      LinearLayout fraghistoryDetailsContainerVarco = ViewBindings.findChildViewById(rootView, id);
      if (fraghistoryDetailsContainerVarco == null) {
        break missingId;
      }

      id = R.id.fraghistoryDetailsDate;
      TextView fraghistoryDetailsDate = ViewBindings.findChildViewById(rootView, id);
      if (fraghistoryDetailsDate == null) {
        break missingId;
      }

      id = R.id.fraghistoryDetailsInfo;
      TextView fraghistoryDetailsInfo = ViewBindings.findChildViewById(rootView, id);
      if (fraghistoryDetailsInfo == null) {
        break missingId;
      }

      id = R.id.fraghistoryDetailsNazione;
      TextView fraghistoryDetailsNazione = ViewBindings.findChildViewById(rootView, id);
      if (fraghistoryDetailsNazione == null) {
        break missingId;
      }

      id = R.id.fraghistoryDetailsTipo;
      TextView fraghistoryDetailsTipo = ViewBindings.findChildViewById(rootView, id);
      if (fraghistoryDetailsTipo == null) {
        break missingId;
      }

      id = R.id.fraghistoryDetailsVarco;
      TextView fraghistoryDetailsVarco = ViewBindings.findChildViewById(rootView, id);
      if (fraghistoryDetailsVarco == null) {
        break missingId;
      }

      id = R.id.row_history_ass;
      TextView rowHistoryAss = ViewBindings.findChildViewById(rootView, id);
      if (rowHistoryAss == null) {
        break missingId;
      }

      id = R.id.row_history_blk;
      TextView rowHistoryBlk = ViewBindings.findChildViewById(rootView, id);
      if (rowHistoryBlk == null) {
        break missingId;
      }

      id = R.id.row_history_rev;
      TextView rowHistoryRev = ViewBindings.findChildViewById(rootView, id);
      if (rowHistoryRev == null) {
        break missingId;
      }

      id = R.id.row_history_rub;
      TextView rowHistoryRub = ViewBindings.findChildViewById(rootView, id);
      if (rowHistoryRub == null) {
        break missingId;
      }

      // Reached only when all required lookups succeeded. The optional landscape container is
      // passed through as found, possibly null.
      return new FragmentShowHistoryDetailsBinding(rootView, fragHistoryDetailsContainer,
          fragHistoryDetailsContainerLandscapeImage, fragHistoryDetailsImage,
          fragHistoryDetailsImageNotFound, fragHistoryDetailsPlateText,
          fraghistoryDetailsContainerAlarms, fraghistoryDetailsContainerDate,
          fraghistoryDetailsContainerNazione, fraghistoryDetailsContainerTipo,
          fraghistoryDetailsContainerVarco, fraghistoryDetailsDate, fraghistoryDetailsInfo,
          fraghistoryDetailsNazione, fraghistoryDetailsTipo, fraghistoryDetailsVarco, rowHistoryAss,
          rowHistoryBlk, rowHistoryRev, rowHistoryRub);
    }
    // Example: if fraghistoryDetailsDate is absent, id still holds R.id.fraghistoryDetailsDate
    // when the block breaks. The message is then "Missing required view with ID: " followed by
    // that resource's full name in package:id/entry form, and views listed after it are never
    // looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
