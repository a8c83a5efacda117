/*
 * Sends a no-parking report to the server and shows what comes back: location, notes, address,
 * plate and three compressed photos taken from the shared bitmap list in CommonResources. The
 * request runs in a RequestNoParkingTaskFragment, which survives activity restarts, while a
 * loading layout is shown. The result arrives either through onPostExecute or, after a restart, by
 * reading it back from that fragment, and getDataFromRequestModel then shows a closing
 * confirmation dialog, an error dialog or a vehicle detail layout with colored status boxes and an
 * alert sound. The storage permission state decides whether the detail screen can export its data,
 * which SavePdfTask writes as a PDF in the background while posting a progress notification.
 */
package com.evnovan.targasystem;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.evnovan.targasystem.fragments.connections.RequestNoParkingTaskFragment;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.AsyncRequestPlateData;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.ConnectionWrapper;
import com.evnovan.targasystem.utils.TSSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Implements the fragment's callback interface so that the fragment can hand its
 * AsyncRequestPlateData result to onPostExecute.
 */
public class ShowNoParkingInfoActivity extends AppCompatActivity implements RequestNoParkingTaskFragment.RequestPlateTaskCallbacks {
    private static final String TAG = ShowNoParkingInfoActivity.class.getSimpleName();
    //TOOLBAR
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView toolbarBanner;
    //INITIAL VALUE
    private Double latitude = 0.0, longitude = 0.0;
    /**
     * getStringExtra returns null when the extra is absent, so these "" and null defaults are
     * overwritten by null in that case.
     */
    private String simNumber = "", androidId = null;
    /**
     * Stays -1 when the intent has no "secretnumber" extra, and it is passed as-is into
     * CommonResources.getSecretNumber.
     */
    private int secretNumber = -1;
    /**
     * Written by storagePermissionListener, or set to true directly on API 33 and above;
     * savePdfClick reads it before starting SavePdfTask.
     */
    private boolean canSaveStorage = false;
    //CONNECTION SETTING
    private ServerConnection serverConnection;
    /**
     * Derived once in onCreate from secretNumber and androidId, and sent as the "security" field
     * of the request JSON.
     */
    private String conn_crc;
    private String notes = null, address = null, plate = null;
    /**
     * Built only on the first launch, when no retained fragment exists; only its string form is
     * passed to the fragment.
     */
    JSONObject myJson = null;
    //SINGLE REV - ASS LAYOUT ITEMS
    TextView txtStatusRubata, txtStatusAssicurazione, txtStatusRevisione,
            txtStatusDataAss, txtStatusDataRev, txtStatusBlacklist,
            txtShowInfo, txtVehicleDate, txtVehicleAlim, txtVehicleBrand, txtVehicleModel, txt_targaShow;
    //MANAGE SOUND ALLERT
    SoundPool soundPoolRub;
    /**
     * Sound ID returned by SoundPool.load; it can be played only after soundLoadedRub has become
     * true.
     */
    int allertSoundRub;
    /**
     * Set by the load-complete listener, so a result that arrives before loading finishes plays no
     * sound.
     */
    boolean soundLoadedRub = false;
    /**
     * Once set, this trigger is never cleared within the activity instance.
     */
    boolean allertTriggerRub = false;
    SoundPool soundPoolAssRev;
    int allertSoundAssRev;
    boolean soundLoadedAssRev = false;
    /**
     * Shared by the "NO" insurance and revision cases and by the "SI" blacklist case; it plays
     * only when allertTriggerRub did not fire.
     */
    boolean allertTriggerAssRev = false;
    //FOR TRANSACTIONS_BYTES BITMAPS
    private byte[] one = null, two = null, three = null;
    //PERMISSIONS
    private PermissionListener storagePermissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
            // Granting the permission only sets the flag; no save is started from here.
            canSaveStorage = true;
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
            canSaveStorage = false;
            // Shows a dialog that leads to the app settings page.
            callStoragePermissionDenied(permissionDeniedResponse.getPermissionName());
        }

        @Override
        public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
            canSaveStorage = false;
            // The rationale case is treated as a denial; cancelling the token ends the pending
            // Dexter request instead of leaving it waiting for a continue call.
            permissionToken.cancelPermissionRequest();
            callStoragePermissionDenied(permissionRequest.getName());
        }
    };

    private static final String TAG_REQUEST_TASK = "request_task_fragment";
    /**
     * Holds both the running request and, once it finishes, its result in mAsyncRequestPlateData;
     * savePdfClick reads that result from here.
     */
    private RequestNoParkingTaskFragment mRequestTaskFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent i = getIntent();
        // The hasExtra checks keep the 0.0 defaults when no coordinates were passed.
        if (i.hasExtra("latitude")) latitude = i.getDoubleExtra("latitude", 0);
        if (i.hasExtra("longitude")) longitude = i.getDoubleExtra("longitude", 0);
        simNumber = i.getStringExtra("simnumber");
        androidId = i.getStringExtra("androidid");
        secretNumber = i.getIntExtra("secretnumber", -1);
        if (i.hasExtra("notes")) notes = i.getStringExtra("notes");
        if (i.hasExtra("geoaddress")) address = i.getStringExtra("geoaddress");
        if (i.hasExtra("plate")) plate = i.getStringExtra("plate");

        // Supplies license, ip and port; the JSON and the fragment both read fields from this
        // object.
        serverConnection = ConnectionWrapper.getCurrentConnection(this);
        conn_crc = String.valueOf(CommonResources.getSecretNumber(secretNumber, androidId));


        // One stream on the notification channel; a second play call on the same pool replaces the
        // one already playing.
        soundPoolRub = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        // Loading is asynchronous, which is why the completion listener below sets a flag instead
        // of the result code playing the sound directly.
        allertSoundRub = soundPoolRub.load(this, R.raw.alarm_alert_rub_blk, 0);
        soundPoolRub.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                soundLoadedRub = true;
            }
        });

        soundPoolAssRev = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        allertSoundAssRev = soundPoolAssRev.load(this, R.raw.alarm_alert_ass_rev, 0);
        soundPoolAssRev.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                soundLoadedAssRev = true;
            }
        });


        // find the retained fragment on activity restarts
        FragmentManager fm = getSupportFragmentManager();
        // A non-null result means the activity was recreated, so the request must not be sent
        // again.
        mRequestTaskFragment = (RequestNoParkingTaskFragment) fm.findFragmentByTag(TAG_REQUEST_TASK);

        // create the retained fragment the first time
        if (mRequestTaskFragment == null) {
            //SHOW THE LOADING LAYOUT WHILE EXECUTE
            loadDefaultLayout();

            // Called here only for its side effect of filling one, two and three; the concatenated
            // array it returns is discarded.
            getArrayBytesFromList();

            // All three photos are required: with fewer than three bitmaps no request is sent and
            // the loading layout stays on screen.
            if(one != null && two != null && three != null) {
                //LOADED LOADING LAYOUT
                myJson = new JSONObject();
                // The header carries only the byte lengths of the photos. For example, lengths of
                // 40000, 35000 and 38000 describe a 113000-byte payload that splits at offsets
                // 40000 and 75000.
                try {
                    myJson.put("device", "LprTablet");
                    myJson.put("token", serverConnection.license);
                    myJson.put("security", conn_crc);
                    myJson.put("action", "noparking");
                    myJson.put("simnumber", simNumber);
                    myJson.put("androidid", androidId);
                    myJson.put("latitude", latitude);
                    myJson.put("longitude", longitude);
                    myJson.put("note", notes);
                    myJson.put("address", address);
                    myJson.put("plate", plate);
                    myJson.put("bufferone", one.length);
                    myJson.put("buffertwo", two.length);
                    myJson.put("bufferthree", three.length);
                } catch (Exception e) {
                }

                //CALL THE MANAGER TO CREATE THE ASSOCIATED TASK TO THE PLATE
                mRequestTaskFragment = RequestNoParkingTaskFragment.newInstance(serverConnection.ip, serverConnection.port, myJson.toString(), getArrayBytesFromList());
                // The fragment is added under TAG_REQUEST_TASK before the task starts, so that
                // findFragmentByTag can recover it on a restart.
                fm.beginTransaction().add(mRequestTaskFragment, TAG_REQUEST_TASK).commit();
                // The result comes back later through onPostExecute.
                mRequestTaskFragment.executeRequestTask();
            }
        } else {
            // If the task is still running, its result is null here and the loading layout is
            // shown until onPostExecute arrives. It goes up first, so storage is checked again.
            loadDefaultLayout();
            // A finished task returns its stored result here; a running one returns null, which
            // only redraws the loading layout.
            getDataFromRequestModel(mRequestTaskFragment.mAsyncRequestPlateData);
        }


        // Must be set before SavePdfTask runs, because doInBackground posts through this manager.
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs an existing channel; this one uses the same
            // CHANNEL_ID as the builder in SavePdfTask.
            CommonResources.createChannel(mNotifyManager, CHANNEL_ID, "Download PDF", "Download PDF in corso", NotificationManager.IMPORTANCE_LOW);
        }
    }




    /**
     * Replaces the whole content view with the loading layout and rebinds the toolbar. It is
     * called at start-up, on a restart, on a failed result and on a null result, so each of these
     * triggers the storage permission check again.
     */
    public void loadDefaultLayout(){
        setContentView(R.layout.loading_request);
        //BACKGROUND IMAGE - BLUE
        ImageView imageBg = findViewById(R.id.backgroundImageTS);
        if (imageBg != null) {
            Picasso.with(this).load(R.drawable.background_app_blue).into(imageBg);
        }
        //TOOLBAR ENABLE
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been given the toolbar, which is why getSupportActionBar is
        // expected to be non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_show_no_parking);
        toolbarBanner = findViewById(R.id.toolbar_banner);
        toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));

        // Below API 33 the write permission is requested through Dexter; on newer releases no
        // runtime check is made and saving is allowed directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(storagePermissionListener)
                    .check();
        } else {
            canSaveStorage = true;
        }
    }

    /**
     * The positive button opens this app's settings screen and then closes the activity, so the
     * user must come back to the report flow again.
     */
    private void callStoragePermissionDenied(String name) {
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(name);
        alertDialogFragment.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings screen expects a "package:" URI that names this app's package.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        });
        alertDialogFragment.show(getSupportFragmentManager(), "alert_permission_storage_denied");
    }

    /**
     * Does nothing until the retained fragment holds a result. The PDF file name comes from the
     * plate text shown in the detail layout, which is the only layout with this button.
     */
    public void savePdfClick(View V){
        if(mRequestTaskFragment != null && mRequestTaskFragment.mAsyncRequestPlateData != null) {
            if(canSaveStorage) {
                // GetMessageForPDF supplies the body text; the clicked view is passed along as the
                // anchor for the final snackbar.
                new SavePdfTask(mRequestTaskFragment.mAsyncRequestPlateData.GetMessageForPDF(), txt_targaShow.getText().toString(), V).execute();
            } else {
                // The literal "STORAGE" replaces the real permission name that the Dexter
                // callbacks pass.
                callStoragePermissionDenied("STORAGE");
            }
        }
    }

    /**
     * Compresses each bitmap in the shared list to JPEG at quality 60 and keeps the first three in
     * one, two and three. It returns them joined in that order, or an empty array unless all three
     * exist. For example, a list of two bitmaps leaves three null and returns length 0, while
     * bitmaps past index 2 are compressed and then dropped.
     */
    private byte[] getArrayBytesFromList(){
        byte[] allBytesArray = new byte[0];
        try {
            for (int i = 0; i < CommonResources.myBitmapList.size(); i++) {
                //COMPRESS BITMAPS
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Quality 60 trades image detail for a smaller upload.
                CommonResources.myBitmapList.getBitmapInPosition(i).compress(Bitmap.CompressFormat.JPEG, 60, bos);
                //SPLIT 3 TRANSACTION FLOW
                if (i == 0) one = bos.toByteArray();
                if (i == 1) two = bos.toByteArray();
                if (i == 2) three = bos.toByteArray();
            }

            // Joining only when all three exist keeps the payload consistent with the three length
            // fields in the JSON.
            if(one != null && two != null && three != null) {
                //APPEND SINGLE ARRAY BYTE FROM 3 ARRAYS BYTES
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // The write order must match bufferone, buffertwo and bufferthree, or the lengths
                // would split the payload in the wrong places.
                outputStream.write(one);
                outputStream.write(two);
                outputStream.write(three);
                allBytesArray = outputStream.toByteArray();
            }
        } catch (Exception e) {
        }

        return allBytesArray;
    }


    /**
     * Every item, the toolbar's up button included, is left to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees both pools' native resources; no sound can play after the activity is destroyed.
        soundPoolRub.release();
        soundPoolAssRev.release();
    }

    /**
     * Error dialog built from a code. Its OK button or the back key closes the activity, so an
     * error ends the report screen.
     */
    private void openDialogFragment(int dialogErrorCode) {
        //DIALOG WITH CLOSE ACTIVITY
        FragmentManager fm = getSupportFragmentManager();
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(dialogErrorCode);
        alertDialogFragment.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogFragment.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false still lets the dialog handle the back key itself after finish
                // has been requested.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });
        // Shows the dialog only when no "fragment_alert" dialog is visible, so repeated results do
        // not stack dialogs.
        if (fm.findFragmentByTag("fragment_alert") == null || !fm.findFragmentByTag("fragment_alert").isVisible()) {
            alertDialogFragment.show(fm, "fragment_alert");
        }
    }

    /**
     * Same closing dialog as the code-based overload, but with a given title and message; it is
     * used for the all-clear confirmation.
     */
    private void openDialogFragment(String title, String message) {
        //DIALOG WITH CLOSE ACTIVITY
        FragmentManager fm = getSupportFragmentManager();
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(title, message);
        alertDialogFragment.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogFragment.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });
        // Same guard against stacking a second "fragment_alert" dialog.
        if (fm.findFragmentByTag("fragment_alert") == null || !fm.findFragmentByTag("fragment_alert").isVisible()) {
            alertDialogFragment.show(fm, "fragment_alert");
        }
    }


    /**
     * Called by the retained fragment when the request finishes.
     */
    @Override
    public void onPostExecute(AsyncRequestPlateData result) {
        getDataFromRequestModel(result);
    }


    /**
     * Chooses one of four outcomes. Null means no result yet and keeps the loading layout. A
     * failed result shows the loading layout under an error dialog. A successful result shows
     * either a confirmation dialog or the detail layout, and both successful paths clear the
     * shared report state.
     */
    public void getDataFromRequestModel(AsyncRequestPlateData result){
        if (result != null) {
            if (result.getSuccess()) {
                //ALL CHECKS OK -> CONFIRM DIALOG, OTHERWISE SHOW VEHICLE DETAILS WITH ALLERTS
                if (!result.getAss().equals("NO") && !result.getRev().equals("NO") && !result.getRub().equals("SI") && !result.getBlk().equals("SI")) {
                    openDialogFragment("Invio dati completato", "Segnalazione di divieto di sosta inviata. Le foto sono state caricate correttamente.");
                } else {
                    // Switching layouts invalidates every earlier view reference, so the toolbar
                    // and all status views are looked up again below.
                    setContentView(R.layout.activity_show_no_parking_info);
                    //BACKGROUND IMAGE - BLUE
                    ImageView imageBg = findViewById(R.id.backgroundImageTS);
                    if (imageBg != null) {
                        Picasso.with(this).load(R.drawable.background_app_blue).into(imageBg);
                    }
                    //TOOLBAR ENABLE
                    toolbar = findViewById(R.id.tool_bar);
                    setSupportActionBar(toolbar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));
                    toolbarTitle = findViewById(R.id.toolbar_title);
                    toolbarTitle.setText(R.string.title_activity_manual_plate_info);
                    toolbarBanner = findViewById(R.id.toolbar_banner);
                    toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());
                    txt_targaShow = findViewById(R.id.txt_targaShow);
                    txtStatusAssicurazione = findViewById(R.id.txtStatusAssicurazione);
                    txtStatusRevisione = findViewById(R.id.txtStatusRevisione);
                    txtStatusRubata = findViewById(R.id.txtStatusRubata);
                    txtStatusDataAss = findViewById(R.id.txtStatusDataAss);
                    txtStatusDataRev = findViewById(R.id.txtStatusDataRev);
                    txtStatusBlacklist = findViewById(R.id.txtStatusBlacklist);
                    txtShowInfo = findViewById(R.id.txtShowInfo);
                    txtVehicleDate = findViewById(R.id.txtVehicleDate);
                    txtVehicleAlim = findViewById(R.id.txtVehicleAlim);
                    txtVehicleBrand = findViewById(R.id.txtVehicleBrand);
                    txtVehicleModel = findViewById(R.id.txtVehicleModel);

                    txt_targaShow.setText(result.getPlate());


                    // "SI" shows green, "NO" shows red and arms the shared alert, and any other
                    // value shows grey with the raw text kept.
                    switch (result.getAss()) {
                        case "SI":
                            txtStatusAssicurazione.setBackgroundColor(Color.GREEN);
                            txtStatusAssicurazione.setTextColor(Color.BLACK);
                            break;
                        case "NO":
                            txtStatusAssicurazione.setBackgroundColor(Color.RED);
                            txtStatusAssicurazione.setTextColor(Color.WHITE);
                            allertTriggerAssRev = true;
                            break;
                        default:
                            txtStatusAssicurazione.setBackgroundColor(Color.GRAY);
                            break;
                    }
                    txtStatusAssicurazione.setText(result.getAss());
                    switch (result.getRev()) {
                        case "SI":
                            txtStatusRevisione.setBackgroundColor(Color.GREEN);
                            txtStatusRevisione.setTextColor(Color.BLACK);
                            break;
                        case "NO":
                            txtStatusRevisione.setBackgroundColor(Color.RED);
                            txtStatusRevisione.setTextColor(Color.WHITE);
                            allertTriggerAssRev = true;
                            break;
                        default:
                            txtStatusRevisione.setBackgroundColor(Color.GRAY);
                            break;
                    }
                    txtStatusRevisione.setText(result.getRev());
                    // Three-way result: "SI" or a date string marks the vehicle red, "NO" marks it
                    // green, and any other text marks it grey without an alert.
                    boolean isRubata = false;
                    boolean isRubataLight = false;
                    if (result.getRub().equals("SI")) isRubata = true;
                    else if (CommonResources.isStringADate(result.getRub())){
                        isRubata = true;
                        // The smaller text size lets a date fit in the box that normally shows a
                        // two-letter value.
                        txtStatusRubata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                    else if (!result.getRub().equals("NO")) isRubataLight = true;
                    txtStatusRubata.setText(result.getRub());
                    if (isRubata) {
                        txtStatusRubata.setBackgroundColor(Color.RED);
                        txtStatusRubata.setTextColor(Color.WHITE);
                        //START SOUND ALLERT IF PRESENT AND OPEN LINK ONCLICK
                        allertTriggerRub = true;
                        txtStatusRubata.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intentActionView = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.crimnet.dcpc.interno.gov.it/crimnet/ricerca-targhe-telai-rubati-smarriti"));
                                startActivity(intentActionView);
                            }
                        });

                        // The snackbar stays until its "CHIUDI" action is tapped, and the empty
                        // handler only lets the action dismiss it.
                        Snackbar snackbar = TSSnackbar.make(findViewById(android.R.id.content), "Il veicolo risulta rubato. Clicca sul riquadro RUBATA per visualizzare informazioni aggiuntive.", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("CHIUDI", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //do nothing
                            }
                        });
                        snackbar.show();
                    } else if (isRubataLight) {
                        txtStatusRubata.setBackgroundColor(Color.GRAY);
                    } else {
                        txtStatusRubata.setBackgroundColor(Color.GREEN);
                        txtStatusRubata.setTextColor(Color.BLACK);
                    }
                    // Both dates pass through CommonResources.getStringFromDateParse before
                    // display.
                    txtStatusDataAss.setText(CommonResources.getStringFromDateParse(result.getdAs()));
                    txtStatusDataRev.setText(CommonResources.getStringFromDateParse(result.getdRe()));
                    switch (result.getBlk()) {
                        case "SI":
                            txtStatusBlacklist.setBackgroundColor(Color.RED);
                            txtStatusBlacklist.setTextColor(Color.WHITE);
                            // A blacklisted vehicle reuses the insurance/revision sound, not the
                            // stolen-vehicle sound.
                            allertTriggerAssRev = true;
                            break;
                        case "NO":
                            txtStatusBlacklist.setBackgroundColor(Color.GREEN);
                            txtStatusBlacklist.setTextColor(Color.BLACK);
                            break;
                        default:
                            txtStatusBlacklist.setBackgroundColor(Color.GRAY);
                            break;
                    }
                    txtStatusBlacklist.setText(result.getBlk());
                    txtShowInfo.setText(result.getInf());
                    // The null checks leave the layout's default text in place for missing vehicle
                    // fields.
                    if (result.getvDt() != null) txtVehicleDate.setText(CommonResources.getStringFromDateParse((result.getvDt())));
                    if (result.getvAl() != null) txtVehicleAlim.setText(result.getvAl());
                    if (result.getvMa() != null) txtVehicleBrand.setText(result.getvMa());
                    if (result.getvMo() != null) txtVehicleModel.setText(result.getvMo());
                    //SOUND ALLERT ONLY ON SHOW_RESULT AFTER LOADINGLAYOUT
                    if (allertTriggerRub && soundLoadedRub) {
                        // Full left and right volume, priority 0, loop 0 (a single play) and
                        // normal rate 1.
                        soundPoolRub.play(allertSoundRub, 1, 1, 0, 0, 1);
                    } else if (allertTriggerAssRev && soundLoadedAssRev) {
                        soundPoolAssRev.play(allertSoundAssRev, 1, 1, 0, 0, 1);
                    }

                    Button btn_goToVehicleRegistration = findViewById(R.id.btn_goToVehicleRegistration);
                    btn_goToVehicleRegistration.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent showVehicleRegistration = new Intent(ShowNoParkingInfoActivity.this, CoreActivity.class);
                            showVehicleRegistration.putExtra("act_core_page_to_open", R.id.menu_libretto);
                            // These flags bring an existing CoreActivity to the front and remove
                            // the activities above it, this one included.
                            showVehicleRegistration.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Spaces are removed from the displayed plate, so "AB 123 CD" is
                            // searched as "AB123CD".
                            showVehicleRegistration.putExtra("searchplate", txt_targaShow.getText().toString().replace(" ", ""));
                            startActivity(showVehicleRegistration);
                        }
                    });

                    Button btn_saveDataToPdf = findViewById(R.id.btn_saveDataToPdf);
                    btn_saveDataToPdf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            savePdfClick(v);
                        }
                    });
                }
                // Runs after both successful outcomes, so the next report starts with no photos,
                // no notes and the default selection.
                CommonResources.clearBitmapsList();
                CommonResources.geoNotes = null;
                CommonResources.mySelectionList.resetDefault();
            } else {
                //LOAD DEFAULT LAYOUT
                loadDefaultLayout();
                // The loading layout is drawn first so that the error dialog appears over it, not
                // over stale details.
                openDialogFragment(result.getDialogErrorCode());
                // On failure the shared selection is switched with setSelectionTargaActive instead
                // of being reset to its default.
                CommonResources.mySelectionList.setSelectionTargaActive();
            }
        } else {
            //LOAD DEFAULT LAYOUT
            loadDefaultLayout();
        }
    }




    /**
     * Also passed to createChannel in onCreate; the builder must use the same ID for the
     * notification to show on API 26 and above.
     */
    private static final String CHANNEL_ID = "pdf_download";
    /**
     * Written on the background thread in doInBackground and reused in its finally block to update
     * the same notification.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    //INNER CLASS TO SAVE PDF IN BACKGROUND
    private class SavePdfTask extends AsyncTask<Void, Void, Void> {
        /**
         * Body text for the PDF, taken from GetMessageForPDF.
         */
        private String message;
        /**
         * The displayed plate; it is used both in the file name, with spaces removed, and in the
         * PDF title.
         */
        private String namefile;
        /**
         * Set only after both paragraphs are written; it decides both the final notification and
         * the snackbar.
         */
        private boolean success;
        /**
         * Anchor view for the completion snackbar in onPostExecute.
         */
        private View v;

        SavePdfTask(String msg, String nfi, View V) {
            message = msg;
            namefile = nfi;
            success = false;
            v = V;
        }

        /**
         * Posts a progress notification, writes a two-paragraph PDF to Downloads/targasystem
         * through MediaStore or a direct file, depending on the API level, and then replaces or
         * removes the notification.
         */
        @Override
        protected Void doInBackground(Void[] params) {
            //SHOW PROGRESS NOTIFICATION
            mBuilder = new NotificationCompat.Builder(ShowNoParkingInfoActivity.this, CHANNEL_ID);
            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.notificationcoloraccent))
                    .setSmallIcon(R.drawable.savefile)
                    .setAutoCancel(false)
                    .setContentTitle(getResources().getString(R.string.savepdf_notification_title))
                    .setContentText(getResources().getString(R.string.savepdf_notification_message));
            // Arguments 0, 0 and true give an indeterminate progress bar.
            mBuilder.setProgress(0, 0, true);
            // ID 1 is reused for the later notify and cancel calls, so they update or remove this
            // same notification.
            mNotifyManager.notify(1, mBuilder.build());

            Document pdfDocument = new Document();
            File pdfFile = null;
            OutputStream fileOutputStream = null;
            try {
                // On API 29 and above the file is created through MediaStore, so pdfFile stays
                // null and no tap action is attached later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    // For the plate "AB 123 CD" the name becomes
                    // "dati_targa_divieto_di_sosta_AB123CD.pdf".
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "dati_targa_divieto_di_sosta_" + namefile.replace(" ", "") + ".pdf");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS+"/targasystem");

                    // insert creates the Downloads entry and returns its URI, which is then opened
                    // for writing.
                    fileOutputStream = resolver.openOutputStream(Objects.requireNonNull(resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)));
                } else {

                    // Before API 29 the public Downloads folder is written directly, which is what
                    // the storage permission covers.
                    String targetPdf = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/targasystem";
                    File filePath = new File(targetPdf);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    pdfFile = new File(filePath, "dati_targa_divieto_di_sosta_" + namefile.replace(" ", "") + ".pdf");

                    // false truncates an existing file with the same name instead of appending to
                    // it.
                    fileOutputStream = new FileOutputStream(pdfFile, false);
                    //FINE FILE NON VERSIONE Q
                }

                // The writer must be bound to the document before open, or the content would have
                // nowhere to go.
                PdfWriter.getInstance(pdfDocument, fileOutputStream);
                pdfDocument.open();
                Paragraph p1 = new Paragraph("Risultato dati divieto di sosta: " + namefile);
                // Bold Courier at 16 points for the centered title line.
                Font boldFont = new Font(Font.FontFamily.COURIER);
                boldFont.setSize(16);
                boldFont.setStyle(Font.BOLD);
                p1.setAlignment(Paragraph.ALIGN_CENTER);
                p1.setFont(boldFont);
                pdfDocument.add(p1);

                Paragraph p2 = new Paragraph(message);
                // Plain Courier at 14 points for the left-aligned body.
                Font normalFont = new Font(Font.FontFamily.COURIER);
                normalFont.setSize(14);
                p2.setAlignment(Paragraph.ALIGN_LEFT);
                p2.setFont(normalFont);
                pdfDocument.add(p2);
                success = true;
            } catch (DocumentException de) {
                success = false;
            } catch (IOException ie) {
                success = false;
            } finally {
                // Closing the document flushes the PDF to the stream; it runs on both success and
                // failure.
                pdfDocument.close();

                //TO SHOW PDF WHEN COMPLETED -> OPEN PDF
                if(pdfFile != null) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String type = mime.getMimeTypeFromExtension("pdf");

                    Uri uri;
                    // Below API 24 a file URI is used; from API 24 a content URI is built through
                    // FileProvider, whose authority must match the provider declared in the
                    // manifest.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(pdfFile);
                    } else {
                        uri = FileProvider.getUriForFile(ShowNoParkingInfoActivity.this.getApplicationContext(), "com.evnovan.targasystem.provider", pdfFile);
                    }

                    // A view intent with a read grant, so the PDF viewer can open the content URI.
                    Intent share = ShareCompat.IntentBuilder.from(ShowNoParkingInfoActivity.this)
                            .setStream(uri)
                            .getIntent()
                            .setAction(Intent.ACTION_VIEW)
                            .setDataAndType(uri, type)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Request code 0 and flags 0; tapping the notification launches the viewer.
                    PendingIntent pendingIntent = PendingIntent.getActivity(ShowNoParkingInfoActivity.this, 0, share, 0);
                    mBuilder.setContentIntent(pendingIntent);
                }
                // A failed save only removes the progress notice.
                if (success) {
                    // Auto-cancel lets the user dismiss the finished notification by tapping it.
                    mBuilder.setAutoCancel(true)
                            .setContentText(getResources().getString(R.string.savepdf_notification_message_completed))
                            .setProgress(0, 0, false);
                    mNotifyManager.notify(1, mBuilder.build());
                } else {
                    mNotifyManager.cancel(1);
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after the save; only a successful save shows the message, anchored
         * to the button that started it.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (success) {
                    TSSnackbar.make(v, "File salvato nella cartella DOWNLOAD del dispositivo", Snackbar.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }
    }



}
