package com.evnovan.targasystem.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Classe di supporto per l'assegnamento, memorizzazione e cancellazione delle tre immagini
 * relative alla nuova segnalazione avviata dall'applicazione generalmente
 * contesto, targa, abitacolo
 */
public class NoParkingBitmapList {
    /**
     * Always exactly three slots, indices 0 to 2. Other positions throw IndexOutOfBoundsException.
     */
    private final ArrayList<Bitmap> bitmapList;

    public NoParkingBitmapList() {
        bitmapList = new ArrayList<>();

        // Al momento dell'inizializzazione le tre bitmap sono vuote
        bitmapList.add(null);
        bitmapList.add(null);
        bitmapList.add(null);
    }

    /** Funzioni pubbliche */
    public void setBitmapInPosition(int position, Bitmap bitmap) {
        // Setting null empties a slot without removing it, so the indices stay stable.
        bitmapList.set(position, bitmap);
    }

    public Bitmap getBitmapInPosition(int position) {
        return bitmapList.get(position);
    }

    /**
     * Resetta tutte le immagini inserite in memoria.
     */
    public void clearBitmapList() {
        setBitmapInPosition(0, null);
        setBitmapInPosition(1, null);
        setBitmapInPosition(2, null);
    }

    /**
     * Calcola il numero di elementi bitmap presenti in memoria.
     */
    public int size() {
        // Counts filled slots, not capacity. With only slot 1 set, the result is 1.
        int count = 0;

        for (Bitmap bitmap : bitmapList) {
            if (bitmap != null)
                count++;
        }

        return count;
    }
    /** Funzioni pubbliche */
}
