/*
 * A blacklist entry kept as public fields and marked @Parcel so that
 * AsyncRequestBlacklistData$$Parcelable can move it. targa starts as "" while the other strings
 * start null.
 */
package com.evnovan.targasystem.models;

import org.parceler.Parcel;

@Parcel
public class AsyncRequestBlacklistData {
    public String targa = "";
    public int abilitata;
    public int allarme;
    public String datainserimento;
    public String marca;
    public String modello;
    public String note1;
    public String note2;
    public String stato;
    public String status;
    public String telaio;
    public String username;
}
