/*
 * Runs one request-reply exchange with a TCP server off the UI thread and reports it to the
 * hosting Activity, which must implement ConnectionTaskCallbacks. Callers build the fragment with
 * newInstance, may change the target or message, then call executeConnectionTask. The inner
 * ConnectionTask sends the message, collects the whole reply with up to three attempts, and on the
 * main thread parses it as JSON into an AsyncConnectionData. The fragment is retained across
 * configuration changes, and executeAvaiable keeps at most one task running. Each result goes both
 * to onPostExecute and into mAsyncConnectionData.
 */
package com.evnovan.targasystem.fragments.connections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.AsyncConnectionData;
import com.evnovan.targasystem.utils.CommonResources;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import org.json.JSONObject;

public class ConnectionTaskFragment extends Fragment {
    public final static String TAG = ConnectionTaskFragment.class.getSimpleName();
    /**
     * Result of the last completed task. It stays readable here even when the Activity was
     * detached at completion and no callback was delivered.
     */
    public AsyncConnectionData mAsyncConnectionData;

    /**
     * Callback interface through which the fragment will report the task's
     * progress and results back to the Activity.
     */
    public interface ConnectionTaskCallbacks {
        void onPostExecute(AsyncConnectionData asyncConnectionData);
        /**
         * Called from the background thread before each attempt, with a text that ends in one dot
         * per attempt number.
         */
        void onPostConnectionMsg(String msg);
        void onPostConnectionOk();
        /**
         * Receives a string resource id describing the failure.
         */
        void onPostErrorMsg(int error);
        /**
         * Fires only when the version check in checkAppVersion asks for it and
         * CommonResources.showAppUpdate is set.
         */
        void oldVersionInstalled();
    }

    private ConnectionTaskCallbacks mCallbacks;
    private ConnectionTask mConnectionTask;
    private String addr;
    private String msgToSend;
    private int port;
    /**
     * Attempt counter for the current task. executeConnectionTask resets it to 0, each attempt
     * adds one, and retries stop once it reaches 3.
     */
    private int connectionTryout = 0;

    /* Parametri di buffer */
    private int BUFFER_INPUT = 1024;
    /**
     * Sizes in bytes of the receive buffer and of each block sent. They are read while a task
     * runs, not when it is created.
     */
    private int BUFFER_OUTPUT = 1024;

    /**
     * Set false when a task starts and true only at the end of onPostExecute. At most one request
     * runs at a time, and extra executeConnectionTask calls are ignored meanwhile. It starts true,
     * also in a fragment that the system recreates through the empty constructor.
     */
    private boolean executeAvaiable = true;

    public ConnectionTaskFragment() { }

    /**
     * Uses 1024-byte buffers in both directions; the overload below takes the sizes explicitly.
     */
    public static ConnectionTaskFragment newInstance(String serverAddr, int serverPort, String message) {
        ConnectionTaskFragment connectionTaskFragment = new ConnectionTaskFragment();
        connectionTaskFragment.executeAvaiable = true;
        connectionTaskFragment.addr = serverAddr;
        connectionTaskFragment.port = serverPort;
        connectionTaskFragment.msgToSend = message;
        connectionTaskFragment.BUFFER_INPUT = 1024;
        connectionTaskFragment.BUFFER_OUTPUT = 1024;
        return connectionTaskFragment;
    }

    public static ConnectionTaskFragment newInstance(String serverAddr, int serverPort, String message, int buffer_input, int buffer_output) {
        ConnectionTaskFragment connectionTaskFragment = new ConnectionTaskFragment();
        connectionTaskFragment.executeAvaiable = true;
        connectionTaskFragment.addr = serverAddr;
        connectionTaskFragment.port = serverPort;
        connectionTaskFragment.msgToSend = message;
        connectionTaskFragment.BUFFER_INPUT = buffer_input;
        connectionTaskFragment.BUFFER_OUTPUT = buffer_output;
        return connectionTaskFragment;
    }

    /**
     * addr, port and msg only affect the next task, because ConnectionTask copies them when it is
     * built. The buffer sizes are read from the fields while a task runs, so changing them
     * mid-task affects that task.
     */
    public void changeConnectionConfig(String addr, int port, String msg, int BUFFER_INPUT, int BUFFER_OUTPUT) {
        this.addr = addr;
        this.port = port;
        this.msgToSend = msg;
        this.BUFFER_INPUT = BUFFER_INPUT;
        this.BUFFER_OUTPUT = BUFFER_OUTPUT;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the Activity does not implement ConnectionTaskCallbacks.
        mCallbacks = (ConnectionTaskCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Set the callback to null so we don't accidentally leak the
        // Activity instance.
        mCallbacks = null;
    }

    public void executeConnectionTask(){
        // Does nothing while an earlier task has not yet reached the end of its onPostExecute.
        if (executeAvaiable) {
            connectionTryout = 0;
            executeAvaiable = false;
            mConnectionTask = new ConnectionTask(addr, port, msgToSend);
            mConnectionTask.execute();
        }
    }

    public void changeMessage(String newMessage){
        msgToSend = newMessage;
    }

    @SuppressLint("StaticFieldLeak")
    private class ConnectionTask extends AsyncTask<Void, Void, Void> {

        String dstAddress;
        InetAddress serverAddr;
        int dstPort;
        String response = "";
        String message;

        ConnectionTask(String addr, int port, String message){
            this.dstAddress = addr;
            this.dstPort = port;
            this.message = message;
        }

        /**
         * Makes one attempt and, on any exception, retries by recursion while connectionTryout is
         * below 3. Trace: attempt 1 fails (1 < 3) and attempt 2 runs; attempt 2 fails (2 < 3) and
         * attempt 3 runs; attempt 3 fails and 3 < 3 is false, so it stops. response is then still
         * empty, and onPostExecute turns that into the default error. A success sets response and
         * the recursion unwinds.
         */
        private void DoConnectionOnThread(){
            connectionTryout++;
            Socket socket = new Socket();
            try {
                String msg = "Connessione in corso";
                for (int i = 0; i < connectionTryout; i++){
                    msg += ".";
                }
                // For example, the second attempt reports "Connessione in corso.." with two dots.
                if (mCallbacks != null) mCallbacks.onPostConnectionMsg(msg);
                serverAddr = InetAddress.getByName(dstAddress);
                // The connect step times out after 3000 ms, and each read below after 15000 ms.
                socket.connect((new InetSocketAddress(serverAddr, dstPort)), 3000);
                socket.setSoTimeout(15000);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(socket.getOutputStream());
                InputStream inputStream = socket.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(BUFFER_INPUT);
                byte[] buffer_input = new byte[BUFFER_INPUT];
                byte[] buffer_output = new byte[BUFFER_OUTPUT];
                // The message is encoded with the platform default charset, while the reply is
                // decoded as UTF-8 below.
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(message.getBytes());
                BufferedInputStream bufferedInputStream = new BufferedInputStream(byteArrayInputStream);
                // Each chunk is sent as a full BUFFER_OUTPUT-sized block, cleared after the write so
                // the last block is padded with NULs
                while (bufferedInputStream.read(buffer_output, 0, BUFFER_OUTPUT) != -1) {
                    // Example: a 1500-byte message with BUFFER_OUTPUT 1024 goes out as two
                    // 1024-byte blocks, 2048 bytes in all. The second block holds 476 message
                    // bytes and 548 zeros. An empty message sends nothing.
                    bufferedOutputStream.write(buffer_output, 0, BUFFER_OUTPUT);
                    Arrays.fill(buffer_output, (byte) 0);
                }
                bufferedOutputStream.flush();
                int read;
                // Reads until the server closes its side, so the server must close the connection
                // after replying or the attempt fails after 15 s of silence.
                while((read = inputStream.read(buffer_input)) != -1){
                    byteArrayOutputStream.write(buffer_input, 0, read);
                }
                response =  byteArrayOutputStream.toString("UTF-8");
                if(socket.isConnected()) {
                    socket.close();
                }

            } catch (Exception e) {
                try {
                    if(socket.isConnected()) {
                        socket.close();
                    }
                    if (connectionTryout < 3){
                        // The retry reuses this same task, so it sends the same message to the
                        // same address and port.
                        DoConnectionOnThread();
                    }
                } catch(Exception e1){
                }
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
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                switch (status){
                    case "accepted":
                        boolean needlogin = false;
                        // needlogin is optional and defaults to false. connection, vpn, mit and
                        // authcode are required, so a missing one throws and the reply becomes the
                        // default error.
                        if (jsonObject.has("needlogin")) if (jsonObject.getBoolean("needlogin")) needlogin = true;
                        mAsyncConnectionData = AsyncConnectionData.initSuccessModel(jsonObject.getBoolean("connection"),jsonObject.getBoolean("vpn"),jsonObject.getBoolean("mit"),jsonObject.getInt("authcode"), needlogin);
                        if(jsonObject.has("varchi")) mAsyncConnectionData.setVarchi(jsonObject.getJSONArray("varchi"));
                        if(jsonObject.has("functions")) mAsyncConnectionData.setFunctiondisabled(jsonObject.getJSONArray("functions"));
                        // The version check runs before onPostConnectionOk, so oldVersionInstalled
                        // reaches the Activity first.
                        if(jsonObject.has("ver")) checkAppVersion(jsonObject.getString("ver"));
                        if(jsonObject.has("username")) mAsyncConnectionData.setUsername(jsonObject.getString("username"));
                        if(jsonObject.has("groupid")) mAsyncConnectionData.setGroupid(jsonObject.getString("groupid"));
                        if(jsonObject.has("impianto")) mAsyncConnectionData.setImpianto(jsonObject.getString("impianto"));
                        if (mCallbacks != null) mCallbacks.onPostConnectionOk();
                        break;
                    case "denied":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_DENIED);
                        if (mCallbacks != null) mCallbacks.onPostErrorMsg(R.string.dialog_task_error_denied_message);
                        break;
                    case "disabled":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_DISABLED);
                        if (mCallbacks != null) mCallbacks.onPostErrorMsg(R.string.dialog_task_error_disabled_message);
                        break;
                    case "unknown":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_UNKNOWN);
                        if (mCallbacks != null) mCallbacks.onPostErrorMsg(R.string.dialog_task_error_unknown_message);
                        break;
                    case "maxconnection":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_MAXCONNECTION);
                        if (mCallbacks != null) mCallbacks.onPostErrorMsg(R.string.dialog_task_error_maxconnection_message);
                        break;
                    case "banned":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_BANNED);
                        if (mCallbacks != null) mCallbacks.onPostErrorMsg(R.string.dialog_task_error_banned_message);
                        break;
                    case "connectionrefused":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_REFUSED);
                        if (mCallbacks != null) mCallbacks.onPostErrorMsg(R.string.dialog_connectionrefused_message);
                        break;
                    case "explic":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(15);
                        if (mCallbacks != null) mCallbacks.onPostErrorMsg(R.string.dialog_expiredlicence_message);
                        break;
                    default:
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_DEFAULT);
                        if (mCallbacks != null) mCallbacks.onPostErrorMsg(R.string.dialog_error_message);
                        break;
                }
            } catch (Exception e){
                mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_DEFAULT);
                if (mCallbacks != null) mCallbacks.onPostErrorMsg(R.string.dialog_error_message);
            }
            // Delivered after the outcome-specific callback for every outcome, success or error.
            // If no Activity is attached, the result is only left in mAsyncConnectionData.
            if(mCallbacks != null) {
                mCallbacks.onPostExecute(mAsyncConnectionData);
            }
            // Reopened only after the callbacks return, so an executeConnectionTask call made from
            // inside a callback is ignored.
            executeAvaiable = true;
            super.onPostExecute(result);
        }
    }

    /**
     * Notifies only when CommonResources.versionCompare("2.10.4", appserver) is negative and the
     * shared showAppUpdate flag is set. The flag is cleared before the callback, so later replies
     * stay silent until something sets it again. Any exception from the comparison is ignored.
     */
    private void checkAppVersion(String appserver) {
        try {
            if (CommonResources.versionCompare("2.10.4", appserver) < 0){
                if (mCallbacks != null && CommonResources.showAppUpdate){
                    CommonResources.showAppUpdate = false;
                    mCallbacks.oldVersionInstalled();
                }
            }
        } catch (Exception ignored) {}
    }

}
