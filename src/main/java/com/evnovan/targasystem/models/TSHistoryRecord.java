/*
 * Plain data for one history entry: Gson fills the public fields from the JSON keys named by
 * @SerializedName, Parceler carries it between components, and from builds one out of an Lpr item
 * plus a token.
 */
package com.evnovan.targasystem.models;

import com.evnovan.targasystem.repository.models.Lpr;
import com.google.gson.annotations.SerializedName;

@org.parceler.Parcel
public class TSHistoryRecord {

    /**
     Data
     */
    @SerializedName( "data" )
    public String data;
    /**
     Targa
     */
    @SerializedName( "targa" )
    public String targa;
    /**
     tipo
     */
    @SerializedName( "tipo" )
    public String tipo;
    /**
     nazione
     */
    @SerializedName( "nazione" )
    public String nazione;
    /**
     assicurata
     */
    @SerializedName( "ass" )
    public String ass;
    /**
     revisionata
     */
    @SerializedName( "rev" )
    public String rev;
    /**
     rubata
     */
    @SerializedName( "rub" )
    public String rub;
    /**
     blacklist
     */
    @SerializedName( "bl" )
    public String blk;
    /**
     jpeg
     */
    @SerializedName( "jpeg" )
    public String jpeg;
    /**
     jpeg_p
     */
    @SerializedName( "jpeg_p" )
    public String jpeg_p;
    /**
     varco
     */
    @SerializedName( "varco" )
    public String varco;
    @SerializedName( "record" )
    public int record;
    /**
     info
     */
    @SerializedName( "info" )
    public String info;
    /**
     infrazione
     */
    @SerializedName( "infrazione" )
    public int infrazione;

    /**
     * Copies the Lpr getters field by field; tipo comes from getClass_ and blk from getSives, so
     * the names on the two sides do not line up.
     */
    public static TSHistoryRecord from( final Lpr item, final String token) {
        final TSHistoryRecord record = new TSHistoryRecord();
        record.data = item.getData();
        record.targa = item.getTarga();
        record.tipo = item.getClass_();
        record.nazione = item.getNazione();
        record.ass = item.getAssicurata();
        record.rev = item.getRevisionata();
        record.rub = item.getRubata();
        record.blk = item.getSives();
        // The full image link gets a size path and the token as a jwt query, so URL U and token T
        // give U/800x800?jwt=T; string concatenation turns a null URL or token into the text null.
        record.jpeg = item.getImage_url() + "/800x800?jwt=" + token;
        // The plate image link gets only the token, so P becomes P?jwt=T.
        record.jpeg_p = item.getPlate_image() + "?jwt=" + token;
        record.varco = item.getVarco();
        // record and infrazione are not taken from the item and start at zero.
        record.record = 0;
        record.info = item.getInfo();
        record.infrazione = 0;
        return record;
    }

}
