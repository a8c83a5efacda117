/*
 * Sends a text request, optionally followed by raw image bytes, to a TCP server on a background
 * AsyncTask and turns the JSON reply into an AsyncRequestPlateData for the host activity. After
 * newInstance and executeRequestTask, the task connects and writes the message in zero-padded
 * 1024-byte blocks. It then writes the image bytes unpadded, reads until the server closes the
 * stream, and makes up to three attempts when an exception is thrown. On the UI thread, a success
 * status builds plate data plus optional vehicle fields, and the other statuses map to error
 * codes. The result stays in mAsyncRequestPlateData and reaches the callback only while an
 * activity is attached.
 */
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
import java.util.Arrays;

import org.json.JSONObject;

public class RequestNoParkingTaskFragment extends Fragment {

    /**
     * The host activity implements this; onAttach casts the activity to it, so a host without it
     * fails with a ClassCastException.
     */
    public interface RequestPlateTaskCallbacks {
        void onPostExecute(AsyncRequestPlateData requestPlateInfoData);
    }

    public static final String TAG = RequestNoParkingTaskFragment.class.getSimpleName();

    private RequestPlateTaskCallbacks mTaskCallbacks;
    private String addr;
    private int port;
    private String msgToSend;
    /**
     * Image bytes sent after the message; null means only the message is sent.
     */
    private byte[] mBitmap;
    public AsyncRequestPlateData mAsyncRequestPlateData;
    /**
     * Shared by the fragment and the running task. It is reset per request and counts connection
     * attempts, so DoConnectionOnThread stops retrying once it reaches 3.
     */
    private int connectionTryout = 0;
    /**
     * Both sizes stay 1024 because newInstance sets neither.
     */
    private int BUFFER_INPUT = 1024;
    private int BUFFER_OUTPUT = 1024;

    /**
     * The bitmap reference is stored as given and handed to the task unchanged.
     */
    public static RequestNoParkingTaskFragment newInstance(String dstAddress, int dstPort, String message, byte[] bitmap) {
        RequestNoParkingTaskFragment fragment = new RequestNoParkingTaskFragment();
        fragment.addr = dstAddress;
        fragment.port = dstPort;
        fragment.msgToSend = message;
        fragment.mBitmap = bitmap;
        return fragment;
    }

    /**
     * Each call resets the attempt counter and starts a new task, so every request gets its own
     * three attempts.
     */
    public void executeRequestTask() {
        connectionTryout = 0;
        new RequestTask(addr, port, msgToSend, mBitmap).execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTaskCallbacks = (RequestPlateTaskCallbacks) activity;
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
        // After detaching, a finishing task still stores its result in the public field but calls
        // no one.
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

        RequestTask(String addr, int port, String message, byte[] bitmapIN) {
            dstAddress = addr;
            dstPort = port;
            this.message = message;
            bitmap = bitmapIN;
        }

        /**
         * Runs on the worker thread. Both catch paths recurse while connectionTryout is below 3,
         * including the path where closing the socket throws, so at most three attempts are made
         * in total.
         */
        private void DoConnectionOnThread() {
            connectionTryout++;
            final Socket socket = new Socket();
            try {

                serverAddr = InetAddress.getByName(dstAddress);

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

                // A full BUFFER_OUTPUT block is always written, whatever was read. Example: a
                // 1500-byte message is sent as 2048 bytes, the last 548 of them zero. An empty
                // message sends nothing before the image.
                while ((bufferedInputStream.read(miabuffer, 0, miabuffer.length)) != -1) {
                    out.write(miabuffer, 0, BUFFER_OUTPUT);
                    // cleared so the last block is padded with NULs, not the previous chunk's bytes
                    Arrays.fill(miabuffer, (byte) 0);
                }

                out.flush();

                // The image goes on the same stream straight after the padded message, written
                // as-is with no padding.
                if (bitmap != null) { //Allow to send data not images

                    // The buffer is as large as the image, so reading from the in-memory stream
                    // normally returns the whole image in one pass.
                    byte[] byteMyBuffer = new byte[bitmap.length];
                    ByteArrayInputStream byteBitmapInputStream = new ByteArrayInputStream(bitmap);
                    BufferedInputStream bufferedBITMAPInputStream = new BufferedInputStream(byteBitmapInputStream);

                    int bytesReadBMP = 0;
                    while ((bytesReadBMP = bufferedBITMAPInputStream.read(byteMyBuffer, 0, byteMyBuffer.length)) != -1) {
                        out.write(byteMyBuffer, 0, bytesReadBMP);
                    }
                    out.flush();
                }

                //Receive data from server
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, bytesRead);
                }
                // Set only after the whole reply is read. If every attempt fails, it stays empty,
                // and onPostExecute turns that into CONN_CATCHEX.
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
                    if (connectionTryout < 3) {
                        DoConnectionOnThread();
                    }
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
                JSONObject platedecoded = new JSONObject(response);
                boolean rConnect = platedecoded.getBoolean("connection");
                String rPlateStatus = platedecoded.getString("status");
                // && binds tighter than ||, so this is true only when connection is true and the
                // status is PlateReaded or MitConnectionError. MitConnectionError with connection
                // false goes to the switch and becomes CONN_MITERROR.
                if (rConnect && rPlateStatus.equals("PlateReaded") || (rConnect && rPlateStatus.equals("MitConnectionError"))) {
                    // If any of the nine required keys is missing, getString throws and the whole
                    // reply becomes CONN_CATCHEX with connection false. The ass, rev, bl and rub
                    // values are upper-cased.
                    mAsyncRequestPlateData = AsyncRequestPlateData.initRequestData(true, platedecoded.getString("plate"), platedecoded.getString("ass").toUpperCase(), platedecoded.getString("rev").toUpperCase(), platedecoded.getString("bl").toUpperCase(), platedecoded.getString("rub").toUpperCase(), platedecoded.getString("data_ass"), platedecoded.getString("data_rev"), platedecoded.getString("info"));

                    //Check for AddFields
                    try {
                        // isNull is true both for an absent key and for a JSON null, so each
                        // optional field is set only when present. Any exception in this block is
                        // swallowed, which keeps the plate data already built.
                        if (!platedecoded.isNull("Date")) {
                            mAsyncRequestPlateData.setvDt(platedecoded.getString("Date"));
                        }

                        if (!platedecoded.isNull("cc")) {
                            mAsyncRequestPlateData.setvCc(platedecoded.getString("cc"));
                        }

                        if (!platedecoded.isNull("Alimentazione")) {
                            mAsyncRequestPlateData.setvAl(platedecoded.getString("Alimentazione"));
                        }

                        if (!platedecoded.isNull("Kw")) {
                            mAsyncRequestPlateData.setvKw(platedecoded.getString("Kw"));
                        }

                        if (!platedecoded.isNull("Marca")) {
                            mAsyncRequestPlateData.setvMa(platedecoded.getString("Marca"));
                        }

                        if (!platedecoded.isNull("Model")) {
                            mAsyncRequestPlateData.setvMo(platedecoded.getString("Model"));
                        }
                    } catch (Exception ekk) {
                    }
                } else {
                    // Errors keep the server's connection flag; an unrecognised status gives
                    // CONN_DEFAULT.
                    switch (rPlateStatus) {
                        case "SendError":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(rConnect, AlertDialogFragment.CONN_SENDERROR);
                            break;
                        case "NoValidPlateFounded":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(rConnect, AlertDialogFragment.CONN_NOVALIDPLATEFOUNDED);
                            break;
                        case "NoPlateFounded":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(rConnect, AlertDialogFragment.CONN_NOPLATEFOUNDED);
                            break;
                        case "NoPlateFoundedMultiImages":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(rConnect, AlertDialogFragment.CONN_NOPLATEFOUNDEDMULTI);
                            break;
                        case "NoValidManualPlate":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(rConnect, AlertDialogFragment.CONN_NOVALIDMANUALPLATE);
                            break;
                        case "MitConnectionError":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(rConnect, AlertDialogFragment.CONN_MITERROR);
                            break;
                        case "ConnectionRefused":
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(rConnect, AlertDialogFragment.CONN_REFUSED);
                            break;
                        default:
                            mAsyncRequestPlateData = AsyncRequestPlateData.initError(rConnect, AlertDialogFragment.CONN_DEFAULT);
                            break;
                    }
                }
            } catch (Exception e) {
                // A reply that is not valid JSON ends up here, including the empty string left
                // when every attempt failed.
                mAsyncRequestPlateData = AsyncRequestPlateData.initError(false, AlertDialogFragment.CONN_CATCHEX);
            }

            // The field is set before this check, so the result survives even when no activity is
            // attached.
            if (mTaskCallbacks != null) {
                mTaskCallbacks.onPostExecute(mAsyncRequestPlateData);
            }

            super.onPostExecute(result);
        }

    }


}
