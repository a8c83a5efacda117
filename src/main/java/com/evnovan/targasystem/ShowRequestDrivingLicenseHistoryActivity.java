/*
 * Asks the configured server for a driving-licence history using the licence number or tax code
 * passed in the launching intent, shows the returned text, and lets the user save that text as a
 * PDF in Downloads. onCreate builds a JSON request and hands it to a RequestInfoTaskFragment
 * registered under a fixed tag, so a recreated activity that still finds the fragment reads its
 * stored result instead of sending again. The fragment reports back through onPostExecute, and
 * getDataFromRequestModel swaps the loading layout for either the result layout or an error
 * dialog. strdrvlic, set on success, and canSaveStorage, set by the permission path, together
 * decide what savePdfClick writes and whether it may.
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

public class ShowRequestDrivingLicenseHistoryActivity extends AppCompatActivity
        implements RequestInfoTaskFragment.RequestInfoTaskCallback {

    private static final String TAG = ShowRequestDrivingLicenseHistoryActivity.class.getSimpleName();

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView toolbarBanner;

    private RequestInfoTaskFragment mRequestTaskFragment;
    /**
     * The same tag is used both to look up an existing request fragment and to add a new one, so
     * the two must stay equal or every recreation would send a fresh request.
     */
    private static final String TAG_REQUEST_TASK = "request_task_fragment";

    /**
     * Filled from intent extras; a request is sent only when at least one of drivLicenseNum and
     * codFis is non-null.
     */
    private String drivLicenseNum = null, codFis = null, simNumber = "", androidId = null;
    /**
     * Defaults to -1 when the extra is missing and is combined with androidId to build the
     * request's security value.
     */
    private int secretNumber = -1;
    /**
     * Set without asking from Android 13 on, otherwise only when Dexter reports the write
     * permission granted; savePdfClick refuses to save while it is false.
     */
    private boolean canSaveStorage = false;

    private ServerConnection serverConnection;
    private String conn_crc;
    private JSONObject myJson = null;
    /**
     * Holds the result text of the last successful response and stays empty until one arrives; it
     * becomes the PDF body.
     */
    String strdrvlic = "";

    /**
     * Used both when creating the channel in onCreate and when building the save notification, so
     * the two must match.
     */
    private static final String CHANNEL_ID = "pdf_download";
    private NotificationManager mNotifyManager;
    /**
     * Created anew by each SavePdfTask and updated again in its finally block to turn progress
     * into completion.
     */
    private NotificationCompat.Builder mBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.simNumber = getIntent().getStringExtra("simnumber");
        this.androidId = getIntent().getStringExtra("androidid");
        this.secretNumber = getIntent().getIntExtra("secretnumber", -1);
        this.codFis = getIntent().getStringExtra("codfis");
        this.drivLicenseNum = getIntent().getStringExtra("drivlicensenum");

        if (this.codFis == null && this.drivLicenseNum == null) {
            loadDefaultLayout();
            // No request is sent without a licence number or tax code, so there is no task result.
            if (mRequestTaskFragment != null)
                getDataFromRequestModel(mRequestTaskFragment.mAsyncRequestInfoData);
        } else {
            this.serverConnection = ConnectionWrapper.getCurrentConnection(ShowRequestDrivingLicenseHistoryActivity.this);

            // The security value is the decimal string of the number CommonResources derives from
            // the secret number and device id.
            String secretCRC = String.valueOf(CommonResources.getSecretNumber(this.secretNumber, this.androidId));
            this.conn_crc = secretCRC;

            // With org.json, putting a null value removes the key, so a missing licence number or
            // tax code is simply absent from the request rather than sent as null.
            myJson = new JSONObject();

            // A failure here leaves a partly filled object, which is still serialised and sent
            // below.
            try {
                myJson.put("device", "LprTablet");
                myJson.put("token", this.serverConnection.license);
                myJson.put("security", this.conn_crc);
                myJson.put("action", "patenteinfrazioni");
                myJson.put("drivinglicense", this.drivLicenseNum);
                myJson.put("taxcode", this.codFis);
                myJson.put("simnumber", this.simNumber);
                myJson.put("androidid", this.androidId);
            } catch (Exception e) {
                // --- do nothing ---
            }

            final FragmentManager fm = getSupportFragmentManager();
            // Non-null when the fragment manager kept the fragment across recreation; the request
            // is then not sent again.
            this.mRequestTaskFragment = (RequestInfoTaskFragment) fm.findFragmentByTag(TAG_REQUEST_TASK);

            if (this.mRequestTaskFragment == null) {
                // The loading layout goes up before the request starts so that
                // getDataFromRequestModel can later replace it.
                loadDefaultLayout();

                // The fragment receives the server host, port and the serialised JSON as its whole
                // request.
                this.mRequestTaskFragment = RequestInfoTaskFragment.newInstance(this.serverConnection.ip, this.serverConnection.port, myJson.toString());
                // commit only schedules the add; the request is started right after on the
                // instance itself, not through the fragment manager.
                fm.beginTransaction().add(this.mRequestTaskFragment, TAG_REQUEST_TASK).commit();

                this.mRequestTaskFragment.executeRequestTask();
            } else {
                // The loading layout goes up first here too, so the recreated activity checks
                // storage again.
                loadDefaultLayout();
                // The stored data is null while the request is still running;
                // getDataFromRequestModel then keeps the loading layout and onPostExecute delivers
                // the result later.
                getDataFromRequestModel(this.mRequestTaskFragment.mAsyncRequestInfoData);
            }
        }

        // Fetched on every path because SavePdfTask posts and cancels its notification through
        // this manager.
        this.mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; older versions ignore the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CommonResources.createChannel(this.mNotifyManager, CHANNEL_ID, "Download PDF", "Download PDF in corso", NotificationManager.IMPORTANCE_LOW);
        }
    }

    /**
     * Shows the loading layout and toolbar and runs the storage permission check; every
     * non-success path calls it, so each call asks for the permission again below Android 13.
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
        toolbarTitle.setText(R.string.title_activity_request_driving_license_info);

        toolbarBanner = findViewById(R.id.toolbar_banner);
        toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());

        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));

        // Below Android 13 the listener decides canSaveStorage after the Dexter check; from 13 on
        // saving is allowed without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(storagePermissionListener).check();
        } else {
            this.canSaveStorage = true;
        }
    }

    /**
     * Writes the result text to a PDF under Downloads/targasystem, with notification id 1 showing
     * progress and then completion, or removed when writing fails.
     */
    private class SavePdfTask extends AsyncTask<Void, Void, Void> {

        /**
         * v anchors the success snackbar, namefile names the file and the title, and success is
         * read by both the finally block and onPostExecute.
         */
        private View v;
        private String message;
        private String namefile;
        private boolean success;

        SavePdfTask(String message, String namefile, View v) {
            this.message = message;
            this.namefile = namefile;
            this.success = false;
            this.v = v;
        }

        @Override
        protected Void doInBackground(Void... params) {

            mBuilder = new NotificationCompat.Builder(ShowRequestDrivingLicenseHistoryActivity.this, CHANNEL_ID);
            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.notificationcoloraccent)).setSmallIcon(R.drawable.savefile).setAutoCancel(false).
                    setContentTitle(getResources().getString(R.string.savepdf_notification_title)).
                    setContentText(getResources().getString(R.string.savepdf_notification_message));
            // A zero maximum with indeterminate true shows a spinner rather than a percentage.
            mBuilder.setProgress(0, 0, true);
            // Every save posts under id 1, so two saves running at once share and overwrite one
            // notification.
            mNotifyManager.notify(1, mBuilder.build());

            File pdfFile = null;
            // Created outside the try so the finally block can always close it.
            Document document = new Document();

            try {

                OutputStream output;

                // From Android Q the file goes through MediaStore with a relative path, not a
                // java.io.File, so pdfFile stays null there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    // Spaces are stripped from the name, so namefile "AB 123" gives
                    // "dati_patente_AB123.pdf".
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "dati_patente_" + this.namefile.replace(" ", "") + ".pdf");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/targasystem");
                    Uri pdfUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                    output = resolver.openOutputStream(Objects.requireNonNull(pdfUri));
                } else {
                    // Before Android Q the file is written directly to the public Downloads
                    // folder, creating the targasystem subfolder when absent.
                    String extStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/targasystem";
                    File folderApp = new File(extStorageDirectory);
                    if (!folderApp.exists()) {
                        folderApp.mkdirs();
                    }
                    pdfFile = new File(folderApp, "dati_patente_" + this.namefile.replace(" ", "") + ".pdf");
                    // Opened without append, so saving twice for the same licence replaces the
                    // earlier PDF.
                    output = new FileOutputStream(pdfFile, false);
                }

                // The writer must be attached before open, or the document has nowhere to write.
                PdfWriter.getInstance(document, output);

                document.open();

                // The title keeps namefile with its spaces, unlike the file name above.
                String titleResult = "Risultato dati patente: " + this.namefile;

                Paragraph paragraphTitle = new Paragraph(titleResult);
                Font fontTitle = new Font(Font.FontFamily.COURIER);
                fontTitle.setSize(16);
                fontTitle.setStyle(Font.BOLD);
                paragraphTitle.setAlignment(Paragraph.ALIGN_CENTER);
                paragraphTitle.setFont(fontTitle);
                document.add(paragraphTitle);

                Paragraph paragraphRequestInfo = new Paragraph(this.message);
                Font fontRequestInfo = new Font(Font.FontFamily.COURIER);
                fontRequestInfo.setSize(14);
                paragraphRequestInfo.setAlignment(Paragraph.ALIGN_LEFT);
                paragraphRequestInfo.setFont(fontRequestInfo);

                document.add(paragraphRequestInfo);
                // Set only after both paragraphs were added, so any DocumentException or
                // IOException before this point leaves the save marked as failed.
                this.success = true;
            } catch (DocumentException | IOException e) {
                this.success = false;
            } finally {
                document.close();

                // Only the pre-Q path sets pdfFile, so only there does the notification get a tap
                // action that opens the file.
                if (pdfFile != null) {
                    String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
                    Uri contentUri;
                    // Below Android N a plain file Uri is used; from N on FileProvider supplies a
                    // content Uri, whose authority must match the provider declared for the app.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        contentUri = Uri.fromFile(pdfFile);
                    } else {
                        contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.evnovan.targasystem.provider", pdfFile);
                    }

                    // ShareCompat builds a send intent whose action is then replaced with VIEW on
                    // the same Uri and type, with read permission granted so the viewer can open
                    // the content Uri.
                    final Intent shareScreen = ShareCompat.IntentBuilder.from(ShowRequestDrivingLicenseHistoryActivity.this)
                            .setStream(contentUri)
                            .getIntent()
                            .setAction(Intent.ACTION_VIEW)
                            .setDataAndType(contentUri, mimeString)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    PendingIntent pendingIntent = PendingIntent.getActivity(ShowRequestDrivingLicenseHistoryActivity.this, 0, shareScreen, 0);
                    mBuilder.setContentIntent(pendingIntent);
                }

                // Auto-cancel and stopping the spinner turn the progress notice into a dismissable
                // completion notice. A failed save only removes the progress notice.
                if (this.success) {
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

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the UI thread; the snackbar appears only for a successful save, and any
            // exception while showing it is caught and ignored.
            try {
                if (this.success) {
                    TSSnackbar.make(this.v, "File salvato nella cartella DOWNLOAD del dispositivo", Snackbar.LENGTH_LONG).show();
                }
            } catch (Exception e) {

            }

            super.onPostExecute(unused);
        }
    }

    /**
     * One shared listener serves every check started from loadDefaultLayout.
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
            // When a rationale is due, the pending request is cancelled and handled the same as a
            // denial.
            canSaveStorage = false;
            token.cancelPermissionRequest();
            callStoragePermissionDenied(permission.getName());
        }
    };

    /**
     * Shows a warning whose positive button opens this app's settings page and then finishes the
     * activity, so the user must open the screen again after changing the permission.
     */
    private void callStoragePermissionDenied(String permissionName) {
        // --- Apro un dialog con un avviso ---
        AlertDialogFragment dialogStoragePermissionRationale = AlertDialogFragment.newInstance(permissionName);
        dialogStoragePermissionRationale.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

                finish();
            }
        });
        dialogStoragePermissionRationale.show(getSupportFragmentManager(), "alert_permission_storage_denied");
    }

    public void savePdfClick(View v) {
        // Taps are ignored until the request fragment exists and holds a response, successful or
        // not.
        if (this.mRequestTaskFragment != null && this.mRequestTaskFragment.mAsyncRequestInfoData != null) {
            if (this.canSaveStorage) {
                SavePdfTask savePdfTask;

                // The licence number names the file when present and non-empty, otherwise the tax
                // code does; with drivLicenseNum "" and codFis "X1" the file is named from "X1".
                if (this.drivLicenseNum != null && !this.drivLicenseNum.equals("")) {
                    savePdfTask = new SavePdfTask(this.strdrvlic, this.drivLicenseNum, v);
                } else {
                    savePdfTask = new SavePdfTask(this.strdrvlic, this.codFis, v);
                }

                savePdfTask.execute();
            } else {
                // "STORAGE" is passed as the label for the dialog rather than a manifest
                // permission name.
                callStoragePermissionDenied("STORAGE");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the error dialog for a failed response; its OK button or the back key closes the
     * activity.
     */
    private void openDialogFragment(int errorCode) {
        FragmentManager fm = getSupportFragmentManager();
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(errorCode);
        dialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }

                // Returning false leaves the key event to the dialog's own handling after finish
                // is called.
                return false;
            }
        });
        // A fragment left under the same tag but not visible does not block a new dialog; only a
        // visible one does.
        boolean notVisible = true;
        if (fm.findFragmentByTag("fragment_alert") != null)
            notVisible = !(fm.findFragmentByTag("fragment_alert").isVisible());
        if (notVisible)
            dialog.show(fm, "fragment_alert");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the request fragment when its task finishes, with the same data it keeps in
     * mAsyncRequestInfoData.
     */
    @Override
    public void onPostExecute(AsyncRequestInfoData data) {
        getDataFromRequestModel(data);
    }

    /**
     * Three outcomes: success shows the result layout, a failed response keeps the loading layout
     * under an error dialog, and null data keeps the loading layout to wait.
     */
    public void getDataFromRequestModel(AsyncRequestInfoData asyncRequestInfoData) {
        if (asyncRequestInfoData != null) {
            if (asyncRequestInfoData.getSuccess()) {
                // Replaces the loading layout, so the toolbar and its action bar are bound again
                // to the new views.
                setContentView(R.layout.activity_show_request_driving_license_history);

                toolbar = findViewById(R.id.tool_bar);
                setSupportActionBar(toolbar);

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);

                toolbarTitle = findViewById(R.id.toolbar_title);
                toolbarTitle.setText(R.string.title_activity_request_driving_license_history_info);

                toolbarBanner = findViewById(R.id.toolbar_banner);
                toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());

                getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));

                TextView textView = findViewById(R.id.txtInfoDrivingLicense);

                // Stored so savePdfClick writes exactly the text shown on screen.
                this.strdrvlic = asyncRequestInfoData.getDrivingHistoryInfo();

                textView.setText(this.strdrvlic);
            } else {
                loadDefaultLayout();
                // The error code picks the dialog's message inside AlertDialogFragment.
                openDialogFragment(asyncRequestInfoData.getErrorCode());
            }
        } else {
            // Null data means no response yet, so the loading layout stays up.
            loadDefaultLayout();
        }
    }
}
