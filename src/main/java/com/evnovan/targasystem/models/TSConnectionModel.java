/*
 * Maps a connection message to and from JSON through Gson, and each @SerializedName key matches
 * its field name. It carries identification fields, a message and plate, the ass, rev, blk and rub
 * flags and an int euro. When unset, these flags and euro keep their Java defaults of false and 0.
 */
package com.evnovan.targasystem.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TSConnectionModel {
    @SerializedName("token")
    public String token;
    @SerializedName("security")
    public String security;
    @SerializedName("action")
    public String action;
    @SerializedName("androidid")
    public String androidid;
    @SerializedName("device")
    public String device;
    @SerializedName("simnumber")
    public String simnumber;
    @SerializedName("username")
    public String username;

    @SerializedName("groupid")
    public String groupid;
    @SerializedName("ver")
    public String ver;
    /**
     * Starts as an empty list rather than null, so code building a request can add TSVarchiModel
     * entries to it directly.
     */
    @SerializedName("varchiattivi")
    public ArrayList<TSVarchiModel> varchiattivi = new ArrayList<TSVarchiModel>();
    @SerializedName("msg")
    public String msg;
    @SerializedName("ass")
    public boolean ass;
    @SerializedName("rev")
    public boolean rev;
    @SerializedName("blk")
    public boolean blk;
    @SerializedName("rub")
    public boolean rub;
    @SerializedName("euro")
    public int euro;
    @SerializedName("plate")
    public String plate;
}
