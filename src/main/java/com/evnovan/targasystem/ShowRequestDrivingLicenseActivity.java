/*
 * Requests driving-license data for a tax code or license number from the configured server, shows
 * the returned text, and can save that text as a PDF in Downloads. onCreate builds a JSON request
 * and hands it to a RequestInfoTaskFragment found or added by tag, whose result arrives through
 * onPostExecute or is read straight from the fragment. getDataFromRequestModel then swaps the
 * loading layout for the result layout or an error dialog. loadDefaultLayout also checks storage
 * permission into canSaveStorage, which savePdfClick needs before SavePdfTask writes the stored
 * text and reports progress in a notification.
 */
package com.evnovan.targasystem;

import android.Manifest;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import org.json.JSONObject;

public class ShowRequestDrivingLicenseActivity extends AppCompatActivity implements RequestInfoTaskFragment.RequestInfoTaskCallback {

    private static final String TAG = ShowRequestDrivingLicenseActivity.class.getSimpleName();
    /**
     * Tag under which the request fragment is added and later looked up; both uses must match for
     * a recreated activity to find the existing task.
     */
    private static final String TAG_REQUEST_TASK = "request_task_fragment";
    /**
     * Fragment that runs the server request; savePdfClick reads its mAsyncRequestInfoData to
     * decide whether there is anything to save.
     */
    private RequestInfoTaskFragment mRequestTaskFragment;

    private ServerConnection serverConnection;
    /**
     * Security value sent with the request, computed from secretNumber and androidId by
     * CommonResources.getSecretNumber.
     */
    private String conn_crc;
    /**
     * A request is sent only when this or codFis is non-null; when non-empty it also wins over
     * codFis as the PDF name.
     */
    private String drivLicenseNum = null;
    private String codFis = null;
    private String simNumber = "";
    private String androidId = null;
    /**
     * Stays -1 when the intent carries no "secretnumber" extra.
     */
    private int secretNumber = -1;

    /**
     * Set by storagePermissionListener, or directly to true from API 33 on; while false,
     * savePdfClick shows the permission dialog instead of saving.
     */
    private boolean canSaveStorage = false;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView toolbarBanner;

    //Download pdf
    private static final String CHANNEL_ID = "pdf_download";
    private NotificationManager mNotifyManager;
    /**
     * Rebuilt by each SavePdfTask and updated in place as the save moves from progress to
     * completion; every update goes to notification id 1.
     */
    private NotificationCompat.Builder mBuilder;

    /**
     * Request body; stays null when neither identifier came with the intent.
     */
    private JSONObject myJson = null;
    /**
     * Driving-license text from the last successful response; empty until then, and used as the
     * PDF body.
     */
    String strdrvlic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get Intent Extras
        simNumber   = getIntent().getStringExtra("simnumber");
        androidId   = getIntent().getStringExtra("androidid");
        secretNumber= getIntent().getIntExtra("secretnumber", -1);
        codFis      = getIntent().getStringExtra("codfis");
        drivLicenseNum = getIntent().getStringExtra("drivlicensenum");

        if(codFis != null || drivLicenseNum != null) {
            //Get Current Server Connection
            this.serverConnection = ConnectionWrapper.getCurrentConnection(this);
            // Computed only when a request will be sent, since it is used nowhere else.
            conn_crc = String.valueOf(CommonResources.getSecretNumber(secretNumber, androidId));

            //Create JSON data
            myJson = new JSONObject();
            // Any exception from put is ignored, so the request goes out with whatever fields were
            // added before it.
            try {
                myJson.put("device", "LprTablet");
                myJson.put("token", this.serverConnection.license);
                myJson.put("security", conn_crc);
                myJson.put("action", "patentedatas");
                // JSONObject.put with a null value leaves the key out, so only the identifier that
                // was supplied appears in the request.
                myJson.put("drivinglicense", drivLicenseNum);
                myJson.put("taxcode", codFis);
                myJson.put("simnumber", simNumber);
                myJson.put("androidid", androidId);
                myJson.put("username", CommonResources.username);
                myJson.put("groupid", CommonResources.group);
            } catch (Exception e) {
            }

            FragmentManager fm = getSupportFragmentManager();
            // After recreation a fragment still registered under the tag is returned here, and its
            // stored result is used instead of sending a second request.
            mRequestTaskFragment = (RequestInfoTaskFragment) fm.findFragmentByTag(TAG_REQUEST_TASK);

            if (mRequestTaskFragment == null) {

                // The loading layout goes up before the request starts so it is visible while the
                // task runs.
                loadDefaultLayout();

                // The fragment gets the server address and the serialized request; it reports back
                // through this activity's onPostExecute callback.
                mRequestTaskFragment = RequestInfoTaskFragment.newInstance(this.serverConnection.ip, this.serverConnection.port, myJson.toString());
                fm.beginTransaction()
                        .add(mRequestTaskFragment, TAG_REQUEST_TASK)
                        .commit();

                // Start task
                mRequestTaskFragment.executeRequestTask();
            }
            else{

                // The loading layout goes up first here too, so the storage check runs again for
                // the recreated activity.
                loadDefaultLayout();

                // Get data from request task
                getDataFromRequestModel(mRequestTaskFragment.mAsyncRequestInfoData);

            }
        }else{

            loadDefaultLayout();

            // No request was sent, so there is no request task to read a result from.
            if (mRequestTaskFragment != null)
                getDataFromRequestModel(mRequestTaskFragment.mAsyncRequestInfoData);

        }

        // Must be set before any SavePdfTask runs, because doInBackground posts its notifications
        // through it.
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26; below that NotificationCompat ignores
            // the channel id given to the builder.
            CommonResources.createChannel(mNotifyManager, CHANNEL_ID, "Download PDF", "Download PDF in corso", NotificationManager.IMPORTANCE_LOW);
        }
    }

    /**
     * Shows the loading layout with the toolbar; used while waiting, when no result exists, and
     * beneath an error dialog. Each call repeats the storage permission check, so canSaveStorage
     * is refreshed whenever the layout is reloaded.
     */
    private void loadDefaultLayout(){
        // Set Activity Layout
        setContentView(R.layout.loading_request);

        // Set Toolbar
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Set custom title
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_request_driving_license_info);

        toolbarBanner = findViewById(R.id.toolbar_banner);
        toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());

        //Set Status Bar Color
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));

        // Storage permission is only checked below API 33. From API 33 on, saving to Downloads
        // needs no permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Dexter answers through storagePermissionListener after the check, so canSaveStorage
            // stays at its previous value until a callback arrives.
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(storagePermissionListener)
                    .check();
        }
        else
            canSaveStorage = true;

    }

    //Callbacks for dexter
    private PermissionListener storagePermissionListener = new PermissionListener() {
        // The listener is an instance field, so it already exists when loadDefaultLayout first
        // passes it to Dexter from onCreate.
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            canSaveStorage = true;
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            canSaveStorage = false;
            // A denial leads straight to the dialog that offers the app settings page.
            callStoragePermissionDenied(response.getPermissionName());
        }

        @Override
        public void onPermissionRationaleShouldBeShown(
                PermissionRequest request,
                PermissionToken token) {

            canSaveStorage = false;

            // Cancelling the token ends the request without showing a rationale; the same denial
            // dialog is shown instead.
            token.cancelPermissionRequest();
            callStoragePermissionDenied(request.getName());
        }
    };

    /**
     * Shows an AlertDialogFragment built from the permission name; its positive button opens this
     * app's system settings page and then finishes the activity.
     */
    private void callStoragePermissionDenied(String permission){

        AlertDialogFragment alertDialogBuilder = AlertDialogFragment.newInstance(permission);
        alertDialogBuilder.setPositiveButtonListener(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // ACTION_APPLICATION_DETAILS_SETTINGS picks the app from a "package" scheme URI
                // holding the package name.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        });

        alertDialogBuilder.show(getSupportFragmentManager(), "alert_permission_storage_denied");
    }

    //Gestione click dei pulsanti
    public void savePdfClick(View v) {

        // Does nothing until the request task has delivered a result object.
        if(mRequestTaskFragment != null && mRequestTaskFragment.mAsyncRequestInfoData != null) {

            if(canSaveStorage) {
                SavePdfTask mTask;

                // For example, a drivLicenseNum of "AB 123" gives dati_patente_AB123.pdf; a null
                // or empty one falls back to codFis as the name.
                if(drivLicenseNum != null && !drivLicenseNum.equals("")) {
                    mTask = new SavePdfTask(strdrvlic, drivLicenseNum, v);
                }
                else{
                    mTask = new SavePdfTask(strdrvlic, codFis, v);
                }

                mTask.execute();
            }
            else{
                // "STORAGE" is passed to the dialog in place of a platform permission name.
                callStoragePermissionDenied("STORAGE");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the error dialog for a code; its positive button and the back key both finish the
     * activity. The tag check keeps a second dialog from being shown while one under
     * "fragment_alert" is visible.
     */
    private void openDialogFragment(int code) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        AlertDialogFragment alertDialogBuilder = AlertDialogFragment.newInstance(code);
        alertDialogBuilder.setPositiveButtonListener(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int position)
            {
                finish();
            }
        });
        alertDialogBuilder.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    finish();
                // Returning false leaves the key event to the dialog's own handling after finish
                // is called.
                return false;
            }
        });

        boolean isAlreadyDisplayed = fragmentManager.findFragmentByTag("fragment_alert") != null && fragmentManager.findFragmentByTag("fragment_alert").isVisible();
        if (!isAlreadyDisplayed)
            alertDialogBuilder.show(fragmentManager, "fragment_alert");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home arrow behaves exactly like the system back action.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Callbacks AsyncTask
    @Override
    public void onPostExecute(AsyncRequestInfoData mAsyncRequestInfoData) {
        // Get data from request task
        getDataFromRequestModel(mAsyncRequestInfoData);
    }

    /**
     * Handles the three outcomes of a request: a successful result replaces the loading layout
     * with the result layout and stores the text, a failed one keeps the loading layout and opens
     * an error dialog, and a null one only shows the loading layout. Called from the task callback
     * and directly from onCreate when a fragment already exists.
     */
    public void getDataFromRequestModel(AsyncRequestInfoData mAsyncRequestInfoData){
        if(mAsyncRequestInfoData != null) {
            if(mAsyncRequestInfoData.getSuccess()) {

                // Set Activity Layout
                setContentView(R.layout.activity_show_request_driving_license);

                // Set Toolbar
                toolbar = findViewById(R.id.tool_bar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);

                //Set custom title
                toolbarTitle = findViewById(R.id.toolbar_title);
                toolbarTitle.setText(R.string.title_activity_request_driving_license_info);

                toolbarBanner = findViewById(R.id.toolbar_banner);
                toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());

                //Set Status Bar Color
                getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));

                //Textview Driving License Info
                TextView textViewInfoDriv = this.findViewById(R.id.txtInfoDrivingLicense);
                // Kept in strdrvlic so a later savePdfClick can write the same text into the PDF.
                strdrvlic = mAsyncRequestInfoData.getDrivingInfo();
                textViewInfoDriv.setText(strdrvlic);
            }
            else{
                loadDefaultLayout();
                int code = mAsyncRequestInfoData.getErrorCode();
                // An error code of 17 opens the dialog for code 18; every other code is passed
                // through unchanged.
                if (code == 17) code = 18;
                openDialogFragment(code);
            }
        }
        else {
            // No result yet, so only the loading layout is shown and no dialog.
            loadDefaultLayout();
        }
    }

    //Asynctask per la creazione del documento PDF
    private class SavePdfTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; it becomes true only after both
         * paragraphs are added.
         */
        private boolean success;
        /**
         * The clicked view, used as the anchor for the completion snackbar.
         */
        private View anchorView;

        /**
         * message is the PDF body text; namefile is the identifier used in the file name and the
         * heading.
         */
        private String message;
        private String namefile;

        SavePdfTask(String message, String namefile, View view) {
            this.message = message;
            this.namefile = namefile;

            this.success = false;
            this.anchorView = view;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The progress notification is posted before any file work, so it shows even when the
            // save then fails.
            mBuilder = new NotificationCompat.Builder(ShowRequestDrivingLicenseActivity.this, CHANNEL_ID);

            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.notificationcoloraccent))
                    .setSmallIcon(R.drawable.savefile)
                    .setAutoCancel(false)
                    .setContentTitle(getResources().getString(R.string.savepdf_notification_title))
                    .setContentText(getResources().getString(R.string.savepdf_notification_message));

            // Zero max with indeterminate true shows a bar with no measured progress.
            mBuilder.setProgress(0, 0, true);

            mNotifyManager.notify(1, mBuilder.build());

            Document doc = new Document();

            // Only set on the legacy storage path; used to build the "open file" intent
            File pdfFile = null;
            try {
                // Create sub folder
                OutputStream outputStream;
                // From API 29 the file is inserted through MediaStore into Download/targasystem;
                // no File object exists on this path, so pdfFile stays null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "dati_patente_" + this.namefile.replace(" ", "") + ".pdf");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/targasystem");

                    Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

                    outputStream = resolver.openOutputStream(Objects.requireNonNull(uri));
                } else {
                    // Below API 29 the file is written directly under the public Downloads
                    // directory.
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/targasystem";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        // If the folder cannot be made, opening the stream below throws an
                        // IOException, which the catch turns into success = false.
                        dir.mkdirs();
                    }

                    String fileName = "dati_patente_" + this.namefile.replace(" ", "") + ".pdf";
                    pdfFile = new File(dir, fileName);

                    // Opening with append false replaces any earlier PDF of the same name.
                    outputStream = new FileOutputStream(pdfFile, false);
                }

                // The writer must be attached to the document before open, or the added paragraphs
                // have no output.
                PdfWriter.getInstance(doc, outputStream);
                doc.open();

                //Add a paragraph
                Paragraph p = new Paragraph("Risultato dati patente: " + this.namefile);
                // Heading uses bold 16pt Courier, centred; the body below uses plain 14pt Courier,
                // left aligned.
                Font font = new Font(Font.FontFamily.COURIER);
                font.setSize(16f);
                font.setStyle(Font.BOLD);
                p.setAlignment(Element.ALIGN_CENTER);
                p.setFont(font);
                doc.add(p);

                //Add Message
                Paragraph p2 = new Paragraph(this.message);
                Font font2 = new Font(Font.FontFamily.COURIER);
                font2.setSize(14f);
                p2.setAlignment(Element.ALIGN_LEFT);
                p2.setFont(font2);
                doc.add(p2);

                this.success = true;
            } catch (DocumentException e) {
                this.success = false;
            } catch (IOException e) {
                this.success = false;
            }
            finally {
                // Closing the document finishes writing the PDF. The completion notification and
                // the snackbar follow only a success; a failed save removes the progress notice.
                doc.close();
                // A tap action is attached only on the legacy path, since the MediaStore path
                // leaves no File to point at.
                if (pdfFile != null) {

                    // Get URI and MIME type of file
                    String extToMime = "pdf";
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extToMime);
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(pdfFile);
                    } else {
                        uri = FileProvider.getUriForFile(getApplicationContext(), "com.evnovan.targasystem.provider", pdfFile);
                    }

                    // Open file with user interface
                    Intent intent = ShareCompat.IntentBuilder.from(ShowRequestDrivingLicenseActivity.this)
                            .setStream(uri)
                            .getIntent()
                            .setAction(Intent.ACTION_VIEW)
                            .setDataAndType(uri, mime)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The PendingIntent opens the saved PDF in a viewer when the notification is
                    // tapped.
                    PendingIntent pendingIntent = PendingIntent.getActivity(ShowRequestDrivingLicenseActivity.this, 0, intent, 0);

                    mBuilder.setContentIntent(pendingIntent);
                }
                // On success the same id 1 notification is replaced by a dismissable completed
                // one; on failure the progress notice is removed.
                if (this.success) {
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
        protected void onPostExecute(Void aVoid) {
            // Any exception from showing the snackbar is ignored, and nothing is shown when the
            // save failed.
            try {
                if (this.success)
                    TSSnackbar.make(this.anchorView, "File salvato nella cartella DOWNLOAD del dispositivo", Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
            }
            super.onPostExecute(aVoid);
        }
    }

}
