/*
 * Shows the general settings screen from a preference resource, with a button that opens the
 * connection list screen and a list preference for choosing the active server connection. On each
 * resume the fragment rebuilds that list from ConnectionWrapper and registers itself for
 * shared-preference changes until pause; every change asks the host CoreActivity to reload its
 * settings. Picking a connection stores it as selected, updates the summary and asks the activity
 * to check the connection and refresh. The host must be a CoreActivity, since onCreateView and the
 * list listener cast it.
 */
package com.evnovan.targasystem.fragments.pages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.evnovan.targasystem.CoreActivity;
import com.evnovan.targasystem.ListConnectionsActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.utils.ConnectionWrapper;

import java.util.ArrayList;

public class SettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "SettingsFragment";

    public SettingsFragment() {

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_general, rootKey);

        // findPreference returns null for a key the resource lacks, so pref_general must define
        // "btn_conn_list" or the next line throws.
        Preference btnList = findPreference("btn_conn_list");
        btnList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), ListConnectionsActivity.class);
                getActivity().startActivity(i);
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The background is tinted before the toolbar title is set through the host, which must be
        // a CoreActivity for the cast to succeed.
        if (view != null)
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.back_white_overlay));

        ((CoreActivity) getActivity()).setToolbarTitle(R.string.title_activity_settings);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so connections added, edited or deleted in the
        // connection list screen show up on return.
        configureListConnections();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister the listener
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Exceptions from the cast or from the reload are dropped, so a failed reload leaves the
        // previous settings in effect without notice.
        try {
            CoreActivity activity = (CoreActivity) getActivity();
            if (activity != null)
                activity.loadSettingsPreferences();
        } catch (Exception ignored) {

        }
    }

    private void configureListConnections() {


        ArrayList<ServerConnection> list = ConnectionWrapper.getListConnections(getActivity());
        // values holds display names and keys holds ids as strings, filled at the same index, so
        // slot i in both arrays names the same connection.
        CharSequence[] values = new CharSequence[list.size()];
        CharSequence[] keys = new CharSequence[list.size()];
        int position = 0;
        int index = 0;
        for (ServerConnection entry : list) {
            String nameConnection = entry.name;
            // A connection with no name is rewritten in storage with the default label, keeping
            // all its other fields and its selected flag, and that label is shown at once.
            if (nameConnection == null) {
                ConnectionWrapper.modifyConnection(getActivity(), entry.getId(), "Connessione predefinita",
                        entry.ip, entry.port, entry.portweb, entry.license, entry.selected);
                nameConnection = "Connessione predefinita";
            }
            values[index] = nameConnection;
            keys[index] = String.valueOf(entry.getId());
            // If several entries are flagged selected the last one wins; if none is, position
            // stays 0 and the first entry is shown.
            if (entry.selected)
                position = index;
            index++;
        }

        ListPreference listPreference = findPreference("list_connections");
        listPreference.setEntries(values);
        listPreference.setEntryValues(keys);
        // With an empty list there is no index 0 to select, so value and summary are left unset.
        if (list.size() > 0) {
            listPreference.setValueIndex(position);
            listPreference.setSummary(listPreference.getEntry());
        }

        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the chosen entry value, which is the id string written into keys
                // above; for example "3" becomes 3L.
                Long s = Long.valueOf(newValue.toString());
                ConnectionWrapper.changeSelectedConnection(getActivity(), s);
                ServerConnection currEntry = ConnectionWrapper.getCurrentConnection(getActivity());
                // The summary takes the name read back from storage after the change rather than
                // the tapped entry text.
                if (currEntry != null)
                    listPreference.setSummary(currEntry.name);
                CoreActivity activity = (CoreActivity) getActivity();
                activity.checkConnectionAndRefresh();
                return true;
            }
        });
    }

}
