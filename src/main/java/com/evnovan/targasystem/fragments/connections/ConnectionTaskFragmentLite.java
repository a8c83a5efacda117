/*
 * Performs the same one-shot TCP request-reply exchange as ConnectionTaskFragment, but reports
 * only the final AsyncConnectionData through a single callback. There are no progress,
 * error-message or version notifications. Of an "accepted" reply it reads only the status and the
 * required fields; the optional extras are not read. executeConnectionTask builds a ConnectionTask
 * from the current address, port and message. The task retries up to three attempts in the
 * background and maps the JSON status to a success or error model on the main thread. The
 * executeAvaiable flag keeps at most one task running, and the fragment is retained across
 * configuration changes.
 */
package com.evnovan.targasystem.fragments.connections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.AsyncConnectionData;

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

public class ConnectionTaskFragmentLite extends Fragment {
    public final static String TAG = ConnectionTaskFragmentLite.class.getSimpleName();
    /**
     * Holds the last result, so it can still be read when completion happened while no Activity
     * was attached.
     */
    public AsyncConnectionData mAsyncConnectionData;

    /**
     * Callback interface through which the fragment will report the task's
     * progress and results back to the Activity.
     */
    public interface ConnectionTaskCallbackLite {
        void onPostExecute(AsyncConnectionData asyncConnectionData);
    }

    private ConnectionTaskCallbackLite mCallbacks;
    private ConnectionTask mConnectionTask;
    private String addr;
    private String msgToSend;
    private int port;
    /**
     * Reset to 0 per task and incremented per attempt. Retries stop once it reaches 3.
     */
    private int connectionTryout = 0;

    /* Parametri di buffer */
    private int BUFFER_INPUT = 1024;
    /**
     * Block size for sending and buffer size for receiving, in bytes. Both are read during the
     * running task.
     */
    private int BUFFER_OUTPUT = 1024;

    /**
     * False while a task runs and true again only at the end of onPostExecute, so overlapping
     * executeConnectionTask calls are ignored. It starts true, also in a fragment that the system
     * recreates through the empty constructor.
     */
    private boolean executeAvaiable = true;

    public ConnectionTaskFragmentLite() { }

    public static ConnectionTaskFragmentLite newInstance(String serverAddr, int serverPort, String message) {
        ConnectionTaskFragmentLite connectionTaskFragmentLite = new ConnectionTaskFragmentLite();
        connectionTaskFragmentLite.executeAvaiable = true;
        connectionTaskFragmentLite.addr = serverAddr;
        connectionTaskFragmentLite.port = serverPort;
        connectionTaskFragmentLite.msgToSend = message;
        connectionTaskFragmentLite.BUFFER_INPUT = 1024;
        connectionTaskFragmentLite.BUFFER_OUTPUT = 1024;
        return connectionTaskFragmentLite;
    }

    /**
     * The buffer sizes passed here set both the receive buffer and the fixed size of every block
     * sent.
     */
    public static ConnectionTaskFragmentLite newInstance(String serverAddr, int serverPort, String message, int buffer_input, int buffer_output) {
        ConnectionTaskFragmentLite connectionTaskFragmentLite = new ConnectionTaskFragmentLite();
        connectionTaskFragmentLite.executeAvaiable = true;
        connectionTaskFragmentLite.addr = serverAddr;
        connectionTaskFragmentLite.port = serverPort;
        connectionTaskFragmentLite.msgToSend = message;
        connectionTaskFragmentLite.BUFFER_INPUT = buffer_input;
        connectionTaskFragmentLite.BUFFER_OUTPUT = buffer_output;
        return connectionTaskFragmentLite;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the Activity does not implement
        // ConnectionTaskCallbackLite.
        mCallbacks = (ConnectionTaskCallbackLite) activity;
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
        // Ignored while a previous task has not finished its onPostExecute.
        if (executeAvaiable) {
            connectionTryout = 0;
            executeAvaiable = false;
            mConnectionTask = new ConnectionTask(addr, port, msgToSend);
            mConnectionTask.execute();
        }
    }

    /**
     * Affects only tasks started afterwards, because a running task keeps its own copy of address
     * and port.
     */
    public void changeAddress(String addr, int port){
        this.addr = addr;
        this.port = port;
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
         * One attempt. On any exception it closes the socket if connected and recurses while fewer
         * than 3 attempts have run. After the third failure response stays empty, and
         * onPostExecute reports CONN_DEFAULT.
         */
        private void DoConnectionOnThread(){
            connectionTryout++;
            Socket socket = new Socket();
            try {
                serverAddr = InetAddress.getByName(dstAddress);
                // The connect step times out after 3000 ms, and each read after 15000 ms.
                socket.connect((new InetSocketAddress(serverAddr, dstPort)), 3000);
                socket.setSoTimeout(15000);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(socket.getOutputStream());
                InputStream inputStream = socket.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(BUFFER_INPUT);
                byte[] buffer_input = new byte[BUFFER_INPUT];
                byte[] buffer_output = new byte[BUFFER_OUTPUT];
                // Encoded with the platform default charset; the reply is decoded as UTF-8.
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(message.getBytes());
                BufferedInputStream bufferedInputStream = new BufferedInputStream(byteArrayInputStream);
                // Each chunk is sent as a full BUFFER_OUTPUT-sized block, cleared after the write so
                // the last block is padded with NULs
                while (bufferedInputStream.read(buffer_output, 0, BUFFER_OUTPUT) != -1) {
                    // Example: a 300-byte message with BUFFER_OUTPUT 1024 still sends one full
                    // 1024-byte block, 724 of them zeros.
                    bufferedOutputStream.write(buffer_output, 0, BUFFER_OUTPUT);
                    Arrays.fill(buffer_output, (byte) 0);
                }
                bufferedOutputStream.flush();
                int read;
                // Reads until the server closes the connection, which the server must do after
                // replying; 15 s of silence fail the attempt.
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
                        // The retry reuses this task's fields, so it targets the same address and
                        // message.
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
                        // needlogin defaults to false when absent. The four fields read next are
                        // mandatory, and a missing one falls into the catch.
                        if (jsonObject.has("needlogin")) if (jsonObject.getBoolean("needlogin")) needlogin = true;
                        mAsyncConnectionData = AsyncConnectionData.initSuccessModel(jsonObject.getBoolean("connection"),jsonObject.getBoolean("vpn"),jsonObject.getBoolean("mit"),jsonObject.getInt("authcode"), needlogin);
                        break;
                    case "denied":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_DENIED);
                        break;
                    case "disabled":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_DISABLED);
                        break;
                    case "unknown":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_UNKNOWN);
                        break;
                    case "maxconnection":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_MAXCONNECTION);
                        break;
                    case "banned":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_BANNED);
                        break;
                    case "connectionrefused":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_REFUSED);
                        break;
                    case "explic":
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(15);
                        break;
                    default:
                        mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_DEFAULT);
                        break;
                }
            } catch (Exception e){
                mAsyncConnectionData = AsyncConnectionData.initErrorModel(AlertDialogFragment.CONN_DEFAULT);
            }
            // Called for every outcome. With no attached Activity the result is only stored in
            // mAsyncConnectionData.
            if(mCallbacks != null) {
                mCallbacks.onPostExecute(mAsyncConnectionData);
            }
            // Set only after the callback returns, so a new executeConnectionTask call issued
            // inside the callback is dropped.
            executeAvaiable = true;
            super.onPostExecute(result);
        }
    }

}
