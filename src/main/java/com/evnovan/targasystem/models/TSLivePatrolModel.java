/*
 * Data for one plate reading. createModelFromSocketResponse turns a socket message into a model,
 * resolving the camera number to a display name and parsing the event time. The other methods
 * format that time, choose an error drawable and compare two readings. Instances are carried
 * between components by the Parcelable wrapper, which builds them with the no-argument
 * constructor.
 */
package com.evnovan.targasystem.models;

import android.graphics.Bitmap;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.utils.CommonResources;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@org.parceler.Parcel
public class TSLivePatrolModel {

    /**
     called Date
     */
    public Date date;
    /**
     plate label
     */
    public String plate;
    /**
     plate bitmap
     */
    public Bitmap bitmap;
    /**
     insured
     */
    public String ass;
    /**
     revisioned
     */
    public String rev;
    /**
     steal
     */
    public String rub;
    /**
     block
     */
    public String blk;
    /**
     insurance date
     */
    public String dAs;
    /**
     revision date
     */
    public String dRe;
    /**
     VarchiId
     */
    public int varco;
    /**
     * Display text for varco: the camera name found by the factory, or else the number itself as
     * text.
     */
    public String varcoStr;
    /**
     info
     */
    public String inf;
    /**
     isSwapped
     */
    public boolean isSwapped = false;
    /**
     isConsulted
     */
    public boolean isConsulted = false;
    /**
     * selected on the list
     */
    public boolean isSelectedOnList = false;
    /**
     MIT DATABASE FOUND THIS PLATE
     */
    public boolean mitStatus = true;
    /**
     PRIMARY PLATE COMPARISON
     */
    public String jpeg_p;
    /**
     DETECTED BITMAP FILENAME
     */
    public String filename;
    /**
     ERROR CODE
     */
    public int errorType = 0;
    public String vMa;
    public String vMo;
    public String vAl;
    public String vKw;
    public String vCc;
    public String vDt;

    /**
     * The Parcelable wrapper's read creates an empty model here and then sets each field, so this
     * constructor must stay.
     */
    public TSLivePatrolModel() {

    }

    /**
     * Stamps the reading with the current time; the factory later replaces it with the parsed
     * event time when it can.
     */
    public TSLivePatrolModel(String plate, int errorType) {
        this.plate = plate;
        this.bitmap = null;
        this.date = new Date();
        this.isSwapped = false;
        this.isConsulted = false;
        this.isSelectedOnList = false;
        this.errorType = errorType;
    }

    public static TSLivePatrolModel createModelFromSocketResponse( TSLivePatrolSocketResponse response ) {
        // The response's alarm code becomes errorType, which getErrorDrawable uses as an index.
        final TSLivePatrolModel plateResult = new TSLivePatrolModel( response.plate, response.alarm );
        plateResult.ass = response.ass;
        plateResult.rev = response.rev;
        plateResult.rub = response.rub;
        plateResult.blk = response.blk;
        plateResult.dAs = response.data_ass;
        plateResult.dRe = response.data_rev;
        plateResult.varco = response.varco;
        plateResult.inf = response.info;
        plateResult.mitStatus = response.mit;
        plateResult.filename = response.filename;
        plateResult.jpeg_p = response.jpeg_p;

        try {
            // A failed lookup and a missing match both fall back to the camera number, so varco 3
            // with no menu entry shows as "3".
            final TSVarchiUser varcoData = CommonResources.getVarcoFromMenu( plateResult.varco );
            if( varcoData != null ) {
                plateResult.varcoStr = varcoData.nome;
            }
            else {
                plateResult.varcoStr = String.valueOf( plateResult.varco );
            }
        }
        catch( Exception ignored ) {
            plateResult.varcoStr = String.valueOf( plateResult.varco );
        }

        try {
            // The time must match dd/MM/yyyy HH:mm:ss; a null or unparseable value throws, and the
            // catch keeps the reading at the current time.
            plateResult.date = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss", Locale.ITALY ).parse( response.data );
        } catch( Exception ignored ) {
            plateResult.date = new Date();
        }
        return plateResult;
    }

    public int getErrorDrawable() {
        // errorType indexes the drawable table only while it is below the table's length; with
        // five entries, errorType 7 gets the default drawable.
        if( CommonResources.livePatrolDrawables.length > errorType ) {
            return CommonResources.livePatrolDrawables[ errorType ];
        }
        return R.drawable.drawplateerrordefault;
    }

    @Override
    public String toString() {
        return new Gson().toJson( this );
    }

    public String getStringDate() {
        // Only the time of day is shown here; getStringDateLong adds the day, month and year.
        return new SimpleDateFormat( "HH:mm:ss", Locale.ITALY ).format( date );
    }

    public String getStringDateLong() {
        return new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss", Locale.ITALY ).format( date );
    }

    public boolean isEquals( final TSLivePatrolModel model ) {
        // Two readings match when the plate text is equal and both Date values hold the same
        // millisecond.
        return plate.equals( model.plate ) && date.equals( model.date );
    }

}
