/*
 * Gson response body of the server status request: a date string and a status string.
 */
package com.evnovan.targasystem.models.networking;

public class TSServerStatus {

    public String data;
    public String status;

    public TSServerStatus() { }

}
