/*
 * Stand-in for the multispinnerfilter library (com.androidbuts.multispinnerfilter), which no
 * registry serves: called when the user confirms the choice in a MultiSpinnerSearch, with the
 * selected entries only.
 */
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface MultiSpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> selectedItems);
}
