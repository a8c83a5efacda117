/*
 * Shows the app version from the build config and a privacy-policy text whose links respond to
 * taps, and sets the toolbar title on the hosting CoreActivity. On create it asks the activity to
 * change the connection config, and on each resume to refresh the connection, ignoring failures of
 * either call.
 */
package com.evnovan.targasystem.fragments.pages;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnovan.targasystem.BuildConfig;
import com.evnovan.targasystem.CoreActivity;
import com.evnovan.targasystem.R;

public class InformationsFragment extends Fragment {

    private static final String TAG = "InformationsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_informations, container, false);
        ((CoreActivity) getActivity()).setToolbarTitle(R.string.title_activity_info);

        try {
            ((CoreActivity) getActivity()).changeConnectionConfig();
        } catch (Exception ignored) {
        }

        TextView txtVersionName = v.findViewById(R.id.txtVersionName);
        txtVersionName.setText(String.format("App version: %s", BuildConfig.VERSION_NAME));

        TextView txtPrivacyPolicy = v.findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setText(R.string.str_privacy_policy_link);
        // LinkMovementMethod makes the links in the text respond to taps; without it they would
        // render but do nothing when touched.
        txtPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            ((CoreActivity) getActivity()).connectionRefresh();
        } catch (Exception ignored) {
        }
    }
}
