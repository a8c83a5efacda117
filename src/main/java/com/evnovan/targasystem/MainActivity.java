/*
 * Runs the camera screen that photographs a plate and hands the picture on for lookup, while
 * keeping a login session with a server and showing its state. On resume and on each network
 * change, a MyConnectionTask sends a JSON login message over a raw socket. Its reply sets the
 * shared connection, mit and vpn flags in CommonResources and the auth code kept in secretNumber.
 * Camera access begins only after the camera permission is granted, which attaches the surface
 * callbacks that open, configure and release the Camera. A capture runs only while the connection
 * flag is set; SaveBitmapTask puts the decoded picture in CommonResources.sharedBitmap and opens
 * ShowTargaInformations with the location, device fields and auth values.
 */
package com.evnovan.targasystem;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.net.ConnectivityManager;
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
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.evnovan.targasystem.adapters.StatusMenuAdapter;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.StatusMenuModel;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.ConnectionWrapper;
import com.evnovan.targasystem.utils.NetworkStateReceiver;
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the SurfaceHolder callback for the preview surface once camera permission is granted,
 * and as the NetworkStateReceiver listener, so that connectivity changes restart the login.
 */
public class MainActivity extends AppCompatActivity implements
        SurfaceHolder.Callback,
        NetworkStateReceiver.NetworkStateReceiverListener {

    private static final String TAG = "MainActivity";

    /// Location services
    private Double latitude = 0.0;
    /**
     * Together with latitude, holds the last GPS fix; both stay 0.0 until the first location
     * update and are passed unchanged with each picture.
     */
    private Double longitude = 0.0;

    /// Other informations
    private String simNumber = "";
    /**
     * Filled from secure settings in getPhoneInformation, which runs before the login JSON is
     * built.
     */
    private String androidId = null;
    /**
     * Auth code from the last accepted login reply; it stays -1 until one arrives and is passed on
     * with every picture.
     */
    private int secretNumber = -1;
    /**
     * Mirrors the authentication switch and the stored ts_checkauth preference; it is sent along
     * with each picture.
     */
    private boolean checkAuth = false;

    // JSON Object to send
    private JSONObject myJson = null;

    // NetworkStateReceiver
    private NetworkStateReceiver networkStateReceiver;

    // Server Connection db object
    private ServerConnection serverConnection;

    /* STATUSMENU - TOOLBAR */
    private ImageView toolbarBanner;
    private ImageView toolbarStatusMenu;
    /**
     * Rebuilt from the CommonResources flags on every status refresh and then pushed into
     * statusMenuAdapter.
     */
    private ArrayList<StatusMenuModel> statusMenuList;
    private StatusMenuAdapter statusMenuAdapter;
    private TextView toolbarTitle;

    /* CAMERA */
    private SurfaceView surfaceView;
    /**
     * Shows the current zoom step; the end callback of the fadeout animation hides it again.
     */
    private TextView txtZoomValue;

    /* SOUNDPOOL */
    private SoundPool soundPool;
    /**
     * Sample id returned by SoundPool.load; it can be played only once soundLoaded turns true.
     */
    private int shutterSound;
    private boolean soundLoaded = false;

    /* FADE OUT ANIMATION */
    private final Animation fadeout = new AlphaAnimation(1.0f, 0f);

    /* ZOOM */
    private float mDist = 0f;

    /* NAVIGATION VIEW */
    private NavigationView navigationView;

    /* DRAWERLAYOUT */
    private DrawerLayout mDrawerLayout;
    /**
     * Ties the drawer to the toolbar home button; it needs syncState after creation and the
     * configuration changes forwarded to it.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /* SNACKBAR */
    private Snackbar snackbarConnection;
    /**
     * Only one of the two snackbars is up at a time, because showing either one dismisses the
     * other.
     */
    private Snackbar snackbarError;

    /* TOOLBAR */
    private Toolbar toolbar;

    /* CAMERA */
    private Camera camera;
    /**
     * Set only when the camera permission is granted; surfaceCreated and refreshCamera read it.
     */
    private SurfaceHolder surfaceHolder;

    /* GPS FLAG */
    private boolean gps_enabled;

    /* AUTHENTICATION SWITCH */
    private LinearLayout checkAuthContainer;
    private TextView txtSwitchAuth;
    private SwitchCompat switchAuth;

    private TextView txtLatitude;
    private TextView txtLongitude;
    /**
     * Created when location permission is granted and set back to null in onPause after its
     * updates are removed.
     */
    private LocationManager locationManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set-up runs in this order: toolbar and status menu, navigation drawer, camera permission
        // request, login payload, receiver, sound, capture button, then the auth switch.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        /* TOOLBAR */
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Home-as-up together with the drawer toggle turns the toolbar home icon into the drawer
        // button; toolbarTitle draws the title in place of the action bar's own.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        /* TOOLBAR TITLE */
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_main_activity);

        /* TOOLBAR - BANNER */
        toolbarBanner = findViewById(R.id.toolbar_banner);
        toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());

        /* STATUS MENU */
        statusMenuList = CommonResources.getStatusModelList(
                false,
                CommonResources.connection,
                CommonResources.mit,
                CommonResources.vpn,
                null);

        // The first status list is built from whatever the shared flags hold now, with no progress
        // state, before any login reply has arrived.
        statusMenuAdapter = new StatusMenuAdapter(this, R.layout.status_item, statusMenuList);

        /* STATUS MENU */
        toolbarStatusMenu = findViewById(R.id.toolbar_icon_status_menu);
        toolbarStatusMenu.setVisibility(View.VISIBLE);
        toolbarStatusMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Each click builds a fresh modal popup; picking any row calls listenerStatusMenu,
                // which restarts the login.
                ListPopupWindow popupWindow = CommonResources.loadStatusMenu(MainActivity.this, v, statusMenuAdapter, listenerStatusMenu);

                popupWindow.setModal(true);
                popupWindow.show();
            }

        });

        /* NAVIGATION VIEW */
        navigationView = findViewById(R.id.navigation_view);
        // Marks the camera entry as the current page in the drawer.
        navigationView.getMenu().findItem(R.id.menu_fotocamera).setChecked(true);

        navigationView.setNavigationItemSelectedListener
                (new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        mDrawerLayout.closeDrawers();
                        Intent intent;

                        // Every target except no-parking is CoreActivity with the page id in
                        // act_core_page_to_open; NEW_TASK combined with CLEAR_TASK empties the
                        // task, so this activity does not stay behind the new one.
                        switch (item.getItemId()) {

                            case R.id.menu_principale:

                                intent = new Intent(MainActivity.this, CoreActivity.class);
                                intent.putExtra("act_core_page_to_open", R.id.menu_principale);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MainActivity.this.startActivity(intent);
                                return true;

                            case R.id.menu_blacklist:

                                intent = new Intent(getBaseContext(), CoreActivity.class);
                                intent.putExtra("act_core_page_to_open", R.id.menu_blacklist);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MainActivity.this.startActivity(intent);
                                return true;

                            case R.id.menu_history:

                                intent = new Intent(getBaseContext(), CoreActivity.class);
                                intent.putExtra("act_core_page_to_open", R.id.menu_history);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MainActivity.this.startActivity(intent);
                                return true;

                            case R.id.menu_patente:

                                intent = new Intent(getBaseContext(), CoreActivity.class);
                                intent.putExtra("act_core_page_to_open", R.id.menu_patente);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MainActivity.this.startActivity(intent);
                                return true;

                            case R.id.menu_libretto:

                                intent = new Intent(getBaseContext(), CoreActivity.class);
                                intent.putExtra("act_core_page_to_open", R.id.menu_libretto);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MainActivity.this.startActivity(intent);
                                return true;

                            case R.id.menu_noparking:

                                // Releases the camera explicitly here, before the task is cleared,
                                // instead of relying on surfaceDestroyed.
                                MainActivity.this.closeCameraIfOpen();

                                intent = new Intent(MainActivity.this, NoParkingActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MainActivity.this.startActivity(intent);
                                return true;

                            case R.id.menu_police:

                                intent = new Intent(getBaseContext(), CoreActivity.class);
                                intent.putExtra("act_core_page_to_open", R.id.menu_police);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MainActivity.this.startActivity(intent);
                                return true;

                            case R.id.menu_impostazioni:

                                intent = new Intent(getBaseContext(), CoreActivity.class);
                                intent.putExtra("act_core_page_to_open", R.id.menu_impostazioni);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MainActivity.this.startActivity(intent);
                                return true;

                            case R.id.menu_informazioni:

                                intent = new Intent(getBaseContext(), CoreActivity.class);
                                intent.putExtra("act_core_page_to_open", R.id.menu_informazioni);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MainActivity.this.startActivity(intent);
                                return true;

                            case R.id.menu_manuale:

                                intent = new Intent(getBaseContext(), CoreActivity.class);
                                intent.putExtra("act_core_page_to_open", R.id.menu_manuale);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MainActivity.this.startActivity(intent);
                                return true;

                            default:

                                // Unknown items are consumed without any navigation.
                                return true;
                        }
                    }
                });

        /* DRAWER */

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // The open and close callbacks only delegate to the base class.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_close,R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();

        // The view found here is copied into the field only when it exists; inside onCreate the
        // local name shadows the field.
        final TextView txtZoomValue = findViewById(R.id.txtZoomValue);

        if (txtZoomValue != null)
            this.txtZoomValue = txtZoomValue;

        surfaceView = findViewById(R.id.myCameraSurface);

        // Server address, port and license come from the stored connection, and every login uses
        // them.
        serverConnection = ConnectionWrapper.getCurrentConnection(this);

        /* PERMISSION REQUEST */
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);

        // WRITE_EXTERNAL_STORAGE is requested only below API 33, which is where SaveBitmapTask
        // writes to public DCIM; the camera permission is requested on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Results arrive in phoneCameraPermissionListener, which starts the preview set-up through
        // onPermissionGranted.
        Dexter.withContext(this)
                .withPermissions(permissions)
                .withListener(phoneCameraPermissionListener)
                .check();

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
                MainActivity.this.txtZoomValue.setVisibility(View.INVISIBLE);
            }
        });

        /* PREFERENCES LOADING */

        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // This stored preference alone decides whether onResume asks for location permission.
        gps_enabled = sPrefs.getBoolean("gps_checkbox", false);

        // Must run before the JSON below is built, otherwise androidid would be stored as null.
        getPhoneInformation();

        // Login payload reused by every MyConnectionTask: token is the stored license, and
        // simnumber and androidid are the field values at this moment.
        myJson = new JSONObject();

        try {

            myJson.put("device", "LprTablet");
            myJson.put("token", serverConnection.license);
            myJson.put("action", "login");
            myJson.put("simnumber", simNumber);
            myJson.put("androidid", androidId);

        } catch (Exception ex) {}

        // The listener is attached here, but the receiver is registered only in onResume and
        // unregistered in onPause.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);

        // Plays at most one stream, on the notification stream; loading is asynchronous, so
        // soundLoaded keeps play from running until onLoadComplete.
        soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        shutterSound = soundPool.load(this, R.raw.camera_shutter_click, 0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                soundLoaded = true;
            }

        });

        // The JPEG bytes from takePicture go to a background task, so that file writing and
        // decoding stay off the main thread.
        jpegCallback = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                new SaveBitmapTask(data).execute();

            }

        };

        findViewById(R.id.btnCaptureImage).setOnClickListener(new OnOneOffClickListener() {

            @Override
            public void onOneClick(View v) {

                // A capture is allowed only while the last login reply reported connection;
                // otherwise the connection error dialog opens instead.
                if (CommonResources.connection) {

                    if (camera != null) {

                        if (soundLoaded)
                            soundPool.play(shutterSound, 1, 1, 0, 0, 1);

                        // takePicture stops the preview; SaveBitmapTask.onPostExecute restarts it
                        // through refreshCamera.
                        camera.takePicture(null, null, jpegCallback);
                    }
                } else {

                    openDialogFragment(AlertDialogFragment.CONN_MITERROR);
                }

            }

        });


        checkAuthContainer = findViewById(R.id.checkAuthContainer);

        txtSwitchAuth = findViewById(R.id.txtSwitchAuth);
        switchAuth = findViewById(R.id.switchAuth);

        // The auth switch may be missing from the layout, and then all of its handling is skipped.
        if (switchAuth != null) {

            switchAuth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    changeAuthSetting(isChecked);
                }
            });

            // The listener is attached before this call, so setChecked runs changeAuthSetting only
            // when the stored value differs from the switch's state, which updates the label and
            // rewrites the preference; if the states match, no callback fires.
            checkAuth = sPrefs.getBoolean("ts_checkauth", false);

            switchAuth.setChecked(checkAuth);
        }

        txtLatitude = findViewById(R.id.txtLatitude);
        txtLongitude = findViewById(R.id.txtLongitude);



    }

    @Override
    public void onResume() {

        // Every resume resets the zoom label to its default text and hides it.
        txtZoomValue.setText(R.string.str_defaut_zoom_value);
        txtZoomValue.setVisibility(View.INVISIBLE);

        if (checkAuthContainer != null) {

            // The container is shown only while the shared checkauth flag is on.
            if (CommonResources.checkauth) {

                checkAuthContainer.setVisibility(View.VISIBLE);

            } else {

                checkAuthContainer.setVisibility(View.GONE);
            }

        }

        /* PERMISSION REQUEST */
        if (gps_enabled) {

            // Asked on every resume while gps_enabled holds; locationPermissionListener then
            // either starts updates or clears the flag.
            Dexter.withContext(this)
                    .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                    .withListener(locationPermissionListener)
                    .check();

        }

        // Because the receiver is registered before this direct start, connectivity broadcasts can
        // also start further login tasks.
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        startConnectionTask();

        super.onResume();
    }

    @Override
    public void onPause() {

        // Errors during unregistering or update removal are ignored, so super.onPause always runs.
        try {

            if (networkStateReceiver != null) {

                unregisterReceiver(networkStateReceiver);

            }

            if (locationManager != null) {

                if (locationListener != null) {

                    locationManager.removeUpdates(locationListener);
                    // Nulled so that the next permission grant fetches a fresh manager and
                    // registers the listener again.
                    locationManager = null;
                }

            }

        } catch (Exception ce) {}


        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance to handle the home button.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first; otherwise it goes to the main page of CoreActivity and
        // clears the task.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {

            mDrawerLayout.closeDrawer(GravityCompat.START);

        } else {

            Intent intent = new Intent(this, CoreActivity.class);
            intent.putExtra("act_core_page_to_open", R.id.menu_principale);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            MainActivity.this.startActivity(intent);

        }

    }

    @Override
    public void onDestroy() {

        // Frees the loaded shutter sample along with the pool.
        if (soundPool != null)
            soundPool.release();
        super.onDestroy();
    }

    //OVERRIDE NETWORKLISTENER
    @Override
    public void networkAvailable() {

        // Both network callbacks run the same login attempt, so the status icon and snackbar come
        // from a fresh reply or failure after each change.
        startConnectionTask();
    }

    @Override
    public void networkUnavailable() {

        startConnectionTask();
    }

    /*
    @CheckAuth settings
     */

    private void changeAuthSetting(final boolean isChecked) {

        // Updates the field sent with pictures and the label text, then stores ts_checkauth so
        // that onCreate restores it next time.
        checkAuth = isChecked;

        if (isChecked) {

            if (txtSwitchAuth != null)
                txtSwitchAuth.setText(getResources().getString(R.string.switchAuthChecked));

        } else {

            if (txtSwitchAuth != null)
                txtSwitchAuth.setText(getResources().getString(R.string.switchAuthNotChecked));

        }

        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor mEditor = sPrefs.edit();
        mEditor.putBoolean("ts_checkauth", checkAuth);
        mEditor.apply();


    }



    private void startConnectionTask() {

        // Resets the retry counter shared with MyConnectionTask so each start gets up to three
        // connect attempts; myJson is serialized now, so later changes to it do not reach this
        // task.
        connectionTryout = 0;

        new MyConnectionTask(serverConnection.ip, serverConnection.port, myJson.toString()).execute();
    }

    /*
    @RESTART THE PREVIEW ON THE CURRENT SURFACE
    */
    public void refreshCamera() {

        // Exceptions are dropped, so a missing camera or holder just leaves the preview as it was.
        try {

            // Stopping, reattaching and starting is needed after takePicture or a parameter
            // change, because the preview does not resume on its own.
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

        // The camera may be absent, for example when opening failed in surfaceCreated; then
        // nothing is configured.
        if (camera == null)
            return;

        Camera.Parameters cameraParam = camera.getParameters();

        if (cameraParam != null) {

            // The preview size is matched to the aspect ratio and height of the surface.
            Camera.Size optimalPreviewSize = getOptimalPreviewSize(cameraParam.getSupportedPreviewSizes(), width, height);
            cameraParam.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);

            // The picture size becomes the largest one under the pixel limit in
            // getOptimalPictureSize; if none qualifies, the device default stays.
            Camera.Size optimalPictureSize = getOptimalPictureSize(cameraParam.getSupportedPictureSizes());

            if (optimalPictureSize != null)
                cameraParam.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);

            // Scene and focus modes are set only when the device lists them as supported.
            List<String> supportedSceneModes = cameraParam.getSupportedSceneModes();
            if (supportedSceneModes != null) {
                if (supportedSceneModes.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
                    cameraParam.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                }
            }

            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {

                List<String> focusModes = cameraParam.getSupportedFocusModes();

                // Continuous picture focus is preferred and plain auto is the fallback; when the
                // device lists neither, no focus mode is set.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {

                    cameraParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {

                    cameraParam.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                }

            }

            try {


                // A rejected parameter set is ignored, and the camera keeps its previous settings.
                camera.setParameters(cameraParam);

            } catch (Exception ex) {}

            camera.startPreview();
        }

        // refreshCamera then stops the preview and restarts it with the holder attached.
        refreshCamera();
    }

    /*
   @CAMERA INITIALIZATION
    */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        try {

            // Any camera still held by this activity is released first, because opening a camera
            // that is already held fails.
            closeCameraIfOpen();
            camera = Camera.open();
            // Uses the field set in onPermissionGranted, which is the holder this callback is
            // registered on.
            camera.setPreviewDisplay(this.surfaceHolder);

        } catch (Exception ex) {}
    }

    /*
    @PICK THE PREVIEW SIZE CLOSEST TO THE VIEW'S ASPECT RATIO AND HEIGHT
    */
    static Camera.Size getOptimalPreviewSize(final List<Camera.Size> sizes, final int w, final int h) {

        // Example: a 1920x1080 surface gives a target ratio of 1.778; 1440x1080 (ratio 1.333) is
        // skipped, 1280x720 fits with a height gap of 360, and 1920x1080 wins with a gap of 0.
        final double ASPECT_TOLERANCE = 0.05;
        double targetRatio = (double) w / h;

        // A null list gives null; an empty list also ends with null, since neither loop finds
        // anything.
        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        /*
        Try to find an size match aspect ratio and size
         */
        for (Camera.Size size : sizes) {

            double ratio = (double) size.width / size.height;

            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;

            // Strict less-than keeps the first size seen when two sizes have equal height gaps.
            if (Math.abs(size.height - targetHeight) < minDiff) {

                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);

            }

        }

        /*
        Cannot find the one match the aspect ratio,
        ignore the requirement
         */

        if (optimalSize == null) {

            // The second pass ignores the ratio and picks the height closest to the target.
            minDiff = Double.MAX_VALUE;

            for (Camera.Size size : sizes) {

                if (Math.abs(size.height - targetHeight) < minDiff) {

                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);

                }

            }
        }

        return optimalSize;
    }

    static Camera.Size getOptimalPictureSize(final List<Camera.Size> sizes) {

        Camera.Size optimalSize = null;
        // Upper limit in pixels; only sizes strictly below it are candidates.
        int targetSize = 7000000;


        // Picks the largest area below the limit. Example: 4000x3000 (12,000,000) and 3264x2448
        // (7,990,272) are skipped, and 2592x1944 (5,038,848) beats 1920x1080 (2,073,600). The
        // result is null when every size is at or over the limit.
        for (Camera.Size size : sizes) {

            int sizePixel = (size.width * size.height);

            if (optimalSize == null) {

                if (sizePixel < targetSize) {

                    optimalSize = size;

                }

            } else {

                if (sizePixel > (optimalSize.width * optimalSize.height) && sizePixel < targetSize) {

                    optimalSize = size;

                }

            }

        }

        return optimalSize;

    }

    private void handleZoom(MotionEvent event, Camera.Parameters params) {

        // Moves the zoom one step per move event, in the direction the finger spacing changed
        // since the previous event, and keeps it between 0 and maxZoom; equal spacing leaves it
        // unchanged.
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

        // Stored so that the next move event compares against this spacing.
        mDist = newDist;
        params.setZoom(zoom);

        // The label is shown at full opacity and faded again, ending invisible through the
        // animation listener.
        txtZoomValue.setText(String.format(getResources().getString(R.string.str_modified_zoom_value), zoom));
        txtZoomValue.setVisibility(View.VISIBLE);
        txtZoomValue.startAnimation(fadeout);

        // Writes back the same params object read in the touch handler, so the other settings go
        // back unchanged.
        camera.setParameters(params);
    }

    /*
   @CAMERA INITIALIZATION
    */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        // Releasing here is what lets surfaceCreated open the camera again when the surface
        // returns.
        closeCameraIfOpen();

    }

    private void closeCameraIfOpen() {

        if (camera != null) {

            // After release the field is set to null, which the touch handler, the capture button
            // and surfaceChanged check before using the camera.
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;

        }
    }

    private void setFalseConnectionStatus() {

        // Resets all three shared flags; the status icon turns red on the next refresh that is not
        // in progress.
        CommonResources.connection = false;
        CommonResources.vpn = false;
        CommonResources.mit = false;
    }

    /*
    OPEN DIALOGS
     */

    private void openDialogFragment(int dialog_id) {

        FragmentManager fm = getSupportFragmentManager();

        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(dialog_id);

        // A dialog is shown only when no fragment has the tag or the existing one is visible; a
        // tagged fragment that is not visible blocks a new one.
        Boolean canDialog = fm.findFragmentByTag("fragment_alert") == null || fm.findFragmentByTag("fragment_alert").isVisible();

        if (canDialog)
            alertDialog.show(fm, "fragment_alert");
    }

    private AlertDialogFragment alertGpsDialog;

    private void openGpsDialogFragment() {

        FragmentManager fm = getSupportFragmentManager();

        // The dialog is kept in alertGpsDialog so that onProviderEnabled can dismiss it once GPS
        // is back on.
        alertGpsDialog = AlertDialogFragment.newInstance(AlertDialogFragment.USER_GPS);
        alertGpsDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The positive button opens the system location settings.
                MainActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

            }

        });

        alertGpsDialog.setNegativeButtonListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The negative button leaves for the CoreActivity settings page and clears the
                // task.
                Intent intent = new Intent(MainActivity.this, CoreActivity.class);
                intent.putExtra("act_core_page_to_open", R.id.menu_impostazioni);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MainActivity.this.startActivity(intent);

            }

        });

        alertGpsDialog.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back on the dialog does the same as the negative button and consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    Intent intent = new Intent(MainActivity.this, CoreActivity.class);
                    intent.putExtra("act_core_page_to_open", R.id.menu_impostazioni);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MainActivity.this.startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        // Uses the same visibility rule as openDialogFragment, with its own tag.
        Boolean canDialog = fm.findFragmentByTag("fragment_gps_alert") == null || fm.findFragmentByTag("fragment_gps_alert").isVisible();

        if (canDialog)
            alertGpsDialog.show(fm, "fragment_gps_alert");

    }


    /*
    @TASK FOR SENDING DATAS AND COMMUNICATE WITH SERVER
     */
    private int connectionTryout = 0;

    /**
     * Runs one login exchange in the background and applies the reply on the main thread.
     */
    public class MyConnectionTask extends AsyncTask<Void, Void, Void> {

        String dstAddress;
        int dstPort;
        /**
         * Stays empty when every attempt fails, which makes the JSON parse in onPostExecute throw
         * and the generic error show.
         */
        String response = "";
        String message;

        MyConnectionTask(String addr, int port, String message) {
            dstAddress = addr;
            dstPort = port;
            this.message = message;
        }

        private void DoConnectionOnThread() {

            // The counter lives on the activity; combined with the check below, a server that
            // keeps failing gets exactly three attempts, numbered 1, 2 and 3.
            connectionTryout++;

            Socket socket = new Socket();

            try {

                // The progress text gains one dot per attempt, so the second attempt shows two
                // dots.
                String snackbarMsg = "Connessione in corso";

                for (int i = 0; i < connectionTryout; i++)
                    snackbarMsg = snackbarMsg + ".";

                showSnackBarConnection(snackbarMsg);

                // Connecting waits at most 3000 ms; a timeout or unresolved host lands in the
                // catch and may retry.
                socket.connect(new InetSocketAddress(InetAddress.getByName(dstAddress), dstPort), 3000);

                BufferedOutputStream bufferS = new BufferedOutputStream(socket.getOutputStream());
                InputStream inS = socket.getInputStream();

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);

                byte[] temp = new byte[1024];
                byte[] temp2 = new byte[1024];

                int bytesRead;

                // The message bytes use the platform default charset.
                ByteArrayInputStream new_in = new ByteArrayInputStream(message.getBytes());
                BufferedInputStream buf_in = new BufferedInputStream(new_in);

                // The message is sent in full 1024-byte blocks
                while ((bytesRead = buf_in.read(temp2, 0, temp2.length)) != -1) {

                    bufferS.write(temp2, 0, temp2.length);
                    java.util.Arrays.fill(temp2, (byte) 0); // the last block's tail is padded with NULs

                }

                bufferS.flush();

                // Reads until the server closes its side; after each chunk, response is decoded
                // again from all bytes so far, so it ends as the whole reply in UTF-8.
                while ((bytesRead = inS.read(temp)) != -1) {

                    byteArrayOutputStream.write(temp, 0, bytesRead);
                    response = byteArrayOutputStream.toString("UTF-8");

                }

                if (socket.isConnected())
                    socket.close();

            } catch (Exception e) {

                // The retry recurses on the same background thread; a failure while closing the
                // socket skips further retries.
                try {

                    if (socket.isConnected())
                        socket.close();

                    if (connectionTryout < 3) {

                        DoConnectionOnThread();

                    }

                } catch (Exception sce) {}

            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            DoConnectionOnThread();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {

                // The reply must be a JSON object with a status string; bad JSON or a missing
                // field goes to the catch.
                JSONObject myObject = new JSONObject(response);

                switch (myObject.getString("status")) {

                    // Only accepted copies connection, mit and vpn from the reply and stores
                    // authcode; if any of these is missing, the catch resets all flags, including
                    // ones already copied.
                    case "accepted":

                        removeSnackBarConnection();

                        CommonResources.connection = myObject.getBoolean("connection");
                        CommonResources.mit = myObject.getBoolean("mit");
                        CommonResources.vpn = myObject.getBoolean("vpn");

                        secretNumber = myObject.getInt("authcode");

                        break;

                    // Every other known status resets the flags and shows its own message; an
                    // unrecognized status gets the generic one.
                    case "denied":

                        setFalseConnectionStatus();
                        showSnackBarError(R.string.dialog_task_error_denied_message);
                        break;

                    case "disabled":

                        setFalseConnectionStatus();
                        showSnackBarError(R.string.dialog_task_error_disabled_message);
                        break;

                    case "unknown":

                        setFalseConnectionStatus();
                        showSnackBarError(R.string.dialog_task_error_unknown_message);
                        break;

                    case "maxconnection":

                        setFalseConnectionStatus();
                        showSnackBarError(R.string.dialog_task_error_maxconnection_message);
                        break;

                    case "banned":
                        setFalseConnectionStatus();
                        showSnackBarError(R.string.dialog_task_error_banned_message);
                        break;

                    case "connectionrefused":
                        setFalseConnectionStatus();
                        showSnackBarError(R.string.dialog_connectionrefused_message);
                        break;

                    case "explic":

                        setFalseConnectionStatus();
                        showSnackBarError(R.string.dialog_expiredlicence_message);
                        break;

                    default:

                        setFalseConnectionStatus();
                        showSnackBarError(R.string.dialog_error_message);
                        break;
                }

            } catch (Exception ex) {

                setFalseConnectionStatus();
                showSnackBarError(R.string.dialog_error_message);
            }



            // Runs for every outcome: the icon leaves the progress state, and the drawer menu is
            // made clickable.
            setStatusMenuNotifyChange(false);
            checkMenuIfActive();



            super.onPostExecute(result);
        }

    }

    /**
     * Assigned in onCreate, before the capture button can use it.
     */
    private Camera.PictureCallback jpegCallback;

    /**
     * Nested class to save a bitmap.
     */
    public class SaveBitmapTask extends AsyncTask<Void, Void, Void> {

        private byte[] data;

        SaveBitmapTask(byte[] data) {

            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                File folder;

                // From API 29 the file goes to the app's own pictures folder; below that it goes
                // to a subfolder of public DCIM.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/targasystem/");

                } else {

                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/targasystem/");

                }

                if (!folder.exists()) {

                    folder.mkdirs();
                }

                // Files are named by a millisecond timestamp; Locale.ITALY only affects how the
                // digits are formatted.
                File outFile = new File(folder, String.format(Locale.ITALY, "%d.jpg", System.currentTimeMillis()));
                String outFileLocation = outFile.getPath();

                try (FileOutputStream fos = new FileOutputStream(outFile)) {
                    fos.write(data);
                }

                // Decoding reads the saved file by its path, so the file is deleted only after the
                // bitmap is built.
                Bitmap bitmapImage = CommonResources.getRightExifOrientation(outFileLocation, CommonResources.decodeResized(outFileLocation));

                // The bitmap travels to the next screen through this static field, not through the
                // intent.
                CommonResources.sharedBitmap = bitmapImage;

                outFile.delete();

            } catch (IOException e) {
                CommonResources.sharedBitmap = null; // no earlier picture is sent in place of this one
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            // Restarts the preview that takePicture stopped.
            refreshCamera();

            Intent myIntent = new Intent(MainActivity.this, ShowTargaInformations.class);
            // Extras carry the last fix, the device identifiers and the auth values as they are
            // when the task finishes.
            myIntent.putExtra("latitude", latitude);
            myIntent.putExtra("longitude", longitude);
            myIntent.putExtra("simnumber", simNumber);
            myIntent.putExtra("androidid", androidId);
            myIntent.putExtra("secretnumber", secretNumber);
            myIntent.putExtra("checkauth", checkAuth);
            if (CommonResources.sharedBitmap != null) // else the picture could not be saved: nothing to look up
                MainActivity.this.startActivity(myIntent);

            super.onPostExecute(v);
        }
    }

    private AdapterView.OnItemClickListener listenerStatusMenu = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Any row triggers a full reconnect.
            connectionRefresh(view);
        }

    };

    /**
     * Takes a View so it can serve as a click handler; the view itself is ignored.
     */
    public void connectionRefresh(View view) {

        connectionRefresh();

    }

    public void connectionRefresh() {

        // Clears the flags and shows the progress icon before the new attempt, so no stale status
        // is shown while it runs.
        setFalseConnectionStatus();

        setStatusMenuNotifyChange(true);

        startConnectionTask();
    }

    private void setStatusMenuNotifyChange(final boolean isProgress) {

        // The progress flag and the three shared flags decide the rows, and the adapter receives
        // the new list.
        statusMenuList = CommonResources.getStatusModelList(
                isProgress,
                CommonResources.connection,
                CommonResources.mit,
                CommonResources.vpn,
                null);

        statusMenuAdapter.reloadDatas(statusMenuList);

        if (isProgress) {

            toolbarStatusMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.waxing_crescent_grey));

        } else {

            // Green requires all three flags; any one that is false gives red.
            if (CommonResources.connection && CommonResources.mit && CommonResources.vpn) {

                toolbarStatusMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.waxing_crescent_green));

            } else {

                toolbarStatusMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.waxing_crescent_red));

            }

        }

    }

    private void showSnackBarConnection(String message) {

        removeSnackBarError();

        // Snackbars attach to this layout; when it is missing, nothing is shown.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) MainActivity.this.findViewById(R.id.coordinatorLayoutSnackBar);

        if (coordinatorLayout != null) {

            // Indefinite, so it stays until the error snackbar replaces it or an accepted reply
            // dismisses it.
            snackbarConnection = TSSnackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);

            snackbarConnection.show();

        }

    }

    private void removeSnackBarConnection() {

        if (snackbarConnection != null)
            snackbarConnection.dismiss();

    }

    private void showSnackBarError(final int string_resource) {

        // Replaces the progress snackbar with an error that stays until dismissed, and whose
        // action retries the login through connectionRefresh.
        removeSnackBarConnection();

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) MainActivity.this.findViewById(R.id.coordinatorLayoutSnackBar);

        if (coordinatorLayout != null) {

            snackbarError = TSSnackbar.make(coordinatorLayout, string_resource, Snackbar.LENGTH_INDEFINITE);

            snackbarError.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.btnActionSnackBarError));
            snackbarError.setAction(R.string.snackbar_error_action, new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    connectionRefresh();
                }
            });

            snackbarError.show();

            // Lets long server messages wrap onto up to three lines.
            TextView textView = (TextView) snackbarError.getView().findViewById(R.id.snackbar_text);

            if (textView != null) {

                textView.setMaxLines(3);
            }

        }

    }

    private void removeSnackBarError() {

        if (snackbarError != null)
            snackbarError.dismiss();

    }

    /**
     * Rebuilds the login payload from the current fields; startConnectionTask sends whatever
     * myJson holds at the moment it is called.
     */
    private void changeConnectionDatas() {

        myJson = new JSONObject();

        try {

            myJson.put("device", "LprTablet");
            myJson.put("token", serverConnection.license);
            myJson.put("action", "login");
            myJson.put("simnumber", simNumber);
            myJson.put("androidid", androidId);

        } catch (Exception ex) {}

    }


    /*--------------------
    @PERMISSION HANDLING
    ----------------------*/

    public void onPermissionGranted(PermissionGrantedResponse permission) {

        // Only the camera grant starts the preview set-up; the storage grant needs nothing here.
        if (permission.getPermissionName().equals(Manifest.permission.CAMERA)) {

            // The holder must be stored before addCallback, because surfaceCreated passes this
            // field to the camera.
            surfaceHolder = surfaceView.getHolder();

            surfaceView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // Touches that arrive before the camera is open are not consumed.
                    if(camera == null) {

                        return false;
                    }

                    Camera.Parameters param = camera.getParameters();
                    int action = motionEvent.getAction();

                    // Only multi-touch gestures zoom: pointer-down records the spacing, and a move
                    // adjusts zoom when it is supported; single touches are consumed with no
                    // effect.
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

            // From here on, the surface callbacks open, configure and release the camera.
            surfaceHolder.addCallback(MainActivity.this);
        }

    }

    /**
     * Handles the result of the onCreate request: grants go to onPermissionGranted, and any
     * denials open one dialog naming all the denied permissions.
     */
    public MultiplePermissionsListener phoneCameraPermissionListener = new MultiplePermissionsListener() {
        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {

            /// for Granted persmissions
            for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {

                MainActivity.this.onPermissionGranted(response);
            }

            // collect the denied permissions
            ArrayList<String> error = new ArrayList<>();

            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                error.add(response.getPermissionName());
            }

            if (error.size() > 0)
                MainActivity.this.callPermissionAlertDenied(TextUtils.join(" , ", error));

        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

            // notify the user about the permission requirement
            permissionToken.cancelPermissionRequest();

            // The request is cancelled rather than continued, so a rationale case ends in the same
            // denied dialog, listing the requested names.
            ArrayList<String> error = new ArrayList<>();
            for (PermissionRequest permissionRequest : list) {
                error.add(permissionRequest.getName());
            }

            if (error.size() > 0)
                MainActivity.this.callPermissionAlertDenied(TextUtils.join(" , ", error));
        }

    };

    /**
     * Both the positive button and back open this app's system details page and finish the
     * activity, so the screen is left while the permission is missing.
     */
    private void callPermissionAlertDenied(final String data) {

        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(data);
        alertDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                intent.setData(uri);

                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();

            }
        });

        alertDialog.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                    intent.setData(uri);

                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();

                }
                // Returns false even after handling back, so the key is not reported as consumed.
                return false;
            }
        });

        alertDialog.show(getSupportFragmentManager(), "alert_permission_denied");
    }

    /**
     * All-or-nothing: a single denial clears gps_enabled and shows the dialog; GPS tracking starts
     * only when nothing was denied.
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

                // Clearing the flag stops onResume from asking again for this activity instance;
                // the stored preference is left as it is.
                gps_enabled = false;
                MainActivity.this.callPermissionAlertDenied(TextUtils.join(" , ", error));

            } else {

                try {

                    locationManager = (LocationManager) MainActivity.this.getSystemService(Context.LOCATION_SERVICE);

                    // Zero time and distance ask for every GPS fix; failures are ignored and leave
                    // tracking off.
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
                MainActivity.this.callPermissionAlertDenied(TextUtils.join(" , ", error));
        }

    };

    /*--------------------------
    @PERMISSION HANDLING - END
    ----------------------------*/

    //*-------------------------
    //@LOCATION LISTENER SERVICE
    //--------------------------*

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

            // Each fix overwrites the coordinates sent with the next picture and refreshes the
            // labels when they exist.
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            if (txtLatitude != null)
                txtLatitude.setText(String.valueOf(latitude));

            if (txtLongitude != null)
                txtLongitude.setText(String.valueOf(longitude));

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

            // Turning GPS back on dismisses the prompt opened when it was turned off.
            if ("gps".equals(provider)) {

                if (alertGpsDialog != null)
                    alertGpsDialog.dismiss();

            }
        }

        @Override
        public void onProviderDisabled(String provider) {

            // Turning GPS off while tracking opens the prompt to enable it again.
            if (provider.equals("gps")) {

                MainActivity.this.openGpsDialogFragment();
            }

        }

    };

    //*-------------------------------------
    //@GET PHONE INFORMATIONS FOR AUTHORIZATION
    //--------------------------------------*

    private void getPhoneInformation() {

        // ANDROID_ID is read from secure settings and later sent in the login payload.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    private void checkMenuIfActive() {

        // Passes true to changeMenuClickable after every login reply, whatever its outcome.
        CommonResources.changeMenuClickable(navigationView, true);

    }

}
