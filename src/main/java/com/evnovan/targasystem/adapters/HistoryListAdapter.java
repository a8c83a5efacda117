/*
 * Renders TSHistoryRecord entries as history_row rows and reports taps, passing the record itself,
 * through HistoryClickInterface. bind writes the text fields and colours four flag cells: ass and
 * rev are flagged when their value is "NO", and rub and blk when it is "SI", in any letter case. A
 * flagged cell turns white on its own colour and repaints the plate cell the same way, so the
 * plate shows the colour of the last flagged cell in the order ass, rev, rub, blk. Every bind
 * first resets the plate and each flag cell's colours, so a recycled row keeps no earlier
 * highlight.
 */
package com.evnovan.targasystem.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.models.TSHistoryRecord;

import java.util.ArrayList;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.ViewHolder>
{

    /**
     * Held by reference from the constructor; getItemCount and onBindViewHolder both read it, so
     * it must not be null.
     */
    private ArrayList<TSHistoryRecord> mRecords = new ArrayList<>();
    private HistoryClickInterface historyClickInterface;

    public HistoryListAdapter(ArrayList<TSHistoryRecord> records, HistoryClickInterface clickInterface)
    {
        super();

        this.mRecords = records;
        this.historyClickInterface = clickInterface;
    }

    @Override
    public int getItemCount()
    {
        return mRecords.size();
    }

    @Override
    public void onBindViewHolder(HistoryListAdapter.ViewHolder holder, int position)
    {
        holder.bind(mRecords.get(position), historyClickInterface);
    }

    @Override
    public HistoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_row, viewGroup, false);

        return new HistoryListAdapter.ViewHolder(view);
    }

    public interface HistoryClickInterface
    {
        /**
         * Passes the record rather than a position, so the receiver needs no access to the
         * adapter's list.
         */
        void ItemRowClick(TSHistoryRecord record);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Each field is null when history_row lacks its id; bind checks every one before use.
         */
        private TextView targa;
        private TextView data;
        private TextView ass;
        private TextView rev;
        private TextView rub;
        private TextView blk;
        private TextView varco;
        private TextView tipo;

        public ViewHolder(View itemView)
        {
            super(itemView);

            targa = itemView.findViewById(R.id.row_history_plate);
            data = itemView.findViewById(R.id.row_history_date);
            ass = itemView.findViewById(R.id.row_history_ass);
            rev = itemView.findViewById(R.id.row_history_rev);
            rub = itemView.findViewById(R.id.row_history_rub);
            blk = itemView.findViewById(R.id.row_history_blk);
            varco = itemView.findViewById(R.id.row_history_varco);
            tipo = itemView.findViewById(R.id.row_history_tipo);
        }

        public void bind(final TSHistoryRecord record, final HistoryClickInterface historyClickInterface)
        {
            // The plate is reset to black on transparent before the flag checks, which may then
            // recolour it.
            if (targa != null)
            {
                targa.setText(record.targa);
                targa.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.black));
                targa.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
            }

            if (data != null)
                data.setText(record.data);

            if (ass != null)
            {
                // A null value becomes empty, shows nothing and takes the normal colours.
                String strAss = (record.ass != null) ? record.ass : "";
                ass.setText(strAss.toUpperCase());

                // The comparison runs after toUpperCase, so "no", "No" and "NO" all flag the cell.
                if (strAss.toUpperCase().equals("NO"))
                {
                    ass.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
                    ass.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.plateErrorAssDark));

                    // This colour lasts only if none of rev, rub or blk is flagged, since those
                    // checks run later and overwrite the plate.
                    if (targa != null)
                    {
                        targa.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
                        targa.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.plateErrorAssDark));
                    }
                }
                else
                {
                    ass.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.black));
                    ass.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
                }
            }

            if (rev != null)
            {
                String strRev = (record.rev != null) ? record.rev : "";
                rev.setText(strRev.toUpperCase());

                // Same rule as ass, using plateErrorRevDark; for ass "NO" and rev "no" the plate
                // ends in the rev colour.
                if (strRev.toUpperCase().equals("NO"))
                {
                    rev.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
                    rev.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.plateErrorRevDark));

                    if (targa != null)
                    {
                        targa.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
                        targa.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.plateErrorRevDark));
                    }
                }
                else
                {
                    rev.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.black));
                    rev.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
                }
            }

            if (rub != null)
            {
                String strRub = (record.rub != null) ? record.rub : "";
                rub.setText(strRub.toUpperCase());

                // Unlike ass and rev, rub is flagged on "SI"; a null or "NO" value leaves it black
                // on transparent.
                if (strRub.toUpperCase().equals("SI"))
                {
                    rub.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
                    rub.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.plateErrorRub));

                    if (targa != null)
                    {
                        targa.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
                        targa.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.plateErrorRub));
                    }
                }
                else
                {
                    rub.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.black));
                    rub.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
                }
            }

            if (blk != null)
            {
                String strBlk = (record.blk != null) ? record.blk : "";
                blk.setText(strBlk.toUpperCase());

                // blk is checked last, so a flagged blk always decides the plate colour; for
                // example, ass "NO" with blk "si" gives plateErrorBlk.
                if (strBlk.toUpperCase().equals("SI"))
                {
                    blk.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
                    blk.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.plateErrorBlk));

                    if (targa != null)
                    {
                        targa.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
                        targa.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.plateErrorBlk));
                    }
                }
                else
                {
                    blk.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.black));
                    blk.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
                }
            }

            if (varco != null)
                varco.setText(record.varco);

            if (tipo != null)
                tipo.setText(record.tipo);

            // A new listener replaces the old one on each bind and captures the record bound now,
            // so a tap reports the record the row currently shows.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (historyClickInterface != null)
                    {
                        historyClickInterface.ItemRowClick(record);
                    }
                }
            });
        }
    }
}
