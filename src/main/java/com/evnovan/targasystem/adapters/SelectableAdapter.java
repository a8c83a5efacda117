/*
 * Keeps the set of selected row positions in a SparseBooleanArray and asks the RecyclerView to
 * rebind only the rows whose selection changed, so a subclass can read isSelected(position) when
 * it binds a row.
 */
package com.evnovan.targasystem.adapters;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter con selezione multipla delle righe per posizione. Ogni cambio ridisegna solo le righe
 * interessate.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Only selected positions are stored, as true. Deselecting deletes the key instead of storing
     * false, so size() is always the selection count.
     */
    private final SparseBooleanArray selectedItems;

    public SelectableAdapter() {
        selectedItems = new SparseBooleanArray();
    }

    public boolean isSelected(int position) {
        return selectedItems.get(position, false);
    }

    /**
     * Flips one position: for example, 3 selected becomes absent, and 3 absent becomes 3 selected.
     * Either way only row 3 is redrawn.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        // The positions are copied before clear(), so each row that was selected can still be
        // notified afterwards and rebinds as unselected.
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Posizioni selezionate in ordine crescente.
     */
    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys sorted, so reading keyAt in index order gives the
        // ascending order promised above.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
}
