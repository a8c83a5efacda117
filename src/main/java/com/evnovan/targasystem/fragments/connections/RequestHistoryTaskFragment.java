/*
 * Sends one request over TCP and reads back a history made of a header and its records, each in a
 * fixed 1024-byte frame. The fragment keeps the address, port and message, and executeRequestTask
 * hands a copy of them to a new RequestTask. On its background thread the task sends the message
 * in zero-padded blocks and reads the header frame. It then reads header.nrecords body frames,
 * where the frame after a record whose infrazione is above zero carries that record's info text.
 * Failed attempts are retried up to three in all, and onPostExecute posts the header and records
 * to TSBus.
 */
package com.evnovan.targasystem.fragments.connections;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evnovan.targasystem.models.TSHistoryFinalResponse;
import com.evnovan.targasystem.models.TSHistoryHeader;
import com.evnovan.targasystem.models.TSHistoryRecord;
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
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class RequestHistoryTaskFragment extends Fragment {

    private static final String TAG = "RequestHistoryTaskFragment";

    private String addr;
    private int port;
    private String msgToSend;
    /**
     * BUFFER_INPUT sizes only the header read array and the first capacity of buffer, and
     * BUFFER_OUTPUT sets the size of each block sent; body frames always use a fixed 1024-byte
     * array.
     */
    private int BUFFER_INPUT = 1024,
            BUFFER_OUTPUT = 1024;

    public RequestHistoryTaskFragment() {

    }

    public static RequestHistoryTaskFragment newInstance(String addr, int port, String msgToSend) {
        RequestHistoryTaskFragment fragment = new RequestHistoryTaskFragment();

        fragment.addr = addr;
        fragment.port = port;
        fragment.msgToSend = msgToSend;

        return (fragment);
    }

    /**
     * Starts from the three-argument factory, then replaces both default buffer sizes.
     */
    public static RequestHistoryTaskFragment newInstance(String addr, int port, String msgToSend, int bufferInput, int bufferOutput) {
        RequestHistoryTaskFragment fragment = newInstance(addr, port, msgToSend);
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

    /**
     * Each call builds a new task from the current fields, so changeAddress and
     * changeMessageToSend affect only tasks started afterwards.
     */
    public void executeRequestTask() {
        RequestTask rt = new RequestTask(addr, port, msgToSend);
        rt.execute();
    }


    private class RequestTask extends AsyncTask<Void, Void, Void> {

        private String dstAddress;
        private int dstPort;
        private String headerResponse = "";
        private String bodyResponse = "";
        private String message = "";
        private InetAddress serverAddr;
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs only
         * after doInBackground has returned.
         */
        private TSHistoryHeader header = null;
        private ArrayList<TSHistoryRecord> listRecords = new ArrayList<>();
        // Each task counts its own attempts, so a task started while another retries keeps both
        // counts apart.
        private int connectionTryout = 0;

        RequestTask(String addr, int port, String m) {
            dstAddress = addr;
            dstPort = port;
            message = m;
        }

        /**
         * Counts each attempt before trying, so at most three attempts run: failures leave the
         * count at 1 and then 2, both below 3, so it retries, and a third failure leaves it at 3
         * and stops.
         */
        private void DoConnectionOnThread() {
            connectionTryout++;
            Socket client = new Socket();

            try {
                // Reset on each attempt so that a header or records parsed by a failed attempt are
                // not posted.
                header = null;
                listRecords.clear();
                serverAddr = InetAddress.getByName(dstAddress);
                client = new Socket();
                client.connect(new InetSocketAddress(serverAddr, dstPort), 3000);

                BufferedOutputStream os = new BufferedOutputStream(client.getOutputStream());
                InputStream is = client.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(BUFFER_INPUT);
                byte[] data = new byte[BUFFER_INPUT];
                byte[] dataOutput = new byte[BUFFER_OUTPUT];

                ByteArrayInputStream mes = new ByteArrayInputStream(message.getBytes());
                BufferedInputStream pubBin = new BufferedInputStream(mes);
                // Sends whole BUFFER_OUTPUT blocks, clearing each after the write. A message shorter
                // than one block, or the last block of a longer one, is padded with zeros.
                while (pubBin.read(dataOutput, 0, dataOutput.length) != -1) {
                    os.write(dataOutput, 0, BUFFER_OUTPUT);
                    Arrays.fill(dataOutput, (byte) 0);
                }

                os.flush();

                //READ HEADER
                int nRead = 0;
                int nReadBytes = 0;

                // Reads the 1024-byte header frame and no further: each read asks only for what is
                // left of it. The first read asks for 1024 bytes into data, so a BUFFER_INPUT below
                // 1024 throws here and the attempt fails.
                while (nReadBytes < 1024 && (nRead = is.read(data, 0, 1024 - nReadBytes)) != -1) {
                    buffer.write(data, 0, nRead);
                    nReadBytes += nRead;
                }

                // Closing a ByteArrayOutputStream has no effect, so buffer can still be read here
                // and reset below for the body frames.
                buffer.close();
                headerResponse = buffer.toString("UTF-8");

                header = getHeaderResponse(headerResponse);

                buffer.reset();

                //READ BODY
                if(header != null && header.nrecords > 0) {

                    byte[] nData = new byte[1024];
                    boolean bInfo = false;

                    // Counts frames, not records: info frames use up iterations too, so five
                    // frames holding two records that each have info yield just two records.
                    for(int i = 0 ; i < header.nrecords; i++) {
                        nRead = 0;
                        nReadBytes = 0;

                        // Fills one frame at increasing offsets; if the stream ends first, the
                        // loop stops and the partial frame is parsed as it is.
                        while (nReadBytes < 1024) {
                            nRead = is.read(nData, nReadBytes, 1024 - nReadBytes);

                            if (nRead == -1)
                                break;

                            buffer.write(nData, nReadBytes, nRead);
                            nReadBytes += nRead;
                        }

                        buffer.close();

                        // An info frame must be valid JSON after trimming, or JSONObject throws
                        // and the whole attempt fails and is retried.
                        if(bInfo) {
                            bodyResponse = buffer.toString("UTF-8");

                            JSONObject result = new JSONObject(removeExtraChars(bodyResponse));
                            if(result.has("info"))
                            listRecords.get(listRecords.size() - 1).info = result.getString("info");

                            bInfo = false;
                        } else {
                            bodyResponse = buffer.toString("UTF-8");

                            TSHistoryRecord tmpRecord = getRecordResponse(bodyResponse);

                            // A record is kept only when it parses and its record number is not
                            // above nrecords; a skipped record does not set bInfo, so the next
                            // frame is read as a record.
                            if(tmpRecord != null && tmpRecord.record <= header.nrecords) {
                                listRecords.add(tmpRecord);

                                if(tmpRecord.infrazione > 0)
                                    bInfo = true;
                            }
                        }

                        buffer.reset();
                    }
                }

                if (client.isConnected())
                    client.close();

            } catch (Exception e) {
                try {
                    if (client.isConnected())
                        client.close();

                    // Reached also when close itself throws, through the inner catch, so a retry
                    // happens either way while the count is below 3.
                    if (connectionTryout < 3)
                        DoConnectionOnThread();

                } catch (Exception ecc) {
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

            // Posts even after three failed attempts, then with a null header and an empty list;
            // if building the response throws, nothing is posted.
            try {
                TSHistoryFinalResponse response = new TSHistoryFinalResponse(header, listRecords);

                TSBus.getInstance().post(response);
            } catch (Exception e) {
            }

            super.onPostExecute(result);
        }

        /**
         * Returns null when the trimmed text does not parse as a header.
         */
        private TSHistoryHeader getHeaderResponse(String h) {
            TSHistoryHeader head = null;

            try {
                head = new Gson().fromJson(removeExtraChars(h), TSHistoryHeader.class);
            } catch (Exception e) {
            }

            return head;
        }

        /**
         * Returns null for a null body or one that fails to parse.
         */
        private TSHistoryRecord getRecordResponse(String body) {
            TSHistoryRecord record = null;

            try {
                if(body != null && body != "") {
                    record = new Gson().fromJson(removeExtraChars(body), TSHistoryRecord.class);
                }
            } catch (Exception e) {
            }

            return record;
        }

        /**
         * Cuts the text just after its last '}', removing the zero padding of the frame: a
         * 1024-character frame whose last '}' is at index 6 gives 7 characters. With no '}' the
         * result is empty.
         */
        private String removeExtraChars(String str) {
            String result = "";

            try {
                if(str != null)
                    result = str.substring(0, str.lastIndexOf('}') + 1);
            } catch (Exception e) {
            }

            return result;
        }
    }
}
