/*
 * Gives typed access to the views of the activity_show_request_driving_license layout: the
 * RelativeLayout root, the toolbar as a ToolBarBinding, and one TextView. Either inflate overload
 * builds the view tree and passes it to bind. bind can also be called on a tree that already
 * exists, and it returns a binding only when every required view was found, so no field is ever
 * left null.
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

public final class ActivityShowRequestDrivingLicenseBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ToolBarBinding toolBar;

    @NonNull
    public final TextView txtInfoDrivingLicense;

    private ActivityShowRequestDrivingLicenseBinding(@NonNull RelativeLayout rootView,
            @NonNull ToolBarBinding toolBar, @NonNull TextView txtInfoDrivingLicense) {
        this.rootView = rootView;
        this.toolBar = toolBar;
        this.txtInfoDrivingLicense = txtInfoDrivingLicense;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityShowRequestDrivingLicenseBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout parameters from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShowRequestDrivingLicenseBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for the root, and
        // attaching is done separately below. Passing attachToParent true with a null parent makes
        // addView throw a NullPointerException.
        View root = inflater.inflate(R.layout.activity_show_request_driving_license, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShowRequestDrivingLicenseBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported after the block.
        int id;
        missingId: {
            id = R.id.tool_bar;
            View toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar != null) {
                ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);
                id = R.id.txtInfoDrivingLicense;
                TextView txtInfoDrivingLicense = ViewBindings.findChildViewById(rootView, id);
                if (txtInfoDrivingLicense != null) {
                    // The cast requires the layout's top element to be a RelativeLayout, so any
                    // other root type fails here with a ClassCastException even after both lookups
                    // have succeeded.
                    return new ActivityShowRequestDrivingLicenseBinding((RelativeLayout) rootView, binding_toolBar,
                            txtInfoDrivingLicense);
                }
                break missingId;
            }
            break missingId;
        }
        // id still holds the lookup that failed. For example, if the toolbar exists but the text
        // view does not, the message reads "Missing required view with ID:
        // <package>:id/txtInfoDrivingLicense".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
