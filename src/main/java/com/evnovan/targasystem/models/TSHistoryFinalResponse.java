package com.evnovan.targasystem.models;

import java.util.ArrayList;

/**
 * Pairs one TSHistoryHeader with its list of TSHistoryRecord entries. The constructor replaces the
 * default empty list, so passing null leaves listRecords null.
 */
public class TSHistoryFinalResponse {
    public TSHistoryHeader header = null;
    public ArrayList<TSHistoryRecord> listRecords = new ArrayList<>();

    public TSHistoryFinalResponse(TSHistoryHeader header, ArrayList<TSHistoryRecord> listRecords) {
        this.header = header;
        this.listRecords = listRecords;
    }
}
