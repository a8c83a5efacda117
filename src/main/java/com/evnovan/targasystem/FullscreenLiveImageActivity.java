/*
 * Shows one patrol plate photo fullscreen, chosen by the plate string in the launching intent and
 * looked up in the shared CommonResources.listPatrolPlates. The fullscreen image comes from a
 * bitmap already held on the matching model, or Picasso loads it from the model's filename. A
 * smaller miniature with the plate text is loaded from jpeg_p and tinted by the model's rev, ass
 * and blk values. The launching intent is kept in mIntent because back navigation reopens
 * ShowLiveInfo with values copied from it, and the delete action hands the plate to CoreActivity
 * through CommonResources.extraPlateToDelete.
 */
package com.evnovan.targasystem;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.TSLivePatrolModel;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.TouchImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class FullscreenLiveImageActivity extends AppCompatActivity {

    private static final String TAG = "FullscreenLiveImageActivity";

    private TouchImageView imgFullscreen;
    private TextView txtFullscreenNotShowed;
    private FloatingActionButton btnDeletePlate;

    /**
     * Intent extra keys read in onCreate: the plate string used to find the model, a boolean that
     * hides the delete button, and the date and gate texts shown by txtDate and txtGate.
     */
    public final static String PLATE_TO_SHOW = "platetoshow";
    public final static String PLATE_NO_ERROR = "platenoerrortoshow";
    public static final String PLATE_DATE = "platetoshow_date";
    public static final String PLATE_GATE = "platetoshow_gate";
    /**
     * Kept from onCreate so that openInfoLiveAcvitity and the delete dialog's listener can read
     * the same extras after creation.
     */
    private Intent mIntent;
    /**
     * Stays false unless the intent carries PLATE_NO_ERROR as true, so the delete button is shown
     * by default.
     */
    private boolean noErrorPlate = false;
    private RelativeLayout containerImgMiniature;
    private ImageView imgMiniature;
    private ImageView btnCloseMiniature;
    private TextView txtMiniature;
    private TextView txtGate;
    private TextView txtDate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_live_image);
        getWindow().setStatusBarColor(ContextCompat.getColor(this.getApplicationContext(),
                R.color.primaryColorDark));

        //Image fullscreen
        imgFullscreen = findViewById(R.id.imgFullscreen);
        txtFullscreenNotShowed = findViewById(R.id.txtFullscreenNotShowed);
        // The placeholder text starts visible and is hidden only once a fullscreen image has
        // actually been set.
        txtFullscreenNotShowed.setVisibility(View.VISIBLE);

        btnDeletePlate = findViewById(R.id.btnDeletePlate);

        //Miniature image with plate details
        containerImgMiniature = findViewById(R.id.containerImgMiniature);
        imgMiniature = findViewById(R.id.imgMiniature);
        btnCloseMiniature = findViewById(R.id.btnCloseMiniature);
        // Closing the miniature only hides its container, and the fullscreen image stays.
        if(btnCloseMiniature != null) {
            btnCloseMiniature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (containerImgMiniature != null) {
                        containerImgMiniature.setVisibility(View.GONE);
                    }
                }
            });
        }
        txtMiniature = findViewById(R.id.txtMiniature);
        txtGate = findViewById(R.id.txtGate);
        txtDate = findViewById(R.id.txtDate);


        mIntent = getIntent();
        //Check activity got 'no error' plate
        if(mIntent.hasExtra(PLATE_NO_ERROR)){
            noErrorPlate = mIntent.getBooleanExtra(PLATE_NO_ERROR, false);
        }

        // Without a plate extra nothing is looked up, so the placeholder stays visible and the
        // date and gate texts keep their layout values.
        if(mIntent.hasExtra(PLATE_TO_SHOW)) {
            setImgFullscreenFromPlate(mIntent.getStringExtra(PLATE_TO_SHOW));
            txtDate.setText(mIntent.getStringExtra(PLATE_DATE));
            txtGate.setText(mIntent.getStringExtra(PLATE_GATE));
        }

        if(noErrorPlate) {
            btnDeletePlate.setVisibility(View.GONE);
        }
        else{
            //Show icon to delete this plate from list shown
            btnDeletePlate.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean clicked = false;

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home){
            // Up behaves exactly like the back key, including reopening ShowLiveInfo. Any other
            // item returns false, so it is not reported as handled.
            onBackPressed();
            clicked = true;
        }

        return clicked;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. The fade transition and the start of
        // ShowLiveInfo follow it.
        super.onBackPressed();
        //close current activity with animation
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        openInfoLiveAcvitity(this);
    }

    //Open showliveinfo activity after closing current fullscreen activity
    public void openInfoLiveAcvitity(Context c){
        // isbuffered is always true here. plateSelected comes from PLATE_TO_SHOW, while department
        // and gate are copied from the plain keys departmenttoshow and gatetoshow, which are not
        // the PLATE_GATE key used for the gate label. If the launching intent lacks them, null
        // extras are passed on.
        Intent intentShowLiveInfo = new Intent(c, ShowLiveInfo.class);
        intentShowLiveInfo.putExtra("isbuffered", true);
        intentShowLiveInfo.putExtra("plateSelected",
                mIntent.getStringExtra(PLATE_TO_SHOW));
        intentShowLiveInfo.putExtra("departmenttoshow",
                mIntent.getStringExtra("departmenttoshow"));
        intentShowLiveInfo.putExtra("gatetoshow",
                mIntent.getStringExtra("gatetoshow"));
        // finish() runs before startActivity, so this screen is not left under ShowLiveInfo. When
        // called from onBackPressed, this is the second finish of the same activity.
        finish();
        c.startActivity(intentShowLiveInfo);
    }

    private void setImgFullscreenFromPlate(final String plate){

        //Search plate using the plate string, then set image fullscreen
        for(final TSLivePatrolModel patrolPlate : CommonResources.listPatrolPlates) {
            if(patrolPlate.plate.equals(plate)){
                // A bitmap already in memory takes priority and is shown directly, with no zoom
                // set. Picasso is used only when the bitmap is null and a filename is present. If
                // both are null, the placeholder stays as onCreate left it.
                if(patrolPlate.bitmap != null){
                    txtFullscreenNotShowed.setVisibility(View.INVISIBLE);
                    imgFullscreen.setImageBitmap(patrolPlate.bitmap);
                }
                else if(patrolPlate.filename != null){
                    Picasso.with(this).load(
                            patrolPlate.filename
                    ).into(imgFullscreen, new Callback() {
                                @Override
                                public void onSuccess() {
                                    //Set default zoom
                                    imgFullscreen.setZoom(0.9f);

                                    if(txtFullscreenNotShowed != null){
                                        txtFullscreenNotShowed.setVisibility(View.INVISIBLE);
                                    }
                                }

                                @Override
                                public void onError() {
                                    if(txtFullscreenNotShowed != null){
                                        // On a failed load the placeholder gets the not-showed
                                        // string resource and is made visible again.
                                        String tmp = getResources().getString(
                                                R.string.txt_img_fullscreen_not_showed);
                                        txtFullscreenNotShowed.setVisibility(View.VISIBLE);
                                        txtFullscreenNotShowed.setText(tmp);
                                    }
                                }
                            }
                    );
                }

                // The miniature does not depend on where the fullscreen image came from. It is
                // loaded from jpeg_p whenever that is non-empty, even when the bitmap was used.
                if(patrolPlate.jpeg_p != null && !patrolPlate.jpeg_p.isEmpty()){
                    //Set image miniature
                    Picasso.with(this).load(
                            patrolPlate.jpeg_p).into(imgMiniature,
                            new Callback() {
                                @Override
                                public void onSuccess() {
                                    // The three checks run in order and each can overwrite the
                                    // colour, so blk SI wins over ass NO, which wins over rev NO.
                                    // Example: rev NO with blk SI ends as plateErrorBlk. With none
                                    // matching, the container keeps its layout background. The
                                    // values are upper-cased first, so lower-case no and si match
                                    // too, and each must be non-null.
                                    if (containerImgMiniature != null) {
                                        containerImgMiniature.setVisibility(View.VISIBLE);

                                        //Plate info bg color
                                        if (patrolPlate.rev.toUpperCase().equals("NO")) {
                                            //REV
                                            containerImgMiniature.setBackgroundColor(
                                                    getResources().getColor(R.color.plateErrorRev));
                                        }

                                        if (patrolPlate.ass.toUpperCase().equals("NO")) {
                                            //ASS
                                            containerImgMiniature.setBackgroundColor(
                                                    getResources().getColor(R.color.plateErrorAss));
                                        }

                                        if (patrolPlate.blk.toUpperCase().equals("SI")) {
                                            //BLK
                                            containerImgMiniature.setBackgroundColor(
                                                    getResources().getColor(R.color.plateErrorBlk));
                                        }
                                    }
                                    // The label shows the requested plate string, and it is set
                                    // only after the miniature image has loaded.
                                    if (txtMiniature != null) {
                                        txtMiniature.setText(plate);
                                    }
                                }

                                @Override
                                public void onError() {
                                    // A failed miniature load keeps the whole miniature container
                                    // hidden.
                                    if (containerImgMiniature != null) {
                                        containerImgMiniature.setVisibility(View.GONE);
                                    }
                                }
                            }
                    );
                }
                // Stops at the first match, so a later entry with the same plate string is never
                // shown.
                break;
            }
        }

    }

    //Show dialog with delete plate warning. If confirmed, open CoreActivity
    public void deletePlateFromList(final View v){
        // The dialog is built and its positive listener attached on every call, but the check
        // below decides whether it is shown.
        FragmentManager fm = getSupportFragmentManager();
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(AlertDialogFragment.USER_DELETEPLATEFROMLIST);

        alertDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The clicked view's context opens CoreActivity on the page R.id.menu_police. The
                // plate is not removed here: it is stored in the shared
                // CommonResources.extraPlateToDelete, and this screen finishes without returning
                // to ShowLiveInfo.
                Context context = v.getContext();
                Intent intentOpenPolice = new Intent(context, CoreActivity.class);
                intentOpenPolice.putExtra("act_core_page_to_open", R.id.menu_police);
                CommonResources.extraPlateToDelete = mIntent.getStringExtra(PLATE_TO_SHOW);
                Bundle settingsTransition = ActivityOptionsCompat.makeCustomAnimation(context,
                        android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                finish();
                context.startActivity(intentOpenPolice, settingsTransition);
            }

        });

        //Skip showing when an alert fragment is attached but not visible
        boolean show = fm.findFragmentByTag("fragment_alert") == null ||
                fm.findFragmentByTag("fragment_alert").isVisible()?true:false;

        // The same tag, fragment_alert, is used both for showing the dialog and for the lookup
        // above.
        if (show) {
            alertDialog.show(fm, "fragment_alert");
        }
    }


}
