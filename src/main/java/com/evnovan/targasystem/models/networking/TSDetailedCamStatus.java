/*
 * Summary of one cam status poll: valid and listGates come from the response, and checkAllDetails
 * derives the filtered lists and counters from them.
 */
package com.evnovan.targasystem.models.networking;

import com.evnovan.targasystem.utils.CommonResources;

import java.util.ArrayList;

public class TSDetailedCamStatus {

    public boolean valid = false;
    /**
     * Set by the service just before posting when a problem gate matches a selected gate.
     */
    public boolean checkLive = false;
    public int errors = 0;
    public int disable = 0;
    public ArrayList<TSNetworkGate> listGates = new ArrayList<>();
    public ArrayList<TSNetworkGate> listGatesProblems = new ArrayList<>();
    public ArrayList<TSNetworkGate> listUserGates = new ArrayList<>();

    public TSDetailedCamStatus() { }

    public TSDetailedCamStatus(boolean valid, ArrayList<TSNetworkGate> listGates) {
        this.valid = valid;
        this.listGates = listGates;
    }

    /**
     * Clears the counters and derived lists first, so repeated calls do not double count. Gates
     * with stato 1 count as errors and those with stato 2 as disabled; both go to
     * listGatesProblems. Example: three menu gates with stato 0, 1 and 2 give errors 1, disable 1,
     * two problem gates and three user gates.
     */
    public void checkAllDetails() {
        errors = 0;
        disable = 0;
        listUserGates.clear();
        listGatesProblems.clear();
        for (TSNetworkGate gate : listGates) {
            // Only gates found in the gate menu (index zero or above) are counted at all.
            if (CommonResources.getVarcoIndex(gate.id) >= 0) {
                listUserGates.add(gate);
                if (gate.stato == 1) {
                    errors += 1;
                    listGatesProblems.add(gate);
                }
                if (gate.stato == 2) {
                    disable += 1;
                    listGatesProblems.add(gate);
                }
            }
        }
    }
}
