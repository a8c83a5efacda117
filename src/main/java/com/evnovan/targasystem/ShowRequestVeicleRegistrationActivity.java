/*
 * Fetches the vehicle registration details for one plate from a server, shows them, and lets the
 * user save them as a PDF in Downloads. onCreate builds a JSON request from the intent extras and
 * hands it to a RequestInfoTaskFragment, which reports back through onPostExecute.
 * getDataFromRequestModel then replaces the loading layout with the result, or keeps it and shows
 * an error dialog. Showing the loading layout also starts the storage permission check, whose
 * listener sets canSaveStorage. savePdfClick reads that flag and strvehicleregistration, which is
 * filled only on a successful result, then starts SavePdfTask to write the file off the main
 * thread and drive a progress notification on CHANNEL_ID.
 */
package com.evnovan.targasystem;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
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

import com.evnovan.targasystem.fragments.connections.RequestInfoTaskFragment;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.AsyncRequestInfoData;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import org.json.JSONObject;

public class ShowRequestVeicleRegistrationActivity extends AppCompatActivity implements RequestInfoTaskFragment.RequestInfoTaskCallback {

    private static final String TAG = ShowRequestVeicleRegistrationActivity.class.getSimpleName();
    /**
     * The plate and the request key both come from the intent; when either is missing, no request
     * is built and only the loading layout is shown.
     */
    private String registrationVehiclePlate = null;
    private String registrationVehicleKey = null;
    /**
     * Sent to the server as "tipoveicolo"; it stays 0 when the intent has no such extra.
     */
    private int manualLibrettoTypeSelected = 0;
    private String simNumber = "";
    private String androidId = null;
    /**
     * -1 is the fallback when the intent carries no "secretnumber"; it is passed with androidId to
     * CommonResources.getSecretNumber to build the "security" value.
     */
    private int secretNumber = -1;
    /**
     * Set by the permission listener or, on Android 13 and later, directly by loadDefaultLayout;
     * savePdfClick refuses to save while it is false.
     */
    private boolean canSaveStorage = false;

    /**
     * The fixed tag lets a recreated activity find the fragment that already holds the request, so
     * onCreate does not start a second one.
     */
    private static final String TAG_REQUEST_TASK = "request_task_fragment";
    private RequestInfoTaskFragment mRequestTaskFragment;
    private ServerConnection serverConnection;
    /**
     * Built once in onCreate and handed to the fragment as a serialized string.
     */
    private JSONObject myJson = null;
    private String conn_crc;

    /**
     * Must match the channel created in onCreate, because builders on Android 8 and later post to
     * it by this id.
     */
    private static final String CHANNEL_ID = "pdf_download";
    private NotificationManager mNotifyManager;
    /**
     * Created by SavePdfTask on its worker thread and reused in its finally block, so the same
     * notification is turned into the completed one.
     */
    private NotificationCompat.Builder mBuilder;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView toolbarBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        simNumber = intent.getStringExtra("simnumber");
        androidId = intent.getStringExtra("androidid");
        secretNumber = intent.getIntExtra("secretnumber", -1);
        manualLibrettoTypeSelected = intent.getIntExtra("manuallibrettotypeselected", 0);
        registrationVehiclePlate = intent.getStringExtra("registrationvehicleplate");
        registrationVehicleKey = intent.getStringExtra("registrationvehiclekey");

        // Both extras are needed to build a request; for example, an intent with a plate but no
        // key falls to the else branch and only shows the loading screen.
        if (registrationVehiclePlate != null && registrationVehicleKey != null) {
            /** preparo i dati JSON da inviare al server */
            serverConnection = ConnectionWrapper.getCurrentConnection(this);
            // Kept as a string because it goes into the JSON as the "security" field.
            conn_crc = String.valueOf(CommonResources.getSecretNumber(secretNumber, androidId));
            myJson = new JSONObject();
            try {
                myJson.put("device", "LprTablet");
                myJson.put("token", serverConnection.license);
                myJson.put("security", conn_crc);
                myJson.put("action", registrationVehicleKey);
                myJson.put("plate", registrationVehiclePlate);
                myJson.put("tipoveicolo", manualLibrettoTypeSelected);
                myJson.put("simnumber", simNumber);
                myJson.put("androidid", androidId);
            } catch (Exception e) {
                /** non dovrebbe mai verificarsi questa eccezione */
            }
            /** faccio partire il processo in background che chiama il server, se non e' gia' presente */
            FragmentManager fm = getSupportFragmentManager();
            mRequestTaskFragment = (RequestInfoTaskFragment)fm.findFragmentByTag(TAG_REQUEST_TASK);
            // No fragment under the tag means a first launch: the loading layout goes up, the
            // fragment is added and the request starts, and its result arrives later through
            // onPostExecute.
            if (mRequestTaskFragment == null) {
                /** carico il layout di base */
                loadDefaultLayout();
                // add the fragment
                mRequestTaskFragment = RequestInfoTaskFragment.newInstance(serverConnection.ip, serverConnection.port, myJson.toString());
                // The commit only schedules the add, so the request is started directly on the new
                // instance rather than after the fragment attaches.
                fm.beginTransaction().add(mRequestTaskFragment, TAG_REQUEST_TASK).commit();
                // now that the fragment is ready
                mRequestTaskFragment.executeRequestTask();
            }else{
                // The stored result can still be null if the request has not finished.
                // getDataFromRequestModel then keeps the loading layout, and onPostExecute fills
                // it in later. The loading layout goes up first, so storage is checked again.
                loadDefaultLayout();
                getDataFromRequestModel(mRequestTaskFragment.mAsyncRequestInfoData);
            }
        }else{
            /** carico il layout di base */
            loadDefaultLayout();
            /** recupero i dati dal processo in background perche' potrebbe gia' aver finito */
            if (mRequestTaskFragment != null)
                getDataFromRequestModel(mRequestTaskFragment.mAsyncRequestInfoData);
        }

        // Fetched on every creation because SavePdfTask posts its notifications through it.
        mNotifyManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CommonResources.createChannel(mNotifyManager, CHANNEL_ID, "Download PDF", "Download PDF in corso", NotificationManager.IMPORTANCE_LOW);
        }
    }

    /**
     * Shows the loading screen and its toolbar, then resolves storage access. It runs again
     * whenever a result is missing or failed, so the permission check repeats each time.
     */
    private void loadDefaultLayout() {
        setContentView(R.layout.loading_request);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_request_veicle_registration_info);
        toolbarBanner = findViewById(R.id.toolbar_banner);
        toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));

        // Below Android 13, writing to public Downloads needs WRITE_EXTERNAL_STORAGE. Dexter
        // answers through storagePermissionListener later, so canSaveStorage can still be false
        // just after this returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

            Dexter.withContext(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(storagePermissionListener)
                    .check();
        } else {
            // da android 13 in poi non serve il permesso per salvare nella cartella "scaricati"
            canSaveStorage = true;
        }
    }

    /**
     * Every outcome other than a grant clears canSaveStorage and shows the settings dialog.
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
            // Cancelling the token ends the pending request instead of showing a rationale, so the
            // rationale case is handled exactly like a denial.
            token.cancelPermissionRequest();
            callStoragePermissionDenied(permission.getName());
        }
    };

    /**
     * Shows a dialog naming the denied permission. Its positive button opens this app's page in
     * system settings and closes the activity, so the user comes back after changing the
     * permission.
     */
    private void callStoragePermissionDenied(String permissionName) {
        AlertDialogFragment alertStoragePermissionDenied = AlertDialogFragment.newInstance(permissionName);
        alertStoragePermissionDenied.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        });
        alertStoragePermissionDenied.show(getSupportFragmentManager(), "alert_permission_storage_denied");
    }

    /**
     * Does nothing until the fragment holds a result. The PDF body is strvehicleregistration and
     * the file name is built from the plate.
     */
    public void savePdfClick(View v) {
        if (mRequestTaskFragment != null && mRequestTaskFragment.mAsyncRequestInfoData != null) {
            if (canSaveStorage == true) {
                new SavePdfTask(strvehicleregistration, registrationVehiclePlate, v).execute();
            } else {
                // "STORAGE" is passed to the same dialog that a real permission denial uses.
                callStoragePermissionDenied("STORAGE");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the server error for responseCode in a dialog whose button or back key closes the
     * activity, so a failed request does not leave the user on the loading screen.
     */
    private void openDialogFragment(int responseCode) {
        try {
            FragmentManager fmdialog = getSupportFragmentManager();
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(responseCode);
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
            // If an alert with the same tag is already visible, the new one is dropped, so
            // repeated errors do not stack dialogs.
            boolean isDalogShow = true;
            Fragment previousdialog = fmdialog.findFragmentByTag("fragment_alert");
            if (previousdialog != null && previousdialog.isVisible())
                isDalogShow = false;
            if (isDalogShow)
                alertDialogFragment.show(fmdialog, "fragment_alert");

        } catch (Exception e) {
        }
    }

    /**
     * Holds the vehicle text of the last successful result. It stays empty until then and becomes
     * the body of the saved PDF.
     */
    String strvehicleregistration = "";

    @Override
    public void onPostExecute(AsyncRequestInfoData model) {
        getDataFromRequestModel(model);
    }

    /**
     * There are three outcomes. A null model keeps the loading screen; a successful model replaces
     * it with the result layout; a failed one keeps it and opens an error dialog with the model's
     * error code.
     */
    public void getDataFromRequestModel(AsyncRequestInfoData model) {
        if (model != null) {
            if (model.getSuccess()) {
                // setContentView replaces every view, so the toolbar, title, banner and status bar
                // colour must be set again for the new layout.
                setContentView(R.layout.activity_show_request_veicle_registration);
                toolbar = findViewById(R.id.tool_bar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                toolbarTitle = findViewById(R.id.toolbar_title);
                toolbarTitle.setText(R.string.title_activity_request_veicle_registration_info);
                toolbarBanner = findViewById(R.id.toolbar_banner);
                toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());
                getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));

                TextView txt = findViewById(R.id.txtInfoVehicleRegistration);
                strvehicleregistration = model.getVehicleInfo();
                txt.setText(strvehicleregistration);
            } else {
                loadDefaultLayout();
                openDialogFragment(model.getErrorCode());
            }
        } else {
            // A null model means the request has not finished yet; onPostExecute calls back here
            // when it does.
            loadDefaultLayout();
        }
    }

    /**
     * An inner AsyncTask keeps a reference to the activity, which lint reports as a possible leak.
     * The task needs that reference to reach mNotifyManager, mBuilder and the resources.
     */
    @SuppressLint("StaticFieldLeak")
    private class SavePdfTask extends AsyncTask<Void, Void, Void> {
        private String message;
        private String namefile;
        /**
         * Becomes true only after both paragraphs are added; the finally block and onPostExecute
         * both decide on it.
         */
        private boolean success = false;
        /**
         * The clicked view, kept only as the anchor for the completion snackbar.
         */
        private View v;

        SavePdfTask(String savedString, String namefile, View v) {
            super();
            this.message = savedString;
            this.namefile = namefile;
            this.v = v;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Notification id 1 is posted here with an indeterminate bar, and later either updated
            // or cancelled under the same id.
            mBuilder = new NotificationCompat.Builder(ShowRequestVeicleRegistrationActivity.this, CHANNEL_ID);
            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.notificationcoloraccent))
                    .setSmallIcon(R.drawable.savefile)
                    .setAutoCancel(false)
                    .setContentTitle(getResources().getString(R.string.savepdf_notification_title))
                    .setContentText(getResources().getString(R.string.savepdf_notification_message));
            mBuilder.setProgress(0, 0, true);
            mNotifyManager.notify(1, mBuilder.build());

            Document document = new Document();
            File file = null;
            try {
                OutputStream output;
                // From Android 10 the file goes through MediaStore into Downloads/targasystem.
                // Older versions write to the same folder directly and create it first if needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    // Spaces are removed from the plate; for example, "AB 123 CD" becomes
                    // "dati_patente_AB123CD.pdf".
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, "dati_patente_" + namefile.replace(" ", "") + ".pdf");
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/targasystem");
                    Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    // If insert returns null, requireNonNull throws an exception that neither
                    // catch takes. It passes through finally, which cancels the notification, and
                    // then out of doInBackground.
                    output = resolver.openOutputStream(Objects.requireNonNull(uri));
                } else {
                    String fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/targasystem";
                    File dest = new File(fullPath);
                    if (!dest.exists()) {
                        dest.mkdirs();
                    }
                    // Only this branch sets file, so only saves before Android 10 get a
                    // tap-to-open intent in the notification.
                    file = new File(dest, "dati_patente_" + namefile.replace(" ", "") + ".pdf");
                    output = new FileOutputStream(file, false);
                }

                /** scrivo in output il file PDF */
                PdfWriter.getInstance(document, output);
                document.open();
                // Both paragraphs use Courier: 16 point bold and centred for the header line with
                // the plate, 14 point and left-aligned for the vehicle text.
                Paragraph header = new Paragraph("Risultato dati libretto di circolazione: " + namefile);
                /** font dell'intestazione */
                Font fontheader = new Font(Font.FontFamily.COURIER);
                fontheader.setSize(16);
                fontheader.setStyle(Font.BOLD);
                header.setAlignment(Paragraph.ALIGN_CENTER);
                header.setFont(fontheader);
                document.add(header);


                Paragraph bodyParagraph = new Paragraph(message);
                /** font del corpo */
                Font font = new Font(Font.FontFamily.COURIER);
                font.setSize(14);
                bodyParagraph.setAlignment(Paragraph.ALIGN_LEFT);
                bodyParagraph.setFont(font);

                document.add(bodyParagraph);
                success = true;
            } catch (DocumentException de) {
                success = false;
            } catch (IOException e1) {
                success = false;
            } finally {
                // Runs on success and on failure alike, so the notification always leaves its
                // progress state: completed on success, removed on failure.
                document.close();


                if (file != null) {
                    String extension = "pdf";
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    Uri uri;
                    // Before Android 7 a plain file URI can be shared. From Android 7, exposing a
                    // file URI to another app throws, so a FileProvider URI under the app's
                    // authority is used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = FileProvider.getUriForFile(getApplicationContext(), "com.evnovan.targasystem.provider", file);
                    }

                    // intent per fare partire il viewer di default
                    Intent intent = (ShareCompat.IntentBuilder.from(ShowRequestVeicleRegistrationActivity.this))
                            .setStream(uri).getIntent()
                            .setAction(Intent.ACTION_VIEW)
                            .setDataAndType(uri, mimeType)
                            .addFlags(
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // Android 12 and later require a mutability flag on PendingIntents; immutable
                    // is enough because this intent is fully built here.
                    PendingIntent pendingIntent = PendingIntent.getActivity(ShowRequestVeicleRegistrationActivity.this, 0,
                            intent, PendingIntent.FLAG_IMMUTABLE);
                    /** ho l'intent da fare partire */
                    mBuilder.setContentIntent(pendingIntent);
                }

                /** Alla fine aggiorna la notifica */
                if (success) {
                    // Reuses id 1, so the progress notification is replaced rather than a second
                    // one posted. Auto-cancel lets a tap dismiss it.
                    mBuilder.setAutoCancel(true)
                            .setContentText(getResources().getString(R.string.savepdf_notification_message_completed))
                            .setProgress(0, 0, false);
                    mNotifyManager.notify(1, mBuilder.build());
                } else {
                    // A failed save removes the notification without showing any message.
                    mNotifyManager.cancel(1);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                if (success) {
                    TSSnackbar.make(v, "File salvato nella cartella DOWNLOAD del dispositivo", Snackbar.LENGTH_LONG).show();
                }
            } catch (Exception ignored) {
            }
            super.onPostExecute(result);
        }
    }
}
