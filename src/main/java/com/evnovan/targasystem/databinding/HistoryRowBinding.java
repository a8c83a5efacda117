/*
 * Binds the eight text views of one history row, whose root is a CardView, so a caller can fill
 * them without repeated lookups. inflate creates the row from the history_row layout and hands it
 * to bind. bind resolves the eight ids in the order the fields are declared and either returns a
 * binding or throws with the name of the first id it could not find. Each instance is tied to one
 * inflated row.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class HistoryRowBinding implements ViewBinding {
  /**
   * Typed as CardView, so getRoot gives callers card methods such as setCardElevation and
   * setRadius without a cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView rowHistoryAss;

  @NonNull
  public final TextView rowHistoryBlk;

  @NonNull
  public final TextView rowHistoryDate;

  @NonNull
  public final TextView rowHistoryPlate;

  @NonNull
  public final TextView rowHistoryRev;

  @NonNull
  public final TextView rowHistoryRub;

  @NonNull
  public final TextView rowHistoryTipo;

  @NonNull
  public final TextView rowHistoryVarco;

  /**
   * Arguments are positional and eight of them share the type TextView, so swapping two in the
   * call from bind would still compile but would put views under the wrong field names.
   */
  private HistoryRowBinding(@NonNull CardView rootView, @NonNull TextView rowHistoryAss,
      @NonNull TextView rowHistoryBlk, @NonNull TextView rowHistoryDate,
      @NonNull TextView rowHistoryPlate, @NonNull TextView rowHistoryRev,
      @NonNull TextView rowHistoryRub, @NonNull TextView rowHistoryTipo,
      @NonNull TextView rowHistoryVarco) {
    this.rootView = rootView;
    this.rowHistoryAss = rowHistoryAss;
    this.rowHistoryBlk = rowHistoryBlk;
    this.rowHistoryDate = rowHistoryDate;
    this.rowHistoryPlate = rowHistoryPlate;
    this.rowHistoryRev = rowHistoryRev;
    this.rowHistoryRub = rowHistoryRub;
    this.rowHistoryTipo = rowHistoryTipo;
    this.rowHistoryVarco = rowHistoryVarco;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against a parent without attaching gives the card layout parameters suited to that
   * parent. When attachToParent is true the row is added to parent at once, which requires parent
   * to be non-null.
   */
  @NonNull
  public static HistoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.history_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a row view inflated elsewhere as long as it came from this layout. A layout missing
   * any of the eight ids cannot be bound, even if the other seven exist.
   */
  @NonNull
  public static HistoryRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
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

      id = R.id.row_history_date;
      TextView rowHistoryDate = ViewBindings.findChildViewById(rootView, id);
      if (rowHistoryDate == null) {
        break missingId;
      }

      id = R.id.row_history_plate;
      TextView rowHistoryPlate = ViewBindings.findChildViewById(rootView, id);
      if (rowHistoryPlate == null) {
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

      id = R.id.row_history_tipo;
      TextView rowHistoryTipo = ViewBindings.findChildViewById(rootView, id);
      if (rowHistoryTipo == null) {
        break missingId;
      }

      id = R.id.row_history_varco;
      TextView rowHistoryVarco = ViewBindings.findChildViewById(rootView, id);
      if (rowHistoryVarco == null) {
        break missingId;
      }

      // The root is cast to CardView only after all lookups pass, so a root of the wrong type
      // raises ClassCastException instead of the missing-view error.
      return new HistoryRowBinding((CardView) rootView, rowHistoryAss, rowHistoryBlk, rowHistoryDate,
          rowHistoryPlate, rowHistoryRev, rowHistoryRub, rowHistoryTipo, rowHistoryVarco);
    }
    // id still holds the id that failed, e.g. "com.evnovan.targasystem:id/row_history_rub" when
    // the first five views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
