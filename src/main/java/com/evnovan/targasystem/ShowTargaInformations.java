/*
 * Sends a captured plate photo and a JSON request header to a server, then shows the returned
 * plate status and lets the user save it as a PDF. onCreate compresses
 * CommonResources.sharedBitmap to JPEG and builds the header from the launching intent's extras.
 * It hands both to a retained RequestPlateTaskFragment, whose result comes back through
 * onPostExecute or is read from the retained fragment after recreation. getDataFromRequestModel
 * then replaces the loading layout with the result layout, colours each status box and plays at
 * most one alert sound. SavePdfTask writes the result and photo to Downloads, but savePdfClick
 * starts it only when canSaveStorage, set by the permission check in loadDefaultLayout, is true.
 */
package com.evnovan.targasystem;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.provider.Settings;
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

import com.evnovan.targasystem.fragments.connections.RequestPlateTaskFragment;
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
import com.itextpdf.text.Image;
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
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class ShowTargaInformations extends AppCompatActivity implements RequestPlateTaskFragment.RequestPlateTaskCallbacks{
    /**
     * Both stay 0.0 when the intent lacks them, and the header leaves out any coordinate equal to
     * zero, so a zero value counts as absent.
     */
    private Double latitude = 0.0, longitude = 0.0;
    private String simNumber = "";
    private String androidId = null;
    private static final String TAG = "ShowTargaInformations";
    private static final String TAG_REQUEST_TASK = "request_task_fragment";
    private RequestPlateTaskFragment mRequestTaskFragment;
    private ServerConnection serverConnection;
    /**
     * Security code derived from secretNumber and androidId; it is sent in the header under
     * "security".
     */
    private String conn_crc;
    /**
     * Holds -1 when the intent has no "secretnumber" extra; that value stops any request from
     * being sent.
     */
    private int secretNumber;
    ImageView showBitmap = null;
    /**
     * These are bound only after a successful result sets the result layout; until then they are
     * null.
     */
    TextView txt_targaShow,txtStatusAssicurazione,txtStatusRevisione,txtStatusRubata,txtStatusDataAss,txtStatusDataRev
            ,txtStatusBlacklist,txtShowInfo,txtVehicleDate,txtVehicleAlim,txtVehicleBrand,txtVehicleModel;
    /**
     * myJson and myImageByte are filled only in onCreate's request path, when a bitmap exists and
     * secretNumber is not -1.
     */
    JSONObject myJson = null;
    byte[] myImageByte = null;
    /**
     * There is one pool per alert, so each sound has its own loaded flag and sample id.
     */
    SoundPool soundPoolRub, soundPoolAssRev;
    int allertSoundRub, allertSoundAssRev;
    /**
     * The soundLoaded flags are set by the pools' load listeners, and the allertTrigger flags are
     * set while a result is drawn. A sound plays only if both are true at that moment.
     */
    boolean soundLoadedRub = false;
    boolean allertTriggerRub = false;
    boolean soundLoadedAssRev = false;
    boolean allertTriggerAssRev = false;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView toolbarBanner;
    boolean checkAuth = false;
    /**
     * Shared between SavePdfTask's progress notification and its final update. Each save creates a
     * new builder here, replacing the one before.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Used both to create the channel on Android O and later and to build the save notification.
     */
    private static final String CHANNEL_ID = "pdf_download";
    private String strvehicleinfo = "";
    /**
     * Gates savePdfClick. It is true from Tiramisu on without asking; below that, only a granted
     * WRITE_EXTERNAL_STORAGE sets it.
     */
    private boolean canSaveStorage = false;


    /**
     * Reads the launch extras. If a shared bitmap and secret number exist, it builds the request
     * and either starts a new fragment task or reuses a retained one. It always sets up the
     * notification channel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //parse received parameters
        final Intent intent = getIntent();
        if (intent.hasExtra("latitude")) {
            latitude = intent.getDoubleExtra("latitude",0);
        }
        if (intent.hasExtra("longitude")) {
            longitude = intent.getDoubleExtra("longitude",0);
        }
        simNumber = intent.getStringExtra("simnumber");
        androidId = intent.getStringExtra("androidid");
        // -1 is the sentinel tested below, so a missing extra means no request is made.
        secretNumber = intent.getIntExtra("secretnumber",-1);
        checkAuth = getIntent().getBooleanExtra("checkauth",false);

        //check if we have data from the image bitmap
        if (CommonResources.sharedBitmap != null && secretNumber!=-1) {

            //convert the captured image to byte array for sending to the server
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            // JPEG quality 60 keeps the upload small. SavePdfTask compresses the same bitmap with
            // the same setting, so the PDF image matches what was sent.
            CommonResources.sharedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytearrayoutputstream);
            myImageByte = bytearrayoutputstream.toByteArray();

            //retrieve the current server connection formatted for send message
            serverConnection = ConnectionWrapper.getCurrentConnection(this);
            // The numeric code is turned into a string before it goes into the header.
            conn_crc = String.valueOf(CommonResources.getSecretNumber(secretNumber, androidId)); //generate security code
            //create JSONObject for send the string plate with additional parameters to the server
            myJson = new JSONObject();
            // If a put throws, the exception is swallowed and myJson keeps only the keys put
            // before it.
            try {
                myJson.put("device", "LprTablet");
                myJson.put("token", serverConnection.license);
                myJson.put("security", conn_crc);
                myJson.put("action", "datas");
                // "lenght" carries the JPEG size in bytes; for example, a 52,000-byte image sends
                // 52000.
                myJson.put("lenght", myImageByte.length);
                myJson.put("simnumber", simNumber);
                myJson.put("androidid", androidId);
                myJson.put("checkauth", checkAuth);
                // The boxed Double is unboxed to compare with 0, so 0.0 equals 0 and a zero
                // coordinate is skipped.
                if (latitude != null && latitude != 0) {myJson.put("latitude", latitude);}
                if (longitude != null && longitude != 0) {myJson.put("longitude", longitude);}
            } catch (Exception ex) {
            }

            // A limit of one stream means this pool can play only one copy of its sound at a time.
            soundPoolRub = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
            // load returns the sample id that play needs later. Loading runs asynchronously, so
            // the sound is not ready yet.
            allertSoundRub = soundPoolRub.load(this, R.raw.alarm_alert_rub_blk, 0); //load the container from raw folder
            soundPoolRub.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
                {soundLoadedRub = true;}
            });

            soundPoolAssRev = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
            allertSoundAssRev = soundPoolAssRev.load(this, R.raw.alarm_alert_ass_rev, 0); //load the container from raw folder
            soundPoolAssRev.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
                {soundLoadedAssRev = true;}
            });

            //restore previously created fragment or generate new instance
            final FragmentManager fm = getSupportFragmentManager();
            // After a configuration change the retained fragment is found by its tag, and its
            // request or result lives on.
            mRequestTaskFragment = (RequestPlateTaskFragment) fm.findFragmentByTag(TAG_REQUEST_TASK);
            // If the Fragment is non-null, then it was retained and can be used
            if (mRequestTaskFragment == null) {
                //create fragment and add to activity, requires all these informations for requesting data to the server
                loadDefaultLayout();
                // Host and port come from the current connection, and the two numeric arguments
                // are passed as they are.
                mRequestTaskFragment = RequestPlateTaskFragment.newInstanceBitmap(serverConnection.ip, serverConnection.port, myJson.toString(), myImageByte, 4096, 1024);
                // Committing under TAG_REQUEST_TASK before starting the task is what lets a
                // recreated activity find it by tag above.
                fm.beginTransaction().add(mRequestTaskFragment, TAG_REQUEST_TASK).commit();
                mRequestTaskFragment.executeRequestTask();
            } else {
                // The loading layout goes up first here too, so storage is checked again.
                loadDefaultLayout();
                //get result previously generated from fragment
                getDataFromRequestModel(mRequestTaskFragment.mAsyncRequestPlateData);
            }
        } else {
            // There is no bitmap or secret number here, so no request is sent and both sound pools
            // stay null.
            loadDefaultLayout();
        }

        //notification for saving pdf creation
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CommonResources.createChannel(mNotifyManager, CHANNEL_ID, "Download PDF", "Download PDF in corso",
                    NotificationManager.IMPORTANCE_LOW);
        }
    }

    /**
     * Shows the loading layout with its toolbar and then runs the storage check. Because several
     * paths call it, each call may start a new permission check and possibly show a denial dialog.
     */
    public void loadDefaultLayout() {
        setContentView(R.layout.loading_request);
        final ImageView backgroundImageView = findViewById(R.id.backgroundImageTS);
        if (backgroundImageView != null) {
            // The null check allows a layout without the background view.
            Picasso.with(this).load(R.drawable.background_app_blue).into(backgroundImageView);
        }
        //set toolbar title
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() !=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_show_targa_informations);
        toolbarBanner = findViewById(R.id.toolbar_banner);
        toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.primaryColorDark));

        //checking if can access to storage
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Below Tiramisu, legacy write permission is requested through Dexter, and the
            // listener below sets canSaveStorage from the answer.
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(storagePermissionListener).check();
        } else {
            // On these versions no permission request is made; saving on Q and later goes through
            // MediaStore instead.
            canSaveStorage = true;
        }

    }

    //listener for storage permission
    private PermissionListener storagePermissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            // permission is granted
            canSaveStorage = true;
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            // A denial clears the flag and points the user to the app settings through the dialog.
            canSaveStorage = false;
            callStoragePermissionDenied(response.getPermissionName());
        }

        @Override
        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            // permission is denied
            canSaveStorage = false;
            // The request is cancelled instead of showing a rationale, so this case is handled
            // like a denial.
            token.cancelPermissionRequest();
            callStoragePermissionDenied(permission.getName());
        }
    };

    /**
     * Shows a dialog whose positive button opens this app's details page in system settings and
     * then finishes the activity.
     */
    private void callStoragePermissionDenied(String permissionName) {
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance(permissionName);
        newFragment.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI built from this app's package name is what
                // ACTION_APPLICATION_DETAILS_SETTINGS expects.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        });
        newFragment.show(getSupportFragmentManager(),"alert_permission_storage_denied");
    }

    /**
     * Does nothing until a result exists. The PDF text comes from GetMessageForPDF and the file
     * name from the plate.
     */
    public void savePdfClick(View v) {
        if (mRequestTaskFragment != null && mRequestTaskFragment.mAsyncRequestPlateData != null) {
            if (canSaveStorage) {
                new SavePdfTask(mRequestTaskFragment.mAsyncRequestPlateData.GetMessageForPDF(), mRequestTaskFragment.mAsyncRequestPlateData.getPlate(), v).execute();
            } else {
                // "STORAGE" is passed as the permission name shown in the dialog.
                callStoragePermissionDenied("STORAGE");
            }
        }
    }


    /**
     * Builds the PDF on a background thread while it updates notification 1. The success flag it
     * sets is read on the UI thread in onPostExecute.
     */
    private class SavePdfTask extends AsyncTask<Void, Void, Void> {
        private String message = "";
        private String namefile = "";
        private boolean success = false;
        private View v;

        SavePdfTask(String msg, String namefile,View v) {
            this.message = msg;
            this.namefile = namefile;
            this.success = false;
            this.v = v;
        }

        @Override
        protected Void doInBackground(Void... params) {
            //build notification for pdf creation and save progress
            mBuilder = new NotificationCompat.Builder(ShowTargaInformations.this,CHANNEL_ID);

            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(),R.color.notificationcoloraccent))
                    .setSmallIcon(R.drawable.savefile)
                    .setAutoCancel(false)
                    .setContentTitle(getResources().getString(R.string.savepdf_notification_title))
                    .setContentText(getResources().getString(R.string.savepdf_notification_message));

            // Calling setProgress with 0, 0 and true shows an indeterminate bar while the file is
            // written.
            mBuilder.setProgress(0,0,true);
            // The fixed id 1 means a new save replaces the previous notification, and the later
            // update or cancel hits the same one.
            mNotifyManager.notify(1, mBuilder.build());

            File f = null;
            OutputStream output = null;
            //save file on storage to PDF document
            Document document = new Document();
            try {
                // On Q and later the file is inserted into MediaStore Downloads under a
                // targasystem subfolder. No File object exists on this path, so f stays null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    // Spaces are removed from the plate, so plate "AB 123 CD" gives
                    // "dati_targa_fotocamera_AB123CD.pdf".
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,"dati_targa_fotocamera_"+namefile.replace(" ","")+".pdf");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE,"application/pdf");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "targasystem");

                    Uri uriPdf = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI,contentValues);
                    output = resolver.openOutputStream(Objects.requireNonNull(uriPdf));
                } else {
                    // Before Q the file goes into the public Downloads directory, and the
                    // targasystem folder is created if it is missing.
                    String pathToMyAttachedFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/targasystem";
                    File dir = new File(pathToMyAttachedFile);
                    if(!dir.exists()) {
                        dir.mkdirs();
                    }
                    f = new File(dir, "dati_targa_fotocamera_"+namefile.replace(" ","")+".pdf");
                    // Passing false overwrites an existing file with the same name.
                    output = new FileOutputStream(f, false);
                }
                // iText needs this order: bind the writer, open the document, add content, then
                // close it.
                PdfWriter.getInstance(document, output);
                document.open();

                Paragraph p1 = new Paragraph("Risultato dati foto scattata alla targa: " + namefile);
                Font paraFont= new Font(Font.FontFamily.COURIER);
                paraFont.setSize(16);
                paraFont.setStyle(Font.BOLD);
                p1.setAlignment(Paragraph.ALIGN_CENTER);
                p1.setFont(paraFont);
                document.add(p1);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is read again at save time, so it must still be non-null.
                CommonResources.sharedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                Image image = Image.getInstance(baos.toByteArray());
                image.setAlignment(Image.ALIGN_CENTER);

                // Percent scale that fits the image to the usable width. For a page 595 units wide
                // with 36-unit margins, 523 / 1046 px × 100 = 50%. Images narrower than the usable
                // width are enlarged.
                float scaler = ((document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin()) / image.getWidth()) * 100;
                image.scalePercent(scaler);
                document.add(image);

                Paragraph p2 = new Paragraph(this.message);
                Font para2Font= new Font(Font.FontFamily.COURIER);
                para2Font.setSize(14);
                p2.setAlignment(Paragraph.ALIGN_LEFT);
                p2.setFont(para2Font);
                document.add(p2);

                // Set only after all three elements are added, so any failure before this line
                // leaves success false.
                success = true;

            } catch (DocumentException | IOException ex) {
                success = false;
            }finally {
                // The notification is switched to "completed" only when saving succeeded, and
                // removed when it failed. A tap-to-open intent is attached only on the pre-Q path,
                // because only there is f set.
                document.close();
                if (f!=null) {
                    String extension = "pdf";
                    Uri uri = null;
                    // The MIME type for "pdf" is looked up from the extension, and the open intent
                    // uses it as its data type.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(f);
                    } else {
                        uri = FileProvider.getUriForFile(getApplicationContext(),"com.evnovan.targasystem.provider", f);
                    }
                    //create intent for open created PDF
                    Intent intentopen = ShareCompat.IntentBuilder.from(ShowTargaInformations.this)
                            .setStream(uri)
                            .getIntent()
                            .setAction(Intent.ACTION_VIEW)
                            .setDataAndType(uri, mimeType)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The view intent is wrapped so that tapping the notification opens the PDF.
                    PendingIntent fileIntent = PendingIntent.getActivity(ShowTargaInformations.this, 0, intentopen, 0);
                    mBuilder.setContentIntent(fileIntent);
                }
                //build notification for pdf creation and save progress
                if (success) {
                    // Auto-cancel makes the finished notification disappear when tapped, and
                    // setProgress(0,0,false) removes the bar.
                    mBuilder.setAutoCancel(true)
                            .setContentText(getResources().getString(R.string.savepdf_notification_message_completed))
                            .setProgress(0,0,false);
                    mNotifyManager.notify(1, mBuilder.build());
                } else {
                    mNotifyManager.cancel(1);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (this.success) {
                    TSSnackbar.make(this.v, "File salvato nella cartella DOWNLOAD del dispositivo", Snackbar.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
            }
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes every item to the superclass without handling any itself.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy()  {
        super.onDestroy();
        // The sound pools exist only when a request was made.
        if (soundPoolRub != null) soundPoolRub.release();
        if (soundPoolAssRev != null) soundPoolAssRev.release();
    }


    /**
     * Shows the error dialog for a server error code. Both its positive button and the back key
     * finish the activity.
     */
    private void openDialogFragment(int dialogcode) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final AlertDialogFragment frag = AlertDialogFragment.newInstance(dialogcode);
        frag.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        frag.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        break;
                }
                // Returning false leaves the key event unconsumed, so the dialog's default back
                // handling still runs after finish().
                return false;
            }
        });
        // Checking for a visible "fragment_alert" stops a second error dialog from stacking; a
        // later error is dropped while the first is still visible.
        boolean isDialogNotShowing = (fragmentManager.findFragmentByTag("fragment_alert") == null ||
                !fragmentManager.findFragmentByTag("fragment_alert").isVisible());
        if (isDialogNotShowing) {
            frag.show(fragmentManager, "fragment_alert");
        }
    }


    /**
     * Called through the RequestPlateTaskCallbacks interface when the fragment's task finishes.
     */
    @Override
    public void onPostExecute(AsyncRequestPlateData asyncRequestPlateData) {
        getDataFromRequestModel(asyncRequestPlateData);
    }


    /**
     * Draws the result. A null result shows the loading layout again; a failed result shows it
     * together with an error dialog. A successful result replaces the screen with the status
     * layout.
     */
    public void getDataFromRequestModel(AsyncRequestPlateData asyncRequestPlateData) {
        if (asyncRequestPlateData != null) {
            if (asyncRequestPlateData.getSuccess()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy", Locale.ITALY);
                // Replacing the content view discards the loading layout's views, which is why the
                // toolbar is bound again below.
                setContentView(R.layout.activity_show_targa_informations);

                final ImageView backgroundImageView = findViewById(R.id.backgroundImageTS);
                if (backgroundImageView != null) {
                    Picasso.with(this).load(R.drawable.background_app_blue).into(backgroundImageView);
                }

                //set toolbar title
                toolbar = findViewById(R.id.tool_bar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.primaryColorDark));
                toolbarTitle = findViewById(R.id.toolbar_title);
                toolbarTitle.setText(R.string.title_activity_show_targa_informations);
                toolbarBanner = findViewById(R.id.toolbar_banner);
                toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());

                showBitmap = findViewById(R.id.myBitmapShow);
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

                showBitmap.setImageBitmap(CommonResources.sharedBitmap);
                txt_targaShow.setText(asyncRequestPlateData.getPlate());
                // "SI" is green, and "NO" is red and arms the insurance/revision sound. Any other
                // value gets grey with its text colour unchanged. The raw value is shown as the
                // box text either way.
                switch (asyncRequestPlateData.getAss()) {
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
                    txtStatusAssicurazione.setText(asyncRequestPlateData.getAss());

                switch (asyncRequestPlateData.getRev()) {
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
                txtStatusRevisione.setText(asyncRequestPlateData.getRev());

                // "SI" or any text CommonResources.isStringADate accepts counts as stolen. "NO"
                // counts as not stolen, and any other value is unknown and shown in grey.
                String strstolen = asyncRequestPlateData.getRub();
                boolean foundisrubata = false;
                boolean foundunknownrubato = false;
                if (strstolen.equals("SI")) {
                    foundisrubata = true;
                }else if (CommonResources.isStringADate(strstolen)) {
                    foundisrubata = true;
                    // A date is longer than "SI", so it gets the smaller 14sp text.
                    txtStatusRubata.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                }else if (!strstolen.equals("NO")) {
                    foundunknownrubato = true;
                }
                txtStatusRubata.setText(strstolen);
                if (foundisrubata) {
                    txtStatusRubata.setBackgroundColor(Color.RED);
                    txtStatusRubata.setTextColor(Color.WHITE);
                    allertTriggerRub = true;
                    // Tapping the red stolen box opens an external search page in the browser.
                    txtStatusRubata.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.crimnet.dcpc.interno.gov.it/crimnet/ricerca-targhe-telai-rubati-smarriti"));
                            startActivity(intent);
                        }
                    });
                    // This stays on screen until the CHIUDI action is tapped; the empty handler is
                    // enough because tapping a Snackbar action dismisses it.
                    final Snackbar snackbar = TSSnackbar.make(findViewById(android.R.id.content),"Il veicolo risulta rubato. Clicca sul riquadro RUBATA per visualizzare informazioni aggiuntive.", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("CHIUDI", new View.OnClickListener() {
                        public void onClick(View v) {
                        }
                    });
                    snackbar.show();

                } else if (foundunknownrubato) {
                    txtStatusRubata.setBackgroundColor(Color.GRAY);
                } else {
                    txtStatusRubata.setBackgroundColor(Color.GREEN);
                    txtStatusRubata.setTextColor(Color.BLACK);
                }

                // Insurance and revision dates are reformatted by
                // CommonResources.getStringFromDateParse before they are shown.
                txtStatusDataAss.setText(CommonResources.getStringFromDateParse(asyncRequestPlateData.getdAs()));
                txtStatusDataRev.setText(CommonResources.getStringFromDateParse(asyncRequestPlateData.getdRe()));

                // The colours are reversed from insurance here: a blacklisted "SI" is red and arms
                // the same sound as a missing insurance or revision.
                switch (asyncRequestPlateData.getBlk()) {
                    case "SI":
                        txtStatusBlacklist.setBackgroundColor(Color.RED);
                        txtStatusBlacklist.setTextColor(Color.WHITE);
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
                txtStatusBlacklist.setText(asyncRequestPlateData.getBlk());
                txtShowInfo.setText(asyncRequestPlateData.getInf());

                // Each vehicle field is set only when its value is non-null, so the layout's
                // default text stays otherwise.
                if (asyncRequestPlateData.getvDt() != null) {txtVehicleDate.setText(CommonResources.getStringFromDateParse(asyncRequestPlateData.getvDt()));}
                if (asyncRequestPlateData.getvAl() != null) {txtVehicleAlim.setText(asyncRequestPlateData.getvAl());}
                if (asyncRequestPlateData.getvMa() != null) {txtVehicleBrand.setText(asyncRequestPlateData.getvMa());}
                if (asyncRequestPlateData.getvMo() != null) {txtVehicleModel.setText(asyncRequestPlateData.getvMo());}

                // The stolen alert wins over the insurance/revision alert, so at most one sound
                // plays. Its arguments are full volume on both sides, priority 0, no loop and
                // normal rate. A sound whose load has not finished is skipped.
                if (allertTriggerRub && soundLoadedRub) {
                    soundPoolRub.play(allertSoundRub, 1, 1, 0, 0, 1);
                } else if (allertTriggerAssRev && soundLoadedAssRev) {
                    soundPoolAssRev.play(allertSoundAssRev, 1, 1, 0, 0, 1);
                }

                // Opens CoreActivity on the menu_libretto page with the plate, spaces removed, as
                // "searchplate". The clear-task flags remove this activity from the back stack.
                Button btn_goToVehicleRegistration = findViewById(R.id.btn_goToVehicleRegistration);
                btn_goToVehicleRegistration.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(ShowTargaInformations.this,CoreActivity.class);
                        intent.putExtra("act_core_page_to_open",R.id.menu_libretto);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("searchplate",txt_targaShow.getText().toString().replace(" ",""));
                        startActivity(intent);
                    }
                });

                Button btn_saveDataToPdf = findViewById(R.id.btn_saveDataToPdf);
                btn_saveDataToPdf.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    // The save button goes through savePdfClick, so the result and permission
                    // checks apply.
                    savePdfClick(v);
                    }
                });
            } else {
                // On a failed request the loading layout returns, and the dialog's actions close
                // the activity.
                loadDefaultLayout();
                openDialogFragment(asyncRequestPlateData.getDialogErrorCode());
            }
        } else {
            loadDefaultLayout();
        }
    }
}
