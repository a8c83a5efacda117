/*
 * Lists the stored server connections in a RecyclerView with pull-to-refresh, reloading them from
 * ConnectionWrapper on every resume and every refresh. A tap opens the details screen in the host
 * ListConnectionsActivity; a long press starts a contextual action mode in which taps toggle
 * selection and a delete action removes the selected connections. actionMode is non-null only
 * while that mode is open, and this is what routes taps to selection instead of details. While the
 * mode is open pull-to-refresh is disabled, and selection is capped so that not every connection
 * can be selected.
 */
package com.evnovan.targasystem.fragments.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnovan.targasystem.ListConnectionsActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.adapters.ConnectionListAdapter;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.utils.ConnectionWrapper;
import com.evnovan.targasystem.utils.RecyclerVerticalSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class ShowConnectionListFragment extends Fragment {

    private static final String TAG = "ShowConnectionListFragment";

    private SwipeRefreshLayout refreshLayout;

    /**
     * Holds the last loaded list; refreshListElements replaces the reference and hands the new
     * list to the adapter through changeAll.
     */
    private ArrayList<ServerConnection> connections = new ArrayList<>();
    private ConnectionListAdapter adapter;

    private ActionMode actionMode;
    private ActionModeCallback actionModeCallback = new ActionModeCallback();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_show_connections, container, false);

        RecyclerView mRecyclerView = v.findViewById(R.id.actShowConnectionList);

        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(v.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(
                new RecyclerVerticalSpacingDecoration(10));


        adapter = new ConnectionListAdapter(connections, new ConnectionListAdapter.ConnectionClickInterface() {
            @Override
            public void ItemClick(ServerConnection row, int position) {
                try {
                    // Opens details when no selection is in progress and toggles the row
                    // otherwise; any exception, such as a host that is not a
                    // ListConnectionsActivity, is dropped.
                    if (actionMode == null) {
                        ((ListConnectionsActivity) getActivity()).showFragmentDetails(row);
                    } else {
                        toggleSelection(position);
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void LongItemClick(int position) {
                if (actionMode == null) {
                    // Only the first long press starts the mode; later ones just toggle, since the
                    // mode is already open.
                    actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                }
                toggleSelection(position);
            }
        });
        mRecyclerView.setAdapter(adapter);

        refreshLayout = v.findViewById(R.id.actShowConnectionListRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                refreshListElements();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshListElements();
    }

    private void refreshListElements() {
        // The load happens synchronously, so the spinner can be stopped in the same call;
        // refreshLayout is used without a check, so this must not run before onCreateView.
        connections = ConnectionWrapper.getListConnections(getActivity());
        if (adapter != null)
            adapter.changeAll(connections);
        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
    }

    //region Action Mode

    private class ActionModeCallback implements ActionMode.Callback {
        private final String TAG = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.delete, menu);
            // Disabling refresh keeps a reload from swapping the list while selected positions are
            // held.
            refreshLayout.setEnabled(false);
            return true; // True if the action mode should be created, false if entering this mode should be aborted.
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;   // False if nothing is done.
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_delete) {
                // Deletion comes before the reload because it resolves selected positions against
                // the adapter's current rows; finishing the mode then clears the selection through
                // onDestroyActionMode.
                deleteConnection(adapter.getSelectedItems());
                refreshListElements();
                mode.finish();  // Action picked, so close the CAB.
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This runs on every exit from the mode, whether by delete, back or deselecting the
            // last row, and nulling actionMode makes taps open details again.
            adapter.clearSelection();
            refreshLayout.setEnabled(true);
            actionMode = null;
        }
    }

    private void toggleSelection(int position) {
        // A new selection is refused when it would select every row. Example: with 3 rows and 2
        // selected, tapping the remaining row shows the snackbar instead of selecting it.
        if (!adapter.isSelected(position) && adapter.getSelectedItemCount() == adapter.getItemCount() - 1) {
            ((ListConnectionsActivity) getActivity()).showSnackbarWithText("Non è possibilie eliminare tutte le connessioni. E' necessario tenere almeno una connessione attiva");
        } else {
            adapter.toggleSelection(position);
        }
        int count = adapter.getSelectedItemCount();
        // With nothing left selected the mode ends; otherwise the title shows the count, such as
        // "2", and invalidate refreshes the menu.
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    private void deleteConnection(List<Integer> selectedItemPositions) {
        // Positions are resolved before any reload, so each maps to the connection shown at that
        // row when delete was pressed.
        for (Integer i : selectedItemPositions) {
            ServerConnection entry = adapter.getItemInPosition(i);
            ConnectionWrapper.deleteConnectionID(getActivity(), entry.getId());

        }

        ConnectionWrapper.getCurrentConnection(getActivity());
    }

    //endregion
}
