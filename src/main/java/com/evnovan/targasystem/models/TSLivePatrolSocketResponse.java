package com.evnovan.targasystem.models;

import com.google.gson.annotations.SerializedName;

@org.parceler.Parcel
public class TSLivePatrolSocketResponse {

    @SerializedName( "ass" )
    public String ass;
    /**
     blacklisted
     */
    @SerializedName( "bl" )
    public String blk;
    /**
     revisioned
     */
    @SerializedName( "rev" )
    public String rev;
    /**
     primary jpeg image for compare
     */
    @SerializedName( "jpeg_p" )
    public String jpeg_p;
    /**
     called date
     */
    @SerializedName( "data" )
    public String data;
    /**
     revision date
     */
    @SerializedName( "data_rev" )
    public String data_rev;
    /**
     plate label
     */
    @SerializedName( "plate" )
    public String plate;
    /**
     data ass
     */
    @SerializedName( "data_ass" )
    public String data_ass;
    /**
     image file name
     */
    @SerializedName( "jpeg" )
    public String filename;
    /**
     is vpn connection
     */
    @SerializedName( "vpn" )
    public boolean vpn;
    /**
     plate event
     */
    @SerializedName( "alarm" )
    public int alarm;
    /**
     * Copied into TSLivePatrolModel.mitStatus.
     */
    @SerializedName( "mit" )
    public boolean mit;
    /**
     socket action key
     */
    @SerializedName( "action" )
    public String action;
    /**
     connection state
     */
    @SerializedName( "connection" )
    public boolean connection;
    /**
     plate buffer count
     */
    @SerializedName( "buffer" )
    public int buffer;
    /**
     is steal
     */
    @SerializedName( "rub" )
    public String rub;
    /**
     socket status
     */
    @SerializedName( "status" )
    public String status;
    /**
     camera id
     */
    @SerializedName( "n" )
    public int varco;
    /**
     info
     */
    @SerializedName( "info" )
    public String info;

    /**
     * The parcel reader builds instances through this constructor and then sets every field.
     */
    public TSLivePatrolSocketResponse() {

    }

}
