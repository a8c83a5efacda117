/*
 * Describes one main menu entry as a string id, a drawable id and a candisable flag, all set once
 * by the constructor.
 */
package com.evnovan.targasystem.models;

public class MainMenuItem {
    public int stringid;
    public int drawnableid;
    public boolean candisable;

    public MainMenuItem(int stringid, int drawnableid, boolean candisable) {
        this.stringid = stringid;
        this.drawnableid = drawnableid;
        this.candisable = candisable;
    }
}
