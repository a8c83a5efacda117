/*
 * Shows plate history records in the frame actShowHistoryFrame, either as a list fragment or as
 * the details of one record, both passed as Parceler-wrapped extras. The starting fragment is
 * chosen from the show_history_fragment intent extra, and the saved instance state overrides that
 * choice after recreation. fragmentToShow tracks the last fragment opened. Together with whether
 * the frame is empty after a pop, it decides in onBackPressed whether the activity closes.
 */
package com.evnovan.targasystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evnovan.targasystem.fragments.pages.ShowHistoryDetailsFragment;
import com.evnovan.targasystem.fragments.pages.ShowHistoryListFragment;
import com.evnovan.targasystem.models.TSHistoryRecord;
import com.evnovan.targasystem.utils.CommonResources;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.parceler.Parcels;

public class ShowHistoryActivity extends AppCompatActivity {

    private static final String TAG = "ShowHistoryActivity";
    /**
     * Defaults to the list tag when the intent names no fragment; showFragmentDetails is the only
     * place that switches it to details.
     */
    private String fragmentToShow = FRAGMENT_SHOW_HISTORY_LIST;
    public final static String FRAGMENT_SHOW_HISTORY_LIST = "fragment_show_history_list";
    public final static String FRAGMENT_SHOW_HISTORY_DETAILS = "fragment_show_history_details";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_history);

        // All setup sits in one try, so a failure anywhere, for example while unwrapping the
        // parcels, ends in a back press instead of a crash.
        try {
            ImageView bgImageTS = findViewById(R.id.backgroundImageTS);
            if(bgImageTS != null){
                Picasso.with(this).load(R.drawable.background_app_blue).into(bgImageTS);
            }

            Toolbar toolbar = findViewById(R.id.tool_bar);
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            TextView t = findViewById(R.id.toolbar_title);
            if(t != null){
                t.setText(R.string.title_fragment_history);
            }

            ImageView b = findViewById(R.id.toolbar_banner);
            if(b != null){
                b.setImageResource(CommonResources.getAffiliateBanner());
            }

            getWindow().setStatusBarColor(ContextCompat.getColor(this.getApplicationContext(),
                    R.color.primaryColorDark));


            //Get fragment that has to be shown
            Intent intent = getIntent();
            // Any tag other than the list one leads to the details branch below, which needs a
            // history_details extra. Without that extra the frame stays empty.
            if(intent.hasExtra("show_history_fragment")){
                fragmentToShow = intent.getStringExtra("show_history_fragment");
            }


            //Set fragment shown based on previous option choosen
            if(savedInstanceState != null){
                //Override with saved state
                fragmentToShow = savedInstanceState.getString("show_history_saved_instance");
            }
            if(fragmentToShow != null &&
                    fragmentToShow.equals(FRAGMENT_SHOW_HISTORY_LIST)){

                // An empty list is passed when the intent has no history_list, so the list
                // fragment always receives an argument.
                ArrayList<TSHistoryRecord> historyList = new ArrayList<>();
                if(intent.hasExtra("history_list")){
                    historyList = Parcels.unwrap(intent.getParcelableExtra("history_list"));
                }

                // The list fragment is not put on the back stack. Popping the details therefore
                // returns to it, and a further back with an empty stack closes the activity.
                if(!isFragmentCurrentlyVisible(FRAGMENT_SHOW_HISTORY_LIST)){
                    ShowHistoryListFragment showHistoryListFragment = new ShowHistoryListFragment();
                    Bundle listBundle = new Bundle();
                    // The list is wrapped again with Parceler because the fragment's argument
                    // Bundle only takes a Parcelable here.
                    listBundle.putParcelable("history_list", Parcels.wrap(historyList));
                    showHistoryListFragment.setArguments(listBundle);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.actShowHistoryFrame, showHistoryListFragment, FRAGMENT_SHOW_HISTORY_LIST)
                            .commit();
                }
            }
            else if(savedInstanceState == null && intent.hasExtra("history_details")){
                // Goes through showFragmentDetails, so this first fragment is also put on the back
                // stack and fragmentToShow becomes details. After recreation the fragment manager
                // has already restored it, with its back stack entry.
                TSHistoryRecord selectedItem = Parcels.unwrap(intent.getParcelableExtra("history_details"));
                showFragmentDetails(selectedItem);
            }
        } catch (Exception e) {
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        // super pops the back stack first. The activity closes while fragmentToShow names the
        // list, or when the pop left the frame empty (details opened directly by the intent).
        super.onBackPressed();
        // && binds tighter than ||, so the null check only guards equals. Example: the list is
        // opened, then a record is chosen, so fragmentToShow is details. The pop brings the list
        // back and the frame is not empty, so the activity stays. A later back has nothing to pop,
        // and super finishes it.
        if(fragmentToShow != null &&
                fragmentToShow.equals(FRAGMENT_SHOW_HISTORY_LIST)
                || getSupportFragmentManager().findFragmentById(R.id.actShowHistoryFrame) == null){

            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null tag is stored as well. onCreate then adds no fragment and leaves the frame to
        // whatever the fragment manager restores.
        outState.putString("show_history_saved_instance", fragmentToShow);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        fragmentToShow = savedInstanceState.getString("show_history_saved_instance");
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void showFragmentDetails(TSHistoryRecord selectedItem){
        if(!isFragmentCurrentlyVisible(FRAGMENT_SHOW_HISTORY_DETAILS)){
            if(selectedItem != null) {
                // Set before committing, so a save during the details stores the details tag.
                fragmentToShow = FRAGMENT_SHOW_HISTORY_DETAILS;
                ShowHistoryDetailsFragment showHistoryDetailsFragment = new ShowHistoryDetailsFragment();

                //Send selected plate to show details
                Bundle bundle = new Bundle();
                // The whole record travels under history_details, the same key the launching
                // intent uses.
                bundle.putParcelable(
                        "history_details", Parcels.wrap(selectedItem));
                showHistoryDetailsFragment.setArguments(bundle);

                // The back stack entry lets back return to the previous fragment, and the
                // visibility check above keeps repeated selections from stacking duplicate
                // details.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.actShowHistoryFrame, showHistoryDetailsFragment, FRAGMENT_SHOW_HISTORY_DETAILS)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean clicked = false;
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home){
            // Up is routed through onBackPressed, so it follows the same pop-or-close rules; other
            // items return false.
            onBackPressed();
            clicked = true;
        }


        return clicked;
    }

    /**
     * To check if fragment is currently visible
     * @param tag TAG of fragment to check
     * @return true if fragment is visible
     */
    public boolean isFragmentCurrentlyVisible(String tag){
        // Returns false for a missing tag, and also for a fragment that exists but is hidden or
        // not shown on screen, as Fragment.isVisible reports.
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        if(f != null){
            return f.isVisible()?true:false;
        }
        return false;
    }

}
