/*
 * Carries one live patrol update. The event holds either an error status code with an empty plate
 * list, or OK_UPDATE with a copy of the found plates, a count, the last plate time and two flags.
 */
package com.evnovan.targasystem.models;

import java.util.ArrayList;
import java.util.List;

public class TSPatrolUpdateEvent {

    /**
     * Values for status, which starts at OK_UPDATE; initError overwrites it with whatever code it
     * is given.
     */
    public static final int OK_UPDATE = 1;
    public static final int ERROR_INIT_SERVICE = 2;
    public static final int ERROR_INIT_SERVICE_TASK = 3;
    public static final int ERROR_TIMER_FINISH = 4;
    public static final int ERROR_FATAL_SERVICE_SOCKET = 5;
    public static final int ERROR_CONNECTION_REFUSED = 6;
    public static final int ERROR_CONNECTION_GENERIC = 7;
    public static final int CONNECTION_LOST = 8;

    public int status = OK_UPDATE;
    public String dateLastPlate = null;
    public List<TSLivePatrolModel> plateFounded = new ArrayList<TSLivePatrolModel>();
    public int count = 0;
    public boolean mit = false;
    public boolean vpn = false;

    public static TSPatrolUpdateEvent initError(int status) {
        final TSPatrolUpdateEvent event = new TSPatrolUpdateEvent();
        event.status = status;
        event.plateFounded.clear();
        return event;
    }

    public static TSPatrolUpdateEvent initPlate(List<TSLivePatrolModel> plateFounded,
                                                int count,
                                                String dateLastPlate,
                                                boolean mit,
                                                boolean vpn) {
        final TSPatrolUpdateEvent event = new TSPatrolUpdateEvent();
        event.status = OK_UPDATE;
        // The list is copied, so later changes to the caller's list do not reach this event,
        // though the models inside are shared.
        event.plateFounded = new ArrayList<TSLivePatrolModel>(plateFounded);
        event.count = count;
        event.dateLastPlate = dateLastPlate;
        event.mit = mit;
        event.vpn = vpn;
        return event;
    }

    public int getDialogError() {
        // Every status maps to -1 here.
        return -1;
    }

}
