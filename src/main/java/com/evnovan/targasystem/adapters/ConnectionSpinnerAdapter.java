/*
 * Spinner adapter that shows each ServerConnection's name in the row layout given to the
 * constructor, reusing rows through a holder stored in the view's tag. It keeps its own reference
 * to the list and overrides getCount and getItem to read it. This lets reloadDatas swap the list
 * without going through ArrayAdapter's own storage.
 */
package com.evnovan.targasystem.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.models.database.ServerConnection;

import java.util.ArrayList;

public class ConnectionSpinnerAdapter extends ArrayAdapter<ServerConnection>
{
    private Context context;
    private int layoutResourceId;
    private ArrayList<ServerConnection> data = new ArrayList<ServerConnection>();

    public ConnectionSpinnerAdapter(Context context, int layoutResourceId, ArrayList<ServerConnection> data)
    {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ConnectionSpinnerHolder holder = null;

        if (row == null)
        {
            // context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ConnectionSpinnerHolder();
            // The row layout must contain text_connection_spinner_item, since the setText below
            // does not check for null.
            holder.textConnectionName = row.findViewById(R.id.text_connection_spinner_item);

            row.setTag(holder);
        }
        else
        {
            // Reused rows carry the holder set above, so the lookup by id runs only once per row
            // view.
            holder = (ConnectionSpinnerHolder) row.getTag();
        }

        ServerConnection item = data.get(position);

        holder.textConnectionName.setText(item.name);

        return row;
    }

    // Count and items follow data too, so a list set by reloadDatas is shown whole.
    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public ServerConnection getItem(int position)
    {
        return data.get(position);
    }

    //Call this method if you want to refill the spinner with new data
    public void reloadDatas(ArrayList<ServerConnection> newDatas)
    {
        // The list is kept by reference; changes made to it later show only after another
        // notifyDataSetChanged.
        this.data = newDatas;
        notifyDataSetChanged();
    }

    static class ConnectionSpinnerHolder
    {
        TextView textConnectionName;
    }

}
