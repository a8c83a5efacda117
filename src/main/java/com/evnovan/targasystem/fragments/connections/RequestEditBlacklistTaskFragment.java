package com.evnovan.targasystem.fragments.connections;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evnovan.targasystem.models.AsyncRequestEditBlacklistData;
import com.evnovan.targasystem.utils.TSBus;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Holds the target address, port and message for an edit request; the reply is posted on TSBus as
 * AsyncRequestEditBlacklistData.
 */
public class RequestEditBlacklistTaskFragment extends Fragment {

    public static final String TAG = "RequestEditBlacklistTaskFragment";

    private String addr;
    private int port;
    private String msgToSend;
    /**
     * The default read chunk is only 32 bytes, so a longer reply takes several reads before the
     * stream ends.
     */
    private int BUFFER_INPUT = 32, BUFFER_OUTPUT = 1024;

    public RequestEditBlacklistTaskFragment() {

    }

    public static RequestEditBlacklistTaskFragment newInstance(String addr, int port, String msgToSend) {
        RequestEditBlacklistTaskFragment fragment = new RequestEditBlacklistTaskFragment();

        fragment.addr = addr;
        fragment.port = port;
        fragment.msgToSend = msgToSend;

        return (fragment);
    }

    /**
     * bufferInput sets the read chunk size. bufferOutput sets the block size used to send the
     * message.
     */
    public static RequestEditBlacklistTaskFragment newInstance(String addr, int port, String msgToSend, int bufferInput, int bufferOutput) {
        RequestEditBlacklistTaskFragment fragment = newInstance(addr, port, msgToSend);
        fragment.BUFFER_INPUT = bufferInput;
        fragment.BUFFER_OUTPUT = bufferOutput;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void executeRequestTask() {
        RequestTask rt = new RequestTask(addr, port, msgToSend);
        rt.execute();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void changeAddress(String addr, int port) {
        this.addr = addr;
        this.port = port;
    }

    public void changeMessageToSend(String msg) {
        this.msgToSend = msg;
    }

    private class RequestTask extends AsyncTask<Void, Void, Void> {

        private String dstAddress;
        private int dstPort;
        private String response = "";
        private String message;
        private InetAddress serverAddr;
        // Each task counts its own attempts, so a task started while another retries keeps both
        // counts apart.
        private int connectionTryout = 0;

        RequestTask(String addr, int port, String m) {
            dstAddress = addr;
            dstPort = port;
            message = m;
        }

        /**
         * One attempt. Any exception closes the socket and retries until three attempts have been
         * made.
         */
        private void DoConnectionOnThread() {
            connectionTryout++;
            Socket client = new Socket();

            try {
                serverAddr = InetAddress.getByName(dstAddress);
                client = new Socket();
                // The connect times out after 3000 ms, and each read below after 15000 ms, so a
                // silent server fails the attempt.
                client.connect(new InetSocketAddress(serverAddr, dstPort), 3000);
                client.setSoTimeout(15000);

                BufferedOutputStream os = new BufferedOutputStream(client.getOutputStream());
                InputStream is = client.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(BUFFER_INPUT);
                int nRead;
                byte[] data = new byte[BUFFER_INPUT];
                byte[] dataOutput = new byte[BUFFER_OUTPUT];

                ByteArrayInputStream mes = new ByteArrayInputStream(message.getBytes());
                BufferedInputStream pubBin = new BufferedInputStream(mes);
                // Each pass writes a full BUFFER_OUTPUT block and then clears it. A short message is
                // sent as one 1024-byte block padded with zeros, and so is the last block of a
                // longer one.
                while (pubBin.read(dataOutput, 0, dataOutput.length) != -1) {
                    os.write(dataOutput, 0, BUFFER_OUTPUT);
                    Arrays.fill(dataOutput, (byte) 0);
                }

                os.flush();

                // The loop ends when the server closes the connection; 15 s of silence fail the
                // attempt. Text gathered before a failure stays in response.
                while ((nRead = is.read(data)) != -1) {
                    buffer.write(data, 0, nRead);
                    response = buffer.toString("UTF-8");
                }

                if (client.isConnected())
                    client.close();
            } catch (Exception e) {
                try {
                    if (client.isConnected())
                        client.close();

                    if (connectionTryout < 3)
                        DoConnectionOnThread();

                } catch (Exception ecc) {
                    // Reached when close() throws, and the retry still happens.
                    if (connectionTryout < 3)
                        DoConnectionOnThread();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DoConnectionOnThread();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            AsyncRequestEditBlacklistData data = new AsyncRequestEditBlacklistData();

            try {
                String tmpResponse = "";
                // Only the first 64 characters are considered, cut after their last '}'. For
                // example, a 90-character reply whose last '}' in that prefix is at index 15 gives
                // 16 characters. With no '}' the text is empty and Gson returns null.
                if (this.response.length() > 64)
                    tmpResponse = this.response.substring(0, this.response.substring(0, 64).lastIndexOf('}') + 1);
                else
                    tmpResponse = this.response.substring(0, this.response.lastIndexOf('}') + 1);

                data = new Gson().fromJson(tmpResponse, AsyncRequestEditBlacklistData.class);
            } catch (Exception ex) {
                // Unparsable JSON posts an empty AsyncRequestEditBlacklistData.
                data = new AsyncRequestEditBlacklistData();
            }

            // An empty reply, as after three failed attempts, posts an empty
            // AsyncRequestEditBlacklistData too, so the caller shows its error.
            TSBus.getInstance().post(data != null ? data : new AsyncRequestEditBlacklistData());

            super.onPostExecute(result);
        }
    }
}
