/*
 * Runs the main screen: a toolbar with a connection-status icon, a navigation drawer, and one
 * content frame whose page fragment changeVisibleFragment swaps according to the menu id kept in
 * pageToOpen. A UI-less ConnectionTaskFragment talks to the selected server and reports back
 * through the ConnectionTaskCallbacks methods. getDataFromConnectionModel copies each result into
 * static CommonResources flags, which then drive the status icon, the menu's clickability, the
 * login redirect and the token refresh. Camera status and public messages arrive over TSBus, which
 * the activity joins only between onResume and onPause. The activity also starts and stops the
 * camera-status and live patrol services.
 */
package com.evnovan.targasystem;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.evnovan.targasystem.adapters.ConnectionSpinnerAdapter;
import com.evnovan.targasystem.adapters.StatusMenuAdapter;
import com.evnovan.targasystem.fragments.connections.ConnectionTaskFragment;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.fragments.pages.BlacklistFragment;
import com.evnovan.targasystem.fragments.pages.DrivingLicenseFragment;
import com.evnovan.targasystem.fragments.pages.HistoryFragment;
import com.evnovan.targasystem.fragments.pages.InformationsFragment;
import com.evnovan.targasystem.fragments.pages.LivePatrolFragment;
import com.evnovan.targasystem.fragments.pages.LoginFragment;
import com.evnovan.targasystem.fragments.pages.LprSearchFragment;
import com.evnovan.targasystem.fragments.pages.ManualPlateFragment;
import com.evnovan.targasystem.fragments.pages.SettingsFragment;
import com.evnovan.targasystem.fragments.pages.StartMenuFragment;
import com.evnovan.targasystem.fragments.pages.VehicleRegistrationFragment;
import com.evnovan.targasystem.models.AsyncConnectionData;
import com.evnovan.targasystem.models.StatusMenuModel;
import com.evnovan.targasystem.models.TSAliveActivityEvent;
import com.evnovan.targasystem.models.TSCamStatusBaseUrl;
import com.evnovan.targasystem.models.TSConnectionModel;
import com.evnovan.targasystem.models.TSInvokeCamStatus;
import com.evnovan.targasystem.models.TSMenuLoggedUser;
import com.evnovan.targasystem.models.TSVarchiUser;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.models.networking.TSDetailedCamStatus;
import com.evnovan.targasystem.models.networking.TSNetworkGate;
import com.evnovan.targasystem.models.networking.TSPublicMessage;
import com.evnovan.targasystem.models.networking.TSServerStatus;
import com.evnovan.targasystem.repository.api.PortalAPI;
import com.evnovan.targasystem.repository.api.PortalClient;
import com.evnovan.targasystem.repository.api.RestClient;
import com.evnovan.targasystem.repository.models.TokenInfo;
import com.evnovan.targasystem.repository.models.TokenRefreshBody;
import com.evnovan.targasystem.services.ServiceCamStatus;
import com.evnovan.targasystem.services.ServicePatrol;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.ConnectionWrapper;
import com.evnovan.targasystem.utils.NetworkStateReceiver;
import com.evnovan.targasystem.utils.TSBus;
import com.evnovan.targasystem.utils.TSLog;
import com.evnovan.targasystem.utils.TSSnackbar;
import com.evnovan.targasystem.workers.PublicMessageWorker;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ConnectionTaskCallbacks so the task fragment can hand back connection results,
 * progress messages, error resources and the outdated-version signal.
 */
public class CoreActivity extends AppCompatActivity implements
        ConnectionTaskFragment.ConnectionTaskCallbacks {

    private static final String TAG = CoreActivity.class.getSimpleName();

    //region IntentActions
    private static final String ACTION_SHORTCUT_LIVEPATROL = "com.evnovan.targasystem.CoreActivity.ActionLivePatrol";
    //endregion IntentActions

    //region Tags
    private static final String TAG_FRAGMENT_STARTMENU = "frag_start_menu";
    private static final String TAG_FRAGMENT_MANUALPLATE = "frag_manual_plate";
    private static final String TAG_FRAGMENT_HISTORY = "frag_history";
    private static final String TAG_FRAGMENT_CHAT = "frag_chat";
    private static final String TAG_FRAGMENT_BLACKLIST = "frag_blacklist";
    private static final String TAG_FRAGMENT_VEHICLEREGISTRATION = "frag_vehicle_registration";
    private static final String TAG_FRAGMENT_DRIVINGLICENSE = "frag_driving_license";
    private static final String TAG_FRAGMENT_INFORMATIONS = "frag_informations";
    private static final String TAG_FRAGMENT_SETTINGS = "frag_settings";
    /**
     * Tag of the UI-less connection task fragment. onCreate looks it up before creating one, so a
     * recreated activity reuses the fragment the fragment manager restored instead of adding a
     * second one.
     */
    private static final String TAG_CONNECTION_TASK = "connection_task_fragment";
    private static final String TAG_FRAGMENT_LIVEPATROL = "frag_live_patrol";
    private static final String TAG_FRAGMENT_LOGIN = "frag_login";
    private static final String TAG_FRAGMENT_LPR_SEARCH_ADVANCED = "frag_lpr_search_advanced";
    //endregion Tags

    // region Variables
    private Gson gson = new Gson();

    /**
     * Stays -1 until a successful connection result supplies a value. It is passed to the patrol
     * service as the "secretnumber" extra.
     */
    public int secretNumber = -1;
    /**
     * Menu item id of the page being shown. It picks the login action and buffer size, which
     * toolbar extras appear, where Back goes and how connection results are applied. It is saved
     * and restored across recreation.
     */
    public int pageToOpen = R.id.menu_principale;

    /**
     * Starts empty. It is sent in the connection model and passed as the "simnumber" argument to
     * the history, blacklist and live patrol pages and to the patrol service.
     */
    public String simNumber = "";
    /**
     * Filled from Settings.Secure.ANDROID_ID by getPhoneInformation; it stays empty if that lookup
     * throws.
     */
    public String androidId = "";

    /**
     * Which red icon the blink shows next: true means the light variant comes next, and
     * setRedBlinkDrawnable flips it on every tick.
     */
    private boolean isLight = true;
    /**
     * One-second timer that drives the blinking red status icon. Each onFinish swaps the icon and
     * restarts the same timer. It is cancelled when the status turns grey or green, and in
     * onDestroy.
     */
    private CountDownTimer timerRedBlink = null;

    /**
     * Plate from the "searchplate" extra. It is handed to the vehicle registration page once and
     * then reset to empty, so a later visit to that page opens without it.
     */
    private String plateSearch = "";
    /**
     * Portal login token, mirrored as JSON under "token_info_tsportal" in preferences. Null means
     * logged out: the drawer menu is disabled, and a server that needs a login sends the user to
     * the login page.
     */
    public TokenInfo tokenInfo = null;

    /**
     * Live patrol filters read from preferences. The euro filter defaults to -1 when unset.
     * startLivePatrolService re-reads all of them and copies them into the patrol service Intent.
     */
    private boolean patrolSettingAss;
    private boolean patrolSettingRev;
    private boolean patrolSettingRub;
    private boolean patrolSettingBlk = false;
    private int patrolSettingEuro = -1;

    /**
     * Default shared preferences, assigned in loadSettingsPreferences. onCreate calls that before
     * checkSavedPeriodicMessage and before any logout path that edits prefs, so the field is set
     * when those steps run.
     */
    private SharedPreferences prefs;
    /**
     * Portal API client bound to the current server's ip and web port. It is rebuilt only when
     * changeConnectionConfig sees a different ip. The token refresh goes through it.
     */
    private PortalClient portalClient;

    /**
     * The selected server: ip and port feed the socket connection task, while ip and portweb feed
     * the portal, REST, login and camera-status clients.
     */
    private ServerConnection serverConnection;

    /**
     * Only one of the two snackbars is up at a time: showing either one first dismisses the other.
     */
    private Snackbar snackbarConnection;
    private Snackbar snackbarError;

    private Toolbar toolbar;
    private ImageView toolbarStatusMenu;
    private ImageView toolbarIconPublicMessage;
    private ImageButton toolbarSpinnerConnection;
    private TextView toolbarTitle;
    private ImageView backgroundTS;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationView navigationView;

    /**
     * Rows of the toolbar status popup. setStatusMenuNotifyChange rebuilds them from the current
     * connection, mit and vpn flags and reloads the adapter.
     */
    private ArrayList<StatusMenuModel> statusMenuList;
    private StatusMenuAdapter statusMenuAdapter;
    /**
     * Request describing this device and user, serialized with Gson and sent by the task fragment.
     * It is rebuilt from scratch in onCreate and in changeConnectionConfig.
     */
    private TSConnectionModel tsConnectionModel;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Intents for the patrol and camera-status services. mService gets its extras rewritten on
     * every patrol start, and several of them are removed again on stop.
     */
    public Intent mService, mServiceCamStatus;

    /**
     * Name shown in the toolbar title. It is set from the chosen connection's name or from the
     * server reply; null makes getNomeImpianto fall back to the app name.
     */
    private String nomeImpianto = null;
    /**
     * True after changeConnectionConfig finds a different server ip. Combined with a running
     * patrol, the next connection result stops or retriggers the live patrol and then clears the
     * flag.
     */
    private boolean changedConnection = false;

    private ConnectionTaskFragment mConnectionTaskFragment;

    /**
     * Latest camera status. It starts as a new instance so it is never null, and its
     * listGatesProblems marks and disables gates in the gate selection dialog.
     */
    private TSDetailedCamStatus lastCamStatus = new TSDetailedCamStatus();

    /**
     * Public message now on display. Incoming messages are compared with it so that the
     * full-screen message opens only for a new or different one.
     */
    private TSPublicMessage currentPublicMessage = null;

    /**
     * Set by checkLoginAndGotoLprSearch when the advanced search is requested without a token,
     * just before the login page is shown.
     */
    public boolean goToSearchAfterLogin = false;
    // endregion Variables

    // region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core);
        // Picks the first page. The live patrol shortcut action wins. Otherwise the
        // "act_core_page_to_open" extra is used, defaulting to the start menu, and only this
        // branch reads the "searchplate" extra.
        Intent intent = getIntent();
        if (Objects.equals(ACTION_SHORTCUT_LIVEPATROL, intent.getAction()))
            pageToOpen = R.id.menu_police;
        else {
            pageToOpen = intent.getIntExtra("act_core_page_to_open", R.id.menu_principale);
            // A saved state outranks the intent extra, so after recreation the activity stays on
            // the page the user had moved to rather than the one it was launched with.
            if (savedInstanceState != null)
                pageToOpen = savedInstanceState.getInt("page_to_open", R.id.menu_principale);
            if (intent.hasExtra("searchplate")) {
                plateSearch = intent.getStringExtra("searchplate");
            } else {
                plateSearch = "";
            }
        }

        backgroundTS = findViewById(R.id.backgroundImageTS);
        if (backgroundTS != null) {
            // Loads the background drawable through Picasso only when the layout has the
            // background view.
            Picasso.with(this)
                    .load(R.drawable.background_app_blue)
                    .into(backgroundTS);
        }

        // SetToolbar
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbarTitle = findViewById(R.id.toolbar_title);
            if (toolbarTitle != null) {
                toolbarTitle.setText(R.string.app_name);
            }

            ImageView imgBanner = findViewById(R.id.toolbar_banner);
            if (imgBanner != null) {
                imgBanner.setImageResource(CommonResources.getAffiliateBanner());
            }


        }
        toolbarSpinnerConnection = findViewById(R.id.toolbar_spinner_connection_menu);

        // First status rows come from the current static flags with no progress state;
        // connectionRefresh later switches them to progress while a check runs.
        statusMenuList = CommonResources.getStatusModelList(
                false,
                CommonResources.connection,
                CommonResources.mit,
                CommonResources.vpn,
                null);
        statusMenuAdapter = new StatusMenuAdapter(this, R.layout.status_item, statusMenuList);

        toolbarStatusMenu = findViewById(R.id.toolbar_icon_status_menu);
        toolbarStatusMenu.setVisibility(View.VISIBLE);
        // Tapping the status icon opens a modal popup of the status rows; picking any row runs
        // connectionRefresh through listenerStatusMenu.
        toolbarStatusMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ListPopupWindow popup = CommonResources.loadStatusMenu(CoreActivity.this, v, statusMenuAdapter, listenerStatusMenu);
                popup.setModal(true);
                popup.show();
            }
        });

        toolbarIconPublicMessage = findViewById(R.id.toolbar_icon_public_message);
        // Reopens the message kept in currentPublicMessage; showPublicMessageScreen does nothing
        // when it is null.
        toolbarIconPublicMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublicMessageScreen(currentPublicMessage);
            }
        });

        // SetNavigationView
        navigationView = findViewById(R.id.actCoreNavigation);
        navigationView.setNavigationItemSelectedListener(navigationItemSelectedListener);

        // SetDrawerLayout
        mDrawerLayout = findViewById(R.id.actCoreDrawer);
        // Binds the toolbar's home button to the drawer. The overridden open and close callbacks
        // only call super, so they keep the default toggle behaviour.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.drawer_close,
                R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // Android id and preferences are read before the connection model is built because both
        // feed it: the id is sent in it and the token affects the menu state.
        getPhoneInformation();
        loadSettingsPreferences();

        // The current connection is read once here; changeConnectionConfig replaces it later when
        // the user switches servers.
        serverConnection = ConnectionWrapper.getCurrentConnection(this);
        portalClient = new PortalAPI(serverConnection.ip,serverConnection.portweb).getApiClient();
        mService = new Intent(CoreActivity.this, ServicePatrol.class);
        mServiceCamStatus = new Intent(CoreActivity.this, ServiceCamStatus.class);
        // The camera-status service Intent carries the server ip and web port as extras; later
        // address changes go over the bus through changeCamStatusUrl.
        mServiceCamStatus.putExtra(ServiceCamStatus.TAG_BASEURL,serverConnection.ip);
        mServiceCamStatus.putExtra(ServiceCamStatus.TAG_BASEPORT,serverConnection.portweb);

        // Chiedo il permesso per le notifiche o, sulle versioni precedenti, per la scrittura su sdcard
        List<String> permissionString = new ArrayList<>();
        // The permission list depends on the API level: API 33 and later asks only for
        // notifications, older versions only for external storage writes. permissionListener
        // starts the camera-status service only on a notification grant, so that start happens
        // only on API 33 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionString.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissionString.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Dexter runs the permission request asynchronously and reports back to
        // permissionListener.
        Dexter.withContext(this).withPermissions(permissionString).withListener(permissionListener).check();

        tsConnectionModel = new TSConnectionModel();
        tsConnectionModel.device = "LprTablet";
        // Opening on the live patrol, start or settings page sends action "firstlogin". Any other
        // page sends "login", and the action picks bufferInput below.
        if (pageToOpen == R.id.menu_police || pageToOpen == R.id.menu_principale || pageToOpen == R.id.menu_impostazioni)
            tsConnectionModel.action = "firstlogin";
        else
            tsConnectionModel.action = "login";
        // The server connection's license is what goes out as the model's token.
        tsConnectionModel.token = serverConnection.license;
        tsConnectionModel.simnumber = simNumber;
        tsConnectionModel.androidid = androidId;
        tsConnectionModel.username = CommonResources.username;
        tsConnectionModel.groupid = CommonResources.group;
        tsConnectionModel.ver = "2.10.4";

        FragmentManager fm = getSupportFragmentManager();
        mConnectionTaskFragment = (ConnectionTaskFragment) fm.findFragmentByTag(TAG_CONNECTION_TASK);
        // Creates the task fragment only when none was restored and the activity is not finishing.
        // A "firstlogin" action asks for an 8192 input buffer, and a plain "login" asks for 1024.
        if (mConnectionTaskFragment == null && !isFinishing()) {
            int bufferInput;
            if (tsConnectionModel.action.equals("firstlogin"))
                bufferInput = 8192;
            else
                bufferInput = 1024;
            mConnectionTaskFragment = ConnectionTaskFragment.newInstance(serverConnection.ip, serverConnection.port, gson.toJson(tsConnectionModel), bufferInput, 1024);
            // Added with a tag but no container, so the fragment has no place in the layout and
            // only carries out the connection work.
            fm.beginTransaction().add(mConnectionTaskFragment, TAG_CONNECTION_TASK).commit();
        } else {
            // A restored task fragment already holds its last result, so that result is applied
            // again right away instead of waiting for a new connection.
            getDataFromConnectionModel(mConnectionTaskFragment.mAsyncConnectionData);
        }

        // The receiver is only created here; onResume registers it and onPause unregisters it.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(networkStateReceiverListener);

        changeVisibleFragment(pageToOpen);

        // Controllo il messaggio salvato nelle preferences
        checkSavedPeriodicMessage();

        // Faccio partire al background il worker per i messaggi pubblici
        startPublicMessageWorker();

        // Solo la prima volta che aperta l'app faccio fare questo controllo
        if (CommonResources.checkServerStatusOnStart) {
            // The static flag limits this server status check to the first CoreActivity creation
            // in the process; later checks happen only when the server ip changes.
            checkServerStatus(serverConnection.ip, serverConnection.portweb);
            CommonResources.checkServerStatusOnStart = false;
        }

    }

    // gestisco il caso che l'app sia già aperta e riceva un nuovo intent
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Remembers the page that was showing so the fragment is swapped only when the new
            // intent asks for a different page. Unlike onCreate, this path does not consult any
            // saved state.
            int targetPage = pageToOpen;
            if (intent != null) {
                if (Objects.equals(ACTION_SHORTCUT_LIVEPATROL, intent.getAction()))
                    pageToOpen = R.id.menu_police;
                else {
                    pageToOpen = intent.getIntExtra("act_core_page_to_open", R.id.menu_principale);
                    if (intent.hasExtra("searchplate")) {
                        plateSearch = intent.getStringExtra("searchplate");
                    } else {
                        plateSearch = "";
                    }
                }

                // Reaching the same page again leaves the current fragment in place, but
                // plateSearch has already been updated from the new intent.
                if (pageToOpen != targetPage) {
                    changeVisibleFragment(pageToOpen);
                }
            }
        } catch (Exception e) {

        }


    }

    /**
     * Records id as pageToOpen and then acts on it. In-app pages replace the content frame with a
     * fresh fragment under that page's tag, unless that fragment is already visible or the
     * activity is finishing. Camera and no-parking start other activities, and logout runs
     * doLogout. Afterwards the bars are tinted back to the primary color, except on live patrol,
     * and the toolbar connection switcher is refreshed.
     */
    public void changeVisibleFragment(int id) {
        pageToOpen = id;
        Intent intent;
        Fragment fragment;
        Bundle args;
        switch (id) {
            case R.id.menu_principale:
                // Posts the current token, null when logged out, every time the start menu is
                // chosen, even when its fragment is already showing.
                TSBus.getInstance().post(new TSMenuLoggedUser(tokenInfo));
                if (!isFragmentCurrentlyVisible(TAG_FRAGMENT_STARTMENU) && !isFinishing()) {
                    fragment = new StartMenuFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.actCoreFrame, fragment, TAG_FRAGMENT_STARTMENU).commit();
                }
                break;
            case R.id.menu_fotocamera:
                intent = new Intent(this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the task the target starts in before
                // launching it, so when that task is this activity's own, CoreActivity is finished
                // along with it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.menu_manuale:
                if (!isFragmentCurrentlyVisible(TAG_FRAGMENT_MANUALPLATE) && !isFinishing()) {
                    fragment = new ManualPlateFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.actCoreFrame, fragment, TAG_FRAGMENT_MANUALPLATE).commit();
                }
                break;
            case R.id.menu_noparking:
                intent = new Intent(this, NoParkingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.menu_history:
                if (!isFragmentCurrentlyVisible(TAG_FRAGMENT_HISTORY) && !isFinishing()) {
                    fragment = new HistoryFragment();
                    args = new Bundle();
                    args.putString("simnumber", simNumber);
                    args.putString("androidid", androidId);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.actCoreFrame, fragment, TAG_FRAGMENT_HISTORY).commit();
                }
                break;
            case R.id.menu_blacklist:
                if (!isFragmentCurrentlyVisible(TAG_FRAGMENT_BLACKLIST) && !isFinishing()) {
                    fragment = new BlacklistFragment();
                    args = new Bundle();
                    args.putString("simnumber", simNumber);
                    args.putString("androidid", androidId);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.actCoreFrame, fragment, TAG_FRAGMENT_BLACKLIST).commit();
                }
                break;
            case R.id.menu_libretto:
                if (!isFragmentCurrentlyVisible(TAG_FRAGMENT_VEHICLEREGISTRATION) && !isFinishing()) {
                    fragment = new VehicleRegistrationFragment();
                    args = new Bundle();
                    // The plate is handed over only on this creation and is cleared right after,
                    // so the page opened later from the drawer starts empty.
                    args.putString("searchplate", plateSearch);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.actCoreFrame, fragment, TAG_FRAGMENT_VEHICLEREGISTRATION).commit();
                    plateSearch = "";
                }
                break;
            case R.id.menu_patente:
                if (!isFragmentCurrentlyVisible(TAG_FRAGMENT_DRIVINGLICENSE) && !isFinishing()) {
                    fragment = new DrivingLicenseFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.actCoreFrame, fragment, TAG_FRAGMENT_DRIVINGLICENSE).commit();
                }
                break;
            case R.id.menu_informazioni:
                if (!isFragmentCurrentlyVisible(TAG_FRAGMENT_INFORMATIONS) && !isFinishing()) {
                    fragment = new InformationsFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.actCoreFrame, fragment, TAG_FRAGMENT_INFORMATIONS).commit();
                }
                break;
            case R.id.menu_impostazioni:
                if (!isFragmentCurrentlyVisible(TAG_FRAGMENT_SETTINGS) && !isFinishing()) {
                    fragment = new SettingsFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.actCoreFrame, fragment, TAG_FRAGMENT_SETTINGS).commit();
                }
                break;
            case R.id.menu_police:
                if (!isFragmentCurrentlyVisible(TAG_FRAGMENT_LIVEPATROL) && !isFinishing()) {
                    fragment = new LivePatrolFragment();
                    args = new Bundle();
                    args.putString("simnumber", simNumber);
                    args.putString("androidid", androidId);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.actCoreFrame, fragment, TAG_FRAGMENT_LIVEPATROL).commit();
                }
                break;
            case R.id.menu_logout:
                doLogout();
                break;
            case R.id.menu_login:
                if (!isFragmentCurrentlyVisible(TAG_FRAGMENT_LOGIN) && !isFinishing()) {
                    fragment = LoginFragment.newInstance(serverConnection.name,serverConnection.ip,serverConnection.portweb);
                    getSupportFragmentManager().beginTransaction().replace(R.id.actCoreFrame, fragment, TAG_FRAGMENT_LOGIN).commit();
                }
                break;
            case R.id.menu_lpr_search_advanced:
                if (!isFragmentCurrentlyVisible(TAG_FRAGMENT_LPR_SEARCH_ADVANCED) && !isFinishing()) {
                    // Needs a token, since its string is passed to the search page;
                    // checkLoginAndGotoLprSearch routes to the login page instead when tokenInfo
                    // is null.
                    fragment = LprSearchFragment.newInstance(serverConnection.name,serverConnection.ip,serverConnection.portweb,tokenInfo.getToken());
                    getSupportFragmentManager().beginTransaction().replace(R.id.actCoreFrame, fragment, TAG_FRAGMENT_LPR_SEARCH_ADVANCED).commit();
                }
        }
        // colorFrom is read as an actual color from the toolbar's ColorDrawable, while colorTo
        // stays a resource id because tintSystemBars resolves its second argument with
        // ContextCompat.getColor. Live patrol is skipped so its own tint set by
        // startLivePatrolService is kept.
        if (pageToOpen != R.id.menu_police) {
            int colorTo, colorFrom;
            colorFrom = ((ColorDrawable)toolbar.getBackground()).getColor();
            colorTo = R.color.primaryColor;
            tintSystemBars(colorFrom,colorTo);
        }
        // Runs after every page change because the connection switcher is only offered on the
        // login, live patrol and start pages.
        checkSpinnerConnections();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the current page in case we need to recreate the fragment
        outState.putInt("page_to_open", pageToOpen);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate has already read the same key from this Bundle; this sets pageToOpen again
        // before the super call restores the view state.
        pageToOpen = savedInstanceState.getInt("page_to_open", R.id.menu_principale);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume taps on the home button, so they open or close the drawer
        // instead of reaching the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Listens for connectivity broadcasts only while the activity is in the foreground; the
        // listener refreshes the connection on both gain and loss.
        registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Re-reading the settings on every resume picks up patrol filters and a token changed on
        // other screens, and updates the menu's clickability to match.
        loadSettingsPreferences();

        // On the settings page the selected connection is re-read through changeConnectionConfig
        // before the refresh; on other pages the existing configuration is reused.
        if (pageToOpen != R.id.menu_impostazioni)
            connectionRefresh();
        else
            checkConnectionAndRefresh();

        checkSpinnerConnections();

        // Registers for bus events only while resumed, matching the unregister in onPause;
        // TSPublicMessage and TSDetailedCamStatus posts are delivered only in this window.
        TSBus.getInstance().register(this);

        // Per scaricare da subito il camstatus
        TSBus.getInstance().post(new TSInvokeCamStatus(true));

        super.onResume();
    }

    /**
     * Stops any live patrol, forgets the token both in memory and in preferences, blanks the
     * static user and group, disables the drawer menu and shows the login page.
     */
    public void doLogout() {
        stopLivePatrolService();

        tokenInfo = null;
        prefs.edit().remove("token_info_tsportal").apply();
        CommonResources.username = "";
        CommonResources.group = "";

        CommonResources.changeMenuClickable(navigationView,false);
        changeVisibleFragment(R.id.menu_login);
    }

    /**
     * Reloads the preference field, the patrol filters and the saved token, then enables or
     * disables the drawer menu to match the token.
     */
    public void loadSettingsPreferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        patrolSettingAss = prefs.getBoolean("livedata_setting_ass", false);
        patrolSettingRev = prefs.getBoolean("livedata_setting_rev", false);
        patrolSettingRub = prefs.getBoolean("livedata_setting_rub", false);
        patrolSettingBlk = prefs.getBoolean("livedata_setting_blk", false);
        patrolSettingEuro = prefs.getInt("livedata_setting_euro",-1);

        // Gson returns null for a null string, so a missing "token_info_tsportal" entry leaves
        // tokenInfo null, meaning logged out.
        tokenInfo = (new Gson()).fromJson(prefs.getString("token_info_tsportal", null),TokenInfo.class);
        checkMenuIfActive();
    }

    public void checkConnectionAndRefresh() {
        changeConnectionConfig();
        connectionRefresh();
    }

    /**
     * Hides the connection switcher and clears both click listeners first. It shows them again
     * only on the login, live patrol and start pages, and only when more than one connection is
     * saved. With one or no saved connection, the title keeps whatever it showed before.
     */
    public void checkSpinnerConnections() {
        if (toolbarSpinnerConnection == null || toolbarTitle == null)
            return;

        toolbarSpinnerConnection.setVisibility(View.GONE);
        toolbarSpinnerConnection.setOnClickListener(null);
        toolbarTitle.setOnClickListener(null);

        // The visibility test below always passes because the switcher was just set to GONE above,
        // so the saved-connection count alone decides.
        if (pageToOpen == R.id.menu_login || pageToOpen == R.id.menu_police || pageToOpen == R.id.menu_principale) {
            ArrayList<ServerConnection> listConnectionSpinnerToolbar = ConnectionWrapper.getListConnections(this);
            if (listConnectionSpinnerToolbar.size() > 1 && toolbarSpinnerConnection.getVisibility() != View.VISIBLE) {
                ListPopupWindow popupConnection = getListPopupWindow(listConnectionSpinnerToolbar);
                toolbarSpinnerConnection.setVisibility(View.VISIBLE);
                toolbarSpinnerConnection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupConnection.show();
                    }
                });
                // Shows the selected connection's name and makes the title tappable as a second
                // way to open the chooser.
                nomeImpianto = serverConnection.name;
                setNomeImpiantoOnTitle();
                toolbarTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toolbarSpinnerConnection.performClick();
                    }
                });
            }
        }

    }

    /**
     * Builds the modal chooser of saved connections, anchored under the toolbar title, with one
     * adapter row per ServerConnection.
     */
    @NonNull
    private ListPopupWindow getListPopupWindow(final ArrayList<ServerConnection> listConnectionSpinnerToolbar) {
        ConnectionSpinnerAdapter adapterConnection = new ConnectionSpinnerAdapter(this, R.layout.connection_spinner_item, listConnectionSpinnerToolbar);
        final ListPopupWindow popupConnection = new ListPopupWindow(this);
        popupConnection.setAnchorView(toolbarTitle);
        popupConnection.setAdapter(adapterConnection);
        // ListPopupWindow widths are in pixels, so the popup is 600 px wide regardless of screen
        // density.
        popupConnection.setWidth(600);
        popupConnection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServerConnection toChangeConnection = listConnectionSpinnerToolbar.get(position);
                // Picking a server logs out locally first: the choice is saved, and the token,
                // stored token, user and group are cleared and the menu is disabled.
                // checkConnectionAndRefresh then reads the newly saved connection back through
                // ConnectionWrapper, so the save must come first.
                ConnectionWrapper.changeSelectedConnection(CoreActivity.this, toChangeConnection.getId());
                tokenInfo = null;
                prefs.edit().remove("token_info_tsportal").apply();
                CommonResources.username = "";
                CommonResources.group = "";
                CommonResources.changeMenuClickable(navigationView,false);
                TSBus.getInstance().post(new TSMenuLoggedUser(null));
                nomeImpianto = toChangeConnection.name;
                setNomeImpiantoOnTitle();
                checkConnectionAndRefresh();
                popupConnection.dismiss();
                // By this point changeConnectionConfig has re-read serverConnection (when the task
                // fragment exists), so an open login page is moved to the new server's address and
                // name.
                if (pageToOpen == R.id.menu_login) {
                    LoginFragment frag = (LoginFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_LOGIN);
                    if (frag != null)
                        frag.changeCurrentConnection(nomeImpianto, serverConnection.ip, serverConnection.portweb);
                }
            }
        });
        popupConnection.setModal(true);
        return popupConnection;
    }

    @Override
    public void onPause() {
        // Unregisters from the bus and the receiver. Any exception from these calls, such as
        // unregistering a receiver that is not registered, is swallowed so that super.onPause
        // still runs.
        try {
            TSBus.getInstance().unregister(this);
            if (networkStateReceiver != null) {
                unregisterReceiver(networkStateReceiver);
            }
        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. From any page other than the start menu it empties the
        // fragment back stack and returns to the start menu, except advanced search, which returns
        // to history. On the start menu it finishes the activity.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (pageToOpen != R.id.menu_principale) {
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (pageToOpen == R.id.menu_lpr_search_advanced)
                    pageToOpen = R.id.menu_history;
                else
                    pageToOpen = R.id.menu_principale;
                changeVisibleFragment(pageToOpen);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the blink timer so it no longer touches the toolbar icon, and stops the
        // camera-status service whenever the activity is destroyed.
        super.onDestroy();
        if (timerRedBlink != null)
            timerRedBlink.cancel();

        stopCamStatusService();
    }
    // endregion Lifecycle

    public void changeConnectionConfig() {
        // Needs the task fragment; without it the method does nothing. Otherwise it re-reads the
        // selected connection, then builds a new request model and pushes the new address, model
        // and buffer sizes into the task fragment. Only the ip is compared, so a change of ports
        // alone keeps changedConnection false and keeps the cached login.
        if (mConnectionTaskFragment == null)
            return;

        String oldip = serverConnection.ip;
        serverConnection = ConnectionWrapper.getCurrentConnection(this);
        // A new ip clears the patrol plates, the selected gates, the token and the user, rebuilds
        // the portal client, points camera status at the new server and checks that server's
        // status.
        if (!serverConnection.ip.equals(oldip)) {
            changedConnection = true;
            CommonResources.listPatrolPlates.clear();
            CommonResources.selectedVarchi.clear();
            tokenInfo = null;
            prefs.edit().remove("token_info_tsportal").apply();
            CommonResources.username = "";
            CommonResources.group = "";
            portalClient = new PortalAPI(serverConnection.ip,serverConnection.portweb).getApiClient();
            // Runs while the old fragment state is still showing; on the start menu it blanks the
            // camera details before the new address is posted.
            changeCamStatusUrl(serverConnection.ip, serverConnection.portweb);
            checkServerStatus(serverConnection.ip, serverConnection.portweb);
        } else
            changedConnection = false;

        // Same rules as in onCreate: the live patrol, start and settings pages send "firstlogin"
        // with an 8192 input buffer, and every other page sends "login" with 1024.
        tsConnectionModel = new TSConnectionModel();
        tsConnectionModel.device = "LprTablet";
        if (pageToOpen == R.id.menu_police || pageToOpen == R.id.menu_principale || pageToOpen == R.id.menu_impostazioni)
            tsConnectionModel.action = "firstlogin";
        else
            tsConnectionModel.action = "login";
        tsConnectionModel.token = serverConnection.license;
        tsConnectionModel.simnumber = simNumber;
        tsConnectionModel.androidid = androidId;
        tsConnectionModel.username = CommonResources.username;
        tsConnectionModel.groupid = CommonResources.group;
        tsConnectionModel.ver = "2.10.4";

        int bufferInput;
        if (tsConnectionModel.action.equals("firstlogin"))
            bufferInput = 8192;
        else
            bufferInput = 1024;

        mConnectionTaskFragment.changeConnectionConfig(serverConnection.ip, serverConnection.port, gson.toJson(tsConnectionModel), bufferInput, 1024);


    }

    public void setFalseConnectionStatus() {
        // Clears only the three status flags; needLogin keeps its last value, unlike the
        // null-result path in getDataFromConnectionModel.
        CommonResources.connection = false;
        CommonResources.vpn = false;
        CommonResources.mit = false;
    }

    /**
     * Marks everything as down and switches the icon to the grey progress state before starting
     * the task. The real state arrives later through onPostExecute.
     */
    public void connectionRefresh() {
        setFalseConnectionStatus();
        setStatusMenuNotifyChange(true);
        startConnectionTask();
    }

    /**
     * Without a task fragment the refresh only resets the flags and the icon.
     */
    private void startConnectionTask() {
        if(mConnectionTaskFragment!=null)
            mConnectionTaskFragment.executeConnectionTask();
    }

    public int getSecretNumber() {
        return secretNumber;
    }

    /**
     * Applies one connection result. A success copies the status flags, the login requirement, the
     * secret number and the gate list into shared state. On the main pages it also applies the
     * user, title and feature switches. It then updates the icon and menu, handles a server switch
     * during live patrol, and finally either sends the user to login, refreshes the token or
     * leaves the login page.
     */
    private void getDataFromConnectionModel(AsyncConnectionData dataReceived) {
        if (dataReceived != null) {
            if (dataReceived.getSuccess()) {
                CommonResources.connection = dataReceived.getConnection();
                CommonResources.vpn = dataReceived.getVpn();
                CommonResources.mit = dataReceived.getMit();
                CommonResources.needLogin = dataReceived.getNeedLogin();
                secretNumber = dataReceived.getSecretNumber();

                try {
                    // Each gate is an object whose "v" becomes the upper-cased name and whose "n"
                    // becomes the id. A malformed entry is skipped on its own, and the list is
                    // cleared only when an array arrived, so a null array keeps the previous
                    // gates.
                    JSONArray varchi = dataReceived.getVarchi();
                    if (varchi != null) {
                        CommonResources.menuVarchi.clear();
                        JSONObject obj;
                        for (int i = 0; i < varchi.length(); i++) {
                            TSVarchiUser varco = new TSVarchiUser();
                            try {
                                obj = varchi.getJSONObject(i);
                                if (obj != null) {
                                    varco.nome = obj.getString("v").toUpperCase();
                                    varco.id = obj.getInt("n");
                                    CommonResources.menuVarchi.add(varco);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                    // Re-applies the last camera status through the same handler the bus uses, so
                    // the start menu shows it and its checkLive case runs against the freshly
                    // loaded gates.
                    lastCamStatus.checkAllDetails();
                    getCamStatusFromService(lastCamStatus);
                } catch (Exception e) {

                }

                // The user and group come from the server reply only on the start, settings and
                // live patrol pages; a stored token then overrides them with the portal user's
                // values.
                if (pageToOpen == R.id.menu_principale || pageToOpen == R.id.menu_impostazioni || pageToOpen == R.id.menu_police) {
                    CommonResources.username = dataReceived.getUsername();
                    CommonResources.group = dataReceived.getGroupid();

                    if (tokenInfo != null) {
                        CommonResources.username = tokenInfo.getUser().getUsername();
                        CommonResources.group = tokenInfo.getUser().getGroup();
                    }

                    // The title takes the server-supplied name only when it is non-empty;
                    // otherwise the previous name, or the app name, stays.
                    if (pageToOpen == R.id.menu_principale || pageToOpen == R.id.menu_police) {
                        if (dataReceived.getImpianto() != null && !dataReceived.getImpianto().equals(""))
                            nomeImpianto = dataReceived.getImpianto();
                        setNomeImpiantoOnTitle();
                    }
                    try {
                        // Defaults: no-parking on and checkauth off. Each "functiondisabled" entry
                        // can override them, and later entries win; for example
                        // [{"noparking":false},{"noparking":true}] leaves noparkingactive true. A
                        // parse error keeps whatever was set before it.
                        CommonResources.noparkingactive = true;
                        CommonResources.checkauth = false;
                        JSONArray functiondisabled = dataReceived.getFunctiondisabled();
                        if (functiondisabled != null) {
                            for (int i=0; i < functiondisabled.length(); i++) {
                                if (functiondisabled.getJSONObject(i).has("noparking")) {
                                    CommonResources.noparkingactive = functiondisabled.getJSONObject(i).getBoolean("noparking");
                                }
                                if (functiondisabled.getJSONObject(i).has("checkauth")) {
                                    CommonResources.checkauth = functiondisabled.getJSONObject(i).getBoolean("checkauth");
                                }
                            }
                        }
                    } catch (Exception e) {

                    }



                }
            } else {
                // A failed result turns the three status flags off but leaves needLogin from the
                // previous result.
                setFalseConnectionStatus();
            }
        } else {
            // With no result at all, needLogin is also cleared, so the login redirect further down
            // is skipped.
            CommonResources.connection = false;
            CommonResources.vpn = false;
            CommonResources.mit = false;
            CommonResources.needLogin = false;
        }


        // The icon and menu are updated only after all the flags above are final.
        setStatusMenuNotifyChange(false);
        checkMenuIfActive();

        try {
            if (pageToOpen == R.id.menu_principale) {
                StartMenuFragment frag = (StartMenuFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_STARTMENU);
                frag.getCallCheckMenuButtonsActive();
            }

            // Runs once after a server switch during a live patrol. Off the patrol page the
            // service is stopped; on it, the fragment re-evaluates its state. The flag is then
            // cleared.
            if (isServiceAliveAndNeedChange()) {
                if (pageToOpen != R.id.menu_police)
                    stopLivePatrolService();
                else {
                    LivePatrolFragment frag = (LivePatrolFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_LIVEPATROL);
                    frag.triggerLiveStatus();
                }
                changedConnection = false;

                // If the new server is reachable and needs no login, the gate choice is offered
                // again, or the patrol page is retriggered when it is showing.
                if (CommonResources.connection && !CommonResources.needLogin) {
                    if (pageToOpen != R.id.menu_police)
                        openFastVarchiDialog();
                    else {
                        LivePatrolFragment frag = (LivePatrolFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_LIVEPATROL);
                        frag.triggerLiveStatus();
                    }
                }
            }

            // Ogni volta che ricevo dati dalla connessione controllo anche lo stato delle telecamere per l'utente loggato
            TSBus.getInstance().post(new TSInvokeCamStatus(true));
        } catch (Exception ex) {
            Log.e(TAG, "Errore nella chiamata al fragment del menu principale", ex);
        }

        // The login, settings and informations pages are exempt from the login requirement.
        // Without a token the patrol stops and the login page opens. With a token the portal
        // refresh runs asynchronously: an active user gets the new token stored and a reconnect,
        // while an inactive user, an error reply, a failure or a null call all log out.
        if (CommonResources.needLogin && pageToOpen != R.id.menu_login && pageToOpen != R.id.menu_impostazioni && pageToOpen != R.id.menu_informazioni) {
            if (tokenInfo == null) {
                stopLivePatrolService();
                goToLogin();
            } else {
                // The refresh call carries a client-identification header and the current token as
                // a Bearer authorization.
                Map<String,String> headers = new HashMap<>();
                headers.put("X-TS-Client", "androidapp 2.10.4");
                headers.put("Authorization", "Bearer " + tokenInfo.getToken());

                String username = "";
                if (tokenInfo.getUser().getUsername() != null)
                    username = tokenInfo.getUser().getUsername();

                // An empty username is sent when the token's user has none.
                Call<TokenInfo> callRefresh = portalClient.refreshToken(headers,new TokenRefreshBody(username));
                if (callRefresh != null) {
                    callRefresh.enqueue(new Callback<TokenInfo>() {
                        @Override
                        public void onResponse(Call<TokenInfo> call, Response<TokenInfo> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // A user counts as active only when getActive() is greater than
                                // zero; zero or less logs out even on a successful reply.
                                if (response.body().getUser().getActive() > 0) {
                                    tokenInfo = response.body();
                                    prefs.edit()
                                            .putString("token_info_tsportal",new Gson().toJson(tokenInfo))
                                            .apply();

                                    checkConnectionAndRefresh();
                                } else {
                                    doLogout();
                                }
                            } else {
                                doLogout();
                            }
                        }

                        @Override
                        public void onFailure(Call<TokenInfo> call, Throwable t) {
                            doLogout();
                        }
                    });
                } else {
                    doLogout();
                }
            }
        } else if (!CommonResources.needLogin && pageToOpen == R.id.menu_login) {
            // A server that no longer requires login moves the user from the login page to the
            // start menu.
            changeVisibleFragment(R.id.menu_principale);
        }
    }

    public void goToLogin() {
        changeVisibleFragment(R.id.menu_login);
    }

    /**
     * A failing lookup leaves androidId as the empty string it was initialised with.
     */
    private void getPhoneInformation() {
        try {
            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
    }

    /**
     * Shows a dialog for a denied permission. Both the positive button and the Back key open this
     * app's system settings page and finish the activity. commitAllowingStateLoss lets the dialog
     * be added even after the state has been saved, where a plain commit would throw.
     */
    private void callPermissionAlertDenied(String permission) {
        try {
            AlertDialogFragment permissionDialog = AlertDialogFragment.newInstance(permission);
            permissionDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    finish();
                }
            });
            permissionDialog.setKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        finish();
                    }

                    // Returning false leaves the key event to the dialog's default handling after
                    // the settings page has been started.
                    return false;
                }
            });
            if (!isFinishing())
                getSupportFragmentManager()
                    .beginTransaction()
                    .add(permissionDialog, "alert_permission_denied")
                    .commitAllowingStateLoss();
        } catch (Exception ex) {

        }

    }

    /**
     * Single-permission listener used before a live patrol start: a grant starts the service,
     * while a denial or a rationale request cancels the request and shows the settings alert.
     */
    public PermissionListener permissionLivePatrol = new PermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            // permission is granted
            startLivePatrolService();
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            callPermissionAlertDenied(response.getPermissionName());
        }

        @Override
        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            token.cancelPermissionRequest();
            callPermissionAlertDenied(permission.getName());
        }
    };

    /**
     * Opens the advanced search when logged in; otherwise it records the wish and shows the login
     * page.
     */
    public void checkLoginAndGotoLprSearch() {
        if (tokenInfo != null)
            changeVisibleFragment(R.id.menu_lpr_search_advanced);
        else {
            goToSearchAfterLogin = true;
            changeVisibleFragment(R.id.menu_login);
        }
    }

    /**
     * Listener for the startup permission batch. Only a notification grant starts the
     * camera-status service; denied permissions get no handling here, and only the rationale case
     * shows an alert, one per permission listed.
     */
    public MultiplePermissionsListener permissionListener = new MultiplePermissionsListener() {
        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            List<PermissionGrantedResponse> grantedPermissions = report.getGrantedPermissionResponses();
            for (int i = 0; i < grantedPermissions.size(); i++) {
                // Matching by name means a granted storage permission on older APIs does not start
                // the service.
                if (Objects.equals(grantedPermissions.get(i).getRequestedPermission().getName(), Manifest.permission.POST_NOTIFICATIONS))
                    startCamStatusService();
            }
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            // The request is cancelled before the alerts are shown, so the system prompt is not
            // shown again in this round.
            token.cancelPermissionRequest();
            for (int i = 0; i < permissions.size(); i++) {
                PermissionRequest permission = permissions.get(i);
                callPermissionAlertDenied(permission.getName());
            }
        }
    };

    /**
     * Asks the REST server at ip:port for its status asynchronously. A failure while building the
     * call is ignored, and a network failure ends in the empty onFailure.
     */
    private void checkServerStatus(String ip, int port) {
        try {
            RestClient.getApiClient(ip,port).getServerStatus().enqueue(callbackServerStatus);
        } catch (Exception e) {

        }

    }

    /**
     * Reacts only to a non-null body. When CommonResources.isDateLessOneHour accepts the reported
     * date, a non-empty status text is shown as a server error; when it rejects the date, a
     * generic server error is shown instead.
     */
    private Callback<TSServerStatus> callbackServerStatus = new Callback<TSServerStatus>() {
        @Override
        public void onResponse(Call<TSServerStatus> call, Response<TSServerStatus> response) {
            try {
                TSServerStatus serverStatus = response.body();
                if (serverStatus != null) {
                    // The server date must match the "yyyy/MM/dd HH:mm:ss" pattern; a parse
                    // exception ends in the silent catch.
                    Date serverStatusDate = CommonResources.getDateFromFormat(serverStatus.data, "yyyy/MM/dd HH:mm:ss");
                    boolean dateLessOneHour = CommonResources.isDateLessOneHour(serverStatusDate);
                    if (dateLessOneHour) {
                        if (serverStatus.status != null && !serverStatus.status.isEmpty()) {
                            openCustomDialogFragment("ERRORE SERVER", serverStatus.status);
                        }
                    } else {
                        openCustomDialogFragment("ERRORE SERVER", "Errore generico nel server TargaSystem. Contattare l'assistenza");
                    }

                }
            } catch (Exception ex) {

            }
        }

        @Override
        public void onFailure(Call<TSServerStatus> call, Throwable t) {

        }
    };

    /**
     * Schedules the public-message worker every 15 minutes, the WorkManager minimum, and only when
     * a network is connected. Failed runs retry with a linear backoff starting at 10 seconds.
     */
    public void startPublicMessageWorker() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest publicMessageRequest = new PeriodicWorkRequest.Builder(PublicMessageWorker.class,
                15L, TimeUnit.MINUTES)
                .addTag("TS_PUBLIC_MESSAGE_WORKER")
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                .build();

        // REPLACE cancels any earlier schedule with this unique name, so each onCreate restarts
        // the period rather than stacking duplicate workers.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                "TS_PUBLIC_MESSAGE_WORK_MANAGER",
                ExistingPeriodicWorkPolicy.REPLACE,
                publicMessageRequest
        );
    }

    /**
     * Otto calls this for every TSPublicMessage posted while this activity is registered, which is
     * only between onResume and onPause.
     */
    @Subscribe
    public void getPeriodicPublicMessageFromBus(TSPublicMessage periodicPublicMessage) {
        // The worker posts from its own thread, so the views are changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addPeriodicMessageToUI(periodicPublicMessage);
            }
        });
    }

    /**
     * Restores a message saved under "TS_PUBLIC_MESSAGE_OBJ" when the activity starts. A parse
     * failure is logged and passes null on, which hides the icon; a missing entry changes nothing.
     */
    private void checkSavedPeriodicMessage() {
        TSPublicMessage currentPublicMessage = null;
        String publicMessageStr = prefs.getString("TS_PUBLIC_MESSAGE_OBJ", null);
        if (publicMessageStr != null) {
            try {
                currentPublicMessage = new Gson().fromJson(
                        publicMessageStr,
                        TSPublicMessage.class);
            } catch (Exception e) {
                TSLog.e(TAG, "Errore conversione publicMessage", e);
            }

            addPeriodicMessageToUI(currentPublicMessage);
        }
    }

    /**
     * An active message keeps the toolbar icon visible and opens the full screen only when it
     * differs from the one already held. An inactive or null message clears the field and hides
     * the icon.
     */
    private void addPeriodicMessageToUI(TSPublicMessage periodicPublicMessage) {
        if (periodicPublicMessage != null && periodicPublicMessage.isActive()) {
            // Depends on TSPublicMessage.equals. For example, receiving the same message again
            // every 15 minutes keeps the icon without reopening the screen, while a changed one
            // opens it once.
            boolean needShow = this.currentPublicMessage == null || !this.currentPublicMessage.equals(periodicPublicMessage);

            this.currentPublicMessage = periodicPublicMessage;

            if (toolbarIconPublicMessage != null)
                toolbarIconPublicMessage.setVisibility(View.VISIBLE);

            if (needShow)
                showPublicMessageScreen(this.currentPublicMessage);
        } else {
            this.currentPublicMessage = null;

            if (toolbarIconPublicMessage != null)
                toolbarIconPublicMessage.setVisibility(View.GONE);
        }
    }

    /**
     * The message is passed to PublicMessageActivity as a Gson JSON string under its
     * ARG_PUBLIC_MESSAGE key.
     */
    private void showPublicMessageScreen(TSPublicMessage publicMessageObj) {
        if (publicMessageObj != null) {
            String publicMessageStr = new Gson().toJson(publicMessageObj);
            Intent startPublicMessageIntent = new Intent(this, PublicMessageActivity.class);
            startPublicMessageIntent.putExtra(PublicMessageActivity.ARG_PUBLIC_MESSAGE,publicMessageStr);
            startActivity(startPublicMessageIntent);
        }
    }

    /**
     * Scans the running services for a class-name match; since API 26 getRunningServices only
     * reports the caller's own services.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // SERVIZIO CAMSTATUS
    private void startCamStatusService() {
        // From API 26 the service is started as a foreground service, which then has to call
        // startForeground itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(mServiceCamStatus);
        else
            startService(mServiceCamStatus);
    }

    private void stopCamStatusService() {
        Intent stopIntent = new Intent(this, ServiceCamStatus.class);
        stopIntent.setAction(ServiceCamStatus.ACTION_STOP_CAMSTATUS);
        stopService(mServiceCamStatus);
    }

    /**
     * On the start menu it first blanks the camera details with an empty status, then posts the
     * new ip and port on the bus for its subscribers.
     */
    private void changeCamStatusUrl(String ip, int port) {
        if (pageToOpen == R.id.menu_principale)
            ((StartMenuFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_STARTMENU)).showCamDetails(new TSDetailedCamStatus(false, new ArrayList<TSNetworkGate>()));
        TSBus.getInstance().post(new TSCamStatusBaseUrl(ip, port));
    }

    /**
     * Entered both from the bus and directly from getDataFromConnectionModel. It checks and stores
     * the status and refreshes the start menu when that page's fragment exists. When checkLive is
     * set it resets the selected gates; if a patrol is running, it stops the patrol or retriggers
     * the patrol page and shows a gate-error alert.
     */
    @Subscribe
    public void getCamStatusFromService(TSDetailedCamStatus camStatusDetails) {
        try {
            camStatusDetails.checkAllDetails();
            lastCamStatus = camStatusDetails;

            // The page's fragment is not there yet while its transaction is pending.
            if (pageToOpen == R.id.menu_principale && getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_STARTMENU) != null) {
                ((StartMenuFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_STARTMENU)).showCamDetails(camStatusDetails);
            }

            // Selected gate positions are cleared even when no patrol is running, so the next gate
            // dialog opens with nothing ticked.
            if (camStatusDetails.checkLive) {
                // Re-inizializzo la lista dei varchi selezionati
                CommonResources.selectedVarchi.clear();
                // The alert's OK button offers the gate choice again, or retriggers the patrol
                // page, but only while the server connection is up.
                if (CommonResources.liveStarted) {
                    if (pageToOpen != R.id.menu_police)
                        stopLivePatrolService();
                    else {
                        LivePatrolFragment frag = (LivePatrolFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_LIVEPATROL);
                        frag.triggerLiveStatus();
                    }

                    FragmentManager fm = getSupportFragmentManager();
                    AlertDialogFragment dialog = AlertDialogFragment.newInstance(AlertDialogFragment.LIVE_GATESERRORSTATUS);
                    dialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (CommonResources.connection) {
                                if (pageToOpen != R.id.menu_police)
                                    openFastVarchiDialog();
                                else {
                                    LivePatrolFragment frag = (LivePatrolFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_LIVEPATROL);
                                    frag.triggerLiveStatus();
                                }
                            }
                        }
                    });
                    dialog.show(fm, "fragment_alert");
                }
            }


        } catch (Exception ex) {

        }
    }
    // FINE SERVIZIO CAMSTATUS

    // SERVIZIO LIVEPATROL
    public void startLivePatrolService() {
        // Filters are re-read here because settings may have changed since the last
        // loadSettingsPreferences call.
        patrolSettingAss = prefs.getBoolean("livedata_setting_ass", false);
        patrolSettingRev = prefs.getBoolean("livedata_setting_rev", false);
        patrolSettingRub = prefs.getBoolean("livedata_setting_rub", false);
        patrolSettingBlk = prefs.getBoolean("livedata_setting_blk", false);
        patrolSettingEuro = prefs.getInt("livedata_setting_euro", -1);
        TSVarchiUser singleVarco;
        ArrayList<Integer> listSelectedVarchi = new ArrayList<>();
        // selectedVarchi holds list positions, which are turned into gate ids here. For example,
        // positions [0, 2] over gates with ids [5, 7, 9] send [5, 9]; a position outside the list
        // is skipped.
        for (int position : CommonResources.selectedVarchi) {
            if (position >= 0 && position < CommonResources.menuVarchi.size()) {
                singleVarco = CommonResources.menuVarchi.get(position);
                if (singleVarco != null)
                    listSelectedVarchi.add(singleVarco.id);
            }
        }
        mService.putIntegerArrayListExtra("selectedVarchi", listSelectedVarchi);

        mService.putExtra("patrol_setting_ass", patrolSettingAss);
        mService.putExtra("patrol_setting_rev", patrolSettingRev);
        mService.putExtra("patrol_setting_rub", patrolSettingRub);
        mService.putExtra("patrol_setting_blk", patrolSettingBlk);
        mService.putExtra("patrol_setting_euro", patrolSettingEuro);

        mService.putExtra("simnumber", simNumber);
        mService.putExtra("androidid", androidId);
        mService.putExtra("secretnumber", getSecretNumber());
        mService.putExtra("username", CommonResources.username);
        mService.putExtra("groupid", CommonResources.group);


        // The running flag is set before the start call, so bus handlers and
        // isServiceAliveAndNeedChange see the patrol as live from this point.
        CommonResources.liveStarted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(mService);
        else
            startService(mService);

        TSBus.getInstance().post(new TSAliveActivityEvent(true));
        // Fades the toolbar and status bar from the primary color to the live patrol color to mark
        // a running patrol.
        tintSystemBars(ContextCompat.getColor(this, R.color.primaryColor), R.color.fragLivePatrolStarted);
    }

    public void stopLivePatrolService() {
        // Clears the running flag and the plate counter, stops the service and removes the listed
        // extras from mService. The patrol_setting extras remain, but the next start overwrites
        // them.
        CommonResources.liveStarted = false;
        CommonResources.countStartShowOkPlates = 0;
        stopService(mService);

        // Elimino gli extra inseriti all'avvio del servizio
        if (mService.hasExtra("selectedVarchi"))
            mService.removeExtra("selectedVarchi");
        if (mService.hasExtra("assrev_activated"))
            mService.removeExtra("assrev_activated");
        if (mService.hasExtra("rub_activated"))
            mService.removeExtra("rub_activated");
        if (mService.hasExtra("simnumber"))
            mService.removeExtra("simnumber");
        if (mService.hasExtra("androidid"))
            mService.removeExtra("androidid");
        if (mService.hasExtra("secretnumber"))
            mService.removeExtra("secretnumber");
        if (mService.hasExtra("username"))
            mService.removeExtra("username");
        if (mService.hasExtra("groupid"))
            mService.removeExtra("groupid");

        tintSystemBars(ContextCompat.getColor(this, R.color.primaryColor), R.color.primaryColor);
    }

    /**
     * True only when the server changed while a live patrol was running.
     */
    public boolean isServiceAliveAndNeedChange() {
        return (changedConnection && CommonResources.liveStarted);
    }

    public void openFastVarchiDialog() {
        try {
            // Tick states come from the saved positions; a saved position beyond the current gate
            // list is ignored.
            boolean[] listChecked = new boolean[CommonResources.menuVarchi.size()];
            for (int index2 : CommonResources.selectedVarchi) {
                if (index2 < listChecked.length)
                    listChecked[index2] = true;
            }
            final AlertDialogFragment dialog = AlertDialogFragment.newInstance(AlertDialogFragment.LIVE_SELECTGATES);
            final ArrayList<Integer> disableList = new ArrayList<>();
            // Gates with camera problems are turned into list positions through getVarcoIndex; an
            // unknown gate (negative index) is dropped.
            for (TSNetworkGate dg : lastCamStatus.listGatesProblems) {
                int index = CommonResources.getVarcoIndex(dg.id);
                if (index >= 0)
                    disableList.add(index);
            }

            CharSequence[] gateItems = new CharSequence[CommonResources.menuVarchi.size()];
            for (int index = 0; index < CommonResources.menuVarchi.size(); index++) {
                TSVarchiUser t = CommonResources.menuVarchi.get(index);
                String doubtIcon = "";
                for (TSNetworkGate dg : lastCamStatus.listGatesProblems) {
                    if (dg.id == t.id) {
                        // A problem gate whose stato is 2 gets "<DIS>" and any other problem gate
                        // gets "<ERR>". For example, id 7 named GATE A with stato 2 is shown as
                        // "7. <DIS> GATE A".
                        doubtIcon = (dg.stato == 2) ? "<DIS>" : "<ERR>";
                        doubtIcon += " ";
                    }
                }
                gateItems[index] = t.id + ". " + doubtIcon + t.nome;
            }

            dialog.setOnMultiChoiceClickListener(gateItems, listChecked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // A tick is refused for a disabled position or once MAXGATESACTIVABLE gates
                    // are already selected. In that case both the tick array and the dialog's list
                    // row are unticked again; unticking removes the position by value.
                    if (isChecked) {
                        boolean needCheck = true;
                        for (int index : disableList) {
                            if (index == which)
                                needCheck = false;
                        }
                        // The cap test runs before the add, so the selection never grows past
                        // MAXGATESACTIVABLE through this dialog.
                        needCheck = (CommonResources.selectedVarchi.size() >= CommonResources.MAXGATESACTIVABLE) ? false : needCheck;
                        if (needCheck)
                            CommonResources.selectedVarchi.add(which);
                        else {
                            listChecked[which] = false;
                            AlertDialog ad = (AlertDialog) dialog;
                            ad.getListView().setItemChecked(which, false);
                        }
                    } else if (CommonResources.selectedVarchi.contains(which))
                        CommonResources.selectedVarchi.remove(Integer.valueOf(which));
                }
            });

            dialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With at least one gate chosen, it asks for permission and starts the patrol
                    // off the patrol page. On the patrol page it retriggers only when the fragment
                    // opened the dialog from its start button, and it clears that flag.
                    if (!CommonResources.selectedVarchi.isEmpty()) {
                        if (pageToOpen != R.id.menu_police)
                            checkPermissionAndStartLivePatrol();
                        else {
                            LivePatrolFragment frag = (LivePatrolFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_LIVEPATROL);
                            if (frag != null && frag.gatesDialogFromBtnStart) {
                                frag.gatesDialogFromBtnStart = false;
                                frag.triggerLiveStatus();
                            }
                        }
                    }
                }
            });

            // Select-all: clears the selection, then ticks every non-disabled row in order until
            // the cap is reached; rows past the cap keep whatever tick state they had.
            dialog.setNeutralButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog actualDialog = (AlertDialog) dialog.getDialog();
                    ListView currentListView = actualDialog.getListView();
                    CommonResources.selectedVarchi.clear();
                    for (int index = 0; index < currentListView.getCount(); index++) {
                        boolean needCheck = true;
                        for (int index2 : disableList) { // Ignora i varchi in errore
                            if (index2 == index)
                                needCheck = false;
                        }
                        needCheck = (CommonResources.selectedVarchi.size() >= CommonResources.MAXGATESACTIVABLE) ? false : needCheck;
                        if (needCheck) {
                            currentListView.setItemChecked(index, true);
                            CommonResources.selectedVarchi.add(index);
                        }
                    }
                }
            });


            FragmentManager fm = getSupportFragmentManager();
            // An existing dialog under this tag that is not visible blocks a new one; an absent or
            // visible one lets the new dialog show.
            boolean canShow = true;
            if (fm.findFragmentByTag("fragment_live_gates_alert") != null && !fm.findFragmentByTag("fragment_live_gates_alert").isVisible())
                canShow = false;

            if (canShow)
                dialog.show(fm, "fragment_live_gates_alert");

        } catch (Exception ex) {

        }
    }

    //FINE SERVIZIO LIVEPATROL

    public String getNomeImpianto() {
        // Falls back to the app name until a connection name or server name has been set.
        if (nomeImpianto != null)
            return nomeImpianto;
        else
            return getResources().getString(R.string.app_name);
    }

    public void setNomeImpiantoOnTitle() {
        if (toolbarTitle != null)
            toolbarTitle.setText(getNomeImpianto());
    }

    public void setToolbarTitle(int title) {
        if (toolbarTitle != null)
            toolbarTitle.setText(title);
    }

    /**
     * Rebuilds the status rows, then picks the icon: grey while a check is in progress, green only
     * when connection, mit and vpn are all true, and blinking red otherwise. Grey and green cancel
     * the blink.
     */
    private void setStatusMenuNotifyChange(boolean isProgress) {
        statusMenuList = CommonResources.getStatusModelList(
                isProgress,
                CommonResources.connection,
                CommonResources.mit,
                CommonResources.vpn,
                null);
        statusMenuAdapter.reloadDatas(statusMenuList);

        if (isProgress) {
            toolbarStatusMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.waxing_crescent_grey));
            if (timerRedBlink != null)
                timerRedBlink.cancel();
        } else if (CommonResources.connection && CommonResources.mit && CommonResources.vpn) {
            toolbarStatusMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.waxing_crescent_green));
            if (timerRedBlink != null)
                timerRedBlink.cancel();
        } else {
            toolbarStatusMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.waxing_crescent_red));
            isLight = true;
            // Faccio lampeggiare l'icona rossa ogni secondo
            timerRedBlink = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    try {
                        setRedBlinkDrawnable();
                    } catch (Exception e) {

                    }
                }
            }.start();
        }
    }

    /**
     * Alternates between the light and normal red icons on each call, then restarts the timer for
     * the next swap.
     */
    private void setRedBlinkDrawnable() {
        if (isLight) {
            isLight = false;
            toolbarStatusMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.waxing_crescent_red_light));
        } else {
            isLight = true;
            toolbarStatusMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.waxing_crescent_red));
        }
        if (timerRedBlink != null)
            timerRedBlink.start();
    }

    /**
     * The drawer items are clickable only while a token is held.
     */
    private void checkMenuIfActive() {

        if(tokenInfo == null)
            CommonResources.changeMenuClickable(navigationView,false);
        else
            CommonResources.changeMenuClickable(navigationView,true);
    }

    private AdapterView.OnItemClickListener listenerStatusMenu = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            connectionRefresh();
        }
    };

    /**
     * Closes the drawer, unchecks every item, checks the chosen one and opens its page.
     */
    private NavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            mDrawerLayout.closeDrawers();
            final int size = navigationView.getMenu().size();
            for (int i = 0; i < size; i++) {
                navigationView.getMenu().getItem(i).setChecked(false);
            }
            menuItem.setChecked(true);
            pageToOpen = menuItem.getItemId();
            // Gestisco la visibilità del Fragment confrontando l'id dell'item del menu di navigazione scelto
            changeVisibleFragment(pageToOpen);
            return true;
        }
    };

    /**
     * Both gaining and losing the network trigger a refresh, so the status icon follows either
     * change.
     */
    NetworkStateReceiver.NetworkStateReceiverListener networkStateReceiverListener = new NetworkStateReceiver.NetworkStateReceiverListener() {
        @Override
        public void networkAvailable() {
            connectionRefresh();
        }

        @Override
        public void networkUnavailable() {
            connectionRefresh();
        }
    };

    // region ConnectionListener
    @Override
    public void onPostExecute(AsyncConnectionData result) {
        getDataFromConnectionModel(result);
    }

    @Override
    public void onPostConnectionMsg(String message) {
        showSnackBarConnection(message);
    }

    @Override
    public void onPostErrorMsg(int resErrorMessage) {
        showSnackBarError(resErrorMessage);
    }

    @Override
    public void onPostConnectionOk() {
        removeSnackBarConnection();
    }
    //endregion ConnectionListener

    @Override
    public void oldVersionInstalled() {
        // Only warns about an outdated app while the start menu is showing. OK or Back opens the
        // store page, and any key press dismisses the dialog.
        if (pageToOpen == R.id.menu_principale) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(getResources().getString(R.string.old_appversion_alert_title),
                    getResources().getString(R.string.old_appversion_alert_message));
            dialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonResources.openAppStorePage(getApplicationContext());
                }
            });
            dialog.setKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        CommonResources.openAppStorePage(getApplicationContext());

                    dialog.dismiss();
                    return false;
                }
            });
            dialog.show(getSupportFragmentManager(), "alert_old_version_installed");
        }
    }

    // ToolbarSnackBar
    // Permetto solo una snackbar per volta
    private void showSnackBarConnection(String messageMultiline) {
        // The connection snackbar stays indefinitely, until onPostConnectionOk or an error
        // snackbar dismisses it.
        removeSnackBarError();
        CoordinatorLayout layout = findViewById(R.id.coordinatorLayoutSnackBar);
        if (layout != null) {
            snackbarConnection = TSSnackbar.make(layout, messageMultiline, Snackbar.LENGTH_INDEFINITE);
            snackbarConnection.show();
        }
    }

    private void removeSnackBarConnection() {
        if (snackbarConnection != null)
            snackbarConnection.dismiss();
    }

    private void showSnackBarError(int messageId) {
        removeSnackBarConnection();
        CoordinatorLayout layout = findViewById(R.id.coordinatorLayoutSnackBar);
        if (layout != null) {
            // The error snackbar also stays until replaced; its action retries through
            // connectionRefresh, and its text is allowed up to three lines.
            snackbarError = TSSnackbar.make(layout, messageId, Snackbar.LENGTH_INDEFINITE);
            snackbarError.setActionTextColor(ContextCompat.getColor(this, R.color.btnActionSnackBarError));
            snackbarError.setAction(R.string.snackbar_error_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectionRefresh();
                }
            });
            snackbarError.show();
            View sbView = snackbarError.getView();
            TextView textview = sbView.findViewById(R.id.snackbar_text);
            if (textview != null)
                textview.setMaxLines(3);
        }
    }

    private void removeSnackBarError() {
        if (snackbarError != null)
            snackbarError.dismiss();
    }
    // Fine Toolbar Snackbar

    public void tintSystemBars(int colorFrom, int colorTo) {

        // Tint statusbar
        int startStatus = ContextCompat.getColor(this, CommonResources.darkerStatusColor(getResources(), colorFrom));
        // colorFrom is an actual color while colorTo is a color resource id. Both go through
        // CommonResources.darkerStatusColor for the status bar, and colorTo is resolved for the
        // toolbar.
        int endStatus = ContextCompat.getColor(this, CommonResources.darkerStatusColor(getResources(), colorTo));

        int endColor = ContextCompat.getColor(this, colorTo);


        // Animates a fraction from 0 to 1 over 500 ms. Each frame blends both the status bar and
        // the action bar, so at a fraction of 0.5 each sits halfway between its start and end
        // colors.
        ValueAnimator colorAnimation = ValueAnimator.ofFloat(0f, 1f);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mul = animation.getAnimatedFraction();
                int blendedStatus = CommonResources.blendColors(startStatus, endStatus, mul);
                getWindow().setStatusBarColor(blendedStatus);


                int blendedColor = CommonResources.blendColors(colorFrom, endColor, mul);
                ColorDrawable colorDrawable = new ColorDrawable(blendedColor);
                if (getSupportActionBar() != null)
                    getSupportActionBar().setBackgroundDrawable(colorDrawable);

            }
        });
        colorAnimation.setDuration(500).start();
    }

    /**
     * Returns false when no fragment has the tag, or when it exists but is not visible, for
     * example while its transaction is still pending; in that case changeVisibleFragment creates a
     * new one.
     */
    public boolean isFragmentCurrentlyVisible(String tag) {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(tag);
        if (frag == null)
            return false;
        else
            return frag.isVisible();
    }

    /**
     * Shows a titled alert unless a "fragment_alert" exists but is not visible; this shares the
     * tag with the gate-error alert.
     */
    private void openCustomDialogFragment(String title, String message) {
        FragmentManager fm = getSupportFragmentManager();
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, message);
        boolean canShow = true;
        if (fm.findFragmentByTag("fragment_alert") != null && !fm.findFragmentByTag("fragment_alert").isVisible())
            canShow = false;

        if (canShow)
            dialog.show(fm, "fragment_alert");
    }

    /**
     * On API 33 and later the notification permission is checked first through
     * permissionLivePatrol; older versions start the patrol directly.
     */
    public void checkPermissionAndStartLivePatrol() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            Dexter.withContext(this)
                    .withPermission(Manifest.permission.POST_NOTIFICATIONS)
                    .withListener(permissionLivePatrol)
                    .check();
        } else
            startLivePatrolService();
    }
}
