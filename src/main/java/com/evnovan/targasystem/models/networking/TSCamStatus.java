/*
 * Gson response body of the cam status request: a date string and the gate list.
 */
package com.evnovan.targasystem.models.networking;

import java.util.ArrayList;

public class TSCamStatus {

    public String data;
    public ArrayList<TSNetworkGate> varco;

    public TSCamStatus() { }

}
