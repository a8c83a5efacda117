/*
 * Runs a foreground Android service that keeps a TCP link to a plate-recognition server and passes
 * recognised plates to the UI over the TSBus event bus. onStartCommand reads the patrol settings
 * from the intent, sets isActive and starts a worker thread running LivePatrolSocket. That worker
 * logs in on one socket, opens a second socket for the live stream, then reads fixed 2048-byte
 * frames, parses each into a response, raises alarm notifications and caches plates. A 60-second
 * timer, restarted on each non-empty frame, clears isActive if the server goes quiet. isActive is
 * the shared stop flag that every read loop checks and that destroyEveryThings clears.
 */
package com.evnovan.targasystem.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evnovan.targasystem.CoreActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.models.TSAliveActivityEvent;
import com.evnovan.targasystem.models.TSConnectionModel;
import com.evnovan.targasystem.models.TSLivePatrolModel;
import com.evnovan.targasystem.models.TSLivePatrolSocketResponse;
import com.evnovan.targasystem.models.TSPatrolUpdateEvent;
import com.evnovan.targasystem.models.TSVarchiModel;
import com.evnovan.targasystem.models.broadcast.TSLivePatrolServiceEnd;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.ConnectionWrapper;
import com.evnovan.targasystem.utils.TSBus;
import com.evnovan.targasystem.utils.TSLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Subscribe;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Cannot be bound, since onBind returns null, so it is driven only by start intents: one with
 * ACTION_STOP_LIVEPATROL stops it, and one with a non-empty gate list starts a session.
 */
public class ServicePatrol extends Service {

    public static final String TAG = ServicePatrol.class.getSimpleName();

    /**
     * Watchdog for the live stream, built in the constructor. It starts after the live request is
     * sent and restarts on each non-empty frame. When it expires it clears isActive, which ends
     * the read loop once the current read returns, at latest after the 15 s socket timeout.
     */
    private CountDownTimer timerLive;
    /**
     * Action of the intent sent by the STOP button on the service notification; onStartCommand
     * checks for it before reading any extras.
     */
    public static final String ACTION_STOP_LIVEPATROL = "ACTION_STOP_LIVEPATROL";
    private static final String CHANNEL_ID = "service_live_patrol_channel";
    /**
     * The two alarm channels are created in onCreate with their own sounds, and errorType picks
     * which one a plate alarm uses.
     */
    private static final String CHANNEL_ID_ALLARM_ASS_REV = "service_live_patrol_channel_allarm_ass_rev";
    private static final String CHANNEL_ID_ALLARM_BLK_RUB = "service_live_patrol_channel_allarm_blk_rub";
    private NotificationManager mNotifyManager;

    private Thread liveThread;
    private Runnable liveTask;

    /**
     * Gate ids from the start intent. A session starts only when this list is non-empty, and each
     * id becomes one TSVarchiModel in the live request.
     */
    private ArrayList<Integer> selectedVarchi;
    private ServerConnection serverConnection;
    /**
     * Security value sent with the live request. It is first derived from the intent's
     * secretnumber, then replaced by one derived from the login authcode when the server accepts
     * the login.
     */
    private String conn_crc;

    /**
     * Set by onStartCommand and by receiveMessageAlive. The worker reads it to decide whether a
     * new plate is pushed at once or kept in the cache.
     */
    private boolean isAliveActivity = false;
    /**
     * Volatile because the worker thread, the timer callback and the lifecycle callbacks all read
     * or write it.
     */
    private volatile boolean isActive = false;
    /**
     * Raised around cancel calls so that onFinish reports ERROR_TIMER_FINISH only on a real
     * expiry; onFinish lowers it again.
     */
    private boolean timerManualStop = false;

    //Mit and Vpn status
    private boolean tempMit = false;
    /**
     * Last mit and vpn flags from an accepted Polling or NewPlate response. Both are sent with
     * each cache batch, and mit is also copied onto each plate.
     */
    private boolean tempVpn = false;

    //funzionalità varchi
    private boolean patrolSettingRev = false;
    private boolean patrolSettingAss = false;
    private boolean patrolSettingRub = false;
    private boolean patrolSettingBlk = false;
    /**
     * -1 is kept when the start intent has no patrol_setting_euro extra.
     */
    private int patrolSettingEuro = -1;

    /**
     * Filled from intent extras. getStringExtra returns null for a missing key, so simNumber can
     * become null despite its empty default.
     */
    private String
            simNumber = "",
            androidId = null,
            username = null,
            groupid = null;

    /**
     * Per-session statistics sent with each cache batch. setStatisticsOnPlates updates them per
     * plate and resets them on destroy.
     */
    private String timeLastPlate;
    private int countTotalPlates;

    /**
     * Plates not yet delivered to the activity, newest at index 0 and capped at 50. It is only
     * touched in the synchronized addToCachePlates and sendCacheToActivity.
     */
    private final ArrayList<TSLivePatrolModel> cachePlates = new ArrayList<>();


    /**
     * One instance is made in onCreate and reused by every thread that onStartCommand starts, so
     * connectionTryout and the stream fields carry over from one run to the next.
     */
    private class LivePatrolSocket implements Runnable {
        //Dichiarazioni variabili socket
        private InputStream inputStream;
        private BufferedOutputStream outputStream;
        private ByteArrayOutputStream byteArrayOutputStream;
        private ByteArrayOutputStream byteArrayOutputStreamBitmap;
        private Gson gson = new GsonBuilder().create();


        //Dichiarazione e costanti di CONNESSIONE
        private int connectionTryout = 0;

        /**
         * Returns null if building or serialising throws, and InitSocket then reports
         * ERROR_INIT_SERVICE_TASK and ends without connecting.
         */
        private String prepareJsonLogin() {
            String ret = null;
            try {
                TSConnectionModel connectionModel = new TSConnectionModel();
                connectionModel.device = "LprTablet";
                connectionModel.action = "firstlogin";
                connectionModel.token = serverConnection.license;
                connectionModel.simnumber = simNumber;
                connectionModel.androidid = androidId;
                connectionModel.ver = "2.10.4";
                ret = gson.toJson(connectionModel);
            } catch (Exception e) {
            }
            return ret;
        }

        /**
         * Uses conn_crc as it stands after the login phase, so the login must run first. It also
         * returns null if any step throws.
         */
        private String prepareJsonLive() {
            String ret = null;
            try {
                TSConnectionModel connectionModel = new TSConnectionModel();
                connectionModel.device = "LprTablet";
                connectionModel.token = serverConnection.license;
                connectionModel.security = conn_crc;
                connectionModel.action = "livedatas";
                connectionModel.simnumber = simNumber;
                connectionModel.androidid = androidId;
                connectionModel.ass = patrolSettingAss;
                connectionModel.rev = patrolSettingRev;
                connectionModel.rub = patrolSettingRub;
                connectionModel.blk = patrolSettingBlk;
                connectionModel.euro = patrolSettingEuro;
                connectionModel.username = username;
                connectionModel.groupid = groupid;

                for (int v : selectedVarchi) {
                    connectionModel.varchiattivi.add(new TSVarchiModel(v));
                }
                ret = gson.toJson(connectionModel);
            } catch (Exception e) {

            }
            return ret;
        }

        public void run() {
            InitSocket();
        }

        /**
         * Opens two connections in turn: a login exchange whose reply is read to end of stream,
         * then the long-lived live stream. Retries happen by calling itself again from the catch
         * block, so each retry adds a stack frame until the next failure or a clean exit.
         */
        private void InitSocket() {
            connectionTryout++;
            Socket socket = null;
            try {
                //LOGIN
                String dataLogin = prepareJsonLogin();
                if (dataLogin == null) {
                    sendErrorToActivity(TSPatrolUpdateEvent.ERROR_INIT_SERVICE_TASK);
                    return;
                }
                socket = new Socket();
                // Gives up connecting after 5 s. The exception goes to the catch block and counts
                // as one attempt.
                socket.connect(new InetSocketAddress(InetAddress.getByName(serverConnection.ip), serverConnection.port), 5000); //connettiti su indirizzo e porta date
                socket.setSoTimeout(15000); //il socket mandera l'eccezione TimeOut dopo 15 secondi
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(socket.getOutputStream());
                InputStream inputStream = socket.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
                byte[] buffer = new byte[8192];
                byte[] buf = new byte[1024];
                ByteArrayInputStream bais = new ByteArrayInputStream(dataLogin.getBytes());
                BufferedInputStream bis = new BufferedInputStream(bais);
                int hasRead = 0;
                int totalRead = 0;
                boolean workflag = true;
                // Writes whole 1024-byte blocks whatever hasRead is. For example, a 1500-byte
                // request goes out as two blocks (2048 bytes), the second holding 548 zero bytes.
                // getBytes uses the platform default charset.
                while ((hasRead = bis.read(buf, 0, 1024)) != -1) {
                    bufferedOutputStream.write(buf, 0, 1024);
                    java.util.Arrays.fill(buf, (byte) 0); // the last block's tail is padded with NULs
                }
                bufferedOutputStream.flush(); //flush the output stream
                // The login reply ends only when the server closes the socket. A silent server
                // makes read throw after the 15 s timeout, which leads to a retry.
                while ((hasRead = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, hasRead);
                }
                baos.flush();
                String resultData = baos.toString("UTF-8");
                if (socket.isConnected()) {
                    socket.close(); //chiudi il socket
                }
                // JSONObject throws on a reply that is not JSON, which leads to a retry. A reply
                // that is not "accepted" keeps the intent-derived conn_crc, and the live phase
                // still goes ahead.
                JSONObject jsonObject = new JSONObject(resultData);
                if (jsonObject.has("status") && jsonObject.getString("status").equals("accepted")) {
                    int authcode = jsonObject.getInt("authcode");
                    conn_crc = String.valueOf(CommonResources.getSecretNumber(authcode, androidId));
                }

                //LIVE CONNECTION
                String dataLive = prepareJsonLive();
                if (dataLive == null) {
                    sendErrorToActivity(TSPatrolUpdateEvent.ERROR_INIT_SERVICE_TASK);
                    return;
                }
                // Streams go into the fields, not locals, so the catch block can close them if the
                // live session fails.
                socket = new Socket();
                socket.connect(new InetSocketAddress(InetAddress.getByName(serverConnection.ip), serverConnection.port), 5000); //connettiti su indirizzo e porta date
                socket.setSoTimeout(15000); //il socket mandera l'eccezione TimeOut dopo 15 secondi
                outputStream = new BufferedOutputStream(socket.getOutputStream());
                inputStream = socket.getInputStream();
                buf = new byte[1024];
                bais = new ByteArrayInputStream(dataLive.getBytes());
                bis = new BufferedInputStream(bais);
                hasRead = 0;
                totalRead = 0;
                workflag = true;
                // Stops sending early if the service is stopped in the meantime.
                while ((hasRead = bis.read(buf, 0, 1024)) != -1 && isActive) {
                    outputStream.write(buf, 0, 1024);
                    java.util.Arrays.fill(buf, (byte) 0); // the last block's tail is padded with NULs
                }
                outputStream.flush(); //flush the output stream
                // From here the server has 60 s to send a non-empty frame before onFinish clears
                // isActive.
                timerLive.start();

                //Inizio Esecuzione socket per aggiornamento targhe
                while (isActive) {

                    // Each message is a fixed 2048-byte frame. Short reads add up until the frame
                    // is full, so reads of 1000 and 1048 bytes make one frame, and the limit of
                    // 2048 - totalRead keeps the next frame's bytes out.
                    byteArrayOutputStream = new ByteArrayOutputStream(2048);
                    byte[] byteBuffer = new byte[2048];
                    totalRead = 0;
                    workflag = true;
                    while (totalRead < 2048 && workflag && isActive) {
                        if ((hasRead = inputStream.read(byteBuffer, 0, 2048 - totalRead)) != -1) { // no further than this frame's end
                            byteArrayOutputStream.write(byteBuffer, 0, hasRead);
                            totalRead += hasRead;
                        } else {
                            workflag = false;
                        }
                    }
                    // The frame still holds padding after the JSON; getModelResponseFromServer
                    // trims it.
                    String readInput = byteArrayOutputStream.toString("UTF-8");
                    byteArrayOutputStream.close();
                    if (!workflag && isActive) throw new java.io.EOFException("live stream closed"); // the server closed the stream: reconnect below

                    // Empty only when nothing was read, which can happen when isActive was cleared
                    // before the first read. The loop condition then ends the session.
                    if (readInput == null || readInput.isEmpty()) {
                        // Retry
                    } else {
                        // Only non-empty frames count as activity for the watchdog.
                        restartTimer();
                        TSLog.d(TAG, "Risposta non lavorata da socket: " + readInput);

                        TSLivePatrolSocketResponse modelResponseFromServer = getModelResponseFromServer(readInput);
                        // A frame that does not parse is skipped. The connection stays open and
                        // the retry counter is not reset.
                        if (modelResponseFromServer == null) continue;
                        TSLog.d(TAG, "risposta socket convertita in modello: " + new Gson().toJson(modelResponseFromServer));
                        // Only these two statuses with connection set count as a live, working
                        // stream. A response without a plate just refreshes mit, vpn and the retry
                        // counter.
                        if (modelResponseFromServer.connection && (modelResponseFromServer.status.equals("Polling") || modelResponseFromServer.status.equals("NewPlate"))) {

                            tempMit = modelResponseFromServer.mit;
                            tempVpn = modelResponseFromServer.vpn;
                            connectionTryout = 0; // the stream works: a later drop is retried at once again

                            if (modelResponseFromServer.plate == null) {
                                continue;
                            }

                            // Counted as soon as a plate is known, before its image bytes are
                            // read.
                            setStatisticsOnPlates(false);


                            //Creo l'url completo con l'ip del server
                            String tfilename = modelResponseFromServer.filename;
                            String tjpeg_p = modelResponseFromServer.jpeg_p;
                            modelResponseFromServer.filename = getUrlFromFilename(tfilename);
                            modelResponseFromServer.jpeg_p = getUrlFromFilename(tjpeg_p);

                            TSLivePatrolModel livePatrolModel = TSLivePatrolModel.createModelFromSocketResponse(modelResponseFromServer);
                            TSLog.d(TAG, "modello finale pulito: " + livePatrolModel.toString());

                            // buffer > 0 means that many image bytes follow the frame. They must
                            // be read exactly so the next 2048-byte frame starts in the right
                            // place; for example, buffer 20000 is read in chunks of at most 8192,
                            // 8192 and 3616.
                            if (modelResponseFromServer.buffer > 0) {
                                try {
                                    byte[] bufferBitmap;
                                    // Starts at most 8192 bytes large and grows as bytes arrive.
                                    byteArrayOutputStreamBitmap = new ByteArrayOutputStream(Math.min(modelResponseFromServer.buffer, 8192));

                                    bufferBitmap = new byte[8192];
                                    hasRead = 0;
                                    totalRead = 0;
                                    workflag = true;
                                    while (totalRead < modelResponseFromServer.buffer && workflag && isActive) {
                                        int toRead = Math.min(bufferBitmap.length, modelResponseFromServer.buffer - totalRead);
                                        if ((hasRead = inputStream.read(bufferBitmap, 0, toRead)) != -1) {
                                            byteArrayOutputStreamBitmap.write(bufferBitmap, 0, hasRead);
                                            totalRead += hasRead;
                                        } else {
                                            workflag = false;
                                        }
                                    }
                                    byteArrayOutputStreamBitmap.close();
                                } catch (Exception e) {
                                    livePatrolModel.bitmap = null;
                                }
                            }

                            livePatrolModel.mitStatus = tempMit;


                            // errorType above 2 uses the BLK/RUB alarm channel, 1 or 2 the ASS/REV
                            // one, and 0 raises no alarm. Both alarms use id 4567, so a newer
                            // alarm replaces the older one.
                            if (livePatrolModel.errorType > 2) {
                                callNotify(buildNotifyService(getPendingIntentLivePatrol(), CHANNEL_ID_ALLARM_BLK_RUB), mNotifyManager, R.raw.alarm_alert_rub_blk);
                            } else if (livePatrolModel.errorType > 0) {
                                callNotify(buildNotifyService(getPendingIntentLivePatrol(), CHANNEL_ID_ALLARM_ASS_REV), mNotifyManager, R.raw.alarm_alert_ass_rev);
                            }

                            // If no activity has reported itself alive, the plate waits in the
                            // cache until receiveMessageAlive asks for it.
                            addToCachePlates(livePatrolModel);
                            if (isAliveActivity) {
                                sendCacheToActivity();
                            }


                        } else if (modelResponseFromServer.status.equals("ConnectionRefused")) {
                            sendErrorToActivity(TSPatrolUpdateEvent.ERROR_CONNECTION_REFUSED);
                        } else {
                            callNotifyError(buildNotifyServiceError(getPendingIntentLivePatrol()), mNotifyManager);
                            throw new Exception("TEST Exception Throw per Live Pattuglia in disconnessione socket");
                        }
                    }

                }
                //Fine esecuzione socket aggiornamento targhe
                inputStream.close();
                outputStream.close();
                socket.close();
            } catch (Exception e) {
                // Cancels the watchdog so it cannot expire during the reconnect wait and clear
                // isActive; the next live request starts it again.
                stopTimer();
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.close();
                    }
                    if (byteArrayOutputStreamBitmap != null) {
                        byteArrayOutputStreamBitmap.close();
                    }
                } catch (Exception er) {

                }

                if (!isActive) return; // stopped by the user or the timer: no new connection
                // With the counter incremented on each entry, the first two failures reconnect at
                // once. Later failures wait 60 s each and send CONNECTION_LOST first, up to the
                // 119th attempt. After that the session ends.
                if (connectionTryout < 3) {
                    InitSocket();
                } else if (connectionTryout < 120) { //Ogni minuto provo a riconnettere
                    try {
                        sendErrorToActivity(TSPatrolUpdateEvent.CONNECTION_LOST);
                        // An interrupt from destroyEveryThings ends this sleep with an exception,
                        // which the catch below handles.
                        Thread.sleep(60000);
                        InitSocket();
                    } catch (Exception err) {
                        if (isActive) executeErrorCode(); // else the user stopped the service during the wait
                    }
                } else {
                    executeErrorCode();
                }
            }
        }

        /**
         * Ends the session for good: it clears the shared flags, tells the activity, shows the
         * error notification and stops the service.
         */
        private void executeErrorCode() {
            CommonResources.liveStarted = false;
            connectionTryout = 0; //Resetto tentativi
            isActive = false;
            sendErrorToActivity(TSPatrolUpdateEvent.ERROR_FATAL_SERVICE_SOCKET);
            callNotifyError(buildNotifyServiceError(getPendingIntentLivePatrol()), mNotifyManager);
            stopSelf(); // the system then calls onDestroy once
        }

        /**
         * Cuts the text after the last '}' to drop the NUL padding. With no '}' at all,
         * lastIndexOf gives -1 and substring(0, 0) leaves an empty string. Parse exceptions are
         * swallowed and null is returned.
         */
        private TSLivePatrolSocketResponse getModelResponseFromServer(String stringResponse) {
            TSLivePatrolSocketResponse modelResponseFromServer = null;
            try {
                String clean = stringResponse.substring(0, stringResponse.lastIndexOf('}') + 1);
                modelResponseFromServer = gson.fromJson(clean, TSLivePatrolSocketResponse.class);

            } catch (Exception e) {
            }
            return modelResponseFromServer;
        }


        /**
         * Keeps the path from the first "gclpr" segment on and adds it to the server's web base.
         * For example, "/x/gclpr/2/a.jpg" becomes base + "/gclpr/2/a.jpg". With no such segment,
         * or a null filename (the exception is caught), only the base is returned.
         */
        private String getUrlFromFilename(String filename) {
            String ret = serverConnection.getProtocol() + "://" + serverConnection.ip + ":" + serverConnection.portweb;

            try {
                String reqs[] = filename.split("\\/");
                boolean g = false;
                for (String s : reqs) {
                    if (s.equals("gclpr")) g = true;
                    if (g) ret += "/" + s;
                }
            } catch (Exception e) {

            }
            return ret;
        }
    }

    /**
     * The timer runs 60 s. Ticks fire each second but are ignored; only onFinish acts.
     */
    public ServicePatrol() {
        timerLive = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            // Clears isActive so the worker's loops end, and reports the timeout unless
            // timerManualStop is set.
            public void onFinish() {
                isActive = false;

                //Se timer non fermato per reset o altro... cioè va davvero a fine corsa e non stoppato a forza
                if (!timerManualStop){
                    sendErrorToActivity(TSPatrolUpdateEvent.ERROR_TIMER_FINISH);
                }
                //Fine invio messaggio uscita per timeout
                timerManualStop = false;
            }
        };


    }

    /**
     * Registers on the bus and creates the channels, the latter only on Android O and later,
     * before any notification can be posted. It also builds the single runnable that each
     * session's thread runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        startAliveReceiver();
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CommonResources.createChannel(mNotifyManager, CHANNEL_ID, "Modalità Pattuglia", "Notifiche modalità pattuglia", NotificationManager.IMPORTANCE_DEFAULT);

            CommonResources.createChannelCustomSound(mNotifyManager, CHANNEL_ID_ALLARM_ASS_REV, "Modalità Pattuglia Allarme ASS REV", "Notifiche modalità pattuglia allarme infrazione auto non assicurata oppure non revisionata", NotificationManager.IMPORTANCE_DEFAULT, Uri.parse("android.resource://com.evnovan.targasystem/" + R.raw.alarm_alert_ass_rev));

            CommonResources.createChannelCustomSound(mNotifyManager, CHANNEL_ID_ALLARM_BLK_RUB, "Modalità Pattuglia Allarme BLK RUB", "Notifiche modalità pattuglia allarme infrazione auto rubata oppure in blacklist", NotificationManager.IMPORTANCE_DEFAULT, Uri.parse("android.resource://com.evnovan.targasystem/" + R.raw.alarm_alert_rub_blk));

        }

        liveTask = new LivePatrolSocket();


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_NOT_STICKY keeps the system from recreating the service after it is killed. A null
     * intent, or one without gates, leaves isActive as it was. If no session is running, that
     * sends ERROR_INIT_SERVICE and stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            if (ACTION_STOP_LIVEPATROL.equals(intent.getAction())) {
                stopForeground(true);
                stopSelf();
            } else {
                getVariablesFromIntent(intent);
                if (selectedVarchi != null && selectedVarchi.size() > 0) {
                    // Removes any error notification left by an earlier session; it is posted
                    // under the tag PATROLERROR.
                    mNotifyManager.cancel("PATROLERROR", 4567);
                    isActive = true; //STARTED
                    isAliveActivity = true; //Permette aggiornamento dalla Activity, default preimpostato ad ON
                    liveThread = new Thread(liveTask);
                    liveThread.start();
                    CommonResources.liveStarted = true;
                    // Id 2345 is the service notification, which the two-argument callNotify also
                    // uses.
                    startForeground(2345, buildNotifyService(getPendingIntentLivePatrol(), CHANNEL_ID).build());
                }
            }
        }
        if (!isActive) {
            sendErrorToActivity(TSPatrolUpdateEvent.ERROR_INIT_SERVICE);
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Both onTaskRemoved and onDestroy run this teardown, so it may run twice; the registered flag
     * keeps the bus unregister to a single call.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        destroyEveryThings();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        destroyEveryThings();
        super.onDestroy();
    }

    /**
     * Clears isActive before interrupting, so a worker woken from its retry sleep sees the stop
     * and does not reconnect. The untagged cancel of 4567 removes the plate alarm; the tagged
     * error notification stays.
     */
    private void destroyEveryThings() {
        TSBus.getInstance().post(new TSLivePatrolServiceEnd());
        isActive = false;
        CommonResources.liveStarted = false;
        if (liveThread != null) liveThread.interrupt();
        try {
            if (mNotifyManager != null) mNotifyManager.cancel(4567);
        } catch (Exception e) {
        }
        stopTimer();
        stopAliveReceiver();
        setStatisticsOnPlates(true);
        stopForeground(true);
        stopSelf();
    }

    /**
     * true resets the statistics for the next session. false records one more plate and the
     * current time.
     */
    private void setStatisticsOnPlates(boolean resetValues) {
        if (resetValues) {
            timeLastPlate = "-";
            countTotalPlates = 0;
        } else {
            timeLastPlate = CommonResources.getCurrentTime();
            countTotalPlates++;
        }
    }

    /**
     * Does nothing once isActive is cleared, so a frame that arrives after a timeout cannot re-arm
     * the watchdog.
     */
    private void restartTimer() {
        if (isActive) {
            timerManualStop = true;
            timerLive.cancel();
            timerLive.start();
            timerManualStop = false;
        }
    }

    private void stopTimer() {
        timerManualStop = true;
        timerLive.cancel();
    }

    /**
     * Missing extras give false, -1 or null. The gate list stays null when absent, which
     * onStartCommand treats as no session.
     */
    private void getVariablesFromIntent(Intent intent) {
        selectedVarchi = intent.getIntegerArrayListExtra("selectedVarchi");
        patrolSettingAss = intent.getBooleanExtra("patrol_setting_ass", false);
        patrolSettingRev = intent.getBooleanExtra("patrol_setting_rev", false);
        patrolSettingRub = intent.getBooleanExtra("patrol_setting_rub", false);
        patrolSettingBlk = intent.getBooleanExtra("patrol_setting_blk", false);
        patrolSettingEuro = intent.getIntExtra("patrol_setting_euro", -1);
        simNumber = intent.getStringExtra("simnumber");
        androidId = intent.getStringExtra("androidid");
        username = intent.getStringExtra("username");
        groupid = intent.getStringExtra("groupid");
        int secretNumber = intent.getIntExtra("secretnumber", -1);

        serverConnection = ConnectionWrapper.getCurrentConnection(this);
        conn_crc = String.valueOf(CommonResources.getSecretNumber(secretNumber, androidId));
    }


    /**
     * When 50 plates are held, it scans from the end (oldest) for the oldest plate with errorType
     * 0 and removes it. If every cached plate is an alarm, it drops the oldest one instead. The
     * new plate then goes to index 0.
     */
    private synchronized void addToCachePlates(TSLivePatrolModel livePatrolModel) {
        if (cachePlates.size() >= 50) {
            boolean removed = false;
            //Rimuove la targa valida più vecchia
            for (int i = cachePlates.size() - 1; i >= 0; i--) {
                if (cachePlates.get(i).errorType == 0) {
                    cachePlates.remove(i);
                    removed = true;
                    break;
                }
            }
            if (!removed) {
                cachePlates.remove(cachePlates.size() - 1); //Remove the last item of the ArrayList
            }
        }
        cachePlates.add(0, livePatrolModel);
    }


    private boolean registered = false;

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

    /**
     * Called through the bus when the activity reports that it is visible or gone. Becoming
     * visible flushes any plates gathered meanwhile.
     */
    @Subscribe
    public void receiveMessageAlive(TSAliveActivityEvent event) {
        isAliveActivity = event.isAlive;
        if (isAliveActivity) {
            sendCacheToActivity();
        }
    }

    private void sendErrorToActivity(int err) {
        TSBus.getInstance().post(TSPatrolUpdateEvent.initError(err));
    }

    /**
     * Synchronized with addToCachePlates so the worker cannot add a plate between the post and the
     * clear.
     */
    private synchronized void sendCacheToActivity() {
        TSBus.getInstance().post(TSPatrolUpdateEvent.initPlate(cachePlates, countTotalPlates, timeLastPlate, tempMit, tempVpn));
        cachePlates.clear();
    }

    /**
     * Opens CoreActivity on the police menu page. FLAG_IMMUTABLE is added from Android M on.
     */
    private PendingIntent getPendingIntentLivePatrol() {
        Intent intent = new Intent(this, CoreActivity.class);
        intent.putExtra("act_core_page_to_open", R.id.menu_police);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(this, 0, intent, flag);
    }

    /**
     * The STOP action sends ACTION_STOP_LIVEPATROL back to this service, which onStartCommand
     * handles.
     */
    private PendingIntent getPendingIntentStopLivePatrolChat() {
        Intent stopIntent = new Intent(this, ServicePatrol.class);  // Build the stop intent.
        stopIntent.setAction(ACTION_STOP_LIVEPATROL);
        return PendingIntent.getService(this, 0, stopIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The channel decides the notification's sound and importance on Android O and later.
     */
    private NotificationCompat.Builder buildNotifyService(PendingIntent pendingIntent, String channelId) {
        NotificationCompat.Builder newMessageBuilder = new NotificationCompat.Builder(this, channelId);
        newMessageBuilder
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notificationcoloraccent))
                .setSmallIcon(R.drawable.police_white_notification)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_stop_white_24dp, "STOP",
                        getPendingIntentStopLivePatrolChat())
                .setContentTitle(getResources().getString(R.string.service_notification_title)) //title
                .setContentText(getResources().getString(R.string.service_notification_message)); //message
        return newMessageBuilder;
    }

    /**
     * Dismissed when tapped and not ongoing, unlike the service notification. It always uses the
     * plain service channel.
     */
    private NotificationCompat.Builder buildNotifyServiceError(PendingIntent pendingIntent) {
        NotificationCompat.Builder newMessageBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        newMessageBuilder
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notificationerrorcoloraccent))
                .setSmallIcon(R.drawable.error_service_white)
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(getResources().getString(R.string.service_notification_error_title)) //title
                .setContentText(getResources().getString(R.string.service_notification_error_message));//message
        return newMessageBuilder;
    }

    /**
     * Posts under 2345, replacing the foreground service notification.
     */
    private void callNotify(NotificationCompat.Builder builder, NotificationManager nm) {
        if (nm != null && builder != null) {
            nm.notify(2345, builder.build());
        }
    }

    /**
     * Marks the notification as a new alarm and makes it ongoing. Before Android O the sound is
     * set here; from O on the channel supplies it.
     */
    private void callNotify(NotificationCompat.Builder builder, NotificationManager nm, int idSound) {
        if (nm != null && builder != null) {
            builder.setContentText(getResources().getString(R.string.service_notification_message_newerror))
                    .setOngoing(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(Uri.parse("android.resource://com.evnovan.targasystem/" + idSound)).setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
            }
            nm.notify(4567, builder.build());
        }
    }

    /**
     * The PATROLERROR tag keeps this apart from the untagged alarm with the same id, so
     * onStartCommand can cancel it by tag.
     */
    private void callNotifyError(NotificationCompat.Builder builder, NotificationManager nm) {
        if (nm != null && builder != null) {
            nm.notify("PATROLERROR", 4567, builder.build());
        }
    }
}
