/*
 * Lists ServerConnection records in connection_row rows and forwards taps to a
 * ConnectionClickInterface. Each bind fills the name, "ip : port" and license, and installs fresh
 * click and long-click listeners that report the row's layout position at the moment of the tap.
 * Selection state comes from isSelected, inherited from SelectableAdapter, and sets the overlay
 * view on every bind. changeAll swaps in a new list and rebinds every row.
 */
package com.evnovan.targasystem.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.models.database.ServerConnection;

import java.util.ArrayList;
import java.util.Locale;

public class ConnectionListAdapter extends SelectableAdapter<ConnectionListAdapter.ViewHolder>
{

    private ArrayList<ServerConnection> mRecords = new ArrayList<>();
    private ConnectionClickInterface connectionClickInterface;

    public ConnectionListAdapter(ArrayList<ServerConnection> connections, ConnectionClickInterface clickInterface)
    {
        super();

        this.mRecords = connections;
        this.connectionClickInterface = clickInterface;
    }

    /**
     * There is no bounds check: pos must lie in 0 to getItemCount() - 1, otherwise ArrayList
     * throws IndexOutOfBoundsException.
     */
    public ServerConnection getItemInPosition(int pos)
    {
        return mRecords.get(pos);
    }

    /**
     * The new list is kept by reference, and notifyDataSetChanged rebinds all rows, which also
     * refreshes their selection overlays.
     */
    public void changeAll(ArrayList<ServerConnection> listConns)
    {
        this.mRecords = listConns;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mRecords.size();
    }

    public interface ConnectionClickInterface
    {
        /**
         * Receives the bound connection and its position; LongItemClick gets only the position.
         */
        void ItemClick(ServerConnection connection, int pos);

        void LongItemClick(int pos);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // bind replaces the row's listeners each time, so a recycled row never reports its earlier
        // connection; the overlay is set after it from the selection state.
        holder.bind(mRecords.get(position), connectionClickInterface);

        //manage View display according to selection state.
        holder.selectedView.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.connection_row, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        /**
         * Public so onBindViewHolder can toggle it; INVISIBLE rather than GONE keeps the row's
         * layout unchanged.
         */
        public View selectedView;

        private TextView connectionName;
        private TextView connectionAddress;
        private TextView connectionLicense;

        public ViewHolder(View itemView)
        {
            super(itemView);

            selectedView = itemView.findViewById(R.id.selectedConnectionOverlay);

            connectionName = itemView.findViewById(R.id.row_connection_name);
            connectionAddress = itemView.findViewById(R.id.row_connection_ip);
            connectionLicense = itemView.findViewById(R.id.row_connection_license);
        }

        public void bind(final ServerConnection connection, final ConnectionClickInterface connectionClickInterface)
        {
            if (connectionName != null)
                connectionName.setText(connection.name);

            if (connectionAddress != null)
                connectionAddress.setText(String.format(Locale.ITALY, "%s : %d", connection.ip, connection.port));

            if (connectionLicense != null)
                connectionLicense.setText(connection.license);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (connectionClickInterface != null)
                    {
                        // The position is read when the row is tapped, not when it is bound, so it
                        // follows later inserts or moves that have reached the layout.
                        connectionClickInterface.ItemClick(connection, getLayoutPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    if (connectionClickInterface != null)
                    {
                        connectionClickInterface.LongItemClick(getLayoutPosition());
                    }
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });
        }
    }

}
