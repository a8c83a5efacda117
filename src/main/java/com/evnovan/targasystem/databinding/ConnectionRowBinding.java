/*
 * Gives typed access to the views of the connection_row layout: a CardView root, three TextViews,
 * and a view field named selectedConnectionOverlay. The inflate overloads build the row and pass
 * it to bind. bind looks up the four ids in order and either returns a binding whose fields are
 * all set or throws with the first missing id's name.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class ConnectionRowBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView rowConnectionIp;

    @NonNull
    public final TextView rowConnectionLicense;

    @NonNull
    public final TextView rowConnectionName;

    /**
     * The field is typed as View, so a view of any class under this id satisfies the lookup. Only
     * general View methods are reachable through the field.
     */
    @NonNull
    public final View selectedConnectionOverlay;

    private ConnectionRowBinding(@NonNull CardView rootView, @NonNull TextView rowConnectionIp,
            @NonNull TextView rowConnectionLicense, @NonNull TextView rowConnectionName,
            @NonNull View selectedConnectionOverlay) {
        this.rootView = rootView;
        this.rowConnectionIp = rowConnectionIp;
        this.rowConnectionLicense = rowConnectionLicense;
        this.rowConnectionName = rowConnectionName;
        this.selectedConnectionOverlay = selectedConnectionOverlay;
    }

    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ConnectionRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the card receives no layout parameters from a container until it is
        // added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConnectionRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, supplies layout parameters only. Attaching happens next, and
        // only when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.connection_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConnectionRowBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported after the block.
        int id;
        // The checks run in the order ip, license, name, overlay. For example, if both the license
        // and the overlay are missing, the error names row_connection_license.
        missingId: {
            id = R.id.row_connection_ip;
            // Assigning to a TextView casts the result. A different widget class under this id
            // throws a ClassCastException here instead of reaching the missing-view message.
            TextView rowConnectionIp = ViewBindings.findChildViewById(rootView, id);
            if (rowConnectionIp == null) {
                break missingId;
            }

            id = R.id.row_connection_license;
            TextView rowConnectionLicense = ViewBindings.findChildViewById(rootView, id);
            if (rowConnectionLicense == null) {
                break missingId;
            }

            id = R.id.row_connection_name;
            TextView rowConnectionName = ViewBindings.findChildViewById(rootView, id);
            if (rowConnectionName == null) {
                break missingId;
            }

            id = R.id.selectedConnectionOverlay;
            View selectedConnectionOverlay = ViewBindings.findChildViewById(rootView, id);
            if (selectedConnectionOverlay == null) {
                break missingId;
            }

            // This is reached only when all four views were found. The cast then requires the
            // row's top element to be a CardView.
            return new ConnectionRowBinding((CardView) rootView, rowConnectionIp,
                    rowConnectionLicense, rowConnectionName, selectedConnectionOverlay);
        }
        // The message has the form "Missing required view with ID: <package>:id/<name>", using
        // whichever lookup left the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
