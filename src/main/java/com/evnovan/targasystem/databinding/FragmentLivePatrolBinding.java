/*
 * Gives typed access to the views of the fragment_live_patrol layout, so callers use fields
 * instead of looking each view up. Either inflate builds the layout and passes its root to bind,
 * or a caller passes an existing root straight to bind. bind resolves every child by id once, and
 * the resulting object only holds those references, with getRoot returning the root. If a required
 * view cannot be found, bind throws a NullPointerException naming its id, so an instance exists
 * only when all required views are present. The two settings sub-containers are the only
 * references that may be null.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class FragmentLivePatrolBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout. It is kept private and exposed through
   * getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkboxLiveSettingsAss;

  @NonNull
  public final CheckBox checkboxLiveSettingsBlk;

  @NonNull
  public final CheckBox checkboxLiveSettingsRev;

  @NonNull
  public final CheckBox checkboxLiveSettingsRub;

  @NonNull
  public final Button fragLiveBtnGates;

  @NonNull
  public final Button fragLiveBtnStart;

  @NonNull
  public final CardView fragLiveCardView;

  @NonNull
  public final RelativeLayout fragLiveContainerBtn;

  @NonNull
  public final LinearLayout fragLiveContainerFastInfo;

  /**
   * Held as a plain View, so bind accepts any view class under this id, and callers must cast
   * before using subclass-specific methods.
   */
  @NonNull
  public final View fragLiveContainerSettings;

  /**
   * bind stores null here when the layout has no view with this id, so callers must check before
   * each use. The same holds for the spinner container below.
   */
  @Nullable
  public final LinearLayout fragLiveContainerSettingsCbxcontainer;

  @Nullable
  public final LinearLayout fragLiveContainerSettingsSpinnercontainer;

  @NonNull
  public final TextView fragLiveFastInfoAss;

  @NonNull
  public final TextView fragLiveFastInfoBlk;

  @NonNull
  public final TextView fragLiveFastInfoRev;

  @NonNull
  public final TextView fragLiveFastInfoRub;

  @NonNull
  public final LinearLayout fragLiveFooter;

  @NonNull
  public final RoundedImageView fragLiveImageFastInfo;

  @NonNull
  public final TextView fragLiveInfoCountPlates;

  @NonNull
  public final TextView fragLiveInfoLastDate;

  @NonNull
  public final RecyclerView fragLivePlatesList;

  @NonNull
  public final TextView fragLiveTextGates;

  @NonNull
  public final TextView fragLiveTextNoImageFastInfo;

  @NonNull
  public final Spinner spinnerLiveSettingsEuro;

  /**
   * Private, so every instance comes from bind and has passed its checks. The argument order in
   * bind must match this list exactly. Many parameters share a type (four CheckBoxes, eight
   * TextViews), so swapping two would still compile but would wire fields to the wrong views.
   */
  private FragmentLivePatrolBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkboxLiveSettingsAss, @NonNull CheckBox checkboxLiveSettingsBlk,
      @NonNull CheckBox checkboxLiveSettingsRev, @NonNull CheckBox checkboxLiveSettingsRub,
      @NonNull Button fragLiveBtnGates, @NonNull Button fragLiveBtnStart,
      @NonNull CardView fragLiveCardView, @NonNull RelativeLayout fragLiveContainerBtn,
      @NonNull LinearLayout fragLiveContainerFastInfo, @NonNull View fragLiveContainerSettings,
      @Nullable LinearLayout fragLiveContainerSettingsCbxcontainer,
      @Nullable LinearLayout fragLiveContainerSettingsSpinnercontainer,
      @NonNull TextView fragLiveFastInfoAss, @NonNull TextView fragLiveFastInfoBlk,
      @NonNull TextView fragLiveFastInfoRev, @NonNull TextView fragLiveFastInfoRub,
      @NonNull LinearLayout fragLiveFooter, @NonNull RoundedImageView fragLiveImageFastInfo,
      @NonNull TextView fragLiveInfoCountPlates, @NonNull TextView fragLiveInfoLastDate,
      @NonNull RecyclerView fragLivePlatesList, @NonNull TextView fragLiveTextGates,
      @NonNull TextView fragLiveTextNoImageFastInfo, @NonNull Spinner spinnerLiveSettingsEuro) {
    this.rootView = rootView;
    this.checkboxLiveSettingsAss = checkboxLiveSettingsAss;
    this.checkboxLiveSettingsBlk = checkboxLiveSettingsBlk;
    this.checkboxLiveSettingsRev = checkboxLiveSettingsRev;
    this.checkboxLiveSettingsRub = checkboxLiveSettingsRub;
    this.fragLiveBtnGates = fragLiveBtnGates;
    this.fragLiveBtnStart = fragLiveBtnStart;
    this.fragLiveCardView = fragLiveCardView;
    this.fragLiveContainerBtn = fragLiveContainerBtn;
    this.fragLiveContainerFastInfo = fragLiveContainerFastInfo;
    this.fragLiveContainerSettings = fragLiveContainerSettings;
    this.fragLiveContainerSettingsCbxcontainer = fragLiveContainerSettingsCbxcontainer;
    this.fragLiveContainerSettingsSpinnercontainer = fragLiveContainerSettingsSpinnercontainer;
    this.fragLiveFastInfoAss = fragLiveFastInfoAss;
    this.fragLiveFastInfoBlk = fragLiveFastInfoBlk;
    this.fragLiveFastInfoRev = fragLiveFastInfoRev;
    this.fragLiveFastInfoRub = fragLiveFastInfoRub;
    this.fragLiveFooter = fragLiveFooter;
    this.fragLiveImageFastInfo = fragLiveImageFastInfo;
    this.fragLiveInfoCountPlates = fragLiveInfoCountPlates;
    this.fragLiveInfoLastDate = fragLiveInfoLastDate;
    this.fragLivePlatesList = fragLivePlatesList;
    this.fragLiveTextGates = fragLiveTextGates;
    this.fragLiveTextNoImageFastInfo = fragLiveTextNoImageFastInfo;
    this.spinnerLiveSettingsEuro = spinnerLiveSettingsEuro;
  }

  /**
   * Returns the same view that was given to bind. It is typed as RelativeLayout because bind casts
   * it.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivePatrolBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivePatrolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root gets layout params suited to it, but false stops the inflater
    // from attaching it. Attaching happens below, and only when requested.
    View root = inflater.inflate(R.layout.fragment_live_patrol, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this line throws
      // NullPointerException.
      parent.addView(root);
    }
    // Lookups and validation happen in bind, so inflated and externally supplied roots go through
    // the same checks.
    return bind(root);
  }

  @NonNull
  public static FragmentLivePatrolBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up. After a break it names the first missing
    // view, which the code after the block reports.
    int id;
    // Each required lookup runs in order, and the first null result breaks out of the block,
    // skipping all later lookups. For example, if checkbox_live_settings_ass is found but
    // checkbox_live_settings_blk is not, id equals R.id.checkbox_live_settings_blk at the break,
    // and only that id is reported.
    missingId: {
      id = R.id.checkbox_live_settings_ass;
      // findChildViewById searches below rootView. Its generic result is cast by this assignment,
      // so a view of another class under this id throws ClassCastException instead of the
      // missing-view message.
      CheckBox checkboxLiveSettingsAss = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLiveSettingsAss == null) {
        break missingId;
      }

      id = R.id.checkbox_live_settings_blk;
      CheckBox checkboxLiveSettingsBlk = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLiveSettingsBlk == null) {
        break missingId;
      }

      id = R.id.checkbox_live_settings_rev;
      CheckBox checkboxLiveSettingsRev = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLiveSettingsRev == null) {
        break missingId;
      }

      id = R.id.checkbox_live_settings_rub;
      CheckBox checkboxLiveSettingsRub = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLiveSettingsRub == null) {
        break missingId;
      }

      id = R.id.fragLiveBtnGates;
      Button fragLiveBtnGates = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveBtnGates == null) {
        break missingId;
      }

      id = R.id.fragLiveBtnStart;
      Button fragLiveBtnStart = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveBtnStart == null) {
        break missingId;
      }

      id = R.id.fragLiveCardView;
      CardView fragLiveCardView = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveCardView == null) {
        break missingId;
      }

      id = R.id.fragLiveContainerBtn;
      RelativeLayout fragLiveContainerBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveContainerBtn == null) {
        break missingId;
      }

      id = R.id.fragLiveContainerFastInfo;
      LinearLayout fragLiveContainerFastInfo = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveContainerFastInfo == null) {
        break missingId;
      }

      id = R.id.fragLiveContainerSettings;
      // Assigned to View, so no class cast can fail for this lookup.
      View fragLiveContainerSettings = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveContainerSettings == null) {
        break missingId;
      }

      // These two containers are optional and may be null.
      LinearLayout fragLiveContainerSettingsCbxcontainer = ViewBindings.findChildViewById(rootView,
          R.id.fragLiveContainerSettings_cbxcontainer);

      // Neither optional lookup updates id or breaks, so a missing container is never reported and
      // construction carries on.
      LinearLayout fragLiveContainerSettingsSpinnercontainer = ViewBindings.findChildViewById(rootView,
          R.id.fragLiveContainerSettings_spinnercontainer);

      id = R.id.fragLiveFastInfoAss;
      TextView fragLiveFastInfoAss = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveFastInfoAss == null) {
        break missingId;
      }

      id = R.id.fragLiveFastInfoBlk;
      TextView fragLiveFastInfoBlk = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveFastInfoBlk == null) {
        break missingId;
      }

      id = R.id.fragLiveFastInfoRev;
      TextView fragLiveFastInfoRev = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveFastInfoRev == null) {
        break missingId;
      }

      id = R.id.fragLiveFastInfoRub;
      TextView fragLiveFastInfoRub = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveFastInfoRub == null) {
        break missingId;
      }

      id = R.id.fragLiveFooter;
      LinearLayout fragLiveFooter = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveFooter == null) {
        break missingId;
      }

      id = R.id.fragLiveImageFastInfo;
      RoundedImageView fragLiveImageFastInfo = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveImageFastInfo == null) {
        break missingId;
      }

      id = R.id.fragLiveInfoCountPlates;
      TextView fragLiveInfoCountPlates = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveInfoCountPlates == null) {
        break missingId;
      }

      id = R.id.fragLiveInfoLastDate;
      TextView fragLiveInfoLastDate = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveInfoLastDate == null) {
        break missingId;
      }

      id = R.id.fragLivePlatesList;
      RecyclerView fragLivePlatesList = ViewBindings.findChildViewById(rootView, id);
      if (fragLivePlatesList == null) {
        break missingId;
      }

      id = R.id.fragLiveTextGates;
      TextView fragLiveTextGates = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveTextGates == null) {
        break missingId;
      }

      id = R.id.fragLiveTextNoImageFastInfo;
      TextView fragLiveTextNoImageFastInfo = ViewBindings.findChildViewById(rootView, id);
      if (fragLiveTextNoImageFastInfo == null) {
        break missingId;
      }

      id = R.id.spinner_live_settings_euro;
      Spinner spinnerLiveSettingsEuro = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLiveSettingsEuro == null) {
        break missingId;
      }

      // Reached only when every required view was found. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new FragmentLivePatrolBinding((RelativeLayout) rootView, checkboxLiveSettingsAss,
          checkboxLiveSettingsBlk, checkboxLiveSettingsRev, checkboxLiveSettingsRub,
          fragLiveBtnGates, fragLiveBtnStart, fragLiveCardView, fragLiveContainerBtn,
          fragLiveContainerFastInfo, fragLiveContainerSettings, fragLiveContainerSettingsCbxcontainer,
          fragLiveContainerSettingsSpinnercontainer, fragLiveFastInfoAss, fragLiveFastInfoBlk,
          fragLiveFastInfoRev, fragLiveFastInfoRub, fragLiveFooter, fragLiveImageFastInfo,
          fragLiveInfoCountPlates, fragLiveInfoLastDate, fragLivePlatesList, fragLiveTextGates,
          fragLiveTextNoImageFastInfo, spinnerLiveSettingsEuro);
    }
    // getResourceName returns the package:type/entry form. For example, it gives
    // com.evnovan.targasystem:id/fragLiveFooter when the footer is absent, which is easier to
    // trace than the integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Each run names only one id. After that view is added, the next missing one, if any, surfaces
    // on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
