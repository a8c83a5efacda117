package com.evnovan.targasystem.fragments.connections;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evnovan.targasystem.models.AsyncRequestBlacklistData;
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
 * Holds the target address, port and message for one socket request; the parsed reply is posted on
 * TSBus as AsyncRequestBlacklistData.
 */
public class RequestBlacklistTaskFragment extends Fragment {

    public static final String TAG = "RequestBlacklistTaskFragment";

    private String addr;
    private int port;
    private String msgToSend;
    private int BUFFER_INPUT = 1024, BUFFER_OUTPUT = 1024;

    public RequestBlacklistTaskFragment() {

    }

    public static RequestBlacklistTaskFragment newInstance(String addr, int port, String msgToSend) {
        RequestBlacklistTaskFragment fragment = new RequestBlacklistTaskFragment();

        fragment.addr = addr;
        fragment.port = port;
        fragment.msgToSend = msgToSend;

        return (fragment);
    }

    /**
     * bufferInput sets the read chunk size. bufferOutput sets the block size used to send the
     * message.
     */
    public static RequestBlacklistTaskFragment newInstance(String addr, int port, String msgToSend, int bufferInput, int bufferOutput) {
        RequestBlacklistTaskFragment fragment = newInstance(addr, port, msgToSend);
        fragment.BUFFER_INPUT = bufferInput;
        fragment.BUFFER_OUTPUT = bufferOutput;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void changeAddress(String addr, int port) {
        this.addr = addr;
        this.port = port;
    }

    public void changeMessageToSend(String msg) {
        msgToSend = msg;
    }


    public void executeRequestTask() {
        RequestTask rt = new RequestTask(addr, port, msgToSend);
        rt.execute();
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
         * One attempt. On any failure it calls itself again until three attempts have been made in
         * total.
         */
        private void DoConnectionOnThread() {
            connectionTryout++;
            Socket client = new Socket();

            try {
                serverAddr = InetAddress.getByName(dstAddress);
                client = new Socket();
                // The connect gives up after 3000 ms, and each read below after 15000 ms.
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
                // Sends whole BUFFER_OUTPUT-sized blocks. With the default 1024, a 10-byte message
                // goes out as 1024 bytes and the rest are zeros. The block is cleared after each
                // write, so the last block of a longer message is padded with zeros too.
                while (pubBin.read(dataOutput, 0, dataOutput.length) != -1) {
                    os.write(dataOutput, 0, BUFFER_OUTPUT);
                    Arrays.fill(dataOutput, (byte) 0);
                }

                os.flush();



                // Reads until the server closes the stream; a server silent for 15 s fails the
                // attempt. response is refreshed after every chunk, so text read before a failure
                // is kept if later attempts read nothing.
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
                   // close() itself may throw, and the retry still happens from here.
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

            AsyncRequestBlacklistData data = new AsyncRequestBlacklistData();

            try {
                String tmpResponse = "";
                // The whole reply is parsed, cut just after its last '}'. With no '}' the text is
                // empty and Gson returns null.
                tmpResponse = this.response.substring(0, this.response.lastIndexOf('}') + 1);

                data = new Gson().fromJson(tmpResponse, AsyncRequestBlacklistData.class);
            } catch (Exception ex) {
                // On malformed JSON an empty AsyncRequestBlacklistData is posted instead.
                data = new AsyncRequestBlacklistData();
            }

            // An empty reply, as after three failed attempts, posts an empty
            // AsyncRequestBlacklistData too, so the caller shows its error.
            TSBus.getInstance().post(data != null ? data : new AsyncRequestBlacklistData());

            super.onPostExecute(result);
        }
    }
}
