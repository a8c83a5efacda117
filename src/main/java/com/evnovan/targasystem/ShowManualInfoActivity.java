/*
 * Shows the result of a manual plate lookup. onCreate reads the plate, vehicle type and device
 * data from intent extras, builds a JSON request, and runs it through a RequestPlateTaskFragment
 * that is kept across configuration changes. The fragment reports back through onPostExecute, and
 * getDataFromRequestModel then swaps the loading layout for the result layout, colours each status
 * field and may play one of two alarm sounds. The fetched data stays on the fragment, where
 * savePdfClick reads it; SavePdfTask writes it to a PDF in the Downloads folder while a
 * notification shows progress. canSaveStorage is set by the permission check in loadDefaultLayout
 * and decides whether a save starts.
 */
package com.evnovan.targasystem;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evnovan.targasystem.fragments.connections.RequestPlateTaskFragment;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.AsyncRequestPlateData;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.ConnectionWrapper;
import com.evnovan.targasystem.utils.TSLog;
import com.evnovan.targasystem.utils.TSSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class ShowManualInfoActivity extends AppCompatActivity implements RequestPlateTaskFragment.RequestPlateTaskCallbacks
{
    private Toolbar toolbar;
    private ImageView toolbarBanner;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * One id names both the notification channel created in onCreate and the channel that
     * SavePdfTask builds its notification on, so the two must stay the same.
     */
    private static final String CHANNEL_ID = "pdf_download";
    private TextView toolbarTitle;

    private String manualPlate;
    private int manualTypeSelected;
    private String simNumber;
    private String androidId;
    /**
     * -1 means no secret number arrived; onCreate skips the whole request in that case.
     */
    private int secretNumber;
    private ServerConnection serverConnection;
    /**
     * Set to true by a granted permission, or directly on API 33 and up; savePdfClick shows the
     * permission dialog instead of saving while it is false.
     */
    private boolean canSaveStorage;
    /**
     * Derived from secretNumber and androidId by CommonResources.getSecretNumber, then sent as the
     * request's "security" field.
     */
    private String conn_crc;

    // region sound alarm
    SoundPool soundPoolRub;
    SoundPool soundPoolAssRev;
    /**
     * Sample ids returned by SoundPool.load; play() needs them, and they are valid only on the
     * pool that issued them.
     */
    int allertSoundRub;
    int allertSoundAssRev;
    // endregion

    // region fields each status info
    TextView txtStatusAssicurazione;
    TextView txtStatusRevisione;
    TextView txtStatusRubata;
    TextView txtStatusDataAss;
    TextView txtStatusDataRev;
    TextView txt_targaShow;
    TextView txtShowInfo;
    TextView txtVehicleDate;
    TextView txtVehicleAlim;
    TextView txtVehicleModel;
    TextView txtVehicleBrand;
    TextView txtStatusBlacklist;
    // endregion

    // region async task vars
    private static final String TAG_REQUEST_TASK = "request_task_fragment";
    /**
     * Headless fragment found by TAG_REQUEST_TASK; it runs the network call and keeps its result
     * in mAsyncRequestPlateData, which both the screen and the PDF export read.
     */
    private RequestPlateTaskFragment mRequestTaskFragment;
    JSONObject myJson = null;
    /**
     * Set from the SoundPool load callbacks; if the result arrives before loading has finished, no
     * alarm plays for that result.
     */
    boolean soundLoadedRub = false;
    /**
     * Raised while the result is rendered; when both kinds are raised, the RUB one wins and only
     * one sound plays.
     */
    boolean allertTriggerRub = false;
    boolean soundLoadedAssRev = false;
    boolean allertTriggerAssRev = false;
    // endregion

    private boolean checkAuth;

    private static final String TAG = ShowManualInfoActivity.class.getSimpleName();

    /**
     * These defaults match the fallbacks onCreate passes to getIntExtra and getBooleanExtra, so a
     * missing extra leaves the same values.
     */
    public ShowManualInfoActivity()
    {
        this.manualTypeSelected = 1;
        this.simNumber = "";
        this.androidId = null;
        this.secretNumber = -1;
        this.canSaveStorage = false;
        this.checkAuth = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // get intent params
        Intent intent = getIntent();
        // The request runs only if manualPlate is non-null and secretnumber is present; without
        // both, only the empty loading layout is shown.
        this.manualTypeSelected = intent.getIntExtra("manualTypeSelected", 1);
        this.manualPlate = intent.getStringExtra("manualPlate");
        this.simNumber = intent.getStringExtra("simnumber");
        this.androidId = intent.getStringExtra("androidid");
        this.secretNumber = intent.getIntExtra("secretnumber", -1);
        this.checkAuth = intent.getBooleanExtra("checkauth", false);

        // params are fundamental for process
        if(this.manualPlate != null && this.secretNumber != -1)
        {
            // craft request json body

            // get current server connection
            this.serverConnection = ConnectionWrapper.getCurrentConnection(this);
            // Needs secretNumber to be valid, which the check above ensures; androidId may still
            // be null here.
            this.conn_crc = String.valueOf(CommonResources.getSecretNumber(this.secretNumber, this.androidId));

            // Any JSON error is swallowed, so a failed put still sends the request, just without
            // the later fields.
            this.myJson = new JSONObject();
            try
            {
                myJson.put("device", "LprTablet");
                myJson.put("token", this.serverConnection.license);
                myJson.put("security", this.conn_crc);
                myJson.put("action", "manualdatas");
                myJson.put("tipoveicolo", this.manualTypeSelected);
                myJson.put("plate", this.manualPlate);
                myJson.put("simnumber", this.simNumber);
                myJson.put("androidid", this.androidId);
                myJson.put("checkauth", this.checkAuth);
                myJson.put("username", CommonResources.username);
                myJson.put("groupid", CommonResources.group);
            }
            catch (Exception ignored) { }

            // sound media player audio attributes configuration
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            // Load the media into a SoundPool
            soundPoolRub = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(audioAttributes)
                    .build();

            TSLog.d(TAG, "Try to load RUB/BLK sound.");
            // load() is asynchronous; it returns the id at once, and soundLoadedRub becomes true
            // only when the callback below runs.
            allertSoundRub = soundPoolRub.load(this, R.raw.alarm_alert_rub_blk, 0);
            soundPoolRub.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    TSLog.d(TAG, "BLK/RUB sound loaded. status = " + status);
                    soundLoadedRub = true;
                }
            });

            // Load the media into a SoundPool
            soundPoolAssRev = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(audioAttributes)
                    .build();

            TSLog.d(TAG, "Try to load ASS/REV sound.");
            allertSoundAssRev = soundPoolAssRev.load(this, R.raw.alarm_alert_ass_rev, 0);
            soundPoolAssRev.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    TSLog.d(TAG, "ASS/REV sound loaded. status = " + status);
                    soundLoadedAssRev = true;
                }
            });

            // region async task stuff
            FragmentManager fm = getSupportFragmentManager();
            // After a rotation the old fragment is still registered under this tag, so no second
            // request is made and the cached result is shown again.
            mRequestTaskFragment = (RequestPlateTaskFragment) fm.findFragmentByTag(TAG_REQUEST_TASK);

            // If the Fragment is non-null, then it is currently being
            // retained across a configuration change.
            if (mRequestTaskFragment == null)
            {
                // load empty loading layout
                loadDefaultLayout();
                // launch request task
                mRequestTaskFragment = RequestPlateTaskFragment.newInstance(
                        this.serverConnection.ip,
                        this.serverConnection.port,
                        this.myJson.toString(),
                        4096,
                        1024);
                // The fragment is added before the task starts so that the callback can reach this
                // activity through it.
                fm.beginTransaction().add(mRequestTaskFragment, TAG_REQUEST_TASK).commit();
                // The result arrives later in onPostExecute, which renders it through
                // getDataFromRequestModel.
                mRequestTaskFragment.executeRequestTask();
            }
            else
            {
                // load empty loading layout first, so storage is checked again
                loadDefaultLayout();
                // load data from request model
                getDataFromRequestModel(mRequestTaskFragment.mAsyncRequestPlateData);
            }
            // endregion
        }
        else
        {
            // With a missing plate or secret number the screen stays on the loading layout and no
            // sound pools are created.
            loadDefaultLayout();
        }

        // Taken after any request has started; SavePdfTask uses this manager only when a PDF is
        // saved.
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Create the NotificationChannel, only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only from API 26 and at low importance, so the progress
            // notice makes no sound.
            CommonResources.createChannel(this.mNotifyManager, CHANNEL_ID, "Download PDF", "Download PDF in corso", NotificationManager.IMPORTANCE_LOW);
        }
    }

    /**
     * Each call resets the content view and checks the storage permission again, so it runs on
     * start, after rotation and on a failed or missing result.
     */
    public void loadDefaultLayout()
    {
        setContentView(R.layout.loading_request);
        ImageView welcomeImage = findViewById(R.id.backgroundImageTS);
        if (welcomeImage != null)
        {
            Picasso.with(this).load(R.drawable.background_app_blue).into(welcomeImage);
        }

        this.toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // found and sets the toolbar title view
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_manual_plate_info);

        // found and sets the image view
        toolbarBanner = findViewById(R.id.toolbar_banner);
        toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());

        // sets the cool status bar color
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));

        // Below API 33 the storage write permission goes through Dexter, which reports to
        // storagePermissionListener; from API 33 saving is allowed without asking.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(storagePermissionListener)
                    .check();
        else
            this.canSaveStorage = true;
    }

    /**
     * The positive button opens this app's system settings page and then finishes the activity, so
     * the user comes back to a new screen.
     */
    private void callStoragePermissionDenied(String permission_name) {
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(permission_name);
        alertDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show(getSupportFragmentManager(), "alert_permission_storage_denied");
    }

    /**
     * Nothing happens until a result exists on the fragment; the else belongs to the inner if, so
     * the permission dialog shows only when data is present but storage is not allowed.
     */
    public void savePdfClick(View view)
    {
        if(this.mRequestTaskFragment != null && this.mRequestTaskFragment.mAsyncRequestPlateData != null)
            if (canSaveStorage)
                new SavePdfTask(this.mRequestTaskFragment.mAsyncRequestPlateData.GetMessageForPDF(), this.manualPlate, view).execute();
            else
                callStoragePermissionDenied("STORAGE");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sound pools exist only when a request was made.
        if (soundPoolRub != null) soundPoolRub.release();
        if (soundPoolAssRev != null) soundPoolAssRev.release();
    }

    /**
     * Both the positive button and the back key finish the activity, so an error ends the lookup
     * screen.
     */
    private void openDialogFragment(int error)
    {
        // Create an instance of the dialog fragment and show it
        FragmentManager fm = getSupportFragmentManager();
        AlertDialogFragment alert = AlertDialogFragment.newInstance(error);
        DialogInterface.OnClickListener posButtonListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                finish();
            }
        };
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent)
            {
                // Returning false leaves the key event unconsumed, so the dialog's own back
                // handling still runs after finish().
                if(i == KeyEvent.KEYCODE_BACK)
                    finish();
                return false;
            }
        };
        alert.setPositiveButtonListener(posButtonListener);
        alert.setKeyListener(keyListener);
        Fragment prev = fm.findFragmentByTag("fragment_alert");
        // A second dialog with the same tag is shown only when the first one is not visible, so
        // repeated errors do not stack dialogs.
        boolean notVisible = !((prev != null) && prev.isVisible());
        if(notVisible)
            alert.show(fm, "fragment_alert");
    }


    /**
     * Callback from RequestPlateTaskFragment when the request ends; a null result leads back to
     * the loading layout.
     */
    @Override
    public void onPostExecute(AsyncRequestPlateData data)
    {
        getDataFromRequestModel(data);
    }

    /**
     * On success it builds the result screen; on failure it shows the loading layout plus an error
     * dialog chosen by getDialogErrorCode; with null data it shows only the loading layout.
     */
    public void getDataFromRequestModel(AsyncRequestPlateData data)
    {
        // only if data object is not null
        if(data != null)
        {
            // if success
            if(data.getSuccess())
            {
                // instantiate a date formatter
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MMM/yyyy", Locale.ITALY);

                // sets the view
                setContentView(R.layout.activity_show_manual_info);
                ImageView welcomeImage = findViewById(R.id.backgroundImageTS);
                if(welcomeImage != null)
                    Picasso.with(this).load(R.drawable.background_app_blue).into(welcomeImage);

                this.toolbar = findViewById(R.id.tool_bar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);

                // sets the cool status bar color
                getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));

                // found and sets the toolbar title view
                toolbarTitle=findViewById(R.id.toolbar_title);
                toolbarTitle.setText(R.string.title_activity_manual_plate_info);

                // found and sets the image view
                toolbarBanner=findViewById(R.id.toolbar_banner);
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
                // The result layout replaced the earlier views, so every view field was looked up
                // again above before use.
                txt_targaShow.setText(data.getPlate());

                // "NO" turns the field red and raises the ASS/REV alarm, "SI" turns it green, and
                // any other value turns it grey; a null value would make this String switch throw
                // NullPointerException.
                switch (data.getAss())
                {
                    case "NO":
                        txtStatusAssicurazione.setBackgroundColor(Color.RED);
                        txtStatusAssicurazione.setTextColor(Color.WHITE);
                        allertTriggerAssRev = true;
                        break;
                    case "SI":
                        txtStatusAssicurazione.setBackgroundColor(Color.GREEN);
                        txtStatusAssicurazione.setTextColor(Color.BLACK);
                        break;
                    default:
                        txtStatusAssicurazione.setBackgroundColor(Color.GRAY);
                        break;
                }
                txtStatusAssicurazione.setText(data.getAss());

                switch (data.getRev())
                {
                    case "NO":
                        txtStatusRevisione.setBackgroundColor(Color.RED);
                        txtStatusRevisione.setTextColor(Color.WHITE);
                        allertTriggerAssRev = true;
                        break;
                    case "SI":
                        txtStatusRevisione.setBackgroundColor(Color.GREEN);
                        txtStatusRevisione.setTextColor(Color.BLACK);
                        break;
                    default:
                        txtStatusRevisione.setBackgroundColor(Color.GRAY);
                        break;
                }
                txtStatusRevisione.setText(data.getRev());

                // RED and GRAY are boxed Booleans used as plain flags, and both start false, which
                // means green.
                Boolean RED = false;
                Boolean GRAY = false;

                // "SI" or any string CommonResources.isStringADate accepts counts as stolen; a
                // date is shown in a smaller 14sp font. "NO" stays green and any other text is
                // grey.
                String stolen = data.getRub();
                if(stolen.equals("SI"))
                    RED = true;
                else if(CommonResources.isStringADate(stolen))
                {
                    RED = true;
                    txtStatusRubata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                else if(!stolen.equals("NO"))
                    GRAY = true;

                txtStatusRubata.setText(stolen);

                // Only the red case makes the field clickable and shows the snackbar; the grey and
                // green fields get no click listener.
                if(RED)
                {

                    txtStatusRubata.setBackgroundColor(Color.RED);
                    txtStatusRubata.setTextColor(Color.WHITE);
                    allertTriggerRub = true;

                    // Tapping the red field opens an external page in the browser through
                    // ACTION_VIEW.
                    txtStatusRubata.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view) {
                            Intent rubateBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.crimnet.dcpc.interno.gov.it/crimnet/ricerca-targhe-telai-rubati-smarriti"));
                            startActivity(rubateBrowser);
                        }
                    });

                    // LENGTH_INDEFINITE keeps the notice on screen until its action is tapped; the
                    // empty action only lets Snackbar close itself.
                    Snackbar snack = TSSnackbar.make(findViewById(android.R.id.content), "Il veicolo risulta rubato. Clicca sul riquadro RUBATA per visualizzare informazioni aggiuntive.", Snackbar.LENGTH_INDEFINITE);
                    snack.setAction("CHIUDI", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            return;
                        }
                    });
                    snack.show();
                }
                else if(GRAY)
                {
                    txtStatusRubata.setBackgroundColor(Color.GRAY);
                }
                else
                {
                    txtStatusRubata.setBackgroundColor(Color.GREEN);
                    txtStatusRubata.setTextColor(Color.BLACK);
                }

                // The dates are passed straight to getStringFromDateParse with no null check,
                // unlike the vehicle fields below.
                txtStatusDataAss.setText(CommonResources.getStringFromDateParse(data.getdAs()));
                txtStatusDataRev.setText(CommonResources.getStringFromDateParse(data.getdRe()));

                // The colours are the reverse of the fields above: "SI" is red and raises the RUB
                // alarm, "NO" is green.
                switch (data.getBlk())
                {
                    case "NO":
                        txtStatusBlacklist.setBackgroundColor(Color.GREEN);
                        txtStatusBlacklist.setTextColor(Color.BLACK);
                        break;
                    case "SI":
                        txtStatusBlacklist.setBackgroundColor(Color.RED);
                        txtStatusBlacklist.setTextColor(Color.WHITE);
                        allertTriggerRub = true;
                        break;
                    default:
                        txtStatusBlacklist.setBackgroundColor(Color.GRAY);
                        break;
                }
                txtStatusBlacklist.setText(data.getBlk());

                txtShowInfo.setText(data.getInf());

                // The vehicle fields are optional; a null value leaves the text from the layout in
                // place.
                if(data.getvDt() != null)
                    txtVehicleDate.setText(CommonResources.getStringFromDateParse(data.getvDt()));
                if(data.getvAl() != null)
                    txtVehicleAlim.setText(data.getvAl());
                if(data.getvMa() != null)
                    txtVehicleBrand.setText(data.getvMa());
                if(data.getvMo() != null)
                    txtVehicleModel.setText(data.getvMo());

                // if a sound has been triggered
                TSLog.d(TAG, "Check optional sounds to play.");
                // play main alert for rub and blacklist
                if(allertTriggerRub && soundLoadedRub)
                {
                    // Arguments to play are left and right volume 1, priority 0, loop 0 (play
                    // once) and rate 1 (normal speed).
                    TSLog.d(TAG, "Play RUB/BLK sound.");
                    soundPoolRub.play(allertSoundRub, 1, 1, 0, 0, 1);
                }
                // play secondary alert for ass and rev
                else if(allertTriggerAssRev && soundLoadedAssRev)
                {
                    TSLog.d(TAG, "Play ASS/REV sound.");
                    soundPoolAssRev.play(allertSoundAssRev, 1, 1, 0, 0, 1);
                }

                // Spaces are removed from the plate, so "AB 123 CD" is sent as "AB123CD", and
                // CoreActivity opens on its registration page with the tasks above it cleared.
                Button goToVehicleRegistrationButton = findViewById(R.id.btn_goToVehicleRegistration);
                goToVehicleRegistrationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        Log.d(TAG, String.format("send plate: %s", txt_targaShow.getText().toString().replace(" ", "")));
                        Intent intent = new Intent(ShowManualInfoActivity.this, CoreActivity.class);
                        intent.putExtra("act_core_page_to_open", R.id.menu_libretto);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("searchplate", txt_targaShow.getText().toString().replace(" ", ""));
                        startActivity(intent);
                    }
                });

                // The layout's own onClick, if any, is replaced by this listener, which goes
                // through the same savePdfClick checks.
                Button saveDataToPdfButton = findViewById(R.id.btn_saveDataToPdf);
                saveDataToPdfButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        savePdfClick(v);
                    }
                });
            }
            else
            {
                loadDefaultLayout();
                openDialogFragment(data.getDialogErrorCode());
            }
        }
        else
            loadDefaultLayout();
    }

    /**
     * A denial or a rationale request both clear canSaveStorage and show the settings dialog; the
     * rationale case also cancels the pending request.
     */
    private PermissionListener storagePermissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            canSaveStorage = true;
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            canSaveStorage = false;
            callStoragePermissionDenied(response.getPermissionName());

        }

        @Override
        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            canSaveStorage = false;
            token.cancelPermissionRequest();
            callStoragePermissionDenied(permission.getName());
        }
    };

    /**
     * Writes the text and plate given at creation to a PDF on a worker thread, updating
     * notification id 1 as it goes; success is read later on the UI thread in onPostExecute.
     */
    private class SavePdfTask extends AsyncTask<Void, Void, Void>
    {
        private String message;
        private String namefile;
        private boolean success;
        private View anchor;

        SavePdfTask(String message, String namefile, View anchor)
        {
            this.message = message;
            this.namefile = namefile;
            this.success = false;
            this.anchor = anchor;
        }

        @Override
        protected Void doInBackground(Void[] objects)
        {
            // The builder is kept in the activity field so the finally block can change this same
            // notification from progress to done.
            mBuilder = new NotificationCompat.Builder(ShowManualInfoActivity.this, CHANNEL_ID);
            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.notificationcoloraccent))
                    .setSmallIcon(R.drawable.savefile)
                    .setAutoCancel(false)
                    .setContentTitle(getResources().getString(R.string.savepdf_notification_title))
                    .setContentText(getResources().getString(R.string.savepdf_notification_message));
            // setProgress(0, 0, true) shows an indeterminate bar, because the write has no
            // measurable progress.
            mBuilder.setProgress(0, 0, true);
            mNotifyManager.notify(1, mBuilder.build());
            // write pdf to file on device
            OutputStream fileOutputStream = null;
            Document document = new Document();
            File filePdf = null;
            try
            {
                Uri uri = null;
                // if api level version is 29 or higher
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues =  new ContentValues();
                    // The name comes from the plate without spaces, so "AB 123 CD" becomes
                    // dati_targa_manuale_AB123CD.pdf in Download/targasystem.
                    contentValues.put (MediaStore.MediaColumns.DISPLAY_NAME, "dati_targa_manuale_" + namefile.replace(" ", "") + ".pdf");
                    contentValues.put (MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS +"/targasystem");
                    uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI,contentValues);
                    fileOutputStream = resolver.openOutputStream(Objects.requireNonNull(uri));
                }
                // if api level version is below 29
                else {
                    // Below API 29 the file is written directly to the public Downloads folder,
                    // creating the targasystem folder if needed; only this path sets filePdf.
                    String filepathEnd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/targasystem";
                    File writableDir = new File(filepathEnd);
                    if (!writableDir.exists()) {
                        writableDir.mkdirs();
                    }
                    filePdf = new File(writableDir, "dati_targa_manuale_" + namefile.replace(" ", "") + ".pdf");
                    // append is false, so saving the same plate again overwrites the earlier file.
                    fileOutputStream = new FileOutputStream(filePdf, false);
                }

                // The writer must be bound before open(), and paragraphs can only be added between
                // open() and close().
                PdfWriter.getInstance(document, fileOutputStream);
                document.open();

                Font FontTitle= new Font(Font.FontFamily.COURIER);
                FontTitle.setSize(16);
                FontTitle.setStyle(Font.BOLD);

                // The title uses Courier at 16pt bold; the message below uses Courier at 14pt,
                // left aligned.
                Paragraph titleP = new Paragraph("Risultato dati ricerca manuale targa: " + namefile);
                titleP.setAlignment(Element.ALIGN_CENTER);
                titleP.setFont(FontTitle);

                document.add(titleP);

                Font FontText= new Font(Font.FontFamily.COURIER);
                FontText.setSize(14);

                Paragraph messageP = new Paragraph(this.message);
                messageP.setAlignment(Element.ALIGN_LEFT);
                messageP.setFont(FontText);

                document.add(messageP);
                // success becomes true only after both paragraphs are added; a DocumentException
                // or IOException leaves it false.
                success = true;
            }
            catch (DocumentException de)
            {
                success = false;
            }
            catch (IOException ioe)
            {
                success = false;
            }
            finally
            {
                // Closing the document flushes the PDF and runs even after a failure, before the
                // notification is updated.
                document.close();
                // if returning from api level below 29
                if(filePdf != null) {
                    Uri uri;
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
                    // Below API 24 a plain file Uri is used; from API 24 the Uri comes from the
                    // FileProvider with authority com.evnovan.targasystem.provider, and
                    // FLAG_GRANT_READ_URI_PERMISSION lets the viewer read it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                        uri = Uri.fromFile(filePdf);
                    else
                        uri = FileProvider.getUriForFile(getApplicationContext(), "com.evnovan.targasystem.provider", filePdf);

                    Intent openPdfIntent = ShareCompat.IntentBuilder.from(ShowManualInfoActivity.this)
                            .setStream(uri)
                            .getIntent()
                            .setAction(Intent.ACTION_VIEW)
                            .setDataAndType(uri, mime)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Tapping the finished notification opens the PDF; on API 29 and up no content
                    // intent is set, because filePdf stays null on that path.
                    PendingIntent openPdfPendingIntent = PendingIntent.getActivity(ShowManualInfoActivity.this, 0, openPdfIntent, 0);
                    mBuilder.setContentIntent(openPdfPendingIntent);
                }

                // Auto-cancel is turned on only now, so the progress notice stays until saving
                // finishes and the finished notice goes away when tapped. A failed save only
                // removes the progress notice.
                if (success)
                {
                    mBuilder.setAutoCancel(true)
                            .setContentText(getResources().getString(R.string.savepdf_notification_message_completed))
                            .setProgress(0, 0, false);
                    mNotifyManager.notify(1, mBuilder.build());
                }
                else
                    mNotifyManager.cancel(1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                // The snackbar is anchored to the clicked button, and any error while showing it
                // is ignored so the task still finishes quietly.
                if(success)
                {
                    TSSnackbar.make(this.anchor, "File salvato nella cartella DOWNLOAD del dispositivo", Snackbar.LENGTH_LONG).show();
                }
            }
            catch(Exception e) { }
            super.onPostExecute(result);
        }
    }
}
