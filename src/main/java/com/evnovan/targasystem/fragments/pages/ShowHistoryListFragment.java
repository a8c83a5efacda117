/*
 * Shows the history records passed in the arguments as a scrolling list and forwards a tapped
 * record to the host ShowHistoryActivity to open its details. The records arrive wrapped with
 * Parceler under "history_list"; without that key the list stays empty.
 */
package com.evnovan.targasystem.fragments.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.ShowHistoryActivity;
import com.evnovan.targasystem.adapters.HistoryListAdapter;
import com.evnovan.targasystem.models.TSHistoryRecord;
import com.evnovan.targasystem.utils.RecyclerVerticalSpacingDecoration;

import java.util.ArrayList;

import org.parceler.Parcels;

public class ShowHistoryListFragment extends Fragment {

    private static final String TAG = "ShowHistoryActivity";

    private ArrayList<TSHistoryRecord> records = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_show_history_list, container, false);

        Bundle args = getArguments();
        // The adapter receives this list reference directly, so it must be assigned before the
        // adapter is built below.
        if (args != null && args.containsKey("history_list"))
            records = Parcels.unwrap(args.getParcelable("history_list"));

        RecyclerView mRecyclerView = v.findViewById(R.id.actShowHistoryList);
        // Tells RecyclerView that item changes never alter its own size, letting it skip relayout
        // of the whole view.
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(v.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(
                new RecyclerVerticalSpacingDecoration(10));

        // The list is fixed once built; nothing in this fragment reloads or changes it.
        RecyclerView.Adapter mAdapter = new HistoryListAdapter(records, new HistoryListAdapter.HistoryClickInterface() {
            @Override
            public void ItemRowClick(TSHistoryRecord row) {
                // A tap while detached, or in another host, is ignored.
                if (getActivity() instanceof ShowHistoryActivity)
                    ((ShowHistoryActivity) getActivity()).showFragmentDetails(row);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        return v;
    }
}
