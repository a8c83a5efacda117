/*
 * Saved server entry, persisted through SugarRecord and parcelable through Parceler, holding a
 * name, an address, two ports, a license string and a selection flag.
 */
package com.evnovan.targasystem.models.database;

import com.orm.SugarRecord;
import com.orm.dsl.Column;

import org.parceler.Parcel;

@Parcel
public class ServerConnection extends SugarRecord {

    public String name;
    public String ip;
    public int port = 3333;
    @Column(name = "PORTWEB")
    public int portweb = 5001;
    public String license;
    public boolean selected = false;

    public ServerConnection() { }

    public ServerConnection(String name, String ip, int port, int portweb, String license, boolean selected) {
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.portweb = portweb;
        this.license = license;
        this.selected = selected;
    }

    /**
     * A web port below 5000 gives http unless it is 443: 80 gives http, while 443, 5001 and 8080
     * give https.
     */
    public String getProtocol() {
        return (portweb < 5000 && portweb != 443) ? "http" : "https";
    }

}
