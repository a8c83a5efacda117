/*
 * Shows a zoomable full-screen image and, optionally, a small plate thumbnail framed in an alarm
 * colour, all driven by the extras of the starting intent. onCreate reads those extras once: the
 * full-image URL hides the placeholder text and is loaded with Picasso, while a thumbnail URL
 * starts a second load into the small view. The thumbnail container is shown, coloured and
 * labelled only from the Picasso success callback, and both a failed load and the close button
 * hide it. Leaving through the toolbar arrow or the back key goes through onBackPressed, which
 * adds a fade transition.
 */
package com.evnovan.targasystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evnovan.targasystem.utils.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Activity che mostra un'immagine a schermo intero ed eventualmente
 * una miniatura della targa con il colore dell'allarme.
 */
public class FullscreenImageActivity extends AppCompatActivity {
    private static final String TAG = "FullscreenImageActivity";

    // Keys per identificare le aree di memoria della Intent
    public static final String FULLSCREEN_IMAGE_URL = "imageurl";
    public static final String MINIATURE_IMAGE_URL = "imageurl_p";
    public static final String MINIATURE_PLATE_TEXT = "plate_text";
    public static final String MINIATURE_COLOR_ALARM = "miniature_alarm_color";

    /**
     * Alarm codes matched in the thumbnail success callback; any other value shows the container
     * without changing its background colour.
     */
    public static final int MINIATURE_ALARM_ASS = 0;
    public static final int MINIATURE_ALARM_REV = 1;
    public static final int MINIATURE_ALARM_BLK = 2;

    private Intent mIntent;

    private TouchImageView imgFullscreen;
    private TextView txtFullscreenNotShowed, txtMiniature;
    private ImageView imgMiniature, btnCloseMiniature;
    private RelativeLayout containerImgMiniature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image);

        // Modifico il colore della StatusBar
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorDark));

        imgFullscreen = findViewById(R.id.imgFullscreen);
        txtFullscreenNotShowed = findViewById(R.id.txtFullscreenNotShowed);
        // The placeholder text is visible by default and is hidden only when the full-image URL
        // extra is present.
        txtFullscreenNotShowed.setVisibility(View.VISIBLE);

        // Prendo l'intent
        mIntent = getIntent();
        if(mIntent.hasExtra(FULLSCREEN_IMAGE_URL)){
            String mUrl = mIntent.getStringExtra(FULLSCREEN_IMAGE_URL);

            txtFullscreenNotShowed.setVisibility(View.INVISIBLE);
            Picasso.with(this).load(mUrl).into(imgFullscreen);
        }

        // Miniatura
        if(mIntent.hasExtra(MINIATURE_IMAGE_URL)){
            // These views are looked up only when the thumbnail extra exists; otherwise they stay
            // null and the thumbnail block is never used.
            containerImgMiniature = findViewById(R.id.containerImgMiniature);
            imgMiniature = findViewById(R.id.imgMiniature);
            btnCloseMiniature = findViewById(R.id.btnCloseMiniature);
            txtMiniature = findViewById(R.id.txtMiniature);

            if(btnCloseMiniature != null){
                btnCloseMiniature.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(containerImgMiniature != null)
                            containerImgMiniature.setVisibility(View.GONE);
                    }
                });
            }

            String mUrlMiniPlate = mIntent.getStringExtra(MINIATURE_IMAGE_URL);
            // A null or empty thumbnail URL skips loading entirely, so the container's visibility
            // is not changed by this code.
            if(mUrlMiniPlate != null && !mUrlMiniPlate.isEmpty()){
                String plateText = mIntent.getStringExtra(MINIATURE_PLATE_TEXT);
                // An intent without the colour extra falls back to the blacklist code, so the
                // container gets plateErrorBlk.
                final int colorBack = mIntent.getIntExtra(MINIATURE_COLOR_ALARM, MINIATURE_ALARM_BLK);
                Picasso.with(this).load(mUrlMiniPlate)
                        .into(imgMiniature, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The container becomes visible only after the image has loaded,
                                // so a thumbnail that fails to load never shows an empty frame.
                                if(containerImgMiniature != null){
                                    containerImgMiniature.setVisibility(View.VISIBLE);
                                    // For example, a colour extra of 1 selects MINIATURE_ALARM_REV
                                    // and paints the frame with plateErrorRev.
                                    switch (colorBack){
                                        case MINIATURE_ALARM_ASS:
                                            containerImgMiniature.setBackgroundColor(
                                                    getResources().getColor(R.color.plateErrorAss)
                                            );
                                            break;

                                        case MINIATURE_ALARM_REV:
                                            containerImgMiniature.setBackgroundColor(
                                                    getResources().getColor(R.color.plateErrorRev)
                                            );
                                            break;

                                        case MINIATURE_ALARM_BLK:
                                            containerImgMiniature.setBackgroundColor(
                                                    getResources().getColor(R.color.plateErrorBlk)
                                            );
                                            break;
                                    }
                                }

                                if(txtMiniature != null){
                                    // A null or empty plate text leaves the label with whatever
                                    // text the layout already gives it.
                                    if(plateText != null && !plateText.isEmpty())
                                        txtMiniature.setText(plateText);
                                }
                            }

                            @Override
                            public void onError() {
                                // On a load failure the whole container is hidden, including the
                                // close button and the label.
                                if(containerImgMiniature != null)
                                    containerImgMiniature.setVisibility(View.GONE);
                            }
                        });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Controllo il tipo di elemento premuto
        // La condizione è vera solo se si è premuta la freccia della ActionBar
        if(item.getItemId() == android.R.id.home){
            // Richiamo il metodo per tornare indietro come se si è premuto al pulsante back del dispositivo
            onBackPressed();
            return true;
        }

        // Any item other than the home arrow is reported as not handled.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called after super.onBackPressed so the fade replaces the default animation of the
        // transition that closes this activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
