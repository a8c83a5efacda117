/*
 * Stand-in for the multispinnerfilter library (com.androidbuts.multispinnerfilter), which no
 * registry serves: a spinner that shows the names of the selected entries and, when tapped, a
 * dialog with one checkbox per entry. OK applies the choice and calls the listener; Annulla
 * leaves it as it was. It has no search field.
 */
package com.androidbuts.multispinnerfilter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiSpinnerSearch extends AppCompatSpinner {

    private List<KeyPairBoolData> items = new ArrayList<>();
    private MultiSpinnerListener listener;

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshText();
    }

    public void setItems(List<KeyPairBoolData> items, MultiSpinnerListener listener) {
        this.items = items != null ? items : new ArrayList<KeyPairBoolData>();
        this.listener = listener;
        refreshText();
    }

    public List<KeyPairBoolData> getSelectedItems() {
        List<KeyPairBoolData> selected = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected())
                selected.add(item);
        }
        return selected;
    }

    @Override
    public boolean performClick() {
        final CharSequence[] names = new CharSequence[items.size()];
        final boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getName();
            checked[i] = items.get(i).isSelected();
        }
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setSelected(checked[i]);
                        }
                        refreshText();
                        if (listener != null)
                            listener.onItemsSelected(getSelectedItems());
                    }
                })
                .setNegativeButton("Annulla", null)
                .show();
        return true;
    }

    private void refreshText() {
        StringBuilder text = new StringBuilder();
        for (KeyPairBoolData item : getSelectedItems()) {
            if (text.length() > 0)
                text.append(", ");
            text.append(item.getName());
        }
        String shown = text.length() > 0 ? text.toString() : "Nessuna selezione";
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, Collections.singletonList(shown)));
    }
}
