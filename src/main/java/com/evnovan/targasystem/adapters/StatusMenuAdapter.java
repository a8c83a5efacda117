/*
 * Fills a list of status menu rows, each with a title, an icon and a background color chosen from
 * the title text. Rows reuse convertView, with a holder stored in the view tag. reloadDatas swaps
 * in a new list, which getView, getCount and getItem all read from.
 */
package com.evnovan.targasystem.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.models.StatusMenuModel;

import java.util.ArrayList;

public class StatusMenuAdapter extends ArrayAdapter<StatusMenuModel> {
    private Context context;
    private ArrayList<StatusMenuModel> data;
    private int layoutResourceId;

    public StatusMenuAdapter(Context context, int layoutResourceId, ArrayList<StatusMenuModel> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        StatusMenuHolder holder = null;
        if(row == null) {
            // The context is cast here, so the adapter must be built with an Activity.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new StatusMenuHolder();
            holder.imgIcon = row.findViewById(R.id.icon_status_menu);
            holder.txtTitle = row.findViewById(R.id.text_status_menu);
            holder.containerStatusItem = row.findViewById(R.id.containerStatusItem);
            // The holder is kept on the row, so a recycled row skips the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (StatusMenuHolder)row.getTag();
        }

        StatusMenuModel menu = data.get(position);
        holder.txtTitle.setText(menu.text);
        // OFFLINE is checked first, so a title containing both words turns red. A title with
        // neither word gets white, which also resets a recycled row.
        if (menu.text.contains("OFFLINE")) {
            holder.containerStatusItem.setBackgroundColor(Color.RED);
        } else if (menu.text.contains("ONLINE")) {
            holder.containerStatusItem.setBackgroundColor(Color.GREEN);
        } else {
            holder.containerStatusItem.setBackgroundColor(Color.WHITE);
        }
        holder.imgIcon.setImageResource(menu.icon);

        return row;
    }

    // Count and items follow data too, so a list set by reloadDatas is shown whole.
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public StatusMenuModel getItem(int position) {
        return data.get(position);
    }

    static class StatusMenuHolder {
        ImageView imgIcon;
        TextView txtTitle;
        RelativeLayout containerStatusItem;
    }

    /**
     * Only this field changes; the list given to the superclass constructor stays as it was, which
     * is why getCount and getItem are overridden.
     */
    public void reloadDatas(ArrayList<StatusMenuModel> datas) {
        this.data = datas;

        this.notifyDataSetChanged();
    }
}
