/*
 * One gate from the cam status response, with its id, state code, last plate date and message;
 * printDatas joins all four into one text line.
 */
package com.evnovan.targasystem.models.networking;

import java.util.Locale;

public class TSNetworkGate {

    public int id;
    public int stato;
    public String lastplatedate;
    public String msg;

    public TSNetworkGate() {}

    public String printDatas() {
        return String.format(Locale.ITALY, "id: %d - stato: %d - lastplatedate: %s - msg: %s", id, stato, lastplatedate, msg);
    }
}
