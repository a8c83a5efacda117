/*
 * Holds the result of one plate lookup. That result has a connection flag, status strings and
 * dates for insurance, revision, blacklist and stolen, free-text additional info, optional vehicle
 * details, a Bitmap and a dialog error code. initRequestData fills the lookup fields and marks
 * success. initError keeps only the connection flag and the error code. Vehicle details and the
 * bitmap are attached later through setters. GetMessageForPDF renders everything as multi-line
 * Italian text, with dates passed through CommonResources.getStringFromDateParse.
 */
package com.evnovan.targasystem.models;

import android.graphics.Bitmap;

import com.evnovan.targasystem.utils.CommonResources;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AsyncRequestPlateData
{
    /**
     * Classe che rappresenta i dati di una targa
     */
    private boolean connection = false;

    private String plate;
    private String insurance;
    private String revision;
    private String blacklist;
    private String stolen;
    private String insuranceDate;
    private String revisionDate;
    private String additionalInfo;
    private String vehicleDate;
    private String vehicleEngineCapacity;
    private String vehicleFuel;
    private String vehiclePowerKw;
    private String vehicleBrand;
    private String vehicleModel;

    private Bitmap bitmap;
    /**
     * Left false by both constructors; only initRequestData sets it to true.
     */
    private boolean success;

    /**
     * -1 means no error; only the two-argument constructor, used by initError, replaces it.
     */
    private int dialogErrorCode = -1;


    SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy", Locale.ITALY);

    /**
     * Leaves success false and every text field null; the static factories are the ones that set
     * them.
     */
    public AsyncRequestPlateData(boolean con)
    {
        connection = con;
    }

    public AsyncRequestPlateData(boolean con, int dialogErrorCode)
    {
        this.dialogErrorCode = dialogErrorCode;
        connection = con;
    }

    public boolean getSuccess(){return this.success;}

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean getConnection(){return  this.connection;}

    public String getPlate() {
        return plate;
    }

    /**
     * The short getter names map to fields by their bodies: Ass to insurance, Rev to revision, Blk
     * to blacklist, Rub to stolen, dAs and dRe to the two dates, and Inf to additionalInfo.
     */
    public String getAss() {
        return insurance;
    }

    public String getRev() {
        return revision;
    }

    public String getBlk() {
        return blacklist;
    }

    public String getRub() {
        return stolen;
    }

    public String getdAs() {
        return insuranceDate;
    }

    public String getdRe() {
        return revisionDate;
    }

    public String getInf() {
        return additionalInfo;
    }

    /**
     * The v-prefixed accessors pair with the vehicle date, engine capacity, fuel, kW power, brand
     * and model fields. Apart from bitmap, these are the only fields with setters.
     */
    public String getvDt() {
        return vehicleDate;
    }

    public void setvDt(String vehicleDate) {
        this.vehicleDate = vehicleDate;
    }

    public String getvCc() {
        return vehicleEngineCapacity;
    }

    public void setvCc(String vehicleEngineCapacity) {
        this.vehicleEngineCapacity = vehicleEngineCapacity;
    }

    public String getvAl() {
        return vehicleFuel;
    }

    public void setvAl(String vehicleFuel) {
        this.vehicleFuel = vehicleFuel;
    }

    public String getvKw() {
        return vehiclePowerKw;
    }

    public void setvKw(String vehiclePowerKw) {
        this.vehiclePowerKw = vehiclePowerKw;
    }

    public String getvMa() {
        return vehicleBrand;
    }

    public void setvMa(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public String getvMo() {
        return vehicleModel;
    }

    public void setvMo(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public int getDialogErrorCode() {
        return dialogErrorCode;
    }

    /**
     * Every value is stored as given with no checks, and success becomes true even when some
     * arguments are null.
     */
    public static AsyncRequestPlateData initRequestData(boolean connection,String plate, String insurance, String revision, String blacklist, String stolen, String insuranceDate,String revisionDate,String additionalInfo)
    {
        AsyncRequestPlateData data = new AsyncRequestPlateData(connection);

        data.plate = plate;
        data.insurance = insurance;
        data.revision = revision;
        data.blacklist = blacklist;
        data.stolen = stolen;
        data.insuranceDate = insuranceDate;
        data.revisionDate = revisionDate;
        data.additionalInfo = additionalInfo;
        data.success = true;

        return data;
    }

    /**
     * Only the connection flag and the error code are kept; every text field stays null.
     */
    public static AsyncRequestPlateData initError(boolean con, int errorCode)
    {
        AsyncRequestPlateData data = new AsyncRequestPlateData(con,errorCode);
        data.success = false;

        return data;
    }

    /**
     * The header block and the additional info are always printed, and Java concatenation turns a
     * null field into the text null. Each vehicle line appears only when its field is non-null.
     * For example, with only vehicleFuel set to "diesel", the vehicle section is "\nDati
     * veicolo:\n- alimentazione: diesel\n".
     */
    public String GetMessageForPDF()
    {
        String message = "";
        message += "\n" + "Targa richesta: " + plate + "\n";
        message += "Assicurata: " + insurance + "\n";
        // Both dates go through CommonResources.getStringFromDateParse before printing, unlike the
        // other fields, which are printed raw.
        message += "Data assicurazione: " +  CommonResources.getStringFromDateParse(insuranceDate) + "\n";
        message += "Revisionata: " + revision + "\n";
        message += "Data revisione: " + CommonResources.getStringFromDateParse(revisionDate) + "\n";
        message += "Rubata: " + stolen + "\n";
        message += "Blacklist: " + blacklist + "\n";

        // The vehicle heading is always written, even when all six vehicle fields are null and no
        // lines follow it.
        message += "\nDati veicolo:\n";
        if(vehicleDate != null)
            message += "- data: " + CommonResources.getStringFromDateParse(vehicleDate) + "\n";
        if(vehicleEngineCapacity != null)
            message += "- cilindrata: " + vehicleEngineCapacity + "\n";
        if(vehicleFuel != null)
            message += "- alimentazione: " + vehicleFuel + "\n";
        if(vehiclePowerKw != null)
            message += "- kw: " + vehiclePowerKw + "\n";
        if(vehicleBrand != null)
            message += "- marca: " + vehicleBrand + "\n";
        if(vehicleModel != null)
            message += "- modello: " + vehicleModel + "\n";

        message += "\nInformazioni aggiuntive:\n" + additionalInfo + "\n";
        return message;
    }
}
