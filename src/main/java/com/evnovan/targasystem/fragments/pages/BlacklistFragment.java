/*
 * Screen that checks one plate against a server blacklist and opens the edit screen with the
 * result. Typing enables sending once the field holds non-space text. Tapping the button or
 * pressing Go runs performClick, which checks the connection flag and the characters before
 * sendBlackListRequestToServer builds a JSON request. That request goes to a tagged, reusable task
 * fragment, and an overlay is shown while it runs. The reply comes back on TSBus into
 * resultBlacklistTask, which hides the overlay and, depending on status and plate, shows an alert,
 * asks whether to add the plate, or starts EditBlacklistActivity. The fragment is registered on
 * the bus only between onResume and onPause.
 */
package com.evnovan.targasystem.fragments.pages;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evnovan.targasystem.CoreActivity;
import com.evnovan.targasystem.EditBlacklistActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.fragments.connections.RequestBlacklistTaskFragment;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.AsyncRequestBlacklistData;
import com.evnovan.targasystem.models.TSConnectionModel;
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

public class BlacklistFragment extends Fragment {

    private static final String TAG = "BlacklistFragment";
    /**
     * Fragment-manager tag for the request task fragment, so a later send finds and reuses the
     * same instance instead of adding another.
     */
    private static final String TAG_REQUEST_BLACKLIST = "tag_request_blacklist";

    private View rootView;
    private RelativeLayout fragBlacklistOverlay;
    private FloatingActionButton btnSendPlate;
    private EditText txtPlate;

    private TextView txtDescriptionGroup;
    private TextView txtDescriptionUser;

    private ServerConnection serverConnection;

    /**
     * Mirrors whether the plate field holds non-space text. It is written only by checkBtnStatus
     * and read by performClick to choose between sending and the no-value alert.
     */
    private boolean activeBtnSendPlate = false;

    public BlacklistFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_blacklist, container, false);

        // Any exception in the view setup below, including the CoreActivity cast failing, makes
        // the fragment back out through onBackPressed while still returning the inflated view.
        try {
            // Se ho il pezzo mancante potrebbe sollevare eccezzione
            ((CoreActivity) getActivity()).setToolbarTitle(R.string.title_fragment_blacklist);
            try {
                ((CoreActivity) getActivity()).changeConnectionConfig();
            }
            catch (Exception ex) {}

            // Immagine in background per startup
            ImageView img = rootView.findViewById(R.id.imgRightDecoration);
            if(img!=null)
                Picasso.with(rootView.getContext()).load(R.drawable.blacklist_sfondo).into(img);

            // The same connection is later used for the server address, port and license when
            // sending, and it is passed on to the edit screen.
            serverConnection = ConnectionWrapper.getCurrentConnection(getActivity()); // Estraggo la connessione attiva dal wrapper

            txtDescriptionGroup = rootView.findViewById(R.id.txtBlackListDescriptionGroup);
            if(txtDescriptionGroup!=null)
                txtDescriptionGroup.setText(CommonResources.group);
            txtDescriptionUser = rootView.findViewById(R.id.txtBlackListDescriptionUser);
            if(txtDescriptionUser!=null)
                txtDescriptionUser.setText(CommonResources.username);

            txtPlate = rootView.findViewById(R.id.fragBlacklistTxtPlate);
            txtPlate.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(8) }); // Imposto CAPS e lunghezza max a 8
            txtPlate.addTextChangedListener(new TextWatcher() { // Controllo modifiche a EditText (per abilitare l'invio al server)
                public void afterTextChanged(Editable s) {
                    checkBtnStatus();
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            // Only the Go action is consumed. Other editor actions return false and keep their
            // default behaviour.
            txtPlate.setOnEditorActionListener(new TextView.OnEditorActionListener() { // Con l'enter lancio l'azione per l'invio al server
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

            fragBlacklistOverlay = rootView.findViewById(R.id.fragBlacklistOverlay);
            // The overlay stays hidden until a request starts; resultBlacklistTask hides it again.
            fragBlacklistOverlay.setVisibility(View.GONE);

            btnSendPlate = rootView.findViewById(R.id.fragBlacklistBtnSendPlate);
            btnSendPlate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick();
                }
            });
            // Initial call so an empty field starts with the disabled tint and activeBtnSendPlate
            // false.
            checkBtnStatus();
        }
        catch (Exception ex) {
            getActivity().onBackPressed();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resultBlacklistTask is subscribed only while the fragment is resumed, so a reply posted
        // while it is paused is not handled here.
        TSBus.getInstance().register(this);
        try{
            ((CoreActivity) getActivity()).connectionRefresh();
        }
        catch (Exception ex) {}
    }

    @Override
    public void onPause() {
        super.onPause();
        TSBus.getInstance().unregister(this);
    }

    /**
     * The soft keyboard is closed first so that alerts and the overlay are not covered.
     */
    private void performClick(){
        InputMethodManager imm = (InputMethodManager)rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0); // Chiudo la keyboard

        // The checks run in a fixed order: the connection flag, then non-empty input, then
        // characters. Only the first failing check shows its alert.
        if(CommonResources.connection) {
            if(activeBtnSendPlate && txtPlate !=null) {
                // Spaces are stripped before matching, so "AB 123CD" becomes "AB123CD" and passes.
                // "AB-12" fails and shows the illegal-characters alert. The stripped string is
                // also what gets sent.
                boolean validChars = Pattern.matches("^*[a-zA-Z\\d]*$", txtPlate.getText().toString().replace(" ", ""));
                if (validChars) {
                    sendBlackListRequestToServer(txtPlate.getText().toString().replace(" ", ""));
                }
                else {
                    openDialogFragment(AlertDialogFragment.USER_ILLEGAL_CHARS); // Problema nel riconoscimento caratteri
                }
            }
            else
                openDialogFragment(AlertDialogFragment.USER_BLACKLIST_NOVALUE); // Problema nella lunghezza car
        }
        else{
            openDialogFragment(AlertDialogFragment.CONN_DEFAULT); // Connessione assente
        }
    }

    /**
     * Shows the overlay, then fills a TSConnectionModel with device, license token, device
     * identifiers, a security value derived from the activity's secret number and android id, the
     * plate, and the user and group. The model is serialized with Gson. Any exception is swallowed
     * without an alert.
     */
    private void sendBlackListRequestToServer(String plate) {
        try {
            if (fragBlacklistOverlay != null)
                fragBlacklistOverlay.setVisibility(View.VISIBLE);

            String _simnumber = ((CoreActivity) this.getActivity()).simNumber;
            String _androidid = ((CoreActivity) this.getActivity()).androidId;
            String _security = String.valueOf(CommonResources.getSecretNumber(((CoreActivity) this.getActivity()).secretNumber, _androidid));

            TSConnectionModel connModel = new TSConnectionModel();
            connModel.device = "LprTablet";
            connModel.token = serverConnection.license;
            connModel.androidid = _androidid;
            connModel.simnumber = _simnumber;
            connModel.action = "checkblacklist";
            connModel.security = _security;
            connModel.plate = plate;
            connModel.username = CommonResources.username;
            connModel.groupid = CommonResources.group;
            String jsonModel = new Gson().toJson(connModel);

            FragmentManager fm = getActivity().getSupportFragmentManager();
            RequestBlacklistTaskFragment rbtFragment = (RequestBlacklistTaskFragment) fm.findFragmentByTag(TAG_REQUEST_BLACKLIST);

            // If a task fragment with the tag already exists, it is pointed at the current address
            // and given the new message before it runs again. Otherwise a new one is added and
            // started.
            if (rbtFragment == null) { // Controllo per non ricaricare fragment nel caso di cambiamento configurazione
                rbtFragment = RequestBlacklistTaskFragment.newInstance(serverConnection.ip, serverConnection.port, jsonModel, 2048, 1024); // Mettere valori caricati
                fm.beginTransaction().add(rbtFragment, TAG_REQUEST_BLACKLIST).commit();
                rbtFragment.executeRequestTask();
            }
            else {
                rbtFragment.changeAddress(serverConnection.ip, serverConnection.port);
                rbtFragment.changeMessageToSend(jsonModel);
                rbtFragment.executeRequestTask();
            }
        }
        catch (Exception ex) {}
    }

    /* Evento sottoscritto per la ricezione dei dati dal server*/
    @Subscribe
    public void resultBlacklistTask(AsyncRequestBlacklistData datas) {
        // The overlay is hidden before anything else, so it disappears even when the reply is
        // null.
        try {
            if (fragBlacklistOverlay != null)
                fragBlacklistOverlay.setVisibility(View.GONE);

            if(datas == null)
                return;

            // A status of "denied" is acted on only when no plate came back, where it shows the
            // user-blocked alert. With a plate present, "denied" falls through to CONN_CATCHEX.
            boolean active = false;
            if(datas.status!=null && datas.status.equals("denied"))
                active = true;

            // With no plate: "NoBlackListFounded" asks whether to add the plate,
            // "NoBlackListFounded_denied" tells a blocked user they cannot add it, and any other
            // status shows CONN_CATCHEX.
            if(        (datas.targa == null || datas.targa.equals(""))        ){
                if(active) {
                    openDialogFragment(AlertDialogFragment.USER_BLACKLIST_DENIED); // Problema blocco utente
                }
                else {
                    if(datas.status!=null && datas.status.equals("NoBlackListFounded")){
                        Log.d(TAG, "Auto non presente in blacklist. Mostro popup per scegliere se inserirla o meno");
                        openDialogChoiceFragment(datas);
                    }
                    else if(datas.status!=null && datas.status.equals("NoBlackListFounded_denied")){
                        Log.d(TAG, "Auto non presente in blacklist. Utente bloccato non può inserirla");
                        openDialogFragment(AlertDialogFragment.USER_BLACKLIST_NOPLATE_DENIED);
                    }
                    else
                        openDialogFragment(AlertDialogFragment.CONN_CATCHEX); // Auto non riconosciuta
                }
            } else {
                // With a plate returned, only "BlackListFounded" opens the existing entry for
                // editing (isNew false).
                if (datas.status != null && datas.status.equals("BlackListFounded")){
                    Log.d(TAG, "Auto in blacklist. Mostro i dati");
                    goToNextFragment(datas, false);
                }
                else{
                    openDialogFragment(AlertDialogFragment.CONN_CATCHEX); // Auto non riconosciuta
                }
            }
        }
        catch (Exception ex) {}
    }

    private void checkBtnStatus() {
        // Any text other than spaces enables sending; the upper limit of 8 comes from the input filter.
        if(txtPlate.getText().toString().replace(" ", "").length() > 0) {
            activeBtnSendPlate = true;
            btnSendPlate.setBackgroundTintList(ContextCompat.getColorStateList(rootView.getContext(), R.color.btn_backColor));
        }
        else {
            activeBtnSendPlate = false;
            btnSendPlate.setBackgroundTintList(ContextCompat.getColorStateList(rootView.getContext(), R.color.btn_backColor_disabled));
        }
    }

    /**
     * A new alert is shown only when no fragment tagged fragment_alert exists or the existing one
     * is visible.
     */
    private void openDialogFragment(int code) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(code);
        if(fm.findFragmentByTag("fragment_alert")==null || fm.findFragmentByTag("fragment_alert").isVisible()) // Controllo se esiste un fragment con quel tag e se visibile o meno
            dialogFragment.show(fm, "fragment_alert");
    }

    /**
     * The positive button opens the edit screen for a new entry using the typed plate. The
     * negative button only dismisses the dialog.
     */
    private void openDialogChoiceFragment(final AsyncRequestBlacklistData data) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(AlertDialogFragment.USER_BLACKLIST_CHOICE);
        dialogFragment.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToNextFragment(data, true);
            }
        });
        dialogFragment.setNegativeButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if(fm.findFragmentByTag("fragment_alert")==null || fm.findFragmentByTag("fragment_alert").isVisible()) // Controllo se esiste un fragment con quel tag e se visibile o meno
            dialogFragment.show(fm, "fragment_alert");
    }

    private void goToNextFragment(AsyncRequestBlacklistData data, boolean isNew){
        // For a new entry the plate is taken from the field without spaces, as it was checked.
        if(isNew)
            data.targa = txtPlate.getText().toString().replace(" ", "");
        // The connection address, port and license and the device identifiers travel as extras, so
        // the edit screen can talk to the same server without looking them up again.
        Intent i = new Intent(getActivity(), EditBlacklistActivity.class);
        i.putExtra("isnew", isNew);
        i.putExtra("datas", Parcels.wrap(data));
        i.putExtra("simnumber", ((CoreActivity) this.getActivity()).simNumber);
        i.putExtra("androidid", ((CoreActivity) this.getActivity()).androidId);
        i.putExtra("conn_ip_intent", serverConnection.ip);
        i.putExtra("conn_token_intent", serverConnection.license);
        i.putExtra("conn_port_intent", serverConnection.port);
        getActivity().startActivity(i);
    }
}
