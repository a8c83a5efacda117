/*
 * Foreground Android service that polls the cam status endpoint once a minute and reports each
 * result. A start intent carrying both a host extra and a port extra stores them, starts a Timer
 * whose task enqueues a Retrofit call, and moves the service to the foreground. The stop action
 * and onDestroy both unregister from the bus, cancel the timer and the call, and leave the
 * foreground. Each response becomes a new TSDetailedCamStatus held in a lock-guarded cache and
 * posted on TSBus. An error notification is raised when a problem gate matches a selected gate
 * during a live patrol. Bus events can ask for the cached result again or switch the host and
 * restart polling.
 */
package com.evnovan.targasystem.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evnovan.targasystem.CoreActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.models.TSCamStatusBaseUrl;
import com.evnovan.targasystem.models.TSInvokeCamStatus;
import com.evnovan.targasystem.models.networking.TSCamStatus;
import com.evnovan.targasystem.models.networking.TSDetailedCamStatus;
import com.evnovan.targasystem.models.networking.TSNetworkGate;
import com.evnovan.targasystem.repository.api.RestClient;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.TSBus;
import com.squareup.otto.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceCamStatus extends Service {

    //  Tag identies
    public static final String TAG_BASEURL = "base_url_cam_status";
    public static final String TAG_BASEPORT = "base_port_cam_status";

    //  Action identies
    public static final String ACTION_STOP_CAMSTATUS = "ACTION_STOP_CAMSTATUS";

    //  Tag identies
    private static final String TAG = "ServiceCamStatus";

    //  Notification
    private static final String CHANNEL_ID = "service_cam_status_channel";
    /**
     * Set in onCreate; callNotifyError checks it for null before use.
     */
    private NotificationManager mNotifyManager;

    // Cam status vars
    private String baseUrlCamStatus = "127.0.0.1";
    /**
     * Host and port used until a start intent or a TSCamStatusBaseUrl event replaces them.
     */
    private int baseUrlCamPort = 5001;
    private Timer camStatusTimer;
    private Call<TSCamStatus> callCamStatus;
    /**
     * Starts as an empty status (valid false, empty lists), so a reply posted before the first
     * response carries no gates.
     */
    private TSDetailedCamStatus cacheDatailedCamStatus = new TSDetailedCamStatus();

    /**
     * Keeps register and unregister on TSBus to one call each, since both the stop action and
     * onDestroy call stopAliveReceiver.
     */
    private boolean registered = false; // if bus is registered

    /**
     * Guards the cache reference, which is shared between the network callback and the bus
     * handlers.
     */
    private final Object lockObj = new Object(); //for synchronized purpose

    @Override
    public IBinder onBind(Intent intent) {
        // Started only through intents; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mNotifyManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, and notifications posted on CHANNEL_ID
        // need the channel.
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {
            CommonResources.createChannel(mNotifyManager, CHANNEL_ID, "Cam Status", "Notifica status controllo delle telecamere", NotificationManager.IMPORTANCE_LOW);
        }

        // Registers on the bus at creation, so liveness requests are answered even before polling
        // starts.
        startAliveReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Same teardown as the stop action in onStartCommand.
        stopAliveReceiver();

        if (camStatusTimer != null) {
            camStatusTimer.cancel();
            camStatusTimer = null;
        }

        if (callCamStatus != null) {
            callCamStatus.cancel();
        }

        stopForeground(true);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A null intent does nothing; with START_NOT_STICKY the system does not recreate the
        // service after killing it.
        if (intent != null) {
            if (ACTION_STOP_CAMSTATUS.equals(intent.getAction())) {
                stopAliveReceiver();

                if (camStatusTimer != null) {
                    camStatusTimer.cancel();
                    camStatusTimer = null;
                }

                if (callCamStatus != null) {
                    callCamStatus.cancel();
                }

                stopForeground(true);
                stopSelf();
            } else {
                // Both extras are required; an intent with only one of them is ignored, and no
                // polling or foreground state starts.
                if (intent.hasExtra(TAG_BASEURL) && intent.hasExtra(TAG_BASEPORT)) {
                    baseUrlCamStatus = intent.getStringExtra(TAG_BASEURL);
                    baseUrlCamPort = intent.getIntExtra(TAG_BASEPORT, 5001);

                    // start API methods to retrieve cam status
                    startCamStatusTimer();

                    // start foreground service
                    startForeground(5678, getStickyNotificationChat());
                }
            }
        }

        // The service is not restarted automatically, so polling resumes only on a new start
        // intent.
        return START_NOT_STICKY;
    }

    /* ==============================================================================
     * Methods
     * ============================================================================== */

    private void startCamStatusTimer() {
        // Runs on the Timer's own background thread, so getCamStatus is never called on the main
        // thread. A timer already polling (a second start intent) is cancelled first.
        if (camStatusTimer != null)
            camStatusTimer.cancel();
        // A new Timer is needed each time because a cancelled Timer cannot schedule again.
        camStatusTimer = new Timer();
        TimerTask camStatusTask = new TimerTask () {
            @Override
            public void run () {
                // Runs on the Timer thread; getCamStatus only enqueues the call, so each run
                // returns quickly.
                getCamStatus();
            }
        };
        // schedule the task to run starting now and then every minute
        camStatusTimer.schedule(camStatusTask, 0, 60 * 1000L);
    }

    /* ==============================================================================
     * API Network calls methods and vars
     * ============================================================================== */
    private Callback<TSCamStatus> callbackCamStatus =  new Callback<TSCamStatus>() {
        // Any exception here, such as a null body on an error status or an unparsable date, drops
        // this poll silently and keeps the previous cache.
        @Override
        public void onResponse(Call<TSCamStatus> call, Response<TSCamStatus> response) {
            try {
                TSCamStatus items = response.body();
                // valid comes from the server's date string, parsed with the yyyy/MM/dd HH:mm:ss
                // pattern and checked by CommonResources.
                boolean isInternalDateOk = CommonResources.isDateLessOneHour(CommonResources.getDateFromFormat(items.data, "yyyy/MM/dd HH:mm:ss"));
                // A fresh object replaces the cache on each poll instead of being reused.
                setCacheCam(new TSDetailedCamStatus(isInternalDateOk, items.varco));
                // Also has to run before sendResultToUI, so listeners receive the filled counters
                // and lists.
                getCacheCam().checkAllDetails();   // sendNotifyIfNeed reads listGatesProblems
                sendNotifyIfNeed();
                sendResultToUI();
            } catch (Exception e) {
                // nothing to do here for now
            }
        }

        @Override
        public void onFailure(Call<TSCamStatus> call, Throwable t) {
            // failed calls are ignored, the timer retries on its next run
            call.isCanceled();
        }
    };

    /**
     * Builds a new client on every run, so a changed host or port takes effect on the next poll;
     * the call is kept so the teardown paths can cancel it.
     */
    private void getCamStatus() {
        try {
            callCamStatus = RestClient.getApiClient(baseUrlCamStatus, baseUrlCamPort).getCamStatus();
            // Asynchronous; with Retrofit on Android the callback is delivered on the main thread
            // by default.
            callCamStatus.enqueue(callbackCamStatus);
        } catch (Exception e) {
            // nothing to do here for now
        }
    }

    /**
     * Alerts only while CommonResources reports both a connection and a started live patrol. The
     * selected indexes are zero based and gate ids one based: selected 0 matches gate id 1, and
     * selected 2 matches gate id 3.
     */
    private void sendNotifyIfNeed() {
        boolean sendAlertNotify = false;
        if (CommonResources.connection && CommonResources.liveStarted) {
            for (TSNetworkGate gateError : getCacheCam().listGatesProblems) {
                for (int selectedVarco : CommonResources.selectedVarchi) {
                    if ((selectedVarco + 1) == gateError.id) {
                        sendAlertNotify = true;
                    }
                }
            }
        }

        if (sendAlertNotify) {
            // Send a force flag to say that now the live needs to check messages
            // so if isValid flag is false the live is still in play
            setCacheCamToCheckLive();
            callNotifyError();
        }
    }

    /* ==============================================================================
     * Foreground Service method
     * ============================================================================== */
    private Notification getStickyNotificationChat() {
        // Low-priority notification required to keep the service in the foreground; it is built on
        // the same channel as the error alert.
        NotificationCompat.Builder notifyBuilderChat = new NotificationCompat.Builder(this, CHANNEL_ID);
        notifyBuilderChat
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notificationcoloraccent))
                .setSmallIcon(R.drawable.ic_videocam_white_36dp)
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.service_notification_gate_title))
                .setContentText(getResources().getString(R.string.service_notification_gate_message));
        return notifyBuilderChat.build();
    }

    private void callNotifyError() {
        if (mNotifyManager != null) {
            Intent intentMain = new Intent(this, CoreActivity.class);
            // Tells CoreActivity which page to open when the alert is tapped.
            intentMain.putExtra("act_core_page_to_open", R.id.menu_principale);

            PendingIntent resultPendingIntent;
            // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
            // alone.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                resultPendingIntent = PendingIntent.getActivity(
                        this, 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                resultPendingIntent = PendingIntent.getActivity(
                        this, 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Sets an ID for the notification, so it can be updated
            NotificationCompat.Builder notifyBuilderChat = new NotificationCompat.Builder(this, CHANNEL_ID);
            notifyBuilderChat
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notificationerrorcoloraccent))
                    .setSmallIcon(R.drawable.ic_videocam_off_white_36dp)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(getResources().getString(R.string.service_notification_gate_error_title))
                    .setContentText(getResources().getString(R.string.service_notification_gate_error_message));

            // A fixed tag and id mean a repeated error replaces the existing alert instead of
            // adding another.
            mNotifyManager.notify("PATROLGATESERROR", 8910, notifyBuilderChat.build());
        }
    }

    private void setCacheCam(TSDetailedCamStatus mCache) {
        synchronized(lockObj) {
            cacheDatailedCamStatus = mCache;
        }
    }

    private void setCacheCamToCheckLive() {
        synchronized(lockObj) {
            cacheDatailedCamStatus.checkLive = true;
        }
    }

    /**
     * Only fetching the reference is locked; callers read the object's fields outside the lock.
     */
    private TSDetailedCamStatus getCacheCam() {
        synchronized(lockObj) {
            return cacheDatailedCamStatus;
        }
    }

    /* ==============================================================================
     * Event Bus methods
     * ============================================================================== */
    private void startAliveReceiver() {
        if (!registered) {
            TSBus.getInstance().register(this);
            registered = true;
        }
    }

    private void stopAliveReceiver() {
        if (registered) {
            TSBus.getInstance().unregister(this);
            registered = false;
        }
    }

    @Subscribe
    public void receiveMessageAlive(TSInvokeCamStatus isAlive) {
        // before returning signal, we need to make sure that it`s
        // available in the caller class, so we send the payload
        if (isAlive.isAlive) {
            sendResultToUI();
        }
    }

    /**
     * Stops the timer and any pending call first, so no response for the old host lands after the
     * switch. The cache is reset and polling restarts right away with the new host and port.
     */
    @Subscribe
    public void receiveNewBaseUrl(TSCamStatusBaseUrl newBaseUrl) {
        // stop timer first
        if (camStatusTimer != null) {
            camStatusTimer.cancel();
            camStatusTimer = null;
        }

        // cancel also call if needed
        if (callCamStatus != null) {
            callCamStatus.cancel();
        }

        // cleaner cache
        cacheDatailedCamStatus = new TSDetailedCamStatus();

        baseUrlCamStatus = newBaseUrl.baseUrl;
        baseUrlCamPort = newBaseUrl.port;
        startCamStatusTimer();
    }

    private void sendResultToUI() {
        // Subscribers of TSDetailedCamStatus on TSBus receive the cached object itself.
        TSBus.getInstance().post(getCacheCam());
    }
}
