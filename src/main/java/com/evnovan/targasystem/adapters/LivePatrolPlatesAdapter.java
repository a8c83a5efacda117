/*
 * Keeps an ordered list of live patrol plate reads for a RecyclerView and draws each one as a row.
 * Rows with an active alarm (errorType above zero and not swapped) form a block at the front, and
 * every other row follows them. addAll puts each new non-alarm row at the head of that second
 * section, and moveLast reinserts a swapped row into it by date. removeAllExceptForAlarms relies
 * on this front block. Insertions and deletions go through add, addLast and remove, so the view is
 * told about each row, and addAll caps the list at 50 rows after each batch.
 */
package com.evnovan.targasystem.adapters;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.models.TSLivePatrolModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LivePatrolPlatesAdapter extends RecyclerView.Adapter<LivePatrolPlatesAdapter.ViewHolder> {
    private static final String TAG = "LivePatrolPlatesAdapter";
    /**
     * The constructor keeps the caller's list itself, so every edit made here also changes that
     * list.
     */
    private ArrayList<TSLivePatrolModel> mDataSet;

    public void add(int position, TSLivePatrolModel item) {
        mDataSet.add(position, item);
        notifyItemInserted(position);
    }

    public void addLast(TSLivePatrolModel item) {
        mDataSet.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Items are placed one at a time as they arrive, so a batch ends up reversed within its
     * section. Adding errors A then B to an empty list gives [B, A]. Adding a plain N2 to [E1, N1]
     * gives [E1, N2, N1], because the first non-alarm index is 1. The 50-row cap is applied once,
     * after the whole batch.
     */
    public void addAll (List<TSLivePatrolModel> items) {
        for (TSLivePatrolModel item: items) {
            if (item != null && item.errorType > 0) {
                // item with error go first position
                add(0, item);
            } else {
                // if no error, insert before the first item without an active alarm
                int position = this.foundFirstIndexNoAlarm();
                // A result of -1 means the list is empty or holds only active alarms, so the item
                // goes at the end, right after them.
                if (position >= 0) {
                    add(position, item);
                } else {
                    addLast(item);
                }
            }
        }

        checkMaxSize();
    }

    /**
     * True if at least one row is an unswapped error; marking a row swapped is what stops it
     * counting as an alarm here.
     */
    public boolean isAlarmActive() {
        boolean isAlarmActive = false;

        for (TSLivePatrolModel item : mDataSet) {
            if (!item.isSwapped && item.errorType > 0) {
                isAlarmActive = true;
            }
        }

        return isAlarmActive;
    }

    /**
     * Returns the index where the non-alarm section begins: the first row with no error or already
     * swapped. It is -1 when the list is empty or every row is an active alarm.
     */
    public int foundFirstIndexNoAlarm() {
        for (int i = 0; i < this.getItemCount(); i++) {
            if (mDataSet.get(i).errorType == 0 || mDataSet.get(i).isSwapped) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Keeps only the first positionsWithAlarm rows, so it assumes the active alarms form the front
     * block of the list. With 3 alarms in 10 rows, indices 9 down to 3 are removed.
     */
    public void removeAllExceptForAlarms() {
        int positionsWithAlarm = 0;

        for (int i = 0; i < this.getItemCount(); i++) {
            if (mDataSet.get(i).errorType > 0 && !mDataSet.get(i).isSwapped) {
                positionsWithAlarm++;
            }
        }

        // delete at original data list
        for (int i = this.getItemCount() - 1; i >= positionsWithAlarm; i--) {
            // Removing from the end keeps the lower indices valid while the loop runs.
            this.remove(i);
        }

        // Each row was already notified as it was removed; this then rebinds the whole list.
        this.notifyDataSetChanged();
    }

    public void remove(int position) {
        mDataSet.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one move up one position, so they are rebound. The count is the
        // number of rows now from position to the end: removing index 2 of 6 rebinds 3 rows (2 to
        // 4).
        notifyItemRangeChanged(position, this.getItemCount() - position);
    }

    /**
     * Flags the row as read and rebinds it; bind then shows normal type with the beenhere icon,
     * unless the row is swapped.
     */
    public void setElementConsulted(int position) {
        TSLivePatrolModel element = this.getElementInPosition(position);
        element.isConsulted = true;

        mDataSet.set(position, element);
        notifyItemChanged(position);
    }

    private void checkMaxSize(){
        if(mDataSet.size() > 50){
            // Trims from the tail down to 50 rows, so the rows dropped are the last ones, normally
            // the oldest non-alarm reads. With 53 rows, indices 52, 51 and 50 are removed.
            for(int i = mDataSet.size() - 1; i >= 50; i--) {
                this.remove(i);
            }
        }
    }

    /**
     * Marks the row swapped, which ends its alarm for isAlarmActive and foundFirstIndexNoAlarm,
     * and moves it into the non-alarm section. The row is removed before the search, so its own
     * old position never counts. Any exception falls back to appending the row.
     */
    public void moveLast(int position) {
        TSLivePatrolModel selectedItem = this.getElementInPosition(position);
        selectedItem.isSwapped = true;
        this.remove(position);

        try {
            int positionByDate = this.findSwappedPositionByDate(selectedItem.date);

            if (positionByDate >= 0) {
                this.add(positionByDate, selectedItem);
            } else {
                this.addLast(selectedItem);
            }
        } catch (Exception e) {
            this.addLast(selectedItem);
        }
    }

    /**
     * Scans from the end toward the start and keeps overwriting lastPosition, so the result is the
     * lowest index among non-alarm rows whose date is not later than date. Inserting there puts
     * the row just before the first older-or-equal row. With non-alarm times 5, 3 and 1 at indices
     * 2 to 4 and a row at time 2, the result is 4. It returns -1 if no row qualifies; an exception
     * stops the scan and returns what was found so far.
     */
    private int findSwappedPositionByDate(Date date) {
        int lastPosition = -1;

        try {
            for (int i = this.getItemCount() - 1; i >= 0; i--) {
                TSLivePatrolModel item = this.getElementInPosition(i);
                boolean positionAlreadySwapped = item.errorType == 0 || item.isSwapped;

                if (positionAlreadySwapped && item.date.compareTo(date) <= 0) {
                    lastPosition = i;
                }
            }
        } catch (Exception e) {

        }

        return lastPosition;
    }

    /**
     * Keeps a single selection: every selected row is cleared and rebound before the new one is
     * set. If position is out of range, the exception is swallowed after the clearing, so nothing
     * is left selected.
     */
    public void setSelectedPosition(int position) {
        try {
            for (int i = 0; i < this.getItemCount(); i++) {
                TSLivePatrolModel element = this.getElementInPosition(i);
                if (element.isSelectedOnList) {
                    element.isSelectedOnList = false;
                    mDataSet.set(i, element);
                    notifyItemChanged(i);
                }
            }

            TSLivePatrolModel element = this.getElementInPosition(position);
            element.isSelectedOnList = true;
            mDataSet.set(position, element);
            notifyItemChanged(position);
        } catch (Exception e) {

        }
    }

    public void deleteElementByPlate(String plate) {
        try {
            for (int i = 0; i < this.getItemCount(); i++) {
                TSLivePatrolModel element = this.getElementInPosition(i);
                // Every row with that plate is removed, not just the first. An exception ends the
                // scan quietly and keeps the rows removed so far.
                if (element.plate.equals(plate)) {
                    // The next row shifts into index i, so i is checked again.
                    this.remove(i--);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The loop does not stop at a match, so with duplicates the last matching index is returned;
     * it is -1 if isEquals matches no row.
     */
    public int getPositionByElement(TSLivePatrolModel element) {
        int position = -1;

        for (int i = 0; i < this.getItemCount(); i++) {
            TSLivePatrolModel item = this.getElementInPosition(i);
            if (item.isEquals(element)) {
                position = i;
            }
        }

        return position;
    }

    public TSLivePatrolModel getElementInPosition(int position) {
        return mDataSet.get(position);
    }

    public LivePatrolPlatesAdapter(ArrayList<TSLivePatrolModel> dataSet) {
        this.mDataSet = dataSet;
    }

    @Override
    public LivePatrolPlatesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here, because the RecyclerView adds it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_plate_row, parent, false);
        return new LivePatrolPlatesAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final LivePatrolPlatesAdapter.ViewHolder holder, final int position) {
        holder.bind(mDataSet.get(position));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView datetimeRow, plateRow, mitStatus, gatesName;
        private LinearLayout containerRow;
        private ImageView imgRowSwapped, imgRowSelected;

        public ViewHolder(View itemView) {
            super(itemView);

            datetimeRow = itemView.findViewById(R.id.rowDateTime);
            plateRow = itemView.findViewById(R.id.rowPlate);
            mitStatus = itemView.findViewById(R.id.txtRCAStatus);
            containerRow = itemView.findViewById(R.id.rowLiveContainer);
            imgRowSwapped = itemView.findViewById(R.id.imgLiveRowSwapped);
            imgRowSelected = itemView.findViewById(R.id.imgLiveRowSelected);
            gatesName = itemView.findViewById(R.id.txtLiveGateName);
        }

        /**
         * Every branch below sets the typeface, the strike-through flag and the icon, because
         * holders are reused for other rows. Without this, a style left by an earlier row would
         * carry over.
         */
        public void bind(final TSLivePatrolModel currentElement) {
            // Bind model to view

            datetimeRow.setText(currentElement.getStringDate());
            plateRow.setText(currentElement.plate);
            containerRow.setBackground(ContextCompat.getDrawable(itemView.getContext(), currentElement.getErrorDrawable()));
            // For example, varco 3 and varcoStr "A" give "3. A".
            String textGateName = String.valueOf(currentElement.varco) + ". " + currentElement.varcoStr;
            gatesName.setText(textGateName);

            // MIT Status
            try {
                // A false mitStatus strikes the label through and sets italic; a true one masks
                // the strike bit off and restores normal type.
                if (currentElement.mitStatus) {
                    mitStatus.setPaintFlags(mitStatus.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                    mitStatus.setTypeface(null, Typeface.NORMAL);
                } else {
                    mitStatus.setPaintFlags(mitStatus.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    mitStatus.setTypeface(null, Typeface.ITALIC);
                }
            } catch (Exception e) {

            }

            // Visualization
            if (currentElement.isSwapped) {
                // Swapped takes priority over consulted: the row is struck through whatever
                // isConsulted says.
                datetimeRow.setTypeface(null, Typeface.NORMAL);
                datetimeRow.setPaintFlags(datetimeRow.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                plateRow.setTypeface(null, Typeface.NORMAL);
                plateRow.setPaintFlags(plateRow.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                imgRowSwapped.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.visibility_off));
            } else {
                if (currentElement.isConsulted) {
                    datetimeRow.setTypeface(null, Typeface.NORMAL);
                    plateRow.setTypeface(null, Typeface.NORMAL);

                    datetimeRow.setPaintFlags(datetimeRow.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                    plateRow.setPaintFlags(plateRow.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));

                    imgRowSwapped.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.beenhere));
                } else {
                    // Rows that are neither read nor swapped are bold and show no status icon.
                    datetimeRow.setTypeface(null, Typeface.BOLD);
                    plateRow.setTypeface(null, Typeface.BOLD);

                    datetimeRow.setPaintFlags(datetimeRow.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                    plateRow.setPaintFlags(plateRow.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));

                    imgRowSwapped.setImageBitmap(null);
                }
            }

            // This is set on every bind, so a recycled holder loses any check mark from its
            // previous row.
            if (currentElement.isSelectedOnList) {
                imgRowSelected.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.checkcircle));
            } else{
                imgRowSelected.setImageBitmap(null);
            }
        }
    }
}
