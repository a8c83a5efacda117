package com.evnovan.targasystem;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.evnovan.targasystem.fragments.connections.ConnectionTaskFragmentLite;
import com.evnovan.targasystem.fragments.connections.RequestEditBlacklistTaskFragment;
import com.evnovan.targasystem.models.AsyncConnectionData;
import com.evnovan.targasystem.models.AsyncRequestBlacklistData;
import com.evnovan.targasystem.models.AsyncRequestEditBlacklistData;
import com.evnovan.targasystem.models.TSConnectionModel;
import com.evnovan.targasystem.models.TSEditBlacklistModel;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.TSBus;
import com.evnovan.targasystem.utils.TSSnackbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import org.parceler.Parcels;

/**
 * Classe dell'activity in cui l'utente può aggiungere o modificare un record della blacklist
 */
public class EditBlacklistActivity
        extends AppCompatActivity
        implements ConnectionTaskFragmentLite.ConnectionTaskCallbackLite {

    private static final String TAG = "EditBlacklistActivity";
    /**
     * Tags under which the headless task fragments are added; sendBlkToServer and onPostExecute
     * look them up by these tags so that repeated saves reuse one fragment instead of adding
     * another.
     */
    private static final String TAG_CONNECTION_TASK = "connection_task_fragment";
    private static final String TAG_REQUEST_EDIT_BLACKLIST = "request_edit_blacklist";

    // Identifica se l'actvitiy è in nuova aggiunta o in modifica record
    private boolean isNew = true;

    // Serve a distinguere il primo salvataggio in creazione da quelli successivi
    private boolean isFirstTime = true;
    /**
     * Record passed in by the caller under "datas". Its status decides whether the form can be
     * edited, and isDatasEquals compares against it. Each successful save replaces its values with
     * the saved ones.
     */
    private AsyncRequestBlacklistData mData = null;

    // Dati per la connessione al server
    private String simNumber = "";
    private String androidId;
    private String conn_ip;
    private int conn_port;
    private String conn_token;

    private FloatingActionButton btnSave;
    private RelativeLayout overlay;
    private TextView txtPlate, txtUsername;
    private EditText txtTelaio, txtMarca, txtModello, txtStato, txtNoteOne, txtNoteTwo;
    private AppCompatCheckBox cbxEnabled, cbxAlarm;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout usernameContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_blacklist);

        try {
            ImageView img = findViewById(R.id.backgroundImageTS);
            if(img != null){
                // Risorsa della foto di sfondo
                Picasso.with(this).load(R.drawable.background_app_blue).into(img);
            }
            setSupportActionBar(findViewById(R.id.tool_bar));

            // Imposto che i bottoni della toolbar siano abilitati
            if(getSupportActionBar() != null){
                // Mostro il pulsante per tornare indietro nella ActionBar (Freccia <-)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);

                // Mostro l'icona
                getSupportActionBar().setDisplayShowHomeEnabled(true);

                // Nascondo la decorazione (Titolo)
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            // Modifico il colore della StatusBar
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));

            TextView txtTitle = findViewById(R.id.toolbar_title);
            if(txtTitle != null){
                txtTitle.setText(R.string.title_fragment_blacklist);
            }

            Intent intent = getIntent();
            // Without the extra the activity assumes a new record.
            isNew = intent.getBooleanExtra("isnew", true);
            mData = Parcels.unwrap(intent.getParcelableExtra("datas"));
            simNumber = intent.getStringExtra("simnumber");
            androidId = intent.getStringExtra("androidid");
            conn_ip = intent.getStringExtra("conn_ip_intent");
            conn_token = intent.getStringExtra("conn_token_intent");
            // The port falls back to 3333 when the caller does not pass conn_port_intent.
            conn_port = intent.getIntExtra("conn_port_intent", 3333);

            // Se l'oggeto mData non è null significa che sono arrivati i dati
            // dalla precede Activity e si possono impostare le info.
            if(mData != null){
                // Inizializzo i componenti
                txtPlate = findViewById(R.id.actEditBlkTxtPlate);
                txtUsername = findViewById(R.id.actEditBlkUsername);
                txtTelaio = findViewById(R.id.actBlkEditTelaio);
                txtMarca = findViewById(R.id.actBlkEditMarca);
                txtModello = findViewById(R.id.actBlkEditModello);
                txtStato = findViewById(R.id.actBlkEditStato);
                txtNoteOne = findViewById(R.id.actBlkEditNoteOne);
                txtNoteTwo = findViewById(R.id.actBlkEditNoteTwo);
                btnSave = findViewById(R.id.actBlkEditBtnSave);
                overlay = findViewById(R.id.actBlkEditOverlay);
                usernameContainer = findViewById(R.id.actEditBlkContainerUsername);

                if (overlay != null)
                    overlay.setVisibility(View.GONE);

                cbxEnabled = findViewById(R.id.actEditBlkCbxEnable);
                cbxAlarm = findViewById(R.id.actEditBlkCbxAlarm);
                coordinatorLayout = findViewById(R.id.actEditBlkCoordinator);

                // The plate is shown in upper case, but onPostExecute lower-cases it before
                // sending, so "AB123CD" on screen goes to the server as "ab123cd".
                if (txtPlate != null)
                    txtPlate.setText(mData.targa.toUpperCase());

                // The username row is hidden by default and shown again only in edit mode.
                if (usernameContainer != null)
                    usernameContainer.setVisibility(View.GONE);

                // Se l'activity è stata aperta in modifica (isNew = false), l'username
                // della beccaria deve essere impostato e mostrato altrimenti no.
                if(!isNew){
                    if(txtUsername != null && usernameContainer != null){
                        usernameContainer.setVisibility(View.VISIBLE);
                        txtUsername.setText(mData.username);
                    }

                    if(txtTelaio != null)
                        txtTelaio.setText(mData.telaio);

                    if(txtMarca != null)
                        txtMarca.setText(mData.marca);

                    if(txtModello != null)
                        txtModello.setText(mData.modello);

                    if(txtStato != null)
                        txtStato.setText(mData.stato);

                    if(txtNoteOne != null)
                        txtNoteOne.setText(mData.note1);

                    if(txtNoteTwo != null)
                        txtNoteTwo.setText(mData.note2);

                    if (cbxEnabled != null)
                        cbxEnabled.setChecked(mData.abilitata == 1);

                    if(cbxAlarm != null)
                        cbxAlarm.setChecked(mData.allarme == 1);
                }

                // A null status throws here and is handled by the catch below, which closes the
                // activity.
                if(mData.status.equals("denied")){
                    // L'utente loggato non ha la possibilità di modificare la targa:
                    // si fa sì che tutti i campi siano disabilitati.
                    if(txtTelaio != null)
                        txtTelaio.setEnabled(false);
                    if(txtMarca != null)
                        txtMarca.setEnabled(false);
                    if(txtModello != null)
                        txtModello.setEnabled(false);
                    if(txtStato != null)
                        txtStato.setEnabled(false);
                    if(txtNoteOne != null)
                        txtNoteOne.setEnabled(false);
                    if(txtNoteTwo != null)
                        txtNoteTwo.setEnabled(false);
                    if (cbxEnabled != null)
                        cbxEnabled.setEnabled(false);
                    if(cbxAlarm != null)
                        cbxAlarm.setEnabled(false);
                    if (btnSave != null)
                        btnSave.hide();
                } else {
                    if (btnSave != null) {
                        btnSave.show();
                        // Save is wired only when the record is not denied, so a read-only record
                        // cannot start a request.
                        btnSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendBlkToServer();
                            }
                        });
                    }
                }
            } else {
                // Caso in cui la activity sia stata aperta senza dati.
                // Si fa un onBackPressed altrimenti uscirebbe un NullPointerException
                onBackPressed();
            }
        } catch (Exception e){
            // Any failure while setting up the screen leaves the activity instead of showing a
            // half-filled form.
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registrazione della classe al bus che censisce i messaggi
        TSBus.getInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Si salva isFirstTime nel caso si cambi orientamento dello schermo
        outState.putBoolean("first_time_save", isFirstTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Recupero del valore
        isFirstTime = savedInstanceState.getBoolean("first_time_save");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Deregistrazione dalla classe al bus che censisce i messaggi
        TSBus.getInstance().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Controllo il tipo di elemento premuto
        // La condizione è vera solo se si è premuta la freccia della ActionBar
        if(item.getItemId() == android.R.id.home){
            // Richiamo il metodo per tornare indietro come se si è premuto al pulsante back del dispositivo
            onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * Effettuamo l'implementazione del tipo di messaggio in ingresso
     * mediante la notazione @Subscribe - bus Otto
     * @param data: Dati ottenuti dal messaggio in ingresso
     */
    @Subscribe
    public void responseFromEditBlacklist(AsyncRequestEditBlacklistData data){
        if(overlay != null)
            overlay.setVisibility(View.GONE);

        String message;
        if(data.success != null && data.success.equals("ok")){
            // The message is chosen before isFirstTime is cleared. Only the first successful save
            // of a new record reports an insertion. Later saves report a modification and, through
            // onPostExecute, are sent as editblacklist.
            message = isNew && isFirstTime ?
                    "Blacklist aggiunta correttamente." : "Blacklist modificata correttamente.";

            if(isFirstTime)
                isFirstTime = false;

            // The saved values become the ones compared, also after a turn, so changing them back is sent too.
            mData.abilitata = cbxEnabled.isChecked() ? 1 : 0;
            mData.allarme = cbxAlarm.isChecked() ? 1 : 0;
            mData.telaio = txtTelaio.getText().toString();
            mData.marca = txtMarca.getText().toString();
            mData.modello = txtModello.getText().toString();
            mData.stato = txtStato.getText().toString();
            mData.note1 = txtNoteOne.getText().toString();
            mData.note2 = txtNoteTwo.getText().toString();
            getIntent().putExtra("datas", Parcels.wrap(mData));
        } else if(data.success != null && data.success.equals("denied")){
            // Significa che è stato provato a modificare una targa che è stata inserita da un altro utente
            message = "Errore. Targa inserita da un altro utente.";
        } else if(data.success != null && data.success.equals("disabled")){
            // Significa che è stato provato a modificare una targa MA l'utente non è abilitato a modificare
            // i dati.
            message = "Errore. Utente non abilitato a modificare i paramentri. Contattare comando.";
        } else {
            if(data.success != null && data.success.equals("error")){
            }
            message = "Errore. Si prega di riprovare.";
        }

        TSSnackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * First step of saving: a login request goes through the connection fragment, and the edit
     * itself is sent from onPostExecute once the host answers. The overlay stays visible until the
     * response or an error hides it.
     */
    private void sendBlkToServer(){
        try {
            if(overlay != null)
                overlay.setVisibility(View.VISIBLE);

            // Creo il model della connessione per effettuare il login al server
            TSConnectionModel connModel = new TSConnectionModel();
            connModel.device = "LprTablet";
            connModel.action = "login";
            connModel.token = conn_token;
            connModel.simnumber = simNumber;
            connModel.androidid = androidId;
            connModel.username = CommonResources.username;
            connModel.groupid = CommonResources.group;

            Gson gson = new Gson();
            String datiSend = gson.toJson(connModel);

            FragmentManager fm = getSupportFragmentManager();
            ConnectionTaskFragmentLite connFragment =
                    (ConnectionTaskFragmentLite)fm.findFragmentByTag(TAG_CONNECTION_TASK);
            // A new fragment is added and started. An existing one gets the current address and
            // message before running again.
            if(connFragment == null){
                connFragment = ConnectionTaskFragmentLite.newInstance(conn_ip, conn_port, datiSend);
                fm.beginTransaction().add(connFragment, TAG_CONNECTION_TASK).commit();
                connFragment.executeConnectionTask();
            } else {
                connFragment.changeAddress(conn_ip, conn_port);
                connFragment.changeMessage(datiSend);
                connFragment.executeConnectionTask();
            }
        } catch (Exception e){
            if(overlay != null)
                overlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPostExecute(AsyncConnectionData data) {
        if(data.getSuccess()){ // Host raggiungibile
            String conTaskSecretNumn = String.valueOf(CommonResources.getSecretNumber(data.getSecretNumber(), androidId));

            TSEditBlacklistModel blkModel = new TSEditBlacklistModel();
            blkModel.device = "LprTablet";
            blkModel.token = conn_token;
            blkModel.androidid = androidId;
            blkModel.simnumber = simNumber;
            blkModel.security = conTaskSecretNumn;

            // "newblacklist" is used only for the first save of a record opened as new. After that
            // save succeeds, further saves edit the same plate.
            blkModel.action = isNew && isFirstTime ? "newblacklist" : "editblacklist";
            blkModel.username = CommonResources.username;
            blkModel.groupid = CommonResources.group;
            blkModel.targa = txtPlate.getText().toString().toLowerCase();
            // Checkboxes map to 1 or 0, matching the "== 1" checks used when the form was filled.
            blkModel.abilitata = cbxEnabled.isChecked() ? 1 : 0;
            blkModel.allarme = cbxAlarm.isChecked() ? 1 : 0;
            blkModel.telaio = txtTelaio.getText().toString();
            blkModel.marca = txtMarca.getText().toString();
            blkModel.modello = txtModello.getText().toString();
            blkModel.stato = txtStato.getText().toString();
            blkModel.note1 = txtNoteOne.getText().toString();
            blkModel.note2 = txtNoteTwo.getText().toString();

            // Controllo se è stato modificato qualche parametro rispetto a quanto già visualizzato
            if(!isDatasEquals(blkModel)){
                Gson gson = new Gson();
                String datiSend = gson.toJson(blkModel);

                // Effettua la richiesta di modifica al server
                FragmentManager fm = getSupportFragmentManager();
                RequestEditBlacklistTaskFragment blkFragment =
                        (RequestEditBlacklistTaskFragment)fm.findFragmentByTag(TAG_REQUEST_EDIT_BLACKLIST);

                // Controllo se è null, ovvero se non esiste ancora il Fragment
                if(blkFragment == null){
                    // Istanziamo il nuovo Fragment per l'invio della richiesta
                    blkFragment = RequestEditBlacklistTaskFragment.newInstance(conn_ip, conn_port, datiSend, 1024 * 2, 1024);

                    // Si aggiunge il nuovo fragment creato all'activity
                    fm.beginTransaction().add(blkFragment, TAG_REQUEST_EDIT_BLACKLIST).commit();

                    // Si esegue il task
                    blkFragment.executeRequestTask();
                } else {
                    blkFragment.changeAddress(conn_ip, conn_port);
                    blkFragment.changeMessageToSend(datiSend);
                    blkFragment.executeRequestTask();
                }
            } else {
                // Nessun valore cambiato
                TSSnackbar.make(findViewById(R.id.actEditBlkCoordinator),
                        "Modificare un valore per poter procedere al salvataggio",
                        Snackbar.LENGTH_LONG).show();

                // No request was sent here, so no bus response will arrive to hide the overlay.
                if(overlay != null)
                    overlay.setVisibility(View.GONE);
            }
        } else {
            // Host non raggiungibile
            onBackPressed();
        }
    }

    /**
     * True when every editable field matches mData; plate and username are not compared. The form
     * values come from getText().toString() and cannot be null. A null field in mData therefore
     * counts as changed even when the box is empty, because TextUtils.equals(null, "") is false.
     */
    private boolean isDatasEquals(TSEditBlacklistModel blkModel){
        return (mData.abilitata == (blkModel.abilitata) &&
                mData.allarme == (blkModel.allarme) &&
                TextUtils.equals(mData.stato, blkModel.stato) &&
                TextUtils.equals(mData.marca, blkModel.marca) &&
                TextUtils.equals(mData.telaio, blkModel.telaio) &&
                TextUtils.equals(mData.modello, blkModel.modello) &&
                TextUtils.equals(mData.note1, blkModel.note1) &&
                TextUtils.equals(mData.note2, blkModel.note2));
    }
}
