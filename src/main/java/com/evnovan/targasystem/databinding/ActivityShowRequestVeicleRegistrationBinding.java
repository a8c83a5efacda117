/*
 * Gives typed access to the views of the activity_show_request_veicle_registration layout: a
 * RelativeLayout root, the toolbar as a ToolBarBinding, and the TextView
 * txtInfoVehicleRegistration. Callers use inflate to build and bind a new tree, or bind to wrap a
 * tree they already have. Either path ends in bind, which returns only when both children exist
 * and otherwise throws with the missing id's name.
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

public final class ActivityShowRequestVeicleRegistrationBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ToolBarBinding toolBar;

    @NonNull
    public final TextView txtInfoVehicleRegistration;

    private ActivityShowRequestVeicleRegistrationBinding(@NonNull RelativeLayout rootView,
            @NonNull ToolBarBinding toolBar, @NonNull TextView txtInfoVehicleRegistration) {
        this.rootView = rootView;
        this.toolBar = toolBar;
        this.txtInfoVehicleRegistration = txtInfoVehicleRegistration;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityShowRequestVeicleRegistrationBinding inflate(
            @NonNull LayoutInflater inflater) {
        // This overload yields a root without parent layout parameters. Pass a parent to the other
        // overload when the root's layout attributes must take effect.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShowRequestVeicleRegistrationBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here. When attachToParent is true, the root is added
        // afterwards, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_show_request_veicle_registration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShowRequestVeicleRegistrationBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported after the block.
        int id;
        missingId: {
            id = R.id.tool_bar;
            // Two nested checks replace a flat chain of null tests. Each break leaves the block
            // with id set to the lookup that just failed.
            View toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar != null) {
                ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);
                id = R.id.txtInfoVehicleRegistration;
                TextView txtInfoVehicleRegistration = ViewBindings.findChildViewById(rootView, id);
                if (txtInfoVehicleRegistration != null) {
                    // The top element must be a RelativeLayout. Otherwise the cast throws a
                    // ClassCastException after both children have been found.
                    return new ActivityShowRequestVeicleRegistrationBinding((RelativeLayout) rootView, binding_toolBar,
                            txtInfoVehicleRegistration);
                }
                break missingId;
            }
            break missingId;
        }
        // If, say, only txtInfoVehicleRegistration is missing, id was reassigned before that
        // lookup, so the message names that view and not tool_bar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
