/*
 * Gives typed access to the views of the cam_status_bottom_sheet layout. The RelativeLayout root
 * is exposed both through getRoot and as the field camStatusBottomSheet, next to a RecyclerView
 * found by id. The inflate overloads build the tree and pass it to bind. bind performs the single
 * lookup and either returns the binding or throws with the id's name.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class CamStatusBottomSheetBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout camStatusBottomSheet;

    @NonNull
    public final RecyclerView camStatusListDetails;

    private CamStatusBottomSheetBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout camStatusBottomSheet,
            @NonNull RecyclerView camStatusListDetails) {
        this.rootView = rootView;
        this.camStatusBottomSheet = camStatusBottomSheet;
        this.camStatusListDetails = camStatusListDetails;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CamStatusBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CamStatusBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here. Attaching is a separate step and needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.cam_status_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CamStatusBottomSheetBinding bind(@NonNull View rootView) {
        // The root view doubles as the bottom sheet container.
        RelativeLayout camStatusBottomSheet = (RelativeLayout) rootView;

        // Only one lookup is made, so when the throw is reached, id can only be
        // camStatusListDetails.
        int id;
        missingId: {
            id = R.id.camStatusListDetails;
            RecyclerView camStatusListDetails = ViewBindings.findChildViewById(rootView, id);
            if (camStatusListDetails == null) {
                break missingId;
            }

            // The first two arguments are the same object, so getRoot() and camStatusBottomSheet
            // always refer to one view.
            return new CamStatusBottomSheetBinding((RelativeLayout) rootView, camStatusBottomSheet,
                    camStatusListDetails);
        }
        // The message has the form "Missing required view with ID:
        // <package>:id/camStatusListDetails".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
