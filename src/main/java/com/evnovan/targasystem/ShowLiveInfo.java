/*
 * Shows the full record for one buffered plate reading, colours each status field and can export
 * the record as a PDF. onCreate shows a loading layout and looks up the record by the
 * "plateSelected" extra in CommonResources.listPatrolPlates. If it finds one it calls
 * callInfoLayout; otherwise it shows an alert dialog whose button closes the activity.
 * callInfoLayout swaps in the detail layout, fills the views, builds the plain-text summary in
 * strvehicleinfo and resolves storage permission into canSaveStorage. The save button loads the
 * record image with Picasso, then savePdfClick starts SavePdfTask, which writes the PDF to the
 * Downloads folder while a notification reports progress.
 */
package com.evnovan.targasystem;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.TSLivePatrolModel;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.TSSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class ShowLiveInfo extends AppCompatActivity {
    private static final String TAG = "ShowLiveInfo";
    /**
     * Notification channel for the PDF save notices: created in onCreate on Android O and later,
     * and passed to the builder in SavePdfTask.
     */
    private static final String CHANNEL_ID = "pdf_download";
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView toolbarBanner;

    /**
     * Status and vehicle views of the detail layout; they are looked up only in callInfoLayout, so
     * they stay null while the loading layout is shown.
     */
    TextView txt_targaShow, txtStatusAssicurazione, txtStatusRevisione, txtStatusRubata, txtStatusDataAss, txtStatusDataRev, txtStatusBlacklist, txtShowInfo, txtVehicleDate, txtVehicleAlim, txtVehicleBrand, txtVehicleModel;

    /**
     * Image view for the record bitmap; a click on it opens the fullscreen image screen.
     */
    ImageView showBitmap= null;

    /**
     * Fetched once in onCreate and used by SavePdfTask to post, replace and cancel notification id
     * 1.
     */
    private NotificationManager mNotifyManager;
    /**
     * Builder of the current save notice, replaced by each SavePdfTask, which sets its progress,
     * text and tap action.
     */
    private NotificationCompat.Builder mBuilder;
    private String strvehicleinfo = "";
    /**
     * Value of the "isbuffered" extra, false when the extra is absent; only true leads to a plate
     * lookup.
     */
    private Boolean isBuff;
    /**
     * The record shown on screen, set only by the plate lookup in onCreate; callInfoLayout and
     * every click listener read it, so callInfoLayout must only run after it is set.
     */
    private TSLivePatrolModel buffData;
    /**
     * Gate checked by savePdfClick: set by the Dexter listener below Android 13 and set to true
     * directly from Android 13 on.
     */
    private boolean canSaveStorage = false;
    // Picasso holds a target only weakly, so the one loading the PDF image is kept here.
    private Target pdfImageTarget;

    /**
     * Runs at launch; the detail layout replaces this loading layout only once a matching record
     * is found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_request);

        ImageView backgroundImage = this.findViewById(R.id.backgroundImageTS);
        if (backgroundImage != null){
            Picasso.with(this).load(R.drawable.background_app_blue).into(backgroundImage);
        }

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);   // set back arrow
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_show_live_info);

        toolbarBanner = findViewById(R.id.toolbar_banner);
        toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());

        // Status bar colour is set by code because the window colour is not taken from the layout.
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));

        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O; on older versions the builder ignores the channel
        // id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CommonResources.createChannel(mNotifyManager, CHANNEL_ID, "Download PDF", "Download PDF in corso", NotificationManager.IMPORTANCE_LOW);
        }

        //get flag if buffered
        this.isBuff = this.getIntent().getBooleanExtra("isbuffered", false);
        // Only buffered entries are handled. A missing flag, a null or empty plate, or one not in
        // the buffered list opens dialog 6 instead of the detail layout.
        if (this.isBuff) {
            String plateSelected = this.getIntent().getStringExtra("plateSelected");
            if (plateSelected != null && !plateSelected.isEmpty()) {

                //get data by plate
                for (TSLivePatrolModel data : CommonResources.listPatrolPlates) {
                    // The loop does not stop at the first hit, so if the list holds the same plate
                    // twice the last entry wins.
                    if (plateSelected.equals(data.plate)) {
                        this.buffData = data;
                    }
                }

                //run la cosa
                // A plate no longer in the buffered list has no record to show: dialog 6.
                if (this.buffData != null)
                    this.callInfoLayout();
                else
                    this.openDialogFragment(6);
            }
            else{
                this.openDialogFragment(6);
            }

        }
        else{
            this.openDialogFragment(6);
        }
    }

    /**
     * Shows the numbered AlertDialogFragment; both the positive button and the back key close this
     * activity, so the dialog is the last thing the user sees here.
     */
    private void openDialogFragment(int index){

        try {
            FragmentManager fm = this.getSupportFragmentManager();
            AlertDialogFragment mAlertDialogFragment = AlertDialogFragment.newInstance(index);
            mAlertDialogFragment.setPositiveButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            mAlertDialogFragment.setKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Closes the activity on back and still returns false, so the dialog also gets
                    // the default back handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                    return false;
                }
            });
            // The dialog is shown when no fragment is tagged "fragment_alert" yet, or when the
            // tagged one is visible; a tagged fragment that exists but is hidden blocks a new
            // show.
            boolean isOpened = fm.findFragmentByTag("fragment_alert") == null || fm.findFragmentByTag("fragment_alert").isVisible();

            if(isOpened){
                mAlertDialogFragment.show(fm, "fragment_alert");
            }
        }
        catch (Exception ex){
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow is routed through onBackPressed, so both paths end in
        // CoreActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity first; openLivePlateAcvitity then opens
        // CoreActivity on top.
        super.onBackPressed();

        openLivePlateAcvitity(this);
    }

    /**
     * Starts CoreActivity with "act_core_page_to_open" set to the police menu item, after
     * finishing this screen, so the user lands on that page rather than on the screen below.
     */
    public void openLivePlateAcvitity(Context packageContext) {
        Intent activity = new Intent(getBaseContext(), CoreActivity.class);
        activity.putExtra("act_core_page_to_open", R.id.menu_police);
        finish();
        packageContext.startActivity(activity);
    }

    /**
     * Called from the Picasso target once the record image has loaded; bm is that image and
     * namefile the plate with spaces removed.
     */
    public void savePdfClick(View view, String namefile, Bitmap bm){

        // Without storage permission nothing is written; the denial dialog points to the app
        // settings instead.
        if (this.canSaveStorage) {

            // The summary text is taken from strvehicleinfo at click time, so it holds what
            // callInfoLayout built for the current record.
            SavePdfTask myTask = new SavePdfTask(this.strvehicleinfo, namefile, bm, view);
            myTask.execute();

        }
        else{
            //storage permission not granted
            this.callStoragePermissionDenied("STORAGE");
        }
    }

    /**
     * Builds the detail screen from buffData. Its order matters: the layout is replaced first, so
     * the toolbar and every view must be looked up again. The summary text is then assembled, and
     * the permission check runs last so that canSaveStorage is settled before any save.
     */
    public void callInfoLayout()
    {
        //imposta date format
        SimpleDateFormat sdfRequest = new SimpleDateFormat("dd/MMM/yyyy", Locale.ITALY);

        //set layout
        setContentView(R.layout.activity_show_live_info);

        ImageView backgroundImage = this.findViewById(R.id.backgroundImageTS);
        if (backgroundImage != null){
            Picasso.with(this).load(R.drawable.background_app_blue).into(backgroundImage);
        }

        // The toolbar of the loading layout was discarded by setContentView, so the new one has to
        // be registered as the action bar again.
        this.toolbar = this.findViewById(R.id.tool_bar);
        this.setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);   // set back arrow
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        this.toolbarTitle = this.findViewById(R.id.toolbar_title);

        Intent intent = this.getIntent();
        // The department name from the extra replaces the default title when the caller passes
        // one.
        if (intent.hasExtra("departmenttoshow")) {

            String departmenttoshow = intent.getStringExtra("departmenttoshow");
            this.toolbarTitle.setText(departmenttoshow);
        }
        else{
            this.toolbarTitle.setText(R.string.title_activity_show_live_info);
        }

        this.toolbarBanner = this.findViewById(R.id.toolbar_banner);
        this.toolbarBanner.setImageResource(CommonResources.getAffiliateBanner());

        //Load and show bitmap
        this.showBitmap = this.findViewById(R.id.myBitmapShow);

        //get elements
        this.txt_targaShow = this.findViewById(R.id.txt_targaShow);
        this.txtStatusAssicurazione = this.findViewById(R.id.txtStatusAssicurazione);
        this.txtStatusRevisione = this.findViewById(R.id.txtStatusRevisione);
        this.txtStatusRubata = this.findViewById(R.id.txtStatusRubata);
        this.txtStatusDataAss = this.findViewById(R.id.txtStatusDataAss);
        this.txtStatusDataRev = this.findViewById(R.id.txtStatusDataRev);
        this.txtStatusBlacklist = this.findViewById(R.id.txtStatusBlacklist);

        this.txtShowInfo = this.findViewById(R.id.txtShowInfo);

        this.txtVehicleDate = this.findViewById(R.id.txtVehicleDate);
        this.txtVehicleAlim = this.findViewById(R.id.txtVehicleAlim);
        this.txtVehicleBrand = this.findViewById(R.id.txtVehicleBrand);
        this.txtVehicleModel = this.findViewById(R.id.txtVehicleModel);

        TextView txtShowInfoVarco = this.findViewById(R.id.txtShowInfoVarco);
        txtShowInfoVarco.setText(this.getIntent().getStringExtra("gatetoshow"));

        TextView txtShowInfoDate = this.findViewById(R.id.txtShowInfoDate);
        // Gate and date labels come from the intent extra and the record, unlike the status fields
        // filled further down.
        txtShowInfoDate.setText(this.buffData.getStringDateLong());

        //Set image Ripple effect
        if (this.buffData.bitmap != null) {

            // Wrapping the bitmap as the content of a RippleDrawable with no mask shows the
            // highlight colour over the image on touch; with no bitmap the view keeps the layout's
            // own image.
            BitmapDrawable bg = new BitmapDrawable(getResources(), this.buffData.bitmap);

            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.customcolorhighlight)), bg, null);

            this.showBitmap.setImageDrawable(rippleDrawable);
        }

        this.showBitmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fullscreen screen gets its values as extras; the gate is sent under two
                // keys, and this activity finishes before the new one starts, so back from there
                // does not return here.
                Intent intent = new Intent(ShowLiveInfo.this, FullscreenLiveImageActivity.class);
                intent.putExtra("platetoshow", ShowLiveInfo.this.buffData.plate);
                intent.putExtra("departmenttoshow", ShowLiveInfo.this.getIntent().getStringExtra("departmenttoshow"));
                intent.putExtra("gatetoshow", ShowLiveInfo.this.getIntent().getStringExtra("gatetoshow"));
                intent.putExtra("platetoshow_gate", ShowLiveInfo.this.getIntent().getStringExtra("gatetoshow"));
                intent.putExtra("platetoshow_date", ShowLiveInfo.this.buffData.getStringDateLong());
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(ShowLiveInfo.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                finish();
                startActivity(intent, options);
            }
        });

        //
        //INSERT VALUE IN LAYOUT

        txt_targaShow.setText(this.buffData.plate);

        //ASSICURAZIONE
        //
        switch (this.buffData.ass.toUpperCase()) {
            case "SI":
                this.txtStatusAssicurazione.setBackgroundColor(Color.GREEN);
                this.txtStatusAssicurazione.setTextColor(Color.BLACK);
                break;

            case "NO":
                this.txtStatusAssicurazione.setBackgroundColor(Color.RED);
                this.txtStatusAssicurazione.setTextColor(Color.WHITE);
                break;
            default:
                this.txtStatusAssicurazione.setBackgroundColor(Color.GRAY);
                break;
        }

        this.txtStatusAssicurazione.setText(this.buffData.ass.toUpperCase());

        //REVISIONE
        //
        switch (this.buffData.rev.toUpperCase()) {
            case "SI":
                this.txtStatusRevisione.setBackgroundColor(Color.GREEN);
                this.txtStatusRevisione.setTextColor(Color.BLACK);
                break;

            case "NO":
                this.txtStatusRevisione.setBackgroundColor(Color.RED);
                this.txtStatusRevisione.setTextColor(Color.WHITE);
                break;
            default:
                this.txtStatusRevisione.setBackgroundColor(Color.GRAY);
                break;
        }

        this.txtStatusRevisione.setText(this.buffData.rev.toUpperCase());

        //RUBATA
        //
        boolean redLight = false;
        boolean whiteLight = false;
        boolean isdate = false;

        String strRubball = this.buffData.rub.toUpperCase();
        if(strRubball.equals("SI")){
            redLight = true;
        }
        else if(CommonResources.isStringADate(strRubball)){
            redLight = true;
            isdate = true;
        }
        else if(!strRubball.equals("NO"))
        {
            whiteLight = true;
        }

        // A date string is longer than SI or NO, so its text is shrunk to 14sp to fit the box.
        if(isdate){
            this.txtStatusRubata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        this.txtStatusRubata.setText(strRubball);

        if(redLight){
            this.txtStatusRubata.setBackgroundColor(Color.RED);
            this.txtStatusRubata.setTextColor(Color.WHITE);

            //makes link clickable
            this.txtStatusRubata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.crimnet.dcpc.interno.gov.it/crimnet/ricerca-targhe-telai-rubati-smarriti"));
                    startActivity(viewIntent);
                }
            });

            ///snackbar
            Snackbar mySnackbar = TSSnackbar.make(ShowLiveInfo.this.findViewById(android.R.id.content), "Il veicolo risulta rubato. Clicca sul riquadro RUBATA per visualizzare informazioni aggiuntive.", Snackbar.LENGTH_INDEFINITE);
            mySnackbar.setAction("CHIUDI", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mySnackbar.show();
        }
        else if(whiteLight)
        {
            this.txtStatusRubata.setBackgroundColor(Color.GRAY);
        }
        else
        {
            this.txtStatusRubata.setBackgroundColor(Color.GREEN);
            this.txtStatusRubata.setTextColor(Color.BLACK);
        }


        //
        //DATA ASSICURAZIONE
        this.txtStatusDataAss.setText(CommonResources.getStringFromDateParse(this.buffData.dAs));

        //
        //DATA REVISIONE
        this.txtStatusDataRev.setText(CommonResources.getStringFromDateParse(this.buffData.dRe));

        //
        //BLACKLIST
        //
        switch (this.buffData.blk.toUpperCase()){
            case "SI":
                this.txtStatusBlacklist.setBackgroundColor(Color.RED);
                this.txtStatusBlacklist.setTextColor(Color.WHITE);
                break;
            case "NO":
                this.txtStatusBlacklist.setBackgroundColor(Color.GREEN);
                this.txtStatusBlacklist.setTextColor(Color.BLACK);
                break;
            default:
                this.txtStatusBlacklist.setBackgroundColor(Color.GRAY);
                break;
        }
        this.txtStatusBlacklist.setText(this.buffData.blk.toUpperCase());

        //
        //INFO
        //
        this.txtShowInfo.setText(this.buffData.inf);

        //
        //informazioni multiple box
        //
        this.strvehicleinfo = "\nTarga letta: " + this.buffData.plate + "\n";
        this.strvehicleinfo += "Assicurata: " + this.buffData.ass.toUpperCase() + "\n";
        this.strvehicleinfo += "Data assicurazione: " + CommonResources.getStringFromDateParse(this.buffData.dAs) + "\n";
        this.strvehicleinfo += "Revisionata: " + this.buffData.rev.toUpperCase() + "\n";
        this.strvehicleinfo += "Data revisione: " + CommonResources.getStringFromDateParse(this.buffData.dRe) + "\n";
        this.strvehicleinfo += "Rubata: " + this.buffData.rub.toUpperCase() + "\n";
        this.strvehicleinfo += "Blacklist: " + this.buffData.blk.toUpperCase() + "\n";
        this.strvehicleinfo += "\nDati veicolo:\n";

        //
        //set vehicle info
        if(this.buffData.vDt != null && !this.buffData.vDt.isEmpty()){
            this.txtVehicleDate.setText(CommonResources.getStringFromDateParse(this.buffData.vDt));
            // The PDF line formats the parsed date with sdfRequest, while the view uses the shared
            // helper, so the two can differ in format.
            this.strvehicleinfo += "- data: " + sdfRequest.format(Date.parse(this.buffData.vDt)) + "\n";
        }

        if(this.buffData.vAl != null && !this.buffData.vAl.isEmpty()){
            this.txtVehicleAlim.setText(this.buffData.vAl);
            this.strvehicleinfo += "- alimentazione: " + this.buffData.vAl + "\n";
        }

        if(this.buffData.vMa != null && !this.buffData.vMa.isEmpty()){
            this.txtVehicleBrand.setText(this.buffData.vMa);
            this.strvehicleinfo += "- marca: " + this.buffData.vMa + "\n";
        }

        if(this.buffData.vMo != null && !this.buffData.vMo.isEmpty()){
            this.txtVehicleModel.setText(this.buffData.vMo);
            this.strvehicleinfo += "- modello: " + this.buffData.vMo + "\n";
        }

        this.strvehicleinfo += "\nInformazioni aggiuntive:\n";

        // A null info field becomes an empty line; otherwise it is upper-cased for the PDF only,
        // while the view shows it as stored.
        this.strvehicleinfo += ((this.buffData.inf != null) ? this.buffData.inf.toUpperCase() : "") + "\n";

        Button btn_goToVehicleRegistration = this.findViewById(R.id.btn_goToVehicleRegistration);
        btn_goToVehicleRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration page of CoreActivity with the plate stripped of spaces;
                // CLEAR_TOP with NEW_TASK brings an existing CoreActivity forward and removes
                // activities above it.
                Intent activity = new Intent(ShowLiveInfo.this, CoreActivity.class);
                activity.putExtra("act_core_page_to_open", R.id.menu_libretto);
                activity.putExtra("searchplate", ShowLiveInfo.this.buffData.plate.replace(" ", ""));
                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ShowLiveInfo.this.startActivity(activity);
            }
        });

        Button btn_saveDataToPdf = this.findViewById(R.id.btn_saveDataToPdf);

        btn_saveDataToPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

            // The record image is loaded again from its filename; only a successful load reaches
            // savePdfClick, and a failed load ends the tap with no further action. For plate "AB
            // 123 CD" the file name part becomes "AB123CD".
            Picasso.with(view.getContext()).load(ShowLiveInfo.this.buffData.filename).into(ShowLiveInfo.this.pdfImageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bm, Picasso.LoadedFrom from) {
                        ShowLiveInfo.this.savePdfClick(view, ShowLiveInfo.this.buffData.plate.replace(" ", ""), bm);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        });

        // Storage
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            // Below Android 13 write access is asked through Dexter; its answer arrives later in
            // storagePermissionListener.
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(this.storagePermissionListener)
                    .check();
        }
        else{
            this.canSaveStorage = true;
        }
    }
    /**
     * Maps each Dexter outcome onto canSaveStorage; a denial, or a case where a rationale would be
     * shown, cancels the request and opens the settings dialog.
     */
    private PermissionListener storagePermissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            canSaveStorage = true;
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            canSaveStorage = false;
            callStoragePermissionDenied(response.getPermissionName());
        }

        @Override
        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            canSaveStorage = false;
            token.cancelPermissionRequest();
            callStoragePermissionDenied(permission.getName());
        }
    };

    /**
     * Shows a dialog for the named permission; its positive button opens this app's system
     * settings page and closes the activity, so the user comes back to a fresh screen after
     * granting.
     */
    private void callStoragePermissionDenied(String permission_name)
    {
        //ask again get storage permission
        AlertDialogFragment mAlertDialogFragment = AlertDialogFragment.newInstance(permission_name);
        mAlertDialogFragment.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //open app settings
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", ShowLiveInfo.this.getPackageName(), null);
                intent.setData(uri);
                ShowLiveInfo.this.startActivity(intent);

                //close this
                ShowLiveInfo.this.finish();
            }
        });
        mAlertDialogFragment.show(this.getSupportFragmentManager(), "alert_permission_storage_denied");
    }

    /**
     * Writes the PDF off the UI thread. Notification id 1 first shows an indeterminate progress
     * bar, then is replaced under the same id by the completed state (or removed if writing
     * failed), so a second save overwrites the first notice.
     */
    private class SavePdfTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bm;
        private String message = "";
        private String namefile = "";
        private View view;
        private boolean success = false;

        SavePdfTask(String message, String namefile, Bitmap bm, View view){
            this.message = message;
            this.namefile = namefile;
            this.success = false;
            this.bm = bm;
            this.view = view;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs on a worker thread; the notice is built here and stored in the activity's
            // mBuilder so the finally block can update the same notice.
            mBuilder = new NotificationCompat.Builder(ShowLiveInfo.this, CHANNEL_ID);

            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.notificationcoloraccent))
                    .setSmallIcon(R.drawable.savefile)
                    .setAutoCancel(false)
                    .setContentTitle(getResources().getString(R.string.savepdf_notification_title))
                    .setContentText(getResources().getString(R.string.savepdf_notification_message));

            mBuilder.setProgress(0, 0, true);

            mNotifyManager.notify(1, mBuilder.build());

            FileOutputStream out = null;
            OutputStream out_q = null;
            Document doc = new Document();
            File file = null;

            try {
                String fnamerel = "";

                String fpath = "";

                // From Android 10 the file goes through MediaStore into Download/targasystem;
                // before that it is written directly into the public Downloads folder, which needs
                // the storage permission.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    // save to downloads public folder on Android 10 and above
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    // Plate "AB123CD" gives the name "dati_targa_pattuglia_AB123CD.pdf"; both
                    // branches build the same name.
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "dati_targa_pattuglia_" + this.namefile.replace(" ", "") + ".pdf");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/targasystem");
                    Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                    // requireNonNull makes a failed insert throw right away rather than pass a
                    // null Uri to openOutputStream.
                    out_q = resolver.openOutputStream(Objects.requireNonNull(uri));
                }
                else {
                    fpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/targasystem";
                    File dir = new File(fpath);
                    // mkdirs also creates missing parent folders.
                    if (dir.exists() == false) {
                        dir.mkdirs();
                    }

                    fnamerel = "dati_targa_pattuglia_" + this.namefile.replace(" ", "") + ".pdf";
                    file = new File(fpath, fnamerel);
                    // Append is false, so saving the same plate again replaces the earlier file.
                    out = new FileOutputStream(file,false);
                }

                // Uses whichever stream the branch above opened; the version check must match the
                // one above.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    PdfWriter.getInstance(doc, out_q);
                }
                else{
                    PdfWriter.getInstance(doc, out);
                }

                // The writer is attached before open, so everything added afterwards is written to
                // the stream.
                doc.open();

                String title = "Risultato dati targa pattugliamento: " + this.namefile;
                Paragraph paragraph1 = new Paragraph(title);
                Font f=new Font(Font.FontFamily.COURIER);
                f.setSize(16);
                f.setStyle(Font.BOLD);

                paragraph1.setAlignment(Element.ALIGN_CENTER);
                paragraph1.setFont(f);
                doc.add(paragraph1);

                // A null bitmap leaves the image out and the PDF holds only the title and the
                // summary.
                if (bm != null) {

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG at quality 60 keeps the embedded image smaller than a lossless copy.
                    bm.compress(Bitmap.CompressFormat.JPEG, 60, stream);

                    Image image2 = Image.getInstance(stream.toByteArray());
                    image2.setAlignment(Element.ALIGN_CENTER);
                    // Scales the image to the usable page width as a percentage: with a 595pt
                    // page, 36pt margins and a 1046px wide image, 523 / 1046 * 100 = 50, so it is
                    // drawn at half size.
                    float scaler = ((doc.getPageSize().getWidth() - doc.leftMargin() - doc.rightMargin()) / image2.getWidth()) * 100;
                    image2.scalePercent(scaler);

                    doc.add(image2);
                }

                Paragraph paragraph2 = new Paragraph(this.message);

                Font f2=new Font(Font.FontFamily.COURIER);
                f2.setSize(14);

                paragraph2.setAlignment(Element.ALIGN_LEFT);
                paragraph2.setFont(f2);

                doc.add(paragraph2);
                // Set only after every element has been added, so any thrown exception leaves it
                // false.
                this.success = true;

            } catch (DocumentException de) {
                this.success = false;

            } catch (IOException ioe) {
                this.success = false;
            }
            finally {
                // Closing the document finishes the PDF on both outcomes.
                doc.close();

                // file is set only on the pre-Android 10 branch, so only there does the notice get
                // a tap action that opens the PDF.
                if (file != null) {
                    String ext = "pdf";
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                    //noinspection Deprecation
                    Uri pdfUri = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ? Uri.fromFile(file) : FileProvider.getUriForFile(ShowLiveInfo.this.getApplicationContext(), "com.evnovan.targasystem.provider", file);
                    // The viewer intent carries the Uri as data and as stream, with read
                    // permission granted so the receiving app can open it.
                    Intent openPdf = ShareCompat.IntentBuilder.from(ShowLiveInfo.this)
                            .setStream(pdfUri)
                            .getIntent()
                            .setAction(Intent.ACTION_VIEW)
                            .setDataAndType(pdfUri, mimeType)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    PendingIntent pOpenPdf = PendingIntent.getActivity(ShowLiveInfo.this, 0, openPdf, 0);
                    mBuilder.setContentIntent(pOpenPdf);
                }

                // setProgress(0, 0, false) removes the progress bar. Auto-cancel lets a tap
                // dismiss the notice. A failed save only removes the progress notice.
                if (this.success) {
                    mBuilder.setAutoCancel(true)
                            .setContentText(getResources().getString(R.string.savepdf_notification_message_completed))
                            .setProgress(0, 0, false);

                    mNotifyManager.notify(1, mBuilder.build());
                }
                else{
                    // On failure the progress notice is removed and no completed notice is posted.
                    mNotifyManager.cancel(1);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // Runs on the UI thread after doInBackground, which is why the snackbar is shown here.
            super.onPostExecute(param);

            try{
                if (this.success) {

                    // The snackbar is shown only on success; a failure shows nothing here, and its
                    // only sign is the removed notice.
                    TSSnackbar.make(this.view, "File salvato nella cartella DOWNLOAD del dispositivo", Snackbar.LENGTH_LONG).show();
                }
            }
            catch(Exception ignored){
            }
        }
    }

}
