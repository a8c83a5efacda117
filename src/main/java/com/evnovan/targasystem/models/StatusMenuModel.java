package com.evnovan.targasystem.models;

/**
 * Pairs an icon int with a text; createStatusItem fills both fields on a new instance made through
 * the implicit constructor.
 */
public class StatusMenuModel {
    public int icon;
    public String text;

    public static StatusMenuModel createStatusItem(int icon,String text)
    {
        StatusMenuModel ret = new StatusMenuModel();
        ret.icon = icon;
        ret.text = text;
        return ret;
    }
}
