/*
 * Builds Material Snackbars with a white background and, when the message TextView is found by its
 * id, black text; callers still have to call show on the result. The resource overload resolves
 * the string id through the parent view's resources and delegates to the text overload.
 */
package com.evnovan.targasystem.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evnovan.targasystem.R;
import com.google.android.material.snackbar.Snackbar;

public class TSSnackbar {

    public static Snackbar make(View parentView, CharSequence stringText, @Snackbar.Duration int duration) {
        // Crea un element Snackbar pronto per l'uso
        Snackbar snackbar = Snackbar.make(parentView, stringText, duration);

        // Imposta lo sfondo bianco
        snackbar.getView().setBackgroundColor(Color.WHITE);

        // Modifica il colore del testo interno se necessario
        TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        if (snackbarTextView != null)
            snackbarTextView.setTextColor(Color.BLACK);

        return snackbar;
    }

    public static Snackbar make(View parentView, int stringResourceId, @Snackbar.Duration int duration) {
        return make(parentView, parentView.getResources().getText(stringResourceId), duration);
    }
}
