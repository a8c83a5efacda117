package com.evnovan.targasystem.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Ausiliario per impostare il padding/inset tra elementi della lista verticale
 *
 */

public class RecyclerVerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;

    public RecyclerVerticalSpacingDecoration(int mVerticalSpaceHeight) {
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
        // Se è l'ultimo elemento, evita di applicare il margine dopo l'elemento
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1)
            outRect.bottom = mVerticalSpaceHeight;
    }
}
