/*
 * Stand-in for the multispinnerfilter library (com.androidbuts.multispinnerfilter), which no
 * registry serves: one entry of a MultiSpinnerSearch, with its id, its name and whether it is
 * selected.
 */
package com.androidbuts.multispinnerfilter;

public class KeyPairBoolData {

    private final long id;
    private final String name;
    private boolean selected;

    public KeyPairBoolData(long id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
