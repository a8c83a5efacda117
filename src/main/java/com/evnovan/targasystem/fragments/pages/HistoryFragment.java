/*
 * Lets the user type a plate, choose a search mode from a spinner and send a history lookup to the
 * current server, then opens the result list in another activity. onCreateView wires the plate
 * field, the spinner, the send button and a hidden overlay. Typing updates activeBtnSendPlate
 * through checkBtnStatus, and both the Go key and the button run performClick, which checks the
 * connection, the input and its characters before calling sendHistoryRequestToServer. That method
 * shows the overlay, builds a JSON request and hands it to a RequestHistoryTaskFragment kept under
 * a tag. The answer arrives on the TSBus as a TSHistoryFinalResponse in receiveListRecords, which
 * hides the overlay again; the fragment is on the bus only between onResume and onPause.
 */
package com.evnovan.targasystem.fragments.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evnovan.targasystem.CoreActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.ShowHistoryActivity;
import com.evnovan.targasystem.fragments.connections.RequestHistoryTaskFragment;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.TSConnectionModel;
import com.evnovan.targasystem.models.TSHistoryFinalResponse;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.ConnectionWrapper;
import com.evnovan.targasystem.utils.TSBus;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.regex.Pattern;

import org.parceler.Parcels;

public class HistoryFragment extends Fragment {

    //region variables
    private View v;
    private static final String TAG = "HistoryFragment";
    /**
     * Tag under which the request task fragment is added, so a later search finds and reuses the
     * same instance instead of adding a second one.
     */
    private static final String TAG_REQUEST_HISTORY = "fragment_task_history";

    private EditText txtPlate;
    /**
     * Position of the chosen spinner entry; sendHistoryRequestToServer uses it to decide where the
     * wildcard goes, and it starts at 0 to match the spinner's first entry.
     */
    private int spinnerSelection = 0;
    private ArrayAdapter<CharSequence> adapter;
    private FloatingActionButton btnSendPlate;
    /**
     * Set by checkBtnStatus while the plate has at least one non-space character; performClick
     * refuses to send while it is false.
     */
    private boolean activeBtnSendPlate = false;
    /**
     * Loading overlay: hidden on create, shown when a request is sent and hidden again when a
     * response arrives.
     */
    private RelativeLayout fragHistoryOverlay;
    /**
     * Server address, port and license for the request, read once in onCreateView;
     * sendHistoryRequestToServer reads its fields, so it must be set before a send.
     */
    private ServerConnection serverConnection;

    //endregion

    //region class override methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_history, container, false);

        // Any failure while wiring the view sends the user back rather than leaving a half-built
        // page; the inflated view is still returned.
        try {
            ((CoreActivity) getActivity()).setToolbarTitle(R.string.title_fragment_history);

            // A failure in changeConnectionConfig is swallowed so it does not abort the rest of
            // the setup.
            try {
                ((CoreActivity) getActivity()).changeConnectionConfig();
            } catch (Exception ignored) {
            }

            serverConnection = ConnectionWrapper.getCurrentConnection(getActivity());

            //set background imageview decoration
            ImageView imgDecorationBackground = v.findViewById(R.id.imgRightDecoration);
            if (imgDecorationBackground != null) {
                // Load an image located in the drawable folder into the background
                Picasso.with(v.getContext()).load(R.drawable.history_sfondo).into(imgDecorationBackground);
                // Set border drawable as background
                imgDecorationBackground.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.border_images));
            }

            //region setup spinner
            Spinner spinner = v.findViewById(R.id.fragHistorySearchSpinner);
            adapter = ArrayAdapter.createFromResource(v.getContext(), R.array.historySpinnerItems, R.layout.spinner_ts);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    spinnerSelection = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // When nothing is selected, the spinner is put back on its first entry.
                    parent.setSelection(0);
                }
            });
            //endregion

            //region plate change listener

            txtPlate = v.findViewById(R.id.fragHistoryTxtPlate);
            // Input is forced to upper case and cut at 8 characters, so a longer pasted text is
            // truncated before the watcher sees it.
            txtPlate.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
            txtPlate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Re-evaluated after every edit so the button tint and activeBtnSendPlate
                    // always follow the current text.
                    checkBtnStatus();
                }
            });

            txtPlate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the Go action is consumed; other editor actions return false and keep
                    // their default handling.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        //perform button click
                        performClick();
                        handled = true;
                    }
                    return handled;
                }
            });

            //endregion

            //region btns setup

            btnSendPlate = v.findViewById(R.id.fragHistoryBtnSendPlate);
            btnSendPlate.setOnClickListener(v -> performClick());

            Button btnOpenLprSearchAdvanced = v.findViewById(R.id.btnOpenLprSearchAdvanced);
            btnOpenLprSearchAdvanced.setOnClickListener(v -> ((CoreActivity) getActivity()).checkLoginAndGotoLprSearch());

            // Called once here so the button starts with the disabled tint while the field is
            // empty.
            checkBtnStatus();

            //endregion

            //region overlay
            fragHistoryOverlay = v.findViewById(R.id.fragHistoryOverlay);
            fragHistoryOverlay.setVisibility(View.GONE);
            //endregion
        } catch (Exception e) {
            getActivity().onBackPressed();
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with the unregister in onPause, so the fragment receives bus
        // responses only while it is resumed.
        TSBus.getInstance().register(this);

        try {
            ((CoreActivity) getActivity()).connectionRefresh();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TSBus.getInstance().unregister(this);
    }

    //endregion

    //region support methods

    private void checkBtnStatus() {

        // Spaces are stripped before the length check, so a field holding only spaces counts as
        // empty; for example "  " gives length 0 and the disabled tint.
        if (txtPlate.getText().toString().replace(" ", "").length() > 0) {
            activeBtnSendPlate = true;
            btnSendPlate.setBackgroundTintList(ContextCompat.getColorStateList(v.getContext(), R.color.btn_backColor));
        } else {
            activeBtnSendPlate = false;
            btnSendPlate.setBackgroundTintList(ContextCompat.getColorStateList(v.getContext(), R.color.btn_backColor_disabled));
        }
    }

    private void performClick() {
        // The keyboard is hidden first, whichever branch follows.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // Checks run in order: no connection gives CONN_DEFAULT, an empty field gives
        // USER_HISTORY_NOVALUE, and text failing the pattern gives USER_ILLEGAL_CHARS; the request
        // is sent only when all three pass.
        if (CommonResources.connection) {
            if (activeBtnSendPlate && txtPlate != null) {
                String plate = txtPlate.getText().toString().replace(" ", "");
                if (Pattern.matches("^*[a-zA-Z\\d]*$", plate)) {
                    // The plate is sent with its spaces removed, which is the same string that was
                    // checked against the pattern.
                    sendHistoryRequestToServer(txtPlate.getText().toString().replace(" ", ""));
                } else
                    openDialogFragment(AlertDialogFragment.USER_ILLEGAL_CHARS);
            } else
                openDialogFragment(AlertDialogFragment.USER_HISTORY_NOVALUE);
        } else
            openDialogFragment(AlertDialogFragment.CONN_DEFAULT);
    }

    private void openDialogFragment(int i) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance(i);

        // The alert is skipped when a fragment tagged fragment_alert exists and is not visible; it
        // is shown when no such fragment exists or when the existing one is visible.
        boolean isAddingFragment = !(fm.findFragmentByTag("fragment_alert") != null && !fm.findFragmentByTag("fragment_alert").isVisible());

        if (isAddingFragment)
            newFragment.show(fm, "fragment_alert");
    }

    private void sendHistoryRequestToServer(String plate) {
        // Exceptions while building or starting the request are swallowed, so a failed send shows
        // no dialog.
        try {
            //show overlay
            if (fragHistoryOverlay != null)
                fragHistoryOverlay.setVisibility(View.VISIBLE);

            String sim = ((CoreActivity) getActivity()).simNumber;
            String android = ((CoreActivity) getActivity()).androidId;
            // The security value comes from CommonResources.getSecretNumber applied to the
            // activity's secretNumber and the Android id, and is sent in its string form.
            String secret = String.valueOf(CommonResources.getSecretNumber(
                    ((CoreActivity) getActivity()).secretNumber, android));
            String manualPlate;

            // wildcard position depends on the selected search mode
            switch (spinnerSelection) {
                // Example with plate AB123: position 0 sends AB123%, position 1 sends %AB123%,
                // position 2 sends %AB123, and any other position sends AB123 unchanged.
                case 0:
                    manualPlate = plate + "%";
                    break;
                case 1:
                    manualPlate = "%" + plate + "%";
                    break;
                case 2:
                    manualPlate = "%" + plate;
                    break;
                default:
                    manualPlate = plate;
                    break;
            }


            Gson gson = new Gson();

            TSConnectionModel connection = new TSConnectionModel();
            // Device and action are constants, the token is the license of the current server
            // connection, and the username and group come from CommonResources.
            connection.device = "LprTablet";
            connection.token = serverConnection.license;
            connection.androidid = android;
            connection.simnumber = sim;
            connection.action = "checkplatedb";
            connection.security = secret;

            connection.plate = manualPlate;
            connection.username = CommonResources.username;
            connection.groupid = CommonResources.group;

            String tsConnectionString = gson.toJson(connection);

            FragmentManager fm = getActivity().getSupportFragmentManager();
            // The lookup by tag lets repeated searches reuse one task instance instead of stacking
            // new ones.
            RequestHistoryTaskFragment fragment = (RequestHistoryTaskFragment) fm.findFragmentByTag(TAG_REQUEST_HISTORY);

            if (fragment == null) {
                RequestHistoryTaskFragment requestHistoryTaskFragment = RequestHistoryTaskFragment.newInstance(
                        serverConnection.ip,
                        serverConnection.port,
                        tsConnectionString);

                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // The task is added without a view under the tag, and it is started right after
                // the commit is scheduled, without waiting for the transaction to run.
                fragmentTransaction.add(requestHistoryTaskFragment, TAG_REQUEST_HISTORY).commit();

                requestHistoryTaskFragment.executeRequestTask();
            } else {
                // An existing task is pointed at the current server and message before it runs,
                // since the connection or the plate may have changed since the last search.
                fragment.changeAddress(serverConnection.ip, serverConnection.port);
                fragment.changeMessageToSend(tsConnectionString);
                fragment.executeRequestTask();
            }
        } catch (Exception ignored) {
        }
    }

    //endregion

    //region task history callbacks

    @Subscribe
    public void receiveListRecords(TSHistoryFinalResponse finalResponse) {
        // Any exception is logged and the response is dropped rather than thrown back to the bus.
        try {
            //hide overlay
            if (fragHistoryOverlay != null)
                fragHistoryOverlay.setVisibility(View.GONE);

            // A non-null header with at least one record opens ShowHistoryActivity with the list
            // wrapped by Parceler. A header whose status is banned shows CONN_BANNED. Anything
            // else, including a null header, shows USER_HISTORY_NORESULT and refreshes the
            // connection.
            if (finalResponse.header != null && finalResponse.listRecords.size() > 0) {
                Intent intentHistory = new Intent(getActivity(), ShowHistoryActivity.class);
                intentHistory.putExtra("show_history_fragment", ShowHistoryActivity.FRAGMENT_SHOW_HISTORY_LIST);
                intentHistory.putExtra("history_list", Parcels.wrap(finalResponse.listRecords));

                // The activity may be gone by the time the response arrives, so it is checked
                // before the new screen is started.
                if (getActivity() != null)
                    startActivity(intentHistory);
            } else if (finalResponse.header != null && finalResponse.header.status != null && finalResponse.header.status.equals("banned")) {
                openDialogFragment(AlertDialogFragment.CONN_BANNED);
            } else {
                openDialogFragment(AlertDialogFragment.USER_HISTORY_NORESULT);

                CoreActivity mActivity = (CoreActivity) getActivity();
                if (mActivity != null)
                    mActivity.connectionRefresh();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in receiveListRecords", e);
        }
    }

    //endregion
}
