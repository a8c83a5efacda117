/*
 * Hosts a vehicle lookup form that searches by plate, by frame number (telaio) or by fiscal code,
 * picked from a spinner. onCreateView wires the three text fields, the four vehicle-type buttons
 * and the send button. Every text change runs checkBtnStatus, which enables sending, derives the
 * vehicle type from a plate and redraws the type highlight through changeTypeSelection.
 * performClick checks the connection flags in CommonResources and the enabled state, validates the
 * chosen text and starts ShowRequestVeicleRegistrationActivity with the search key, the value and
 * the device data taken from CoreActivity.
 */
package com.evnovan.targasystem.fragments.pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evnovan.targasystem.CoreActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.ShowRequestVeicleRegistrationActivity;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.utils.CommonResources;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VehicleRegistrationFragment extends Fragment {
    public static final String TAG = "VehicleRegistrationFragment";
    /**
     * Root view of the layout, assigned in onCreateView. Every helper reads views and its Context
     * through it, so none of them can run before onCreateView.
     */
    private View v;

    private ImageButton btnCar, btnBike, btnTrailer, btnMotorBicycle;
    private EditText txtRegNum, txtNumTelaio, txtCodFis;
    private FloatingActionButton btnAction;
    private LinearLayout containerPlate, containerTypes;
    private ArrayAdapter<CharSequence> adapter;

    /**
     * Vehicle type code: 1 car, 2 bike, 3 trailer, 4 motor bicycle, as set by the buttons.
     * checkBtnStatus overwrites it from the plate text, and performClick sends it as an extra.
     */
    private int manualLibrettoTypeSelected = 1;
    /**
     * Spinner index: 0 is plate, 1 is frame number, 2 is fiscal code. It picks both the field read
     * by performClick and the search key it sends.
     */
    private int spinnerSelection = 0;
    /**
     * Written only by checkBtnStatus. performClick refuses to send while it is false.
     */
    private boolean activeBtn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_vehicle_registration, container, false);
        ((CoreActivity) (getActivity())).setToolbarTitle(R.string.title_activity_request_veicle_registration);
        // Any failure while changing the connection setup is ignored, so the form is still built.
        try {
            ((CoreActivity) (getActivity())).changeConnectionConfig();
        } catch (Exception e) {
        }

        ImageView side = v.findViewById(R.id.imgRightDecoration);
        // Null when the inflated layout has no decoration image; the image and its border are then
        // skipped.
        if (side != null) {
            Picasso.with(v.getContext()).load(R.drawable.sfondo_libretto).into(side);
            side.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.border_images));
        }

        //Spinner per la scelta del parametro
        Spinner spinnerTypes = v.findViewById(R.id.fragVehicleRegistrationSpinner);
        adapter = ArrayAdapter.createFromResource(v.getContext(),
                R.array.vehicleSpinnerItems, R.layout.spinner_ts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypes.setAdapter(adapter);
        spinnerTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected index is stored for performClick. Each branch shows only the
                // widgets for that mode and clears the other fields.
                spinnerSelection = i;
                if (i == 0) {
                    containerPlate.setVisibility(View.VISIBLE);
                    containerTypes.setVisibility(View.VISIBLE);
                    txtNumTelaio.setVisibility(View.GONE);
                    txtCodFis.setVisibility(View.GONE);
                    // Clearing hidden fields fires their watchers, so checkBtnStatus runs again.
                    // Only the visible field can then keep sending enabled. Example: with plate
                    // "AB123CD" typed, choosing index 1 clears the plate; with the frame field
                    // empty, activeBtn becomes false.
                    txtNumTelaio.setText("");
                    txtCodFis.setText("");
                } else if (i == 1) {
                    containerPlate.setVisibility(View.GONE);
                    containerTypes.setVisibility(View.GONE);
                    txtNumTelaio.setVisibility(View.VISIBLE);
                    txtCodFis.setVisibility(View.GONE);
                    txtRegNum.setText("");
                    txtCodFis.setText("");
                } else if (i == 2) {
                    containerPlate.setVisibility(View.GONE);
                    containerTypes.setVisibility(View.GONE);
                    txtNumTelaio.setVisibility(View.GONE);
                    txtCodFis.setVisibility(View.VISIBLE);
                    txtRegNum.setText("");
                    txtNumTelaio.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to the plate mode (index 0) when nothing is selected.
                adapterView.setSelection(0);
            }
        });

        //Riferimento ai layout wrapper
        containerPlate = v.findViewById(R.id.fragVehicleRegistrationPlateContainer);
        containerTypes = v.findViewById(R.id.fragVehicleRegistrationTypes);

        //Riferimento al campo testo Codice Fiscale
        txtCodFis = v.findViewById(R.id.txt_CodFis);
        // Input is uppercased and capped at 16 characters.
        txtCodFis.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(16)
        });
        txtCodFis.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit re-evaluates whether sending is allowed.
                checkBtnStatus();
            }
        });
        txtCodFis.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // The keyboard Go action runs the same path as the send button and consumes the
                // event; other actions are left to the default handling.
                if (i == EditorInfo.IME_ACTION_GO) {
                    performClick();
                    handled = true;
                }
                return handled;
            }
        });
        //Riferimento al campo testo Numero Telaio/VIN
        txtNumTelaio = v.findViewById(R.id.txt_NumTelaio);
        // Uppercased and capped at 17 characters.
        txtNumTelaio.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(17)
        });
        txtNumTelaio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkBtnStatus();
            }
        });
        txtNumTelaio.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_GO) {
                    performClick();
                    handled = true;
                }
                return handled;
            }
        });
        //Riferimento al campo testo Numero di Targa
        txtRegNum = v.findViewById(R.id.txt_PlateRegistrationVehicle);
        txtRegNum.setText("");
        txtRegNum.setHint(R.string.txt_manual_plate_hint);
        // Uppercased and capped at 8 characters.
        txtRegNum.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(8)
        });
        txtRegNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A plate edit also re-derives the vehicle type inside checkBtnStatus.
                checkBtnStatus();
            }
        });
        txtRegNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_GO) {
                    performClick();
                    handled = true;
                }
                return handled;
            }
        });

        //Bottoni di scelta tipo veicolo
        //===============================================================================
        btnCar = v.findViewById(R.id.btn_car);
        btnCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual choice lasts only until the next text change. checkBtnStatus then
                // replaces it with the type derived from any non-empty plate.
                manualLibrettoTypeSelected = 1;
                changeTypeSelection();
            }
        });
        btnBike = v.findViewById(R.id.btn_bike);
        btnBike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manualLibrettoTypeSelected = 2;
                changeTypeSelection();
            }
        });
        btnTrailer = v.findViewById(R.id.btn_trailer);
        btnTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manualLibrettoTypeSelected = 3;
                changeTypeSelection();
            }
        });
        btnMotorBicycle = v.findViewById(R.id.btn_motorbicycle);
        btnMotorBicycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manualLibrettoTypeSelected = 4;
                changeTypeSelection();
            }
        });
        //===============================================================================
        //Riferimento al bottone per l'invio della richiesta
        btnAction = v.findViewById(R.id.btn_sendVeicleRegistration);
        // Same path as the keyboard Go action.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performClick();
            }
        });

        //Ricezione del numero di targa da altre fragment
        String value = "";
        if (getArguments() != null) {
            // Another fragment can pass a plate under "searchplate"; missing arguments or a
            // missing key both give an empty string.
            value = getArguments().getString("searchplate", "");
        }
        if (!value.isEmpty()) {
            // Setting the text fires the plate watcher. A passed plate therefore derives the
            // vehicle type and enables sending. Without one the default type is highlighted.
            txtRegNum.setText(value);
        } else {
            // Highlights the car button as the default.
            manualLibrettoTypeSelected = 1;
            changeTypeSelection();
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the connection each time the page returns to the foreground; failures are
        // ignored.
        try {
            ((CoreActivity) (getActivity())).connectionRefresh();
        } catch (Exception e) {
        }
    }

    /**
     * Picasso keeps only a weak reference to a Target, so each one is held in a field to survive
     * until the load finishes. A loaded bitmap goes onto the car button. On failure the black car
     * drawable is set directly.
     */
    private Target targetBtnCar = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            btnCar.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            btnCar.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.automobile_black));
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    };
    /**
     * Same pattern as the car target, applied to the bike button.
     */
    private Target targetBtnBike = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            btnBike.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            btnBike.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.motocicletta_black));
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    };
    /**
     * Same pattern as the car target, applied to the trailer button.
     */
    private Target targetBtnTrailer = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            btnTrailer.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            btnTrailer.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.rimorchio_black));
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    };
    /**
     * Same pattern as the car target, applied to the motor bicycle button.
     */
    private Target targetBtnBicycle = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            btnMotorBicycle.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            btnMotorBicycle.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.ciclomotore_black));
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    };

    /**
     * Sends the search. It needs the three connection flags, then activeBtn, then a value made
     * only of letters and digits. Each failed step opens its own alert dialog and starts nothing.
     */
    private void performClick() {
        if (CommonResources.connection && CommonResources.mit && CommonResources.vpn) {
            if (activeBtn) {
                //Variabili
                String fullText = "";
                String searchKey = "librettodatas";
                //Recupero il tipo di ricerca in base allo spinner
                if (spinnerSelection == 0 && manualLibrettoTypeSelected != 0) {
                    // Spaces are stripped before validation, so "AB 123 CD" is sent as "AB123CD".
                    fullText = txtRegNum.getText().toString().replace(" ", "");
                } else if (spinnerSelection == 1) {
                    fullText = txtNumTelaio.getText().toString().replace(" ", "");
                    // The search key tells the next activity which field fullText holds. Plate
                    // mode keeps the default "librettodatas".
                    searchKey = "telaiodatas";
                } else if (spinnerSelection == 2) {
                    fullText = txtCodFis.getText().toString().replace(" ", "");
                    searchKey = "codfisdatas";
                }
                //Valido il risultato
                Pattern pattern = Pattern.compile("^*[a-zA-Z\\d]+$");
                Matcher matcher = pattern.matcher(fullText);
                boolean matchFound = matcher.matches();
                if (matchFound) {
                    CoreActivity parent = (CoreActivity) getActivity();
                    // The device identifiers are read from the host CoreActivity, and the result
                    // screen is started from that activity.
                    Intent intent = new Intent(v.getContext(), ShowRequestVeicleRegistrationActivity.class);
                    intent.putExtra("registrationvehiclekey", searchKey);
                    intent.putExtra("registrationvehicleplate", fullText);
                    intent.putExtra("manuallibrettotypeselected", manualLibrettoTypeSelected);
                    intent.putExtra("simnumber", parent.simNumber);
                    intent.putExtra("androidid", parent.androidId);
                    intent.putExtra("secretnumber", parent.secretNumber);
                    parent.startActivity(intent);
                } else {
                    openDialogFragment(AlertDialogFragment.USER_ILLEGAL_CHARS);
                }
            } else {
                openDialogFragment(AlertDialogFragment.USER_NOVEHICLESEARCH);
            }
        } else {
            openDialogFragment(AlertDialogFragment.CONN_MITERROR);
        }
    }

    /**
     * Shows an AlertDialogFragment for the given message code under the tag "fragment_alert".
     */
    private void openDialogFragment(int message) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        AlertDialogFragment alert = AlertDialogFragment.newInstance(message);
        // A new alert is shown when no fragment with that tag exists, or when the one found is
        // currently visible. A tagged alert that exists but is not visible blocks the new one.
        boolean isOpenFragment = (fm.findFragmentByTag("fragment_alert") == null || fm.findFragmentByTag("fragment_alert").isVisible());
        if (isOpenFragment) {
            alert.show(fm, "fragment_alert");
        }
    }

    /**
     * Redraws the type buttons so that only manualLibrettoTypeSelected is marked, with an
     * underline and a blue icon. A code outside 1 to 4 leaves every button in its reset state.
     */
    private void changeTypeSelection() {
        // Resetting first ensures that an earlier highlight does not remain next to the new one.
        resetButtonsColors();
        switch (manualLibrettoTypeSelected) {
            case 1:
                TextView car_text = v.findViewById(R.id.txt_btn_car);
                car_text.setPaintFlags(car_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                Picasso.with(v.getContext()).load(R.drawable.automobile_blue).into(targetBtnCar);
                break;
            case 2:
                TextView bike_text = v.findViewById(R.id.txt_btn_bike);
                bike_text.setPaintFlags(bike_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                Picasso.with(v.getContext()).load(R.drawable.motocicletta_blue).into(targetBtnBike);
                break;
            case 3:
                TextView trailer_text = v.findViewById(R.id.txt_btn_trailer);
                trailer_text.setPaintFlags(trailer_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                Picasso.with(v.getContext()).load(R.drawable.rimorchio_blue).into(targetBtnTrailer);
                break;
            case 4:
                TextView motorbicycle_text = v.findViewById(R.id.txt_btn_motorbicycle);
                motorbicycle_text.setPaintFlags(motorbicycle_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                Picasso.with(v.getContext()).load(R.drawable.ciclomotore_blue).into(targetBtnBicycle);
                break;
        }
    }

    /**
     * Starts loading the black icon into every button and removes the underline from all four
     * labels.
     */
    private void resetButtonsColors() {
        //Ripulisco le immagini dei bottoni
        Picasso.with(v.getContext()).load(R.drawable.automobile_black).into(targetBtnCar);
        Picasso.with(v.getContext()).load(R.drawable.motocicletta_black).into(targetBtnBike);
        Picasso.with(v.getContext()).load(R.drawable.rimorchio_black).into(targetBtnTrailer);
        Picasso.with(v.getContext()).load(R.drawable.ciclomotore_black).into(targetBtnBicycle);
        //Ripulisco il testo relativo ai bottoni
        TextView car_text = v.findViewById(R.id.txt_btn_car);
        // Only the underline added in changeTypeSelection is cleared; the other paint flags stay.
        car_text.setPaintFlags(car_text.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        TextView bike_text = v.findViewById(R.id.txt_btn_bike);
        bike_text.setPaintFlags(bike_text.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        TextView trailer_text = v.findViewById(R.id.txt_btn_trailer);
        trailer_text.setPaintFlags(trailer_text.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        TextView motorbicycle_text = v.findViewById(R.id.txt_btn_motorbicycle);
        motorbicycle_text.setPaintFlags(motorbicycle_text.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Enables sending when the plate has any text, or when the fiscal code or frame number has
     * more than 5 characters. Example: a 6-character fiscal code enables it; 5 characters do not.
     */
    private void checkBtnStatus() {
        if (txtRegNum.getText().length() > 0 || txtCodFis.getText().length() > 5 || txtNumTelaio.getText().length() > 5) {
            if (txtRegNum.getText().length() > 0) {
                // The type comes only from a non-empty plate. With only a fiscal code or frame
                // number entered, the last chosen type is redrawn unchanged.
                manualLibrettoTypeSelected = CommonResources.getManualTypeFromPlate(txtRegNum.getText().toString());
            }
            changeTypeSelection();
            activeBtn = true;
            // The button tint only signals the state; clicks are always delivered and are filtered
            // by activeBtn in performClick.
            btnAction.setBackgroundTintList(ContextCompat.getColorStateList(v.getContext(), R.color.btn_backColor));
        } else {
            activeBtn = false;
            btnAction.setBackgroundTintList(ContextCompat.getColorStateList(v.getContext(), R.color.btn_backColor_disabled));
        }
    }
}
