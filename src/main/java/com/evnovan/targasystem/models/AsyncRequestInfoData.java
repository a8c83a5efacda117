/*
 * Result of an info request, built only through static factories. Each init*Info factory sets
 * success and fills exactly one of the three text fields, leaving the other two null and errorCode
 * at -1. initError stores the code and leaves success false with all texts null. Callers can
 * therefore check getSuccess first and then read the getter that matches the request they made.
 */
package com.evnovan.targasystem.models;

public class AsyncRequestInfoData {
    /**
     * Classe che rappresenta le info richieste al server
     */
    private boolean success = false;

    private String vehicleInfo = null;

    private String drivingInfo = null;

    private String drivingHistoryInfo = null;

    private int errorCode = -1;

    public boolean getSuccess(){return this.success;}

    public int getErrorCode(){return this.errorCode;}

    public String getVehicleInfo() {
        return vehicleInfo;
    }

    public String getDrivingInfo() {return drivingInfo;}

    public String getDrivingHistoryInfo() {return drivingHistoryInfo;}

    /**
     * Package-private, so code outside this package can only obtain instances through the
     * factories.
     */
    AsyncRequestInfoData(){}

    public static AsyncRequestInfoData initVehicleInfo(String vehicleInfo)
    {
        AsyncRequestInfoData data = new AsyncRequestInfoData();
        data.success = true;
        data.vehicleInfo = vehicleInfo;
        return data;
    }

    public static AsyncRequestInfoData initDrivingInfo(String drivingInfo)
    {
        AsyncRequestInfoData data = new AsyncRequestInfoData();
        data.success = true;
        data.drivingInfo = drivingInfo;
        return data;
    }

    public static AsyncRequestInfoData initDrivingHistoryInfo(String drivingHistoryInfo)
    {
        AsyncRequestInfoData data = new AsyncRequestInfoData();
        data.success = true;
        data.drivingHistoryInfo = drivingHistoryInfo;
        return data;
    }

    /**
     * A failed result keeps all three info strings null, so callers must check getSuccess before
     * reading them.
     */
    public static AsyncRequestInfoData initError(int errorCode)
    {
        AsyncRequestInfoData data = new AsyncRequestInfoData();
        data.errorCode = errorCode;
        return data;
    }
}
