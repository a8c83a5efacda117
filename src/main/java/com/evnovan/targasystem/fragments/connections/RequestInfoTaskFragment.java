/*
 * Sends one text request to a TCP server on a background AsyncTask and turns the JSON reply into
 * an AsyncRequestInfoData for the host activity. A caller builds the fragment with newInstance and
 * then calls executeRequestTask. The task connects, writes the message in fixed-size zero-padded
 * blocks, reads until the server closes the stream, and makes up to three attempts when an
 * exception is thrown. On the UI thread, the reply's connection flag and status choose
 * driving-licence, driving-history, vehicle or error data. The result is kept in
 * mAsyncRequestInfoData and is passed to the callback only while an activity is attached.
 */
package com.evnovan.targasystem.fragments.connections;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.AsyncRequestInfoData;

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

public class RequestInfoTaskFragment extends Fragment {

    /**
     * The host activity implements this; onAttach casts the activity to it, so an activity that
     * does not implement it fails there with a ClassCastException.
     */
    public interface RequestInfoTaskCallback {
        void onPostExecute(AsyncRequestInfoData requestInfoInfoData);
    }

    public static final String TAG = RequestInfoTaskFragment.class.getSimpleName();

    private RequestInfoTaskCallback mTaskCallbacks;
    private String addr;
    private int port;
    private String msgToSend;
    /**
     * Public, and still set after delivery, so the last result remains available even if the
     * callback was null when the task finished.
     */
    public AsyncRequestInfoData mAsyncRequestInfoData;
    /**
     * Attempt counter shared by the fragment and its running task. It is reset for each request
     * and incremented on each connection attempt, which caps retries at three.
     */
    private int connectionTryout = 0;
    private int BUFFER_INPUT = 1024;
    private int BUFFER_OUTPUT = 1024;

    /**
     * Uses 1024-byte buffers for both directions.
     */
    public static RequestInfoTaskFragment newInstance(String dstAddress, int dstPort, String message) {
        RequestInfoTaskFragment fragment = new RequestInfoTaskFragment();
        fragment.addr = dstAddress;
        fragment.port = dstPort;
        fragment.msgToSend = message;
        fragment.BUFFER_INPUT = 1024;
        fragment.BUFFER_OUTPUT = 1024;
        return fragment;
    }

    /**
     * bufferOutput is the size of each outgoing block, so the number of bytes sent is always a
     * multiple of it; bufferInput only sizes the read chunk.
     */
    public static RequestInfoTaskFragment newInstance(String dstAddress, int dstPort, String message, int bufferInput, int bufferOutput) {
        RequestInfoTaskFragment fragment = new RequestInfoTaskFragment();
        fragment.addr = dstAddress;
        fragment.port = dstPort;
        fragment.msgToSend = message;
        fragment.BUFFER_INPUT = bufferInput;
        fragment.BUFFER_OUTPUT = bufferOutput;
        return fragment;
    }

    /**
     * Resetting the counter first gives each request its own three attempts. Every call starts a
     * new RequestTask.
     */
    public void executeRequestTask() {
        connectionTryout = 0;
        new RequestTask(addr, port, msgToSend).execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTaskCallbacks = (RequestInfoTaskCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //this flag prevents the interface to be refreshed in case of orientation changes
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the callback cleared, a task that finishes while no activity is attached stores its
        // result but notifies no one.
        mTaskCallbacks = null;
    }

    /**
     * REQUEST TASK
     */

    private class RequestTask extends AsyncTask<Void, Void, Void> {

        String dstAddress;
        int dstPort;
        String message;
        String response = "";
        private InetAddress serverAddr;
        byte[] bitmap;

        RequestTask(String addr, int port, String message) {
            dstAddress = addr;
            dstPort = port;
            this.message = message;
            bitmap = null;
        }

        /**
         * Runs on the worker thread and retries by recursing from the catch block. The counter
         * starts at 0, so attempts 1 and 2 can recurse and attempt 3 cannot, for at most three
         * connections. If closing the socket throws, no retry follows.
         */
        private void DoConnectionOnThread() {
            connectionTryout++;
            final Socket socket = new Socket();
            try {
                // Cleared on each attempt, so if the last attempt fails the reply is empty, and
                // onPostExecute reports it as CONN_CATCHEX.
                response = "";

                serverAddr = InetAddress.getByName(dstAddress);

                // Only the connect step has the 3000 ms timeout; the reads below block until data
                // arrives or the server closes the stream.
                socket.connect(new InetSocketAddress(serverAddr, dstPort), 3000);
                //Send data to server
                BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());


                InputStream inputStream = socket.getInputStream();
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream(BUFFER_INPUT);
                byte[] buffer = new byte[BUFFER_INPUT];
                byte[] miabuffer = new byte[BUFFER_OUTPUT];
                int bytesRead;
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(message.getBytes());
                BufferedInputStream bufferedInputStream = new BufferedInputStream(byteArrayInputStream);

                // Each read takes up to BUFFER_OUTPUT bytes, but a full block is always written.
                // Example: a 1500-byte message with 1024-byte blocks reads 1024 then 476 bytes and
                // sends 2048 bytes, the last 548 of them zero. An empty message sends nothing.
                while ((bufferedInputStream.read(miabuffer, 0, miabuffer.length)) != -1) {
                    out.write(miabuffer, 0, BUFFER_OUTPUT);
                    // cleared so the last block is padded with NULs, not the previous chunk's bytes
                    Arrays.fill(miabuffer, (byte) 0);
                }


                out.flush();


                // The reply counts as complete only when the server closes its side and read
                // returns -1.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, bytesRead);
                }
                response = bytes.toString("UTF-8");
                if (socket.isConnected()) {
                    socket.close();
                }

            } catch (Exception e) {
                try {
                    if (socket.isConnected()) {
                        socket.close();
                    }
                    if (connectionTryout < 3) {
                        DoConnectionOnThread();
                    }
                } catch (Exception ee) {
                }
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            DoConnectionOnThread();
            return null;
        }

        /**
         * Runs on the UI thread. A reply that is not a JSON object, or one missing the connection
         * or status key, throws and ends in CONN_CATCHEX.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                JSONObject drivingLicenceDecoded = new JSONObject(response);
                boolean rConnect = drivingLicenceDecoded.getBoolean("connection");
                String rPlateStatus = drivingLicenceDecoded.getString("status");

                int statusError;
                // The three success statuses count only when connection is true. Otherwise even
                // those names fall to the switch below and reach its default, -1. These numeric
                // codes are internal and only select the branch of the next switch.
                if (rConnect && rPlateStatus.equals("DrivingLicenseReaded")) {
                    statusError = 0;
                } else if (rConnect && rPlateStatus.equals("InfrazioniReaded")) {
                    statusError = 99;
                } else if (rConnect && rPlateStatus.equals("LibrettoReaded")) {
                    statusError = 98;
                } else {
                    switch (rPlateStatus) {
                        case "NoValidManualPlate":
                            statusError = 12;
                            break;
                        case "NoValidDrivingLicense":
                            statusError = 13;
                            break;
                        case "NoValidTaxCode":
                            statusError = 14;
                            break;
                        case "ConnectionRefused":
                            statusError = 4;
                            break;
                        case "MitConnectionError":
                            statusError = 3;
                            break;
                        case "NoVisure":
                            statusError = 5;
                            break;
                        default:
                            statusError = -1;
                            break;
                    }
                }

                // Example: connection true with status InfrazioniReaded gives 99, so the
                // InfrazioniInfo string becomes driving-history data. If that key is absent,
                // getString throws and the result is CONN_CATCHEX instead.
                switch (statusError) {
                    case 0:
                        mAsyncRequestInfoData = AsyncRequestInfoData.initDrivingInfo(drivingLicenceDecoded.getString("DrivingLicenseInfo"));
                        break;
                    case 99:
                        mAsyncRequestInfoData = AsyncRequestInfoData.initDrivingHistoryInfo(drivingLicenceDecoded.getString("InfrazioniInfo"));
                        break;
                    case 98:
                        mAsyncRequestInfoData = AsyncRequestInfoData.initVehicleInfo(drivingLicenceDecoded.getString("LibrettoInfo"));
                        break;
                    case 12:
                        mAsyncRequestInfoData = AsyncRequestInfoData.initError(AlertDialogFragment.CONN_NOVALIDMANUALPLATE);
                        break;
                    case 13:
                        mAsyncRequestInfoData = AsyncRequestInfoData.initError(AlertDialogFragment.CONN_NOVALIDLICENSE);
                        break;
                    case 14:
                        mAsyncRequestInfoData = AsyncRequestInfoData.initError(AlertDialogFragment.CONN_NOVALIDTAXCODE);
                        break;
                    case 4:
                        mAsyncRequestInfoData = AsyncRequestInfoData.initError(AlertDialogFragment.CONN_REFUSED);
                        break;
                    case 3:
                        mAsyncRequestInfoData = AsyncRequestInfoData.initError(AlertDialogFragment.CONN_MITERROR);
                        break;
                    case 5:
                        mAsyncRequestInfoData = AsyncRequestInfoData.initError(AlertDialogFragment.CONN_NOVISURE_VEHICLE);
                        break;
                    default:
                        mAsyncRequestInfoData = AsyncRequestInfoData.initError(AlertDialogFragment.CONN_DEFAULT);
                }

            } catch (Exception e) {
                mAsyncRequestInfoData = AsyncRequestInfoData.initError(AlertDialogFragment.CONN_CATCHEX);
            }

            // The field is set before this check, so the result is kept even when no activity is
            // attached.
            if (mTaskCallbacks != null) {
                mTaskCallbacks.onPostExecute(mAsyncRequestInfoData);
            }

            super.onPostExecute(result);
        }

    }


}
