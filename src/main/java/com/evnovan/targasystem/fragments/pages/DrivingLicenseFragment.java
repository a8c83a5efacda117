/*
 * Screen that lets the user look up a driving licence either by licence number or by fiscal code,
 * chosen with a spinner. Switching the spinner shows one input field, hides the other and clears
 * it. Every edit re-runs checkBtnStatus, which enables both actions once either field reaches the
 * minimum length. The send button or the Go key runs performClick, and the history button runs
 * performRequestHistory. Both require three connection flags and alphanumeric input, then start
 * their own activity with the same extras.
 */
package com.evnovan.targasystem.fragments.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evnovan.targasystem.CoreActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.ShowRequestDrivingLicenseActivity;
import com.evnovan.targasystem.ShowRequestDrivingLicenseHistoryActivity;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.utils.CommonResources;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.util.regex.Pattern;

public class DrivingLicenseFragment extends Fragment {

    private static final String TAG = "DrivingLicenseFragment";

    private View rootView;
    private EditText txtCodFis;
    private EditText txtPatNum;
    private FloatingActionButton btnAction;
    private Button btnRequestHistory;
    /**
     * Set only by checkBtnStatus. Both performClick and performRequestHistory read it to tell a
     * too-short entry apart from a character problem.
     */
    private boolean activeBtn = false;

    /**
     * Spinner position: 0 means licence number and 1 means fiscal code. checkValidInputData uses
     * it to pick which field to validate, and any other value validates as false.
     */
    private int selectedSpinner = 0;

    public DrivingLicenseFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_driving_license, container, false);

        ((CoreActivity) getActivity()).setToolbarTitle(R.string.title_activity_request_driving_license);
        try {
            ((CoreActivity) getActivity()).changeConnectionConfig();
        }
        catch (Exception ex) {}

        // Immagine in background per startup
        ImageView img = rootView.findViewById(R.id.imgRightDecoration);
        if(img!=null) {
            Picasso.with(rootView.getContext()).load(R.drawable.patente_auto_sfondo).into(img);
            img.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.border_images));
        }

        //INIZIO Spinner
        Spinner dropdown = rootView.findViewById(R.id.fragDrivingLicenseSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(rootView.getContext(), R.array.drivingSpinnerItems, R.layout.spinner_ts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);
            // Hiding and clearing the unused field matters because checkBtnStatus tests both
            // fields and both intents send both values. After a switch, the hidden field is empty.
            AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    selectedSpinner = pos;
                    switch (pos){
                        case 0:
                            txtPatNum.setVisibility(View.VISIBLE);
                            txtCodFis.setVisibility(View.GONE);
                            txtCodFis.setText("");
                            break;
                        case 1:
                            txtCodFis.setVisibility(View.VISIBLE);
                            txtPatNum.setVisibility(View.GONE);
                            txtPatNum.setText("");
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent){
                    // Falls back to the first entry, the licence number mode.
                    parent.setSelection(0);
                }

            };
        dropdown.setOnItemSelectedListener(listener);
        //FINE Spinner

        txtCodFis = rootView.findViewById(R.id.txt_CodFis);
        txtPatNum = rootView.findViewById(R.id.txt_LicenseNumber);

        // Both fields start empty, which leaves both buttons disabled until the user types.
        txtCodFis.setText("");
        txtPatNum.setText("");

        txtCodFis.setHint(R.string.txt_codfis_hint);
        txtPatNum.setHint(R.string.txt_drivinglicens_hint);

        // Only upper-casing is enforced here, with no length cap. Length is judged in
        // checkBtnStatus.
        txtCodFis.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        txtPatNum.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        txtCodFis.addTextChangedListener(new TextWatcher() { // Controllo modifiche a EditText (per abilitare l'invio al server)
            public void afterTextChanged(Editable s) {
                checkBtnStatus();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        txtCodFis.setOnEditorActionListener(new TextView.OnEditorActionListener() { // Con l'enter lancio l'azione per l'invio al server
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    handled = true;
                    performClick();
                }
                return handled;
            }
        });

        txtPatNum.addTextChangedListener(new TextWatcher() { // Controllo modifiche a EditText (per abilitare l'invio al server)
            public void afterTextChanged(Editable s) {
                checkBtnStatus();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        txtPatNum.setOnEditorActionListener(new TextView.OnEditorActionListener() { // Con l'enter lancio l'azione per l'invio al server
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    handled = true;
                    performClick();
                }
                return handled;
            }
        });

        btnAction = rootView.findViewById(R.id.btn_sendDrivingLicense);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });

        btnRequestHistory = rootView.findViewById(R.id.btnDriverLicenseRequestHistory);
        // Starts disabled; checkBtnStatus turns it on and off together with the send button's
        // tint.
        btnRequestHistory.setEnabled(false);
        btnRequestHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performRequestHistory();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            ((CoreActivity) getActivity()).connectionRefresh();
        }
        catch (Exception ex) {}
    }

    /**
     * The pattern needs at least one character, so a field of only spaces fails after stripping.
     * "AB12 345" becomes "AB12345" and passes, while "AB/12345" fails and leads to the
     * illegal-characters alert.
     */
    private boolean checkValidInputData(){
        switch (selectedSpinner){
            case 0: // Patente di guida
                return Pattern.matches("^*[a-zA-Z\\d]+$", txtPatNum.getText().toString().replace(" ","")); // Controllo sui caratteri alfanumerici
            case 1: // Codice fiscale
                return Pattern.matches("^*[a-zA-Z\\d]+$", txtCodFis.getText().toString().replace(" ","")); // Controllo sui caratteri alfanumerici
        }
        return false;
    }

    private void performClick(){
        // All three of connection, mit and vpn must be true. Otherwise the MIT-error alert is
        // shown before the input is looked at.
        if(CommonResources.connection && CommonResources.mit && CommonResources.vpn) {
            if(activeBtn) {
                if(checkValidInputData()) {
                    CoreActivity activity = (CoreActivity) getActivity();
                    Intent intent = new Intent(rootView.getContext(), ShowRequestDrivingLicenseActivity.class);
                    // Both values are sent whatever the spinner shows. The hidden one is normally
                    // the empty string, because switching clears it.
                    intent.putExtra("drivlicensenum", txtPatNum.getText().toString().replace(" ", ""));
                    intent.putExtra("codfis", txtCodFis.getText().toString().replace(" ", ""));
                    intent.putExtra("simnumber", activity.simNumber);
                    intent.putExtra("androidid", activity.androidId);
                    intent.putExtra("secretnumber", activity.secretNumber);

                    startActivity(intent);
                }
                else{
                    openDialogFragment(AlertDialogFragment.USER_ILLEGAL_CHARS); // Problema nel riconoscimento caratteri
                }
            }
            else
                openDialogFragment(AlertDialogFragment.USER_NOLICENSESEARCH); // Problema lunghezza campo (sia nel caso in cui ci sia il caso patente che codice fiscale)
        }
        else{
            openDialogFragment(AlertDialogFragment.CONN_MITERROR); // Connessione assente
        }
    }

    private void performRequestHistory(){
        // Same checks and extras as performClick, but opens the request-history activity instead
        // of the lookup one.
        if(CommonResources.connection && CommonResources.mit && CommonResources.vpn) {
            if(activeBtn) {
                if(checkValidInputData()) {
                    CoreActivity activity = (CoreActivity) getActivity();
                    Intent intent = new Intent(rootView.getContext(), ShowRequestDrivingLicenseHistoryActivity.class);
                    intent.putExtra("drivlicensenum", txtPatNum.getText().toString().replace(" ", ""));
                    intent.putExtra("codfis", txtCodFis.getText().toString().replace(" ", ""));
                    intent.putExtra("simnumber", activity.simNumber);
                    intent.putExtra("androidid", activity.androidId);
                    intent.putExtra("secretnumber", activity.secretNumber);

                    startActivity(intent);
                }
                else{
                    openDialogFragment(AlertDialogFragment.USER_ILLEGAL_CHARS); // Problema nel riconoscimento caratteri
                }
            }
            else
                openDialogFragment(AlertDialogFragment.USER_NOLICENSESEARCH); // Problema lunghezza campo (sia nel caso in cui ci sia il caso patente che codice fiscale)
        }
        else{
            openDialogFragment(AlertDialogFragment.CONN_MITERROR); // Connessione assente
        }
    }

    // PopUp Avvisi
    private void openDialogFragment(int code) {
        // A new alert is shown only when no fragment tagged fragment_alert exists or the existing
        // one is visible.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(code);
        if(fm.findFragmentByTag("fragment_alert")==null || fm.findFragmentByTag("fragment_alert").isVisible()) // Controllo se esiste un fragment con quel tag e se visibile o meno
            dialogFragment.show(fm, "fragment_alert");
    }

    private void checkBtnStatus() {
        // Length is measured with spaces included and must exceed 5, so at least 6 characters are
        // needed. For example, "AB 12C" (6 characters) enables the buttons even though only 5 are
        // alphanumeric, while "AB12C" does not.
        int minLengthField = 5;
        if(txtPatNum.getText().length() > minLengthField || txtCodFis.getText().length() > minLengthField) {
            activeBtn = true;
            btnAction.setBackgroundTintList(ContextCompat.getColorStateList(rootView.getContext(), R.color.btn_backColor));
            btnRequestHistory.setEnabled(true);
        }
        else {
            activeBtn = false;
            btnAction.setBackgroundTintList(ContextCompat.getColorStateList(rootView.getContext(), R.color.btn_backColor_disabled));
            btnRequestHistory.setEnabled(false);
        }
    }
}
