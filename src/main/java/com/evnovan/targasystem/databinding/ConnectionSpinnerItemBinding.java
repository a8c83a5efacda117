/*
 * Gives typed access to the views of the connection_spinner_item layout: a RelativeLayout root and
 * two TextViews, textConnectionSpinnerItem and textConnectionSpinnerItemDot. The inflate overloads
 * build the tree and pass it to bind. bind searches for the two ids in order and returns the
 * binding only when both are present, and otherwise it throws a NullPointerException naming the
 * missing one.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class ConnectionSpinnerItemBinding implements ViewBinding {
    /**
     * getRoot returns this field typed as a RelativeLayout, so callers need no cast to use it as a
     * layout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView textConnectionSpinnerItem;

    @NonNull
    public final TextView textConnectionSpinnerItemDot;

    private ConnectionSpinnerItemBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView textConnectionSpinnerItem,
            @NonNull TextView textConnectionSpinnerItemDot) {
        this.rootView = rootView;
        this.textConnectionSpinnerItem = textConnectionSpinnerItem;
        this.textConnectionSpinnerItemDot = textConnectionSpinnerItemDot;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConnectionSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is built without parent layout parameters and is not attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConnectionSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is kept out of the inflate call. When attachToParent is true, the root is
        // added afterwards, which needs a non-null parent.
        View root = inflater.inflate(R.layout.connection_spinner_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConnectionSpinnerItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported after the block.
        int id;
        // The text view is checked before the dot view. If both are missing, the exception names
        // text_connection_spinner_item.
        missingId: {
            id = R.id.text_connection_spinner_item;
            TextView textConnectionSpinnerItem = ViewBindings.findChildViewById(rootView, id);
            if (textConnectionSpinnerItem == null) {
                break missingId;
            }

            id = R.id.text_connection_spinner_item_dot;
            TextView textConnectionSpinnerItemDot = ViewBindings.findChildViewById(rootView, id);
            if (textConnectionSpinnerItemDot == null) {
                break missingId;
            }

            // The cast comes after both lookups, so a top element that is not a RelativeLayout
            // fails here with a ClassCastException.
            return new ConnectionSpinnerItemBinding((RelativeLayout) rootView,
                    textConnectionSpinnerItem, textConnectionSpinnerItemDot);
        }
        // id still holds the failed lookup, and getResourceName turns it into the
        // "<package>:id/<name>" string shown in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
