/*
 * Maps an edit-blacklist request to JSON through Gson, with each key equal to its field name. It
 * carries the same token, security, action, device and user fields as TSConnectionModel. After
 * them come the entry fields that AsyncRequestBlacklistData also holds, apart from datainserimento
 * and status.
 */
package com.evnovan.targasystem.models;

import com.google.gson.annotations.SerializedName;

public class TSEditBlacklistModel {
    /**
     * Modello per richiedere una modifica in blacklist
     */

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
    @SerializedName("targa")
    public String targa;
    @SerializedName("marca")
    public String marca;
    @SerializedName("stato")
    public String stato;
    @SerializedName("modello")
    public String modello;
    @SerializedName("telaio")
    public String telaio;
    @SerializedName("note1")
    public String note1;
    @SerializedName("note2")
    public String note2;
    /**
     * abilitata and allarme are ints, as in AsyncRequestBlacklistData, and default to 0 when not
     * set.
     */
    @SerializedName("abilitata")
    public int abilitata;
    @SerializedName("allarme")
    public int allarme;

}
