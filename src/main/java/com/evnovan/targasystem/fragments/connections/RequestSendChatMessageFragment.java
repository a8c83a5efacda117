package com.evnovan.targasystem.fragments.connections;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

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

/**
 * Fire-and-forget sender: writes one chat message over TCP and closes the socket without reading a
 * reply or reporting a result.
 */
public class RequestSendChatMessageFragment extends Fragment {
    public static final String TAG = RequestSendChatMessageFragment.class.getSimpleName();

    private String addr;
    private int port;
    private String msgToSend;
    private int BUFFER_INPUT = 1024;
    private int BUFFER_OUTPUT = 1024;

    public static RequestSendChatMessageFragment newInstance(String address, int iPort, String toSend) {
        RequestSendChatMessageFragment taskFragment = new RequestSendChatMessageFragment();
        taskFragment.addr = address;
        taskFragment.port = iPort;
        taskFragment.msgToSend = toSend;
        taskFragment.BUFFER_INPUT = 1024;
        taskFragment.BUFFER_OUTPUT = 1024;
        return taskFragment;
    }

    /**
     * Takes effect only on the next executeRequestTask, because the task copies the address, port
     * and message when it is created.
     */
    public void changeAddress(String address, int iPort) {
        addr = address;
        port = iPort;
    }

    public void changeMessageToSend(String toSend) {
        msgToSend = toSend;
    }

    /**
     * Each send is a task of its own, with up to three connection attempts.
     */
    public void executeRequestTask() {
        new RequestTask(addr, port, msgToSend).execute();

    }

    private class RequestTask extends AsyncTask<Void, Void, Void> {
        private String dstAddress;
        private int dstPort;
        private String message;
        private String response = "";
        private InetAddress serverAddr;
        // Each task counts its own attempts, so a task started while another retries keeps both
        // counts apart.
        private int connectionTryout = 0;

        //constructor to take in a message to send.
        RequestTask(String addr, int port, String message) { dstAddress = addr; dstPort = port; this.message = message; }

        /**
         * Up to three attempts, retried recursively as in the plate request. A final failure is
         * never reported, since onPostExecute does nothing.
         */
        private void DoConnectionOnThread() {
            connectionTryout++;
            Socket socket = new Socket();
            try {
                /* Create the server TCP socket address: */
                serverAddr = InetAddress.getByName(dstAddress);
                socket = new Socket();
                /* Send the socket request to the server, establishing a connection: */
                SocketAddress TCPServerAddress = new InetSocketAddress(serverAddr, dstPort);
                int timeoutMs = 3000;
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

                // Closed right after the flush, so the server sees end-of-stream after the
                // message.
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
            DoConnectionOnThread();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }//end RequestTask class
}
