/*
 * Dialog that collects notes, a location and a plate, and hands all three back as typed text to a
 * listener when the confirm button is tapped. newInstance stores the initial notes and location in
 * the arguments bundle and the listener in a plain field. onViewCreated reads those arguments back
 * to prefill the fields. Whether a location was supplied also decides the description text and its
 * color. onStart then stretches the dialog window to the full width.
 */
package com.evnovan.targasystem.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.evnovan.targasystem.R;

public class NoParkingGeoFragment extends DialogFragment {

    private GeoConfirmListener geoListener;

    private EditText txtNotes;
    private EditText txtGeo;
    private EditText txtPlate;
    private TextView txtGeoDesc;

    private Button btnConfirm;

    public NoParkingGeoFragment(){
        // Empty constructor required for DialogFragment
    }

    /**
     * This is the only place that sets geoListener. Built through the empty constructor, or given
     * a null listener, the confirm button does nothing.
     */
    public static NoParkingGeoFragment newInstance(String notes, String geo, GeoConfirmListener listener) {
        NoParkingGeoFragment fragment = new NoParkingGeoFragment();
        fragment.geoListener = listener;

        Bundle args = new Bundle();
        args.putString("notes", notes);
        args.putString("geo", geo);
        fragment.setArguments(args);
        return fragment;
    }

    // Defines the listener interface
    public interface GeoConfirmListener {
        void GeoConfirmClick(String notes, String geo, String plate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.no_parking_geo_dialog, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtNotes = view.findViewById(R.id.input_noparking_notes);
        txtGeo = view.findViewById(R.id.input_noparking_geo);
        txtGeoDesc = view.findViewById(R.id.textDescriptionGeo);

        txtPlate = view.findViewById(R.id.input_noparking_plate);

        btnConfirm = view.findViewById(R.id.btnGeoConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three values are read when the button is tapped, so any edits the user made
                // to the prefilled fields are what the listener receives.
                if (geoListener != null) {
                    geoListener.GeoConfirmClick(txtNotes.getText().toString(), txtGeo.getText().toString(), txtPlate.getText().toString());
                }
            }
        });

        // A null notes argument leaves the notes field exactly as the layout defines it.
        String mNotes = getArguments().getString("notes", null);
        String mGeo = getArguments().getString("geo", null);

        if(mNotes!=null)
            txtNotes.setText(mNotes);
        // Any non-null location, even an empty string, counts as having a GPS fix and gets the
        // success color. Null clears the field and shows the no-GPS message in the failure color.
        if(mGeo!=null){
            txtGeo.setText(mGeo);
            txtGeoDesc.setText(R.string.txt_noparking_geo_description_gps);
            txtGeoDesc.setTextColor(ContextCompat.getColor(getContext(), R.color.connectionSuccessBackground));
        }
        else{
            txtGeo.setText(null);
            txtGeoDesc.setText(R.string.txt_noparking_geo_description_no_gps);
            txtGeoDesc.setTextColor(ContextCompat.getColor(getContext(), R.color.connectionUnsuccessBackground));
        }

        getDialog().setCanceledOnTouchOutside(false); // Dialog can't dismissed if tap outside
        getDialog().setTitle("Dati aggiuntivi");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Setting the layout in onStart, once the window exists, overrides the default dialog
            // width so the form spans the screen.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
