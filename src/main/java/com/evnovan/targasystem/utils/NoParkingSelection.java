/*
 * Pairs a selected flag with its label text; both fields are public and mutable.
 */
package com.evnovan.targasystem.utils;

public class NoParkingSelection {

    public boolean selected;
    public String textSelection;


    public NoParkingSelection(boolean selectedCondition, String text) {
        selected = selectedCondition;
        textSelection = text;
    }
}
