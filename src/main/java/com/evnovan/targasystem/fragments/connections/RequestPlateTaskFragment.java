package com.evnovan.targasystem.fragments.connections;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.AsyncRequestPlateData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Retained headless fragment that sends a plate request over TCP on a background thread and
 * reports the parsed reply to the host Activity through RequestPlateTaskCallbacks.
 */
public class RequestPlateTaskFragment extends Fragment {
    public static final String TAG = RequestPlateTaskFragment.class.getSimpleName();

    private String addr;
    private int port;
    private String msgToSend;
    private byte[] mBitmap;
    private int connectionTryout = 0;
    private int BUFFER_INPUT = 1024;
    private int BUFFER_OUTPUT = 1024;

    /**
     * Text-only request with 1024-byte buffers; mBitmap stays null, so executeRequestTask starts
     * the task without an image.
     */
    public static RequestPlateTaskFragment newInstance(String address, int iPort, String toSend) {
        RequestPlateTaskFragment taskFragment = new RequestPlateTaskFragment();
        taskFragment.addr = address;
        taskFragment.port = iPort;
        taskFragment.msgToSend = toSend;
        taskFragment.mBitmap = null;
        taskFragment.BUFFER_INPUT = 1024;
        taskFragment.BUFFER_OUTPUT = 1024;
        return taskFragment;
    }

    /**
     * Buffer sizes must be positive. With a zero output size the send loop reads zero bytes
     * forever and never reaches -1.
     */
    public static RequestPlateTaskFragment newInstance(String address, int iPort, String toSend, int bufInput, int bufOutput) {
        RequestPlateTaskFragment taskFragment = new RequestPlateTaskFragment();
        taskFragment.addr = address;
        taskFragment.port = iPort;
        taskFragment.msgToSend = toSend;
        taskFragment.mBitmap = null;
        taskFragment.BUFFER_INPUT = bufInput;
        taskFragment.BUFFER_OUTPUT = bufOutput;
        return taskFragment;
    }

    /**
     * The bitmap bytes are sent after the text message on the same connection.
     */
    public static RequestPlateTaskFragment newInstanceBitmap(String address, int iPort, String toSend, byte[] toSendBitmap) {
        RequestPlateTaskFragment taskFragment = new RequestPlateTaskFragment();
        taskFragment.addr = address;
        taskFragment.port = iPort;
        taskFragment.msgToSend = toSend;
        taskFragment.mBitmap = toSendBitmap;
        taskFragment.BUFFER_INPUT = 1024;
        taskFragment.BUFFER_OUTPUT = 1024;
        return taskFragment;
    }

    public static RequestPlateTaskFragment newInstanceBitmap(String address, int iPort, String toSend, byte[] toSendBitmap, int bufInput, int bufOutput) {
        RequestPlateTaskFragment taskFragment = new RequestPlateTaskFragment();
        taskFragment.addr = address;
        taskFragment.port = iPort;
        taskFragment.msgToSend = toSend;
        taskFragment.mBitmap = toSendBitmap;
        taskFragment.BUFFER_INPUT = bufInput;
        taskFragment.BUFFER_OUTPUT = bufOutput;
        return taskFragment;
    }

    /** Hold a reference to the parent Activity so we can report the task's current progress and results. The Android framework
     * will pass us a reference to the newly created Activity after each configuration change.
     */
    private RequestPlateTaskCallbacks mTaskCallbacks;
    public AsyncRequestPlateData mAsyncRequestPlateData;

    /**
     * Resets the attempt counter so each request gets up to three connection attempts. The task
     * copies the fields when it is created, so later field changes do not affect a running
     * request.
     */
    public void executeRequestTask() {
        connectionTryout = 0;
        if(mBitmap != null) new RequestTask(addr, port, msgToSend, mBitmap).execute();
        else new RequestTask(addr, port, msgToSend).execute();

    }

    private class RequestTask extends AsyncTask<Void, Void, Void> {
        private String dstAddress;
        private int dstPort;
        private String message;
        private String response = "";
        private InetAddress serverAddr;
        private byte[] bitmap;
        //constructor to take in a message to send.
        RequestTask(String addr, int port, String message) { dstAddress = addr; dstPort = port; this.message = message; bitmap = null; }
        RequestTask(String addr, int port, String message, byte[] bitmap) { dstAddress = addr; dstPort = port; this.message = message; this.bitmap = bitmap; }

        /**
         * Each call is one attempt. On any failure it calls itself again while connectionTryout is
         * below 3: counts 1 and 2 retry and count 3 stops, giving at most three attempts. If all
         * of them fail, response stays empty.
         */
        private void DoConnectionOnThread() {
            connectionTryout++;
            // Created before the try so the catch block has a socket to check even when the host
            // lookup throws.
            Socket socket = new Socket();
            try {
                /* Create the server TCP socket address: */
                serverAddr = InetAddress.getByName(dstAddress);
                socket = new Socket();
                /* Send the socket request to the server, establishing a connection: */
                SocketAddress TCPServerAddress = new InetSocketAddress(serverAddr, dstPort);
                int timeoutMs = 3000;
                // Only the connect is bounded by this 3000 ms timeout. With three attempts, an
                // unreachable server costs roughly 9 s of connect timeouts before the error is
                // reported.
                socket.connect(TCPServerAddress, timeoutMs);
                /* Open the socket streams and the buffers used to send and receive. */
                BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());
                InputStream inputStream = socket.getInputStream();
                ByteArrayOutputStream bOutput = new ByteArrayOutputStream(BUFFER_INPUT);
                byte[] b = new byte[BUFFER_INPUT];
                byte[] buffer = new byte[BUFFER_OUTPUT];
                int bytesRead; //number of bytes read
                /* Send the request data to the server: */
                ByteArrayInputStream bais = new ByteArrayInputStream(message.getBytes());
                BufferedInputStream bis = new BufferedInputStream(bais);
                while ((bytesRead = bis.read(buffer,0,buffer.length))!=-1) {
                    // the message is sent in whole blocks of BUFFER_OUTPUT bytes, the last one padded
                    // with NULs because the block is cleared after each write
                    out.write(buffer, 0, BUFFER_OUTPUT);
                    Arrays.fill(buffer, (byte) 0);
                }

                out.flush(); //call the flush to enable all bytes written.
                // The image follows the text with no separator. The first flush pushes out the
                // text before any image bytes are written.
                if(bitmap != null) {
                    // buffer sized to hold the whole bitmap
                    buffer = new byte[bitmap.length];
                    ByteArrayInputStream bais2 = new ByteArrayInputStream(bitmap);
                    BufferedInputStream bis2 = new BufferedInputStream(bais2);
                    while ((bytesRead = bis2.read(buffer,0,buffer.length))!=-1) {
                        out.write(buffer, 0, bytesRead);
                    }
                    out.flush(); //call the flush to enable all bytes written.
                }
                /* Read the response from the server until the connection is closed: */
                int read;
                // Blocks until the server closes its side; the closed connection is what ends the
                // reply.
                while ((read = inputStream.read(b)) != -1) {
                    bOutput.write(b, 0, read);
                }
                // An empty or cut-off reply makes the JSON parse in onPostExecute fail.
                response = bOutput.toString("UTF-8");
                if(socket.isConnected()) socket.close();
            } catch (Exception e) {
                try {
                    if(socket.isConnected()) socket.close();
                    if(connectionTryout < 3) DoConnectionOnThread(); //try to reconnect
                } catch(Exception ex) {
                    if(connectionTryout < 3) DoConnectionOnThread(); //try to reconnect
                }
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs off the main thread, as Android requires for network and host-lookup calls.
            DoConnectionOnThread();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            // Runs on the main thread after doInBackground. An empty response, as left by three
            // failed attempts, throws into the outer catch and gives error 11 with connection
            // false.
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean connection = jsonObject.getBoolean("connection");
                String status = jsonObject.getString("status");
                // MitConnectionError reaches the switch only when connection is false. When
                // connection is true it takes the data branch instead.
                if (!connection || (!status.equals("PlateReaded") && !status.equals("MitConnectionError"))) {
                    switch(status) {
                        case "ConnectionRefused":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(connection, AlertDialogFragment.CONN_REFUSED); break;
                        case "MitConnectionError":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(connection, AlertDialogFragment.CONN_MITERROR); break;
                        case "NoValidManualPlate":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(connection, AlertDialogFragment.CONN_NOVALIDMANUALPLATE); break;
                        case "NoValidPlateFounded":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(connection, AlertDialogFragment.CONN_NOVALIDPLATEFOUNDED); break;
                        case "NoPlateFounded":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(connection, AlertDialogFragment.CONN_NOPLATEFOUNDED); break;
                        case "NoPlateFoundedMultiImages":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(connection, AlertDialogFragment.CONN_NOPLATEFOUNDEDMULTI); break;
                        case "SendError":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(connection, AlertDialogFragment.CONN_SENDERROR); break;
                        default:
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(connection, AlertDialogFragment.CONN_DEFAULT); break;
                    }

                } else { // connected, status is PlateReaded or MitConnectionError
                    // These keys are required. getString throws if any of them is absent, which
                    // turns the whole reply into error 11.
                    String plate = jsonObject.getString("plate");
                    String ass = jsonObject.getString("ass");
                    String revisionExpo = jsonObject.getString("rev");
                    String bollo = jsonObject.getString("bl");
                    String rubrica = jsonObject.getString("rub");
                    String dataAssicurazExpo = jsonObject.getString("data_ass");
                    String dataRevisione = jsonObject.getString("data_rev");
                    String info = jsonObject.getString("info");
                    mAsyncRequestPlateData = AsyncRequestPlateData.initRequestData(true, plate, ass.toUpperCase(), revisionExpo.toUpperCase(), bollo.toUpperCase(), rubrica.toUpperCase(), dataAssicurazExpo, dataRevisione, info);

                    // Optional vehicle details; isNull is true both for absent keys and for JSON
                    // null. An exception here stops the remaining setters but keeps the plate data
                    // already built.
                    try {
                        if(!jsonObject.isNull("Date")) mAsyncRequestPlateData.setvDt(jsonObject.getString("Date"));
                        if(!jsonObject.isNull("cc")) mAsyncRequestPlateData.setvCc(jsonObject.getString("cc"));
                        if(!jsonObject.isNull("Alimentazione")) mAsyncRequestPlateData.setvAl(jsonObject.getString("Alimentazione"));
                        if(!jsonObject.isNull("Kw")) mAsyncRequestPlateData.setvKw(jsonObject.getString("Kw"));
                        if(!jsonObject.isNull("Marca")) mAsyncRequestPlateData.setvMa(jsonObject.getString("Marca"));
                        if(!jsonObject.isNull("Model")) mAsyncRequestPlateData.setvMo(jsonObject.getString("Model"));
                    }catch (Exception ex) { }
                }

            } catch (Exception e) {
                mAsyncRequestPlateData = AsyncRequestPlateData.initError(false, AlertDialogFragment.CONN_CATCHEX);
            }

            // The result is stored on the fragment whether or not a callback is attached.
            if (mTaskCallbacks != null) // Report the results back to the host Activity
                mTaskCallbacks.onPostExecute(mAsyncRequestPlateData);
            super.onPostExecute(result);
        }
    }//end RequestTask class

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host Activity must implement RequestPlateTaskCallbacks, otherwise this cast throws
        // ClassCastException.
        mTaskCallbacks = (RequestPlateTaskCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Retain this fragment across configuration changes. The system ensures that Fragments that call this method are not
         * destroyed during a configuration change (i.e., rotation of the device). It is still destroyed when, for example, the user
         * goes back in the back stack, at which point either onDetach() or onDestroy() is called. */
        setRetainInstance(true);
    }

    /** Implemented by the host Activity to receive the result of the plate request. */
    public interface RequestPlateTaskCallbacks
    {
        void onPostExecute(AsyncRequestPlateData result);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mTaskCallbacks = null; // Set the callback to null so we don't accidentally leak the Activity instance.
    }
}
