/*
 * Shows one history record passed in the arguments as a Parceler-wrapped TSHistoryRecord: its
 * plate, an image loaded with Picasso from the current connection's web server, and text views
 * filled from the record's fields. Image URLs join the current connection's protocol, IP and web
 * port with the record's image paths. The four flag fields ass, rev, rub and blk are shown
 * upper-cased, and those in an alarm state get white text on a warning colour. Tapping the image
 * opens FullscreenImageActivity with both URLs, the plate and an alarm level derived from the
 * flags. Without a record the inflated layout is returned unfilled.
 */
package com.evnovan.targasystem.fragments.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evnovan.targasystem.FullscreenImageActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.models.TSHistoryRecord;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.utils.ConnectionWrapper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.parceler.Parcels;

public class ShowHistoryDetailsFragment extends Fragment {

    private static final String TAG = "ShowHistoryDetailsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_show_history_details, container, false);

        Bundle args = getArguments();

        TSHistoryRecord hr = null;
        if (args != null && args.containsKey("history_details"))
            hr = Parcels.unwrap(args.getParcelable("history_details"));

        if (hr != null) {

            TextView plateTextText = rootView.findViewById(R.id.fragHistoryDetailsPlateText);
            if (plateTextText != null)
                plateTextText.setText(hr.targa);

            // Images are fetched from whichever connection is current at this moment.
            ServerConnection currConn = ConnectionWrapper.getCurrentConnection(getActivity());

            ImageView miniatureImage = rootView.findViewById(R.id.fragHistoryDetailsImage);

            String currentProtocol = currConn.getProtocol();
            String url = currentProtocol + "://" + currConn.ip + ":" + currConn.portweb + hr.jpeg;
            String urlMiniature = currentProtocol + "://" + currConn.ip + ":" + currConn.portweb + hr.jpeg_p;
            String plateText = hr.targa;

            // Later checks override earlier ones: rev "NO" gives 1, ass "NO" 0, blk "SI" 2; a clear
            // record gives -1 and keeps the layout's colour.
            int alarmLevel = -1;
            //Check Alarm Level
            if (hr.rev.toUpperCase().equals("NO")) alarmLevel = FullscreenImageActivity.MINIATURE_ALARM_REV;
            if (hr.ass.toUpperCase().equals("NO")) alarmLevel = FullscreenImageActivity.MINIATURE_ALARM_ASS;
            if (hr.blk.toUpperCase().equals("SI")) alarmLevel = FullscreenImageActivity.MINIATURE_ALARM_BLK;
            // alarmLevel is reassigned above and so cannot be captured by the click listener; this
            // final copy can.
            int finalAlarmLevel = alarmLevel;

            if (miniatureImage != null) {
                // The full-size URL is loaded into this view; urlMiniature is only passed on to
                // the fullscreen screen.
                Picasso.with(rootView.getContext()).
                        load(url)
                        .into(miniatureImage,
                                new Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError() {
                                        // On failure the view keeps whatever it showed and a
                                        // resource text reports the missing image.
                                        TextView imageNotFoundText = rootView.findViewById(R.id.fragHistoryDetailsImageNotFound);
                                        imageNotFoundText.setText(R.string.fragHistoryDetailsImageNotFound);
                                    }
                                });

                miniatureImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FullscreenImageActivity.class);
                        intent.putExtra(FullscreenImageActivity.FULLSCREEN_IMAGE_URL, url);
                        intent.putExtra(FullscreenImageActivity.MINIATURE_IMAGE_URL, urlMiniature);
                        intent.putExtra(FullscreenImageActivity.MINIATURE_PLATE_TEXT, plateText);

                        intent.putExtra(FullscreenImageActivity.MINIATURE_COLOR_ALARM, finalAlarmLevel);

                        // Fade animations replace the default activity transition.
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(),
                                android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                        startActivity(intent, options);
                    }
                });
            }


            TextView dateText = rootView.findViewById(R.id.fraghistoryDetailsDate);
            TextView tipoText = rootView.findViewById(R.id.fraghistoryDetailsTipo);
            TextView nazioneText = rootView.findViewById(R.id.fraghistoryDetailsNazione);
            TextView varcoText = rootView.findViewById(R.id.fraghistoryDetailsVarco);
            TextView assText = rootView.findViewById(R.id.row_history_ass);
            TextView revText = rootView.findViewById(R.id.row_history_rev);
            TextView rubText = rootView.findViewById(R.id.row_history_rub);
            TextView blkText = rootView.findViewById(R.id.row_history_blk);
            TextView infoText = rootView.findViewById(R.id.fraghistoryDetailsInfo);

            // Every view is null-checked so a layout lacking a field still works, but the four
            // flag strings are upper-cased unchecked, so the record must carry all of them.
            if (dateText != null) dateText.setText(hr.data);
            if (tipoText != null) tipoText.setText(hr.tipo);
            if (nazioneText != null) nazioneText.setText(hr.nazione);
            if (varcoText != null) varcoText.setText(hr.varco);
            if (assText != null) {
                assText.setText(hr.ass.toUpperCase());
                // ass and rev are in alarm on "NO", while rub and blk are in alarm on "SI";
                // comparing after upper-casing lets "no" or "si" match as well.
                if (hr.ass.toUpperCase().equals("NO")) {
                    assText.setTextColor(ContextCompat.getColor(rootView.getContext(), android.R.color.white));
                    assText.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.plateErrorAssDark));
                }
            }
            if (revText != null) {
                revText.setText(hr.rev.toUpperCase());
                if (hr.rev.toUpperCase().equals("NO")) {
                    revText.setTextColor(ContextCompat.getColor(rootView.getContext(), android.R.color.white));
                    revText.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.plateErrorRevDark));
                }
            }
            if (rubText != null) {
                rubText.setText(hr.rub.toUpperCase());
                // rub is highlighted here but never feeds alarmLevel, so the fullscreen screen
                // does not reflect it.
                if (hr.rub.toUpperCase().equals("SI")) {
                    rubText.setTextColor(ContextCompat.getColor(rootView.getContext(), android.R.color.white));
                    rubText.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.plateErrorRub));
                }
            }
            if (blkText != null) {
                blkText.setText(hr.blk.toUpperCase());
                if (hr.blk.toUpperCase().equals("SI")) {
                    blkText.setTextColor(ContextCompat.getColor(rootView.getContext(), android.R.color.white));
                    blkText.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.plateErrorBlk));
                }
            }
            if (infoText != null) infoText.setText(hr.info);
        }

        return rootView;
    }
}
