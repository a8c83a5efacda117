/*
 * Collects a plate typed by hand plus a vehicle type, then opens ShowManualInfoActivity with them,
 * the device identifiers and the auth flag. Four image buttons set manualTypeSelected to 1 through
 * 4, and changeTypeSelection redraws them after resetButtonsColors clears every button; typing
 * into the field also picks the type through CommonResources.getManualTypeFromPlate. An auth
 * switch is shown only when CommonResources.checkauth is set, and its state is kept both in
 * checkAuth and in the default shared preferences under ts_checkauth. The Go key and the send
 * button both run performClick, which checks the connection, the input and its characters before
 * starting the activity or opening an alert.
 */
package com.evnovan.targasystem.fragments.pages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evnovan.targasystem.CoreActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.ShowManualInfoActivity;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.utils.CommonResources;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.util.regex.Pattern;

public class ManualPlateFragment extends Fragment {
    private static final String TAG = "ManualPlateFragment";

    private TextView txtSwitchAuth;
    private LinearLayout switchAuthContainer;
    private EditText txtmanual;
    private ImageButton btnCar, btnBike, btnTrailer, btnMotorBicycle;
    private FloatingActionButton btnActionManual;
    private View v;

    /**
     * activeBtnManual is true while the field holds any text; checkAuth mirrors the auth switch
     * and is passed to the next activity.
     */
    private boolean activeBtnManual, checkAuth = false;
    /**
     * Value 1 belongs to btnCar, 2 to btnBike, 3 to btnTrailer and 4 to btnMotorBicycle; any other
     * value leaves every button unselected in changeTypeSelection.
     */
    private int manualTypeSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_manual_plate, container, false);

        ((CoreActivity) getActivity()).setToolbarTitle(R.string.title_activity_manual_plate);

        try {
            ((CoreActivity) getActivity()).changeConnectionConfig();
        } catch (Exception ignored) {
        }

        //set background imageview decoration
        ImageView imgDecorationBackground = v.findViewById(R.id.imgRightDecoration);
        if (imgDecorationBackground != null) {
            // Load an image located in the drawable folder into the background
            Picasso.with(v.getContext()).load(R.drawable.manuale_targa_sfondo3).into(imgDecorationBackground);
            // Set border drawable as background
            imgDecorationBackground.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.border_images));
        }

        //region manualplate change listener

        txtmanual = v.findViewById(R.id.txt_manualPlate);
        // The field starts empty; the watcher is attached afterwards, so this does not trigger
        // checkBtnStatus.
        txtmanual.setText("");
        txtmanual.setHint(R.string.txt_manual_plate_hint);
        // Input is forced to upper case and cut at 8 characters before the watcher sees it.
        txtmanual.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
        txtmanual.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-runs checkBtnStatus, which can change the selected vehicle type as
                // well as the button state.
                checkBtnStatus();
            }
        });

        txtmanual.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    //perform button click
                    performClick();
                    handled = true;
                }
                return handled;
            }
        });

        //endregion

        //region manualtype btns onclick listener

        btnCar = v.findViewById(R.id.btn_car);
        btnCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type button stores its number and redraws the selection, so only the last
                // one pressed stays highlighted.
                manualTypeSelected = 1;
                changeTypeSelection();
            }
        });

        btnBike = v.findViewById(R.id.btn_bike);
        btnBike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualTypeSelected = 2;
                changeTypeSelection();
            }
        });

        btnTrailer = v.findViewById(R.id.btn_trailer);
        btnTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualTypeSelected = 3;
                changeTypeSelection();
            }
        });

        btnMotorBicycle = v.findViewById(R.id.btn_motorbicycle);
        btnMotorBicycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualTypeSelected = 4;
                changeTypeSelection();
            }
        });

        //endregion

        //region switch auth

        switchAuthContainer = v.findViewById(R.id.checkAuthContainer);
        txtSwitchAuth = v.findViewById(R.id.txtSwitchAuth);

        SwitchCompat switchAuth = v.findViewById(R.id.switchAuth);

        if (switchAuth != null) {
            switchAuth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    changeAuthSetting(isChecked);
                }
            });

            // The stored choice is applied after the listener is attached. A stored true makes
            // setChecked fire changeAuthSetting, which updates the label and writes the same value
            // back; a stored false changes nothing, so the label keeps its layout text.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            boolean preference = sharedPreferences.getBoolean("ts_checkauth", false);
            checkAuth = preference;

            switchAuth.setChecked(preference);
        }

        //endregion

        //region initiate btn type selected

        manualTypeSelected = 1;
        changeTypeSelection();

        //endregion

        //region btnSendManualPlate onclick listener

        btnActionManual = v.findViewById(R.id.btn_sendManualPlate);
        btnActionManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });

        //endregion

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            ((CoreActivity) getActivity()).connectionRefresh();

            // The visibility is read on each resume, so the container follows whatever
            // CommonResources.checkauth holds at that moment.
            if (switchAuthContainer != null) {
                if (CommonResources.checkauth) switchAuthContainer.setVisibility(View.VISIBLE);
                else switchAuthContainer.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    //region support methods

    private void performClick() {
        // Checks run in order: no connection gives CONN_MITERROR, no text or a type of 0 gives
        // USER_NOMANUALSEARCH, and text failing the pattern gives USER_ILLEGAL_CHARS; only when
        // all three pass is the activity started.
        if (CommonResources.connection) {
            if (activeBtnManual && manualTypeSelected != 0) {
                String regexStr = "^*[a-zA-Z\\d]*$";
                if (Pattern.matches(regexStr, txtmanual.getText().toString().replace(" ", ""))) {
                    CoreActivity mActivity = (CoreActivity) getActivity();

                    Intent intent = new Intent(mActivity, ShowManualInfoActivity.class);
                    intent.putExtra("manualTypeSelected", manualTypeSelected);
                    // The plate is passed with its spaces removed, matching the string that was
                    // checked against the pattern.
                    intent.putExtra("manualPlate", txtmanual.getText().toString().replace(" ", ""));
                    intent.putExtra("simnumber", mActivity.simNumber);
                    intent.putExtra("androidid", mActivity.androidId);
                    intent.putExtra("secretnumber", mActivity.secretNumber);
                    intent.putExtra("checkauth", checkAuth);

                    startActivity(intent);
                } else {
                    openDialogFragment(AlertDialogFragment.USER_ILLEGAL_CHARS);
                }
            } else {
                openDialogFragment(AlertDialogFragment.USER_NOMANUALSEARCH);
            }
        } else {
            openDialogFragment(AlertDialogFragment.CONN_MITERROR);
        }
    }

    private void checkBtnStatus() {
        // Any character, including a space, counts as text here. The type is re-derived from the
        // whole text on every edit, so it overrides a type button the user pressed earlier.
        if (txtmanual.getText().length() > 0) {
            manualTypeSelected = CommonResources.getManualTypeFromPlate(txtmanual.getText().toString());
            changeTypeSelection();
            activeBtnManual = true;
            btnActionManual.setBackgroundTintList(ContextCompat.getColorStateList(v.getContext(), R.color.btn_backColor));
        } else {
            activeBtnManual = false;
            btnActionManual.setBackgroundTintList(ContextCompat.getColorStateList(v.getContext(), R.color.btn_backColor_disabled));
        }
    }

    private void changeTypeSelection() {
        // Everything is reset first so that only one button shows the blue icon and the underlined
        // label at a time.
        resetButtonsColors();

        // Values outside 1 through 4, such as 0, leave all buttons in the reset state.
        switch (manualTypeSelected) {
            case 1:
                TextView txtCar = v.findViewById(R.id.txt_btn_car);
                txtCar.setPaintFlags(txtCar.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                btnCar.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.automobile_blue));
                break;
            case 2:
                TextView txtMotorcycle = v.findViewById(R.id.txt_btn_bike);
                txtMotorcycle.setPaintFlags(txtMotorcycle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                btnBike.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.motocicletta_blue));
                break;
            case 3:
                TextView txtTrailer = v.findViewById(R.id.txt_btn_trailer);
                txtTrailer.setPaintFlags(txtTrailer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                btnTrailer.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.rimorchio_blue));
                break;
            case 4:
                TextView txtMotorbicycle = v.findViewById(R.id.txt_btn_motorbicycle);
                txtMotorbicycle.setPaintFlags(txtMotorbicycle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                btnMotorBicycle.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.ciclomotore_blue));
                break;
        }
    }

    /**
     * Restores the black icons and clears the underline flag on all four labels.
     */
    private void resetButtonsColors() {
        btnCar.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.automobile_black));
        btnBike.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.motocicletta_black));
        btnTrailer.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.rimorchio_black));
        btnMotorBicycle.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.ciclomotore_black));

        TextView txtCar = v.findViewById(R.id.txt_btn_car);
        txtCar.setPaintFlags(txtCar.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        TextView txtBike = v.findViewById(R.id.txt_btn_bike);
        txtBike.setPaintFlags(txtBike.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        TextView txtTrailer = v.findViewById(R.id.txt_btn_trailer);
        txtTrailer.setPaintFlags(txtTrailer.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        TextView txtMotorbicycle = v.findViewById(R.id.txt_btn_motorbicycle);
        txtMotorbicycle.setPaintFlags(txtMotorbicycle.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    private void openDialogFragment(int i) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance(i);

        // The alert is skipped when a fragment tagged fragment_alert exists and is not visible; it
        // is shown when no such fragment exists or when the existing one is visible.
        boolean isAddingFragment = !(fm.findFragmentByTag("fragment_alert") != null && !fm.findFragmentByTag("fragment_alert").isVisible());

        if (isAddingFragment)
            newFragment.show(fm, "fragment_alert");
    }

    private void changeAuthSetting(boolean isChecked) {
        // The field is updated first because performClick reads checkAuth. The preference is saved
        // with apply, which updates the in-memory value at once, so the next onCreateView reads
        // the new choice.
        this.checkAuth = isChecked;

        if (this.checkAuth) {
            if (txtSwitchAuth != null)
                txtSwitchAuth.setText(getResources().getString(R.string.switchAuthChecked));
        } else if (txtSwitchAuth != null)
            txtSwitchAuth.setText(getResources().getString(R.string.switchAuthNotChecked));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ts_checkauth", this.checkAuth);
        editor.apply();
    }

    //endregion
}
