/*
 * Edits one stored server connection or creates a new one through five text preferences: name, IP,
 * port, web port and license. A "connection_id" argument loads that connection into the fields;
 * without one the form starts from the resource values and saving inserts a new connection. Each
 * field's summary mirrors its text, and saving reads the summaries, so the change listener and
 * updatePreference must keep the two in step. The save icon lives in the host toolbar: this
 * fragment wires its click, shows it on resume and hides it on destroy, while toggling the host
 * ListConnectionsActivity's add button the opposite way.
 */
package com.evnovan.targasystem.fragments.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.evnovan.targasystem.ListConnectionsActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.utils.ConnectionWrapper;

public class ShowConnectionDetailsFragment extends PreferenceFragmentCompat {

    private static final String TAG = "ShowConnectionDetailsFragment";

    /**
     * -1 means a new connection; any value above -1 is treated as an id to load now and to modify
     * on save.
     */
    private long connectionID = -1;

    private ImageView saveConnectionImage;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_connection, rootKey);

        // All five fields share one listener that copies the entered text into the summary as well
        // as the text.
        findPreference("conn_name_text").setOnPreferenceChangeListener(preferenceChangeListener);
        findPreference("conn_ip_text").setOnPreferenceChangeListener(preferenceChangeListener);
        findPreference("conn_port_text").setOnPreferenceChangeListener(preferenceChangeListener);
        findPreference("conn_port_web_text").setOnPreferenceChangeListener(preferenceChangeListener);
        findPreference("conn_license_text").setOnPreferenceChangeListener(preferenceChangeListener);

        Bundle args = getArguments();
        if (args != null && args.containsKey("connection_id"))
            connectionID = args.getLong("connection_id", -1);

        if (connectionID > -1) {
            ServerConnection entry = ConnectionWrapper.getServerConnectionByID(getActivity(), connectionID);
            // If nothing is stored under the id, the fields keep their resource defaults.
            if (entry != null) {
                ((EditTextPreference) findPreference("conn_name_text")).setText(entry.name);
                ((EditTextPreference) findPreference("conn_ip_text")).setText(entry.ip);
                ((EditTextPreference) findPreference("conn_port_text")).setText(String.valueOf(entry.port));
                ((EditTextPreference) findPreference("conn_port_web_text")).setText(String.valueOf(entry.portweb));
                ((EditTextPreference) findPreference("conn_license_text")).setText(entry.license);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.back_white_overlay));
        }

        // The icon is looked up in the activity's view tree, not the fragment's, so saving can
        // only be triggered when the host layout contains it.
        saveConnectionImage = getActivity().findViewById(R.id.toolbar_icon_save_connection);
        if (saveConnectionImage != null)
            saveConnectionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveConnectionDetails();
                }
            });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast to ListConnectionsActivity and any failure while filling summaries are dropped,
        // leaving the summaries as they were.
        try {
            ((ListConnectionsActivity) getActivity()).setVisibilityAddButton(false);
            if (saveConnectionImage != null)
                saveConnectionImage.setVisibility(View.VISIBLE);

            // Walks the screen one level deep: children of a top-level group are updated, but
            // groups nested inside groups are not.
            for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {

                Preference p = getPreferenceScreen().getPreference(i);
                if (p instanceof PreferenceGroup) {
                    PreferenceGroup pGroup = (PreferenceGroup) p;
                    for (int j = 0; j < pGroup.getPreferenceCount(); j++) {
                        updatePreference(pGroup.getPreference(j));
                    }
                } else
                    updatePreference(p);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reverses onResume's toolbar changes, hiding the save icon and bringing back the host's
        // add button for the list screen.
        if (saveConnectionImage != null)
            saveConnectionImage.setVisibility(View.GONE);
        ((ListConnectionsActivity) getActivity()).setVisibilityAddButton(true);
    }

    private Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // The value is cast to String, so this listener fits only text preferences; returning
            // true lets the framework persist the value too.
            String stringValue = (String) value;
            preference.setSummary(stringValue);
            ((EditTextPreference) preference).setText(stringValue);

            return true;
        }
    };

    private void updatePreference(Preference p) {
        if (p instanceof EditTextPreference) {
            // Copies the current text into the summary, which is where saveConnectionDetails later
            // reads it from.
            p.setSummary(((EditTextPreference) p).getText());
        }
    }

    private void saveConnectionDetails() {

        // Values come from the summaries, not the texts; a field whose summary was never set would
        // make toString throw.
        String cNameText = findPreference("conn_name_text").getSummary().toString();
        String cIpText = findPreference("conn_ip_text").getSummary().toString();
        String cPortText = findPreference("conn_port_text").getSummary().toString();
        String cPortWebText = findPreference("conn_port_web_text").getSummary().toString();
        // An empty port becomes 0; Integer.valueOf throws NumberFormatException for non-numeric
        // text. For example "8080" gives 8080.
        int port = 0;
        if (!cPortText.isEmpty())
            port = Integer.valueOf(cPortText);
        int portweb = 0;
        if (!cPortWebText.isEmpty())
            portweb = Integer.valueOf(cPortWebText);
        String cLicenseText = findPreference("conn_license_text").getSummary().toString();

        // Name, IP and license are required, the ports are not; if any required value is empty
        // nothing is stored and no snackbar appears, yet the screen still closes.
        if (!cNameText.isEmpty() && !cIpText.isEmpty() && !cLicenseText.isEmpty()) {
            String snackText;

            // Both paths pass false for the selected flag, so saving here never makes a connection
            // the active one.
            if (connectionID > -1) {
                ConnectionWrapper.modifyConnection(getActivity(), connectionID, cNameText, cIpText, port,
                        portweb, cLicenseText, false);
                snackText = "Modificati parametri di connessione correttamente.";
            } else {
                ConnectionWrapper.insertNewConnection(getActivity(), cNameText, cIpText, port,
                        portweb, cLicenseText, false);
                snackText = "Inseriti parametri di connessione correttamente.";
            }
            ((ListConnectionsActivity) getActivity()).showSnackbarWithText(snackText);
        }
        // Returns to the previous screen whether or not anything was saved.
        getActivity().onBackPressed();
    }
}
