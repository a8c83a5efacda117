/*
 * Header of a history result with plate, record count and status, mapped from JSON by Gson keys
 * and parcelled through TSHistoryHeader$$Parcelable.
 */
package com.evnovan.targasystem.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class TSHistoryHeader {

    @SerializedName("plate")
    public String plate;
    @SerializedName("nrecords")
    public int nrecords;
    @SerializedName("status")
    public String status;

}
