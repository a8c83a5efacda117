/*
 * Connects the layout resource fragment_lpr_search to typed, final fields: a FrameLayout root
 * whose descendants include a plate EditText, start and end date text views with labels, a gate
 * MultiSpinnerSearch with its label, three checkboxes, a RadioGroup, three radio buttons and four
 * buttons. Both inflate overloads end in bind, which looks up every view once and only then calls
 * the private constructor, so an instance either has all twenty child references or is never
 * built. Nothing changes after construction; callers read the public fields and use getRoot for
 * the view to display.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.evnovan.targasystem.R;

public final class FragmentLprSearchBinding implements ViewBinding {
  /**
   * The view the layout was inflated into, or the view handed to bind; private and reached only
   * through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout fragHistoryOverlay;

  @NonNull
  public final RadioGroup lprBlkRadiogroup;

  @NonNull
  public final Button lprBtnShortcutAll;

  @NonNull
  public final Button lprBtnShortcutDay;

  @NonNull
  public final Button lprBtnShortcutYesterday;

  @NonNull
  public final Button lprBtnSubmitSearch;

  @NonNull
  public final CheckBox lprCheckAss;

  @NonNull
  public final CheckBox lprCheckRev;

  @NonNull
  public final CheckBox lprCheckRub;

  @NonNull
  public final TextView lprDateEnd;

  @NonNull
  public final TextView lprDateEndLabel;

  @NonNull
  public final TextView lprDateStart;

  @NonNull
  public final TextView lprDateStartLabel;

  /**
   * Comes from the multispinnerfilter library; bind's assignment casts the found view to this
   * type, so the layout must declare that class at lpr_gates_spinner or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final MultiSpinnerSearch lprGatesSpinner;

  @NonNull
  public final TextView lprGatesSpinnerLabel;

  @NonNull
  public final LinearLayout lprLinearCheckbox;

  @NonNull
  public final EditText lprPlateText;

  @NonNull
  public final RadioButton lprRadioAll;

  @NonNull
  public final RadioButton lprRadioBlk;

  @NonNull
  public final RadioButton lprRadioWht;

  /**
   * Private, so bind is the only way to build an instance and every argument has already passed
   * its null check.
   */
  private FragmentLprSearchBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout fragHistoryOverlay, @NonNull RadioGroup lprBlkRadiogroup,
      @NonNull Button lprBtnShortcutAll, @NonNull Button lprBtnShortcutDay,
      @NonNull Button lprBtnShortcutYesterday, @NonNull Button lprBtnSubmitSearch,
      @NonNull CheckBox lprCheckAss, @NonNull CheckBox lprCheckRev, @NonNull CheckBox lprCheckRub,
      @NonNull TextView lprDateEnd, @NonNull TextView lprDateEndLabel,
      @NonNull TextView lprDateStart, @NonNull TextView lprDateStartLabel,
      @NonNull MultiSpinnerSearch lprGatesSpinner, @NonNull TextView lprGatesSpinnerLabel,
      @NonNull LinearLayout lprLinearCheckbox, @NonNull EditText lprPlateText,
      @NonNull RadioButton lprRadioAll, @NonNull RadioButton lprRadioBlk,
      @NonNull RadioButton lprRadioWht) {
    this.rootView = rootView;
    this.fragHistoryOverlay = fragHistoryOverlay;
    this.lprBlkRadiogroup = lprBlkRadiogroup;
    this.lprBtnShortcutAll = lprBtnShortcutAll;
    this.lprBtnShortcutDay = lprBtnShortcutDay;
    this.lprBtnShortcutYesterday = lprBtnShortcutYesterday;
    this.lprBtnSubmitSearch = lprBtnSubmitSearch;
    this.lprCheckAss = lprCheckAss;
    this.lprCheckRev = lprCheckRev;
    this.lprCheckRub = lprCheckRub;
    this.lprDateEnd = lprDateEnd;
    this.lprDateEndLabel = lprDateEndLabel;
    this.lprDateStart = lprDateStart;
    this.lprDateStartLabel = lprDateStartLabel;
    this.lprGatesSpinner = lprGatesSpinner;
    this.lprGatesSpinnerLabel = lprGatesSpinnerLabel;
    this.lprLinearCheckbox = lprLinearCheckbox;
    this.lprPlateText = lprPlateText;
    this.lprRadioAll = lprRadioAll;
    this.lprRadioBlk = lprRadioBlk;
    this.lprRadioWht = lprRadioWht;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLprSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's own layout_ attributes are not turned into
    // LayoutParams; use the three-argument overload when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLprSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for the root
    // from parent's type without attaching it, and makes inflate return the layout's own root
    // rather than parent, which is what bind and its FrameLayout cast need.
    View root = inflater.inflate(R.layout.fragment_lpr_search, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent; the view keeps
      // the LayoutParams set during inflation.
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere, as long as it is a FrameLayout whose descendants
   * carry every id below; lookups go one at a time, in field order, through
   * ViewBindings.findChildViewById.
   */
  @NonNull
  public static FragmentLprSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every path through this labeled block either returns an instance or breaks out, so the
    // statements after it run only when a lookup came back null.
    missingId: {
      // id is updated before each lookup, so at a break it holds the id that failed; with both
      // lpr_blk_radiogroup and lpr_plate_text absent, the message names lpr_blk_radiogroup, the
      // earlier one.
      id = R.id.fragHistoryOverlay;
      RelativeLayout fragHistoryOverlay = ViewBindings.findChildViewById(rootView, id);
      if (fragHistoryOverlay == null) {
        break missingId;
      }

      id = R.id.lpr_blk_radiogroup;
      RadioGroup lprBlkRadiogroup = ViewBindings.findChildViewById(rootView, id);
      if (lprBlkRadiogroup == null) {
        break missingId;
      }

      id = R.id.lpr_btn_shortcut_all;
      Button lprBtnShortcutAll = ViewBindings.findChildViewById(rootView, id);
      if (lprBtnShortcutAll == null) {
        break missingId;
      }

      id = R.id.lpr_btn_shortcut_day;
      Button lprBtnShortcutDay = ViewBindings.findChildViewById(rootView, id);
      if (lprBtnShortcutDay == null) {
        break missingId;
      }

      id = R.id.lpr_btn_shortcut_yesterday;
      Button lprBtnShortcutYesterday = ViewBindings.findChildViewById(rootView, id);
      if (lprBtnShortcutYesterday == null) {
        break missingId;
      }

      id = R.id.lpr_btn_submit_search;
      Button lprBtnSubmitSearch = ViewBindings.findChildViewById(rootView, id);
      if (lprBtnSubmitSearch == null) {
        break missingId;
      }

      id = R.id.lpr_check_ass;
      CheckBox lprCheckAss = ViewBindings.findChildViewById(rootView, id);
      if (lprCheckAss == null) {
        break missingId;
      }

      id = R.id.lpr_check_rev;
      CheckBox lprCheckRev = ViewBindings.findChildViewById(rootView, id);
      if (lprCheckRev == null) {
        break missingId;
      }

      id = R.id.lpr_check_rub;
      CheckBox lprCheckRub = ViewBindings.findChildViewById(rootView, id);
      if (lprCheckRub == null) {
        break missingId;
      }

      id = R.id.lpr_date_end;
      TextView lprDateEnd = ViewBindings.findChildViewById(rootView, id);
      if (lprDateEnd == null) {
        break missingId;
      }

      id = R.id.lpr_date_end_label;
      TextView lprDateEndLabel = ViewBindings.findChildViewById(rootView, id);
      if (lprDateEndLabel == null) {
        break missingId;
      }

      id = R.id.lpr_date_start;
      TextView lprDateStart = ViewBindings.findChildViewById(rootView, id);
      if (lprDateStart == null) {
        break missingId;
      }

      id = R.id.lpr_date_start_label;
      TextView lprDateStartLabel = ViewBindings.findChildViewById(rootView, id);
      if (lprDateStartLabel == null) {
        break missingId;
      }

      id = R.id.lpr_gates_spinner;
      MultiSpinnerSearch lprGatesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (lprGatesSpinner == null) {
        break missingId;
      }

      id = R.id.lpr_gates_spinner_label;
      TextView lprGatesSpinnerLabel = ViewBindings.findChildViewById(rootView, id);
      if (lprGatesSpinnerLabel == null) {
        break missingId;
      }

      id = R.id.lpr_linear_checkbox;
      LinearLayout lprLinearCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (lprLinearCheckbox == null) {
        break missingId;
      }

      id = R.id.lpr_plate_text;
      EditText lprPlateText = ViewBindings.findChildViewById(rootView, id);
      if (lprPlateText == null) {
        break missingId;
      }

      id = R.id.lpr_radio_all;
      RadioButton lprRadioAll = ViewBindings.findChildViewById(rootView, id);
      if (lprRadioAll == null) {
        break missingId;
      }

      id = R.id.lpr_radio_blk;
      RadioButton lprRadioBlk = ViewBindings.findChildViewById(rootView, id);
      if (lprRadioBlk == null) {
        break missingId;
      }

      id = R.id.lpr_radio_wht;
      RadioButton lprRadioWht = ViewBindings.findChildViewById(rootView, id);
      if (lprRadioWht == null) {
        break missingId;
      }

      // A root that is not a FrameLayout passes every lookup above and then fails here with
      // ClassCastException instead of the missing-view message.
      return new FragmentLprSearchBinding((FrameLayout) rootView, fragHistoryOverlay,
          lprBlkRadiogroup, lprBtnShortcutAll, lprBtnShortcutDay, lprBtnShortcutYesterday,
          lprBtnSubmitSearch, lprCheckAss, lprCheckRev, lprCheckRub, lprDateEnd, lprDateEndLabel,
          lprDateStart, lprDateStartLabel, lprGatesSpinner, lprGatesSpinnerLabel, lprLinearCheckbox,
          lprPlateText, lprRadioAll, lprRadioBlk, lprRadioWht);
    }
    // The full resource name is package:type/entry. For example, a missing plate field gives
    // "Missing required view with ID: com.evnovan.targasystem:id/lpr_plate_text".
    String missingId = rootView.getResources().getResourceName(id);
    // This NullPointerException reports a layout that lacks a view, not a null argument; the
    // message carries the full resource name built just above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
