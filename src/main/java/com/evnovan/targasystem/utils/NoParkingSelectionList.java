package com.evnovan.targasystem.utils;

import java.util.ArrayList;

/**
 * Classe di supporto per tenere traccia della selezione effettuata nella routine di nuovo servizio Nopark
 */

public class NoParkingSelectionList {


    private final ArrayList<NoParkingSelection> mSelection;

    public NoParkingSelectionList()
    {
        mSelection = new ArrayList<>();
        mSelection.add(new NoParkingSelection(true, "Scatta foto contesto"));
        mSelection.add(new NoParkingSelection(false, "Scatta foto targa"));
        mSelection.add(new NoParkingSelection(false, "Scatta foto abitacolo"));
    }

    /** Funzioni pubbliche */
    /**
     * Imposta la nuova selezione (0,1,2)
     */
    public void setSelection(int index) {
        // Indices outside 0 to 2 are ignored and the current selection is kept.
        if (index >= 0 && index <= 2) {
            // Clearing first leaves exactly one entry selected.
            cleanSelections();
            mSelection.get(index).selected = true;
        }
    }

    /**
     * Restituisce l'indice della selezione corrente (0,1,2)
     */
    public int getIndexSelected() {
        // Returns -1 only if nothing is selected. The constructor and setSelection always leave
        // one entry selected.
        int indexSelected = -1;

        for (int i = 0; i < mSelection.size(); i++) {
            if (mSelection.get(i).selected)
                indexSelected = i;
        }

        return indexSelected;
    }

    /**
     * Restituisce il testo della selezione corrente
     */
    public String getTextSelected() {
        // Returns null only if nothing is selected.
        String textSelection = null;

        for (NoParkingSelection noParkingSelection : mSelection) {
            if (noParkingSelection.selected)
                textSelection = noParkingSelection.textSelection;
        }

        return textSelection;
    }

    /**
     * Reset dei valori di default
     */
    public void resetDefault() {
        setSelection(0);
    }

    /**
     * Imposta lo stato a foto targa (indice 1)
     */
    public void setSelectionTargaActive() {
        setSelection(1);
    }
    /** Funzioni pubbliche */

    /** funzioni private */
    /**
     * Rimuove tutte le selezioni
     */
    private void cleanSelections() {
        for (NoParkingSelection noParkingSelection : mSelection) {
            noParkingSelection.selected = false;
        }
    }
    /** funzioni private */
}
