/*
 * Gives typed access to the views of the camstatus_row layout: a CardView root and four TextViews,
 * each of which must be present. The inflate overloads create the row and hand it to bind, and
 * bind can also wrap a row view that already exists. bind searches for the four ids in a fixed
 * order, then either builds the binding with every field set or throws a NullPointerException
 * naming the first id that was absent.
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

public final class CamstatusRowBinding implements ViewBinding {
    /**
     * getRoot returns this field typed as a CardView, so callers can use card methods on the root
     * without casting.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView camStatusTxtLastRead;

    @NonNull
    public final TextView camStatusTxtLastReadDesc;

    @NonNull
    public final TextView camStatusTxtMsg;

    @NonNull
    public final TextView camStatusTxtName;

    private CamstatusRowBinding(@NonNull CardView rootView,
            @NonNull TextView camStatusTxtLastRead,
            @NonNull TextView camStatusTxtLastReadDesc,
            @NonNull TextView camStatusTxtMsg,
            @NonNull TextView camStatusTxtName) {
        this.rootView = rootView;
        this.camStatusTxtLastRead = camStatusTxtLastRead;
        this.camStatusTxtLastReadDesc = camStatusTxtLastReadDesc;
        this.camStatusTxtMsg = camStatusTxtMsg;
        this.camStatusTxtName = camStatusTxtName;
    }

    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CamstatusRowBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the row receives no layout parameters from a container, so layout width
        // and height attributes set on the card's root element are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CamstatusRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When a parent is given with attachToParent false, the inflater uses it only to create
        // the row's layout parameters and does not add the row. The caller can then add it later,
        // or this method adds it when attachToParent is true.
        View root = inflater.inflate(R.layout.camstatus_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CamstatusRowBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported after the block.
        int id;
        // The lookups run in the order LastRead, LastReadDesc, Msg, Name. If both Msg and Name are
        // missing, the exception names camStatusTxtMsg, because the block is left at the first
        // failure.
        missingId: {
            id = R.id.camStatusTxtLastRead;
            // The assignment casts the found view to TextView. A view of another class under this
            // id causes a ClassCastException here rather than the missing-view message.
            TextView camStatusTxtLastRead = ViewBindings.findChildViewById(rootView, id);
            if (camStatusTxtLastRead == null) {
                break missingId;
            }

            id = R.id.camStatusTxtLastReadDesc;
            TextView camStatusTxtLastReadDesc = ViewBindings.findChildViewById(rootView, id);
            if (camStatusTxtLastReadDesc == null) {
                break missingId;
            }

            id = R.id.camStatusTxtMsg;
            TextView camStatusTxtMsg = ViewBindings.findChildViewById(rootView, id);
            if (camStatusTxtMsg == null) {
                break missingId;
            }

            id = R.id.camStatusTxtName;
            TextView camStatusTxtName = ViewBindings.findChildViewById(rootView, id);
            if (camStatusTxtName == null) {
                break missingId;
            }

            // The cast to CardView comes only after all four lookups have succeeded. A row whose
            // top element is not a CardView therefore fails with a ClassCastException, not with
            // the missing-view error.
            return new CamstatusRowBinding((CardView) rootView, camStatusTxtLastRead,
                    camStatusTxtLastReadDesc, camStatusTxtMsg, camStatusTxtName);
        }
        // getResourceName turns the stored id into a "<package>:id/<name>" string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
