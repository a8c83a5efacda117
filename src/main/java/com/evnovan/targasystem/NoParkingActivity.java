/*
 * Runs a three-photo capture screen on the legacy Camera API and hands the photos, position and
 * device data to ShowNoParkingInfoActivity. onCreate builds the login JSON and asks for camera
 * (and, below API 33, storage) permission; a CAMERA grant attaches this activity as surface
 * callback, so surfaceCreated opens the camera and surfaceChanged configures it. Each capture goes
 * jpegCallback → SaveBitmapTask, which decodes the JPEG into the slot selected at that moment in
 * the shared CommonResources lists, advances the selection and restarts the preview. onResume
 * re-reads the thumbnails, starts GPS updates when enabled and runs the connection task whose
 * success sets secretNumber; the send button opens NoParkingGeoFragment, whose confirm builds the
 * report intent.
 */
package com.evnovan.targasystem;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

import com.evnovan.targasystem.databinding.ActivityNoParkingBinding;
import com.evnovan.targasystem.fragments.connections.ConnectionTaskFragment;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.fragments.dialogs.NoParkingGeoFragment;
import com.evnovan.targasystem.models.AsyncConnectionData;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.ConnectionWrapper;
import com.evnovan.targasystem.utils.OnOneOffClickListener;
import com.evnovan.targasystem.utils.TSSnackbar;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Segnalazione divieto di sosta: tre foto (contesto, targa, abitacolo) scattate con la fotocamera,
 * poi note, indirizzo e targa (NoParkingGeoFragment) e invio con ShowNoParkingInfoActivity.
 * Le foto e la selezione stanno in CommonResources.myBitmapList / mySelectionList.
 */
public class NoParkingActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        ConnectionTaskFragment.ConnectionTaskCallbacks {

    /**
     * Tag under which startConnectionTask looks up the connection fragment, so an existing
     * instance is reused instead of a second one being added.
     */
    private static final String TAG_CONNECTION_TASK = "connection_task_fragment";

    private ActivityNoParkingBinding binding;

    /// Location services
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    /**
     * Coordinates stay 0.0 until onLocationChanged sets them and locationFound;
     * openGeoDialogFragment offers them to the dialog only when locationFound is true, but the
     * report intent always carries the raw values.
     */
    private boolean locationFound = false;

    /// Other informations
    private String simNumber = "";
    private String androidId = null;
    /**
     * androidId is filled by getPhoneInformation during onCreate; secretNumber stays -1 until a
     * successful connection result sets it in onPostExecute, so a report confirmed before that
     * carries -1.
     */
    private int secretNumber = -1;

    // JSON Object to send
    private JSONObject myJson = null;

    // Server Connection db object
    private ServerConnection serverConnection;

    /* THUMBNAILS (contesto, targa, abitacolo) */
    private ImageButton[] thumbnails;

    /* SOUNDPOOL */
    private SoundPool soundPool;
    /**
     * Sample id returned by SoundPool.load; soundLoaded flips only in the load-complete listener,
     * and the capture button plays the click only after that, so an early tap is silent.
     */
    private int shutterSound;
    private boolean soundLoaded = false;

    /* FADE OUT ANIMATION */
    private final Animation fadeout = new AlphaAnimation(1.0f, 0f);

    /* ZOOM */
    private float mDist = 0f;

    /* DRAWERLAYOUT */
    private ActionBarDrawerToggle mDrawerToggle;

    /* SNACKBAR */
    private Snackbar snackbarConnection;
    /**
     * Both snackbars are kept so that showing one kind can dismiss the other, and the retry action
     * of the error one can be replaced on each new error.
     */
    private Snackbar snackbarError;

    /* CAMERA */
    private Camera camera;
    /**
     * surfaceHolder is assigned only when CAMERA permission is granted; surfaceCreated and
     * refreshCamera both read this field.
     */
    private SurfaceHolder surfaceHolder;
    private Camera.PictureCallback jpegCallback;

    /* GPS FLAG */
    private boolean gps_enabled;

    /**
     * Non-null only while GPS updates are requested by the location permission listener; onPause
     * removes the updates and clears it, and the next onResume requests them again.
     */
    private LocationManager locationManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = ActivityNoParkingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        /* TOOLBAR */
        setSupportActionBar(binding.toolBar.getRoot());
        // getSupportActionBar is non-null here only because setSupportActionBar was called just
        // above with the binding's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        /* TOOLBAR - BANNER */
        binding.toolBar.toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());

        /* NAVIGATION VIEW */
        binding.navigationView.getMenu().findItem(R.id.menu_noparking).setChecked(true);

        // The camera entry releases the camera before starting MainActivity so this screen no
        // longer holds the device; the other entries open CoreActivity with the menu id as the
        // page to show. NEW_TASK together with CLEAR_TASK clears the current task, so this
        // activity is not left behind on back.
        binding.navigationView.setNavigationItemSelectedListener
                (new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        binding.drawerLayout.closeDrawers();
                        Intent intent;

                        switch (item.getItemId()) {

                            case R.id.menu_fotocamera:

                                NoParkingActivity.this.closeCameraIfOpen();

                                intent = new Intent(NoParkingActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                NoParkingActivity.this.startActivity(intent);
                                return true;

                            case R.id.menu_principale:
                            case R.id.menu_manuale:
                            case R.id.menu_libretto:
                            case R.id.menu_patente:
                            case R.id.menu_police:
                            case R.id.menu_blacklist:
                            case R.id.menu_history:
                            case R.id.menu_impostazioni:
                            case R.id.menu_informazioni:

                                intent = new Intent(NoParkingActivity.this, CoreActivity.class);
                                intent.putExtra("act_core_page_to_open", item.getItemId());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                NoParkingActivity.this.startActivity(intent);
                                return true;

                            // Unlisted ids, including this screen's own entry, just close the
                            // drawer and report the item as handled.
                            default:

                                return true;
                        }
                    }
                });

        /* DRAWER */

        mDrawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolBar.getRoot(), R.string.drawer_close, R.string.drawer_close);

        // The toggle is registered as drawer listener so the toolbar icon follows the drawer;
        // syncState draws the icon in the current state.
        binding.drawerLayout.addDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();

        // Read before the login JSON and the connection task, which both take the license, address
        // and port from it.
        serverConnection = ConnectionWrapper.getCurrentConnection(this);

        /* PERMISSION REQUEST */
        List<String> permissions = new ArrayList<>();
        // Camera is always requested; write access to shared storage only below API 33. The grant
        // of CAMERA is what hooks the surface callbacks, so without it the camera is never opened.
        permissions.add(Manifest.permission.CAMERA);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Dexter.withContext(this)
                .withPermissions(permissions)
                .withListener(phoneCameraPermissionListener)
                .check();

        // An AlphaAnimation without fill-after leaves the view fully opaque when it ends, so the
        // label is hidden explicitly; each pinch step restarts the animation, so the label
        // disappears four seconds after the last zoom change.
        fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                /// AFTER THE ANIMATION HAS FINISHED
                binding.txtZoomValue.setVisibility(View.INVISIBLE);
            }
        });

        /* PREFERENCES LOADING */

        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Defaults to false; either location permission listener can turn it off, which lasts
        // until onCreate runs again, since the preference is read only here.
        gps_enabled = sPrefs.getBoolean("gps_checkbox", false);

        getPhoneInformation();

        // Built once, after getPhoneInformation has filled androidId; startConnectionTask
        // serializes it only when it creates a new fragment. Any exception while filling it is
        // swallowed, so keys after the failing one are left out.
        myJson = new JSONObject();

        try {

            myJson.put("device", "LprTablet");
            myJson.put("token", serverConnection.license);
            myJson.put("action", "login");
            myJson.put("simnumber", simNumber);
            myJson.put("androidid", androidId);

        } catch (Exception ex) {}

        // One stream on the notification channel is enough, since only the shutter click is ever
        // played.
        soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        shutterSound = soundPool.load(this, R.raw.camera_shutter_click, 0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                soundLoaded = true;
            }

        });

        // The selected slot is read when the JPEG arrives and passed to the task, so tapping
        // another thumbnail while the bitmap is being decoded does not redirect that photo.
        jpegCallback = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                new SaveBitmapTask(data, CommonResources.mySelectionList.getIndexSelected()).execute();

            }

        };

        // The waiting overlay stays up until SaveBitmapTask's onPostExecute hides it; if
        // takePicture throws, no callback will follow, so the overlay is hidden at once. With no
        // open camera the tap does nothing.
        binding.btnCaptureImage.setOnClickListener(new OnOneOffClickListener() {

            @Override
            public void onOneClick(View v) {

                if (camera != null) {

                    binding.overlayWaiting.setVisibility(View.VISIBLE);

                    if (soundLoaded)
                        soundPool.play(shutterSound, 1, 1, 0, 0, 1);

                    try {

                        camera.takePicture(null, null, jpegCallback);

                    } catch (Exception ex) {

                        binding.overlayWaiting.setVisibility(View.GONE);
                    }
                }

            }

        });

        /* THUMBNAILS: a tap selects the photo slot that the next capture fills */
        thumbnails = new ImageButton[]{binding.photoone, binding.phototwo, binding.photothree};

        // The loop variable is copied into a final local because the anonymous listener can
        // capture only an effectively final value.
        for (int i = 0; i < thumbnails.length; i++) {

            final int index = i;

            thumbnails[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    CommonResources.mySelectionList.setSelection(index);
                    showSelection();
                }

            });
        }

        // Sending does not upload anything here; it opens the notes/address/plate dialog, whose
        // confirm starts the next screen.
        binding.fabSendImages.setOnClickListener(new OnOneOffClickListener() {

            @Override
            public void onOneClick(View v) {

                openGeoDialogFragment();
            }

        });

    }

    @Override
    public void onResume() {

        // The zoom label is reset to its default text and hidden, since the camera is reopened
        // with its own zoom when the surface returns.
        binding.txtZoomValue.setText(R.string.str_defaut_zoom_value);
        binding.txtZoomValue.setVisibility(View.INVISIBLE);

        /* the shared photos may have been sent (and cleared) or kept by ShowNoParkingInfoActivity */
        for (int i = 0; i < thumbnails.length; i++)
            thumbnails[i].setImageBitmap(CommonResources.myBitmapList.getBitmapInPosition(i));

        // Refreshes the toolbar title in case the shared selection changed while another screen
        // was in front.
        showSelection();

        /* PERMISSION REQUEST */
        if (gps_enabled) {

            // Checked on every resume because onPause stops the updates; the listener starts GPS
            // updates only when both location permissions are granted.
            Dexter.withContext(this)
                    .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                    .withListener(locationPermissionListener)
                    .check();

        }

        // Runs the login handshake on each resume; the fragment is reused if it is already
        // attached.
        startConnectionTask();

        super.onResume();
    }

    @Override
    public void onPause() {

        // Stops the GPS updates requested by locationPermissionListener; any exception here is
        // ignored so pausing always reaches super.onPause.
        try {

            if (locationManager != null) {

                if (locationListener != null) {

                    locationManager.removeUpdates(locationListener);
                    locationManager = null;
                }

            }

        } catch (Exception ce) {}


        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle consumes the toolbar home tap first; other items fall through to the
        // default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // Synced again after restore so the toolbar icon matches whether the drawer came back open
        // or closed.
        mDrawerToggle.syncState();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; otherwise it opens the main page of CoreActivity on a
        // cleared task instead of simply finishing this screen.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {

            binding.drawerLayout.closeDrawer(GravityCompat.START);

        } else {

            Intent intent = new Intent(this, CoreActivity.class);
            intent.putExtra("act_core_page_to_open", R.id.menu_principale);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            NoParkingActivity.this.startActivity(intent);

        }

    }

    /*
    @SELECTED PHOTO SLOT: its text goes in the toolbar title
     */
    private void showSelection() {

        // The title shows the label of the slot that the next capture will fill.
        binding.toolBar.toolbarTitle.setText(CommonResources.mySelectionList.getTextSelected());
    }

    /*
    @NOTES, ADDRESS AND PLATE, THEN SEND
     */
    private void openGeoDialogFragment() {

        // Locale.ROOT keeps a dot as decimal separator; for example a fix of 45.1, 9.2 becomes
        // "45.100000, 9.200000". geo stays null when GPS is off or no fix has arrived yet.
        FragmentManager fm = getSupportFragmentManager();

        String geo = null;

        if (gps_enabled && locationFound)
            geo = String.format(Locale.ROOT, "%f, %f", latitude, longitude);

        // The dialog is prefilled with the notes kept in CommonResources.geoNotes; confirm writes
        // them back there, so reopening the dialog shows the last notes, then packs location,
        // device data, secret number, notes, address and plate into the intent.
        NoParkingGeoFragment geoFragment = NoParkingGeoFragment.newInstance(CommonResources.geoNotes, geo, new NoParkingGeoFragment.GeoConfirmListener() {

            @Override
            public void GeoConfirmClick(String notes, String geo, String plate) {

                CommonResources.geoNotes = notes;

                Intent myIntent = new Intent(NoParkingActivity.this, ShowNoParkingInfoActivity.class);
                myIntent.putExtra("latitude", latitude);
                myIntent.putExtra("longitude", longitude);
                myIntent.putExtra("simnumber", simNumber);
                myIntent.putExtra("androidid", androidId);
                myIntent.putExtra("secretnumber", secretNumber);
                myIntent.putExtra("notes", notes);
                myIntent.putExtra("geoaddress", geo);
                myIntent.putExtra("plate", plate);

                // The dialog is looked up by its tag and dismissed before the next screen starts,
                // so it is not still showing when the user comes back.
                Object dialog = getSupportFragmentManager().findFragmentByTag("fragment_noparking_geo");

                if (dialog instanceof NoParkingGeoFragment)
                    ((NoParkingGeoFragment) dialog).dismiss();

                NoParkingActivity.this.startActivity(myIntent);
            }

        });

        // A dialog is shown only if none with this tag is already attached, so a repeated tap does
        // not stack a second one; the instance built above is then discarded.
        if (fm.findFragmentByTag("fragment_noparking_geo") == null)
            geoFragment.show(fm, "fragment_noparking_geo");
    }

    /**
     * Nested class to save a bitmap in the photo slot selected when the picture was taken.
     */
    public class SaveBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * JPEG bytes as delivered by the camera and the slot index captured at that moment.
         */
        private byte[] data;
        private int position;

        SaveBitmapTask(byte[] data, int position) {

            this.data = data;
            this.position = position;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // The JPEG is written to a file first because the decode and orientation helpers take
            // a path; the file is deleted right after decoding, so only the bitmap remains. From
            // API 29 the app-specific pictures folder is used, before that a folder in public
            // DCIM. Any IOException yields null.
            try {

                File folder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/targasystem/");

                } else {

                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/targasystem/");

                }

                if (!folder.exists()) {

                    folder.mkdirs();
                }

                File outFile = new File(folder, String.format(Locale.ITALY, "%d.jpg", System.currentTimeMillis()));
                String outFileLocation = outFile.getPath();

                FileOutputStream fos = new FileOutputStream(outFile);
                fos.write(data);
                fos.close();

                Bitmap bitmapImage = CommonResources.getRightExifOrientation(outFileLocation, CommonResources.decodeResized(outFileLocation));

                outFile.delete();

                return bitmapImage;

            } catch (IOException ignored) {}

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // A null bitmap or negative index stores nothing and keeps the selection. For example,
            // a photo saved into slot 0 moves the selection to 1, so the next capture fills the
            // plate slot.
            if (bitmap != null && position >= 0) {

                CommonResources.myBitmapList.setBitmapInPosition(position, bitmap);
                thumbnails[position].setImageBitmap(bitmap);

                /* next photo: contesto -> targa -> abitacolo (the last one stays selected) */
                CommonResources.mySelectionList.setSelection(position + 1);
                showSelection();
            }

            // Overlay and preview are handled in every case, because takePicture stops the preview
            // and the overlay was shown when the capture began.
            binding.overlayWaiting.setVisibility(View.GONE);

            refreshCamera();

            super.onPostExecute(bitmap);
        }
    }

    /**
     * Indefinite, so the message stays until onPostConnectionOk dismisses it or an error snackbar
     * replaces it.
     */
    private void showSnackBarConnection(String message) {

        removeSnackBarError();

        snackbarConnection = TSSnackbar.make(binding.coordinatorLayoutSnackBar, message, Snackbar.LENGTH_INDEFINITE);

        snackbarConnection.show();

    }

    private void removeSnackBarConnection() {

        if (snackbarConnection != null)
            snackbarConnection.dismiss();

    }

    /**
     * The action retries the whole handshake through startConnectionTask; the text view, if found,
     * is allowed three lines so longer error messages fit.
     */
    private void showSnackBarError(final int string_resource) {

        removeSnackBarConnection();

        snackbarError = TSSnackbar.make(binding.coordinatorLayoutSnackBar, string_resource, Snackbar.LENGTH_INDEFINITE);

        snackbarError.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.btnActionSnackBarError));
        snackbarError.setAction(R.string.snackbar_error_action, new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                startConnectionTask();
            }
        });

        snackbarError.show();

        TextView textView = (TextView) snackbarError.getView().findViewById(R.id.snackbar_text);

        if (textView != null) {

            textView.setMaxLines(3);
        }

    }

    private void removeSnackBarError() {

        if (snackbarError != null)
            snackbarError.dismiss();

    }

    /**
     * commitNow attaches the new fragment synchronously, so executeConnectionTask can run on it
     * immediately; a reused fragment keeps the address, port and JSON it was created with.
     */
    private void startConnectionTask() {

        FragmentManager fm = getSupportFragmentManager();
        ConnectionTaskFragment task = (ConnectionTaskFragment) fm.findFragmentByTag(TAG_CONNECTION_TASK);

        if (task == null) {

            task = ConnectionTaskFragment.newInstance(serverConnection.ip, serverConnection.port, myJson.toString());
            fm.beginTransaction().add(task, TAG_CONNECTION_TASK).commitNow();
        }

        task.executeConnectionTask();
    }

    /*
    @RESTART THE PREVIEW ON THE CURRENT SURFACE
    */
    public void refreshCamera() {

        try {

            if (surfaceHolder.getSurface() != null) {

                camera.stopPreview();
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();

            }

        } catch (Exception ex) {}

    }

    /*
   @CAMERA INITIALIZATION
    */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        if (camera == null)
            return;

        Camera.Parameters cameraParam = camera.getParameters();

        if (cameraParam != null) {

            Camera.Size optimalPreviewSize = MainActivity.getOptimalPreviewSize(cameraParam.getSupportedPreviewSizes(), width, height);

            if (optimalPreviewSize != null)
                cameraParam.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);

            Camera.Size optimalPictureSize = MainActivity.getOptimalPictureSize(cameraParam.getSupportedPictureSizes());

            if (optimalPictureSize != null)
                cameraParam.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);

            List<String> supportedSceneModes = cameraParam.getSupportedSceneModes();
            if (supportedSceneModes != null) {
                if (supportedSceneModes.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
                    cameraParam.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                }
            }

            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {

                List<String> focusModes = cameraParam.getSupportedFocusModes();

                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {

                    cameraParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

                } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {

                    cameraParam.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                }

            }

            try {

                camera.setParameters(cameraParam);

            } catch (Exception ex) {}

            camera.startPreview();
        }

        refreshCamera();
    }

    /*
   @CAMERA INITIALIZATION
    */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        try {

            closeCameraIfOpen();
            camera = Camera.open();
            camera.setPreviewDisplay(this.surfaceHolder);

        } catch (Exception ex) {}
    }

    /**
     * One zoom step per move event, chosen by comparing finger spacing with the previous event.
     * For example at zoom 5 of 30, spacing growing from 200 to 210 gives 6; equal spacing leaves
     * 5. The new spacing becomes the baseline for the next event.
     */
    private void handleZoom(MotionEvent event, Camera.Parameters params) {

        int maxZoom = params.getMaxZoom();
        int zoom = params.getZoom();
        float newDist = CommonResources.getFingerSpacing(event);

        if (newDist > mDist) {
            // Zoom in
            if (zoom < maxZoom)
                zoom++;
        } else if (newDist < mDist) {
            // Zoom out
            if (zoom > 0)
                zoom--;
        }

        mDist = newDist;
        params.setZoom(zoom);

        binding.txtZoomValue.setText(String.format(getResources().getString(R.string.str_modified_zoom_value), zoom));
        binding.txtZoomValue.setVisibility(View.VISIBLE);
        binding.txtZoomValue.startAnimation(fadeout);

        camera.setParameters(params);
    }

    /*
   @CAMERA INITIALIZATION
    */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        // Releasing here frees the camera whenever the surface goes away, such as when the
        // activity leaves the screen.
        closeCameraIfOpen();

    }

    /**
     * Stops the preview and releases the device, then clears the field so a second call does
     * nothing.
     */
    private void closeCameraIfOpen() {

        if (camera != null) {

            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;

        }
    }

    /**
     * Clears the shared flags that onPostExecute sets on a successful connection.
     */
    private void setFalseConnectionStatus() {

        CommonResources.connection = false;
        CommonResources.vpn = false;
        CommonResources.mit = false;
    }

    /*
    OPEN DIALOGS
     */

    private AlertDialogFragment alertGpsDialog;

    /**
     * Positive opens the system location settings; negative or back opens the settings page of
     * CoreActivity on a cleared task.
     */
    private void openGpsDialogFragment() {

        FragmentManager fm = getSupportFragmentManager();

        alertGpsDialog = AlertDialogFragment.newInstance(AlertDialogFragment.USER_GPS);
        alertGpsDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                NoParkingActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

            }

        });

        alertGpsDialog.setNegativeButtonListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(NoParkingActivity.this, CoreActivity.class);
                intent.putExtra("act_core_page_to_open", R.id.menu_impostazioni);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                NoParkingActivity.this.startActivity(intent);

            }

        });

        alertGpsDialog.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    Intent intent = new Intent(NoParkingActivity.this, CoreActivity.class);
                    intent.putExtra("act_core_page_to_open", R.id.menu_impostazioni);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    NoParkingActivity.this.startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        // The alert is shown when no fragment has this tag, or when the tagged one is currently
        // visible; a tagged but not visible one suppresses it.
        Boolean canDialog = fm.findFragmentByTag("fragment_gps_alert") == null || fm.findFragmentByTag("fragment_gps_alert").isVisible();

        if (canDialog)
            alertGpsDialog.show(fm, "fragment_gps_alert");

    }


    /*
    @LOGIN HANDSHAKE (ConnectionTaskFragment): THE REPLY'S AUTHCODE IS THE SECRET NUMBER OF THE REPORT
     */
    @Override
    public void onPostConnectionMsg(final String msg) {

        // Posts to the UI thread so the snackbar is always built there, whatever thread delivers
        // the message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSnackBarConnection(msg);
            }
        });
    }

    @Override
    public void onPostConnectionOk() {

        removeSnackBarConnection();
    }

    @Override
    public void onPostErrorMsg(int error) {

        setFalseConnectionStatus();
        showSnackBarError(error);
    }

    @Override
    public void onPostExecute(AsyncConnectionData data) {

        // Flags and secretNumber are updated only on success; the navigation menu is made
        // clickable in every case.
        if (data.getSuccess()) {

            CommonResources.connection = data.getConnection();
            CommonResources.mit = data.getMit();
            CommonResources.vpn = data.getVpn();

            secretNumber = data.getSecretNumber();
        }

        CommonResources.changeMenuClickable(binding.navigationView, true);
    }

    @Override
    public void oldVersionInstalled() {
        // the update prompt is shown by the start page
    }


    /*--------------------
    @PERMISSION HANDLING
    ----------------------*/

    public void onPermissionGranted(PermissionGrantedResponse permission) {

        // Only the CAMERA grant acts; the storage grant needs no setup here. The touch listener
        // implements pinch zoom: a second finger going down sets the spacing baseline and each
        // move with several fingers changes zoom by one step. All touches are consumed while a
        // camera is open.
        if (permission.getPermissionName().equals(Manifest.permission.CAMERA)) {

            surfaceHolder = binding.myCameraSurface.getHolder();

            binding.myCameraSurface.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (camera == null) {

                        return false;
                    }

                    Camera.Parameters param = camera.getParameters();
                    int action = motionEvent.getAction();

                    if (motionEvent.getPointerCount() > 1) {

                        if (action == MotionEvent.ACTION_POINTER_DOWN) {
                            mDist = CommonResources.getFingerSpacing(motionEvent);
                        } else if (action == MotionEvent.ACTION_MOVE && param.isZoomSupported()) {

                            fadeout.setDuration(4000);

                            handleZoom(motionEvent, param);

                        }

                    }

                    return true;
                }

            });

            // Registered last, so the surface callbacks that open the camera fire only after the
            // touch handling is in place.
            surfaceHolder.addCallback(NoParkingActivity.this);
        }

    }

    /**
     * Each granted permission goes to onPermissionGranted; denied names are joined, for example
     * "android.permission.CAMERA , android.permission.WRITE_EXTERNAL_STORAGE", into one alert.
     * When a rationale is due, the request is cancelled and the same alert lists the requested
     * names.
     */
    public MultiplePermissionsListener phoneCameraPermissionListener = new MultiplePermissionsListener() {
        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {

            /// for Granted persmissions
            for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {

                NoParkingActivity.this.onPermissionGranted(response);
            }

            // collect the denied permissions
            ArrayList<String> error = new ArrayList<>();

            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                error.add(response.getPermissionName());
            }

            if (error.size() > 0)
                NoParkingActivity.this.callPermissionAlertDenied(TextUtils.join(" , ", error));

        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

            // notify the user about the permission requirement
            permissionToken.cancelPermissionRequest();

            ArrayList<String> error = new ArrayList<>();
            for (PermissionRequest permissionRequest : list) {
                error.add(permissionRequest.getName());
            }

            if (error.size() > 0)
                NoParkingActivity.this.callPermissionAlertDenied(TextUtils.join(" , ", error));
        }

    };

    /**
     * Both the positive button and back open this app's system details page and finish the
     * activity, so permissions can be changed there; back still returns false, leaving the key
     * event unconsumed.
     */
    private void callPermissionAlertDenied(final String data) {

        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(data);
        alertDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", NoParkingActivity.this.getPackageName(), null);
                intent.setData(uri);

                NoParkingActivity.this.startActivity(intent);
                NoParkingActivity.this.finish();

            }
        });

        alertDialog.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", NoParkingActivity.this.getPackageName(), null);
                    intent.setData(uri);

                    NoParkingActivity.this.startActivity(intent);
                    NoParkingActivity.this.finish();

                }
                return false;
            }
        });

        alertDialog.show(getSupportFragmentManager(), "alert_permission_denied");
    }

    /**
     * Any denial, or a rationale being due, turns gps_enabled off for this instance, so the dialog
     * gets no coordinates and later resumes skip the request. With both granted, GPS updates are
     * requested with zero minimum time and distance, delivering every fix; failures are ignored.
     */
    private final MultiplePermissionsListener locationPermissionListener = new MultiplePermissionsListener() {
        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {

            ArrayList<String> error = new ArrayList<>();

            // collect the denied permissions
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {

                error.add(response.getPermissionName());
            }

            if (error.size() > 0) {

                gps_enabled = false;
                NoParkingActivity.this.callPermissionAlertDenied(TextUtils.join(" , ", error));

            } else {

                try {

                    locationManager = (LocationManager) NoParkingActivity.this.getSystemService(Context.LOCATION_SERVICE);

                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);

                }
                catch(Exception ex) {}
            }

        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

            // notify the user about the permission requirement
            permissionToken.cancelPermissionRequest();

            gps_enabled = false;

            ArrayList<String> error = new ArrayList<>();
            for (PermissionRequest permissionRequest : list) {
                error.add(permissionRequest.getName());
            }

            if (error.size() > 0)
                NoParkingActivity.this.callPermissionAlertDenied(TextUtils.join(" , ", error));
        }

    };

    /*--------------------------
    @PERMISSION HANDLING - END
    ----------------------------*/

    //*-------------------------
    //@LOCATION LISTENER SERVICE
    //--------------------------*

    private LocationListener locationListener = new LocationListener() {

        // Each fix overwrites the coordinates, marks locationFound and shows the values on screen.
        @Override
        public void onLocationChanged(Location location) {

            latitude = location.getLatitude();
            longitude = location.getLongitude();
            locationFound = true;

            binding.txtLatitude.setText(String.valueOf(latitude));
            binding.txtLongitude.setText(String.valueOf(longitude));

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // "gps" is the GPS_PROVIDER name; turning GPS back on dismisses the alert opened when it
        // was turned off.
        @Override
        public void onProviderEnabled(String provider) {

            if ("gps".equals(provider)) {

                if (alertGpsDialog != null)
                    alertGpsDialog.dismiss();

            }
        }

        @Override
        public void onProviderDisabled(String provider) {

            // Switching GPS off while updates run opens the alert that leads to the location
            // settings.
            if (provider.equals("gps")) {

                NoParkingActivity.this.openGpsDialogFragment();
            }

        }

    };

    //*-------------------------------------
    //@GET PHONE INFORMATIONS FOR AUTHORIZATION
    //--------------------------------------*

    private void getPhoneInformation() {

        // Must run before the login JSON is built in onCreate, which puts androidId into it; the
        // report intent carries the same value.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

    }

}
