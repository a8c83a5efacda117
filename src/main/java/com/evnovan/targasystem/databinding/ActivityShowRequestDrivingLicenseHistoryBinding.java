/*
 * Gives typed access to the views of the activity_show_request_driving_license_history layout: a
 * ConstraintLayout root, the toolbar as a ToolBarBinding, and a TextView looked up by the id
 * txtInfoDrivingLicense. The inflate overloads create the tree and pass it to bind. bind resolves
 * the two children in order and either returns a complete binding or throws, naming the first id
 * it could not find.
 */
package com.evnovan.targasystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnovan.targasystem.R;

public final class ActivityShowRequestDrivingLicenseHistoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ToolBarBinding toolBar;

    @NonNull
    public final TextView txtInfoDrivingLicense;

    private ActivityShowRequestDrivingLicenseHistoryBinding(@NonNull ConstraintLayout rootView,
            @NonNull ToolBarBinding toolBar, @NonNull TextView txtInfoDrivingLicense) {
        this.rootView = rootView;
        this.toolBar = toolBar;
        this.txtInfoDrivingLicense = txtInfoDrivingLicense;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityShowRequestDrivingLicenseHistoryBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShowRequestDrivingLicenseHistoryBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and then calling addView gives the same result as
        // letting the inflater attach the root, but it keeps the returned root as the layout's own
        // top view.
        View root = inflater.inflate(R.layout.activity_show_request_driving_license_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShowRequestDrivingLicenseHistoryBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported after the block.
        int id;
        missingId: {
            // The toolbar is checked first. If it is absent, the text view is never searched for,
            // and the error names tool_bar even when both views are missing.
            id = R.id.tool_bar;
            View toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar != null) {
                ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);
                id = R.id.txtInfoDrivingLicense;
                TextView txtInfoDrivingLicense = ViewBindings.findChildViewById(rootView, id);
                if (txtInfoDrivingLicense != null) {
                    // The root must be a ConstraintLayout, because the cast fails with a
                    // ClassCastException for any other top element.
                    return new ActivityShowRequestDrivingLicenseHistoryBinding((ConstraintLayout) rootView, binding_toolBar,
                            txtInfoDrivingLicense);
                }
                break missingId;
            }
            break missingId;
        }
        // getResourceName turns the numeric id into a readable "<package>:id/<name>" string, so
        // the message names the layout entry rather than an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
