/*
 * Hosts the server connection screens in the frame actShowConnectionFrame. A list fragment is
 * added at creation, and a details fragment is swapped in on the back stack, either empty for a
 * new connection or holding the id of a chosen one. fragmentToShow records which of the two was
 * last opened, survives recreation through the saved instance state, and onBackPressed uses it to
 * decide whether to finish. The toolbar add icon opens the empty details form, and it is made
 * visible again in onResume and on Up from the details.
 */
package com.evnovan.targasystem;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evnovan.targasystem.fragments.pages.ShowConnectionDetailsFragment;
import com.evnovan.targasystem.fragments.pages.ShowConnectionListFragment;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.TSSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

public class ListConnectionsActivity extends AppCompatActivity {

    private static final String TAG = "ListConnectionsActivity";
    /**
     * Starts as the list tag and is only ever switched to the details tag; nothing here sets it
     * back after the details are popped.
     */
    private String fragmentToShow = FRAGMENT_SHOW_CONNECTION_LIST;
    public final static String FRAGMENT_SHOW_CONNECTION_LIST = "fragment_show_connection_list";
    public final static String FRAGMENT_UPDATE_CONNECTION_DETAILS = "fragment_update_connection_details";
    private CoordinatorLayout coordinatorLayout;
    private ImageView addConnectionImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_connections);

        // All setup sits in one try, so a failure anywhere, including the fragment transaction,
        // ends in a back press instead of a crash.
        try {
            ImageView bgImageTS = findViewById(R.id.backgroundImageTS);
            if(bgImageTS != null){
                Picasso.with(this).load(R.drawable.background_app_blue).into(bgImageTS);
            }

            coordinatorLayout = findViewById(R.id.actShowConnectionCoordinator);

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
                t.setText(R.string.title_activity_settings);
            }

            ImageView b = findViewById(R.id.toolbar_banner);
            if(b != null){
                b.setImageResource(CommonResources.getAffiliateBanner());
            }

            addConnectionImage = findViewById(R.id.toolbar_icon_add_connection);
            if(addConnectionImage != null){
                addConnectionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openNewConnectionDetails();
                    }
                });
            }

            getWindow().setStatusBarColor(ContextCompat.getColor(this.getApplicationContext(),
                    R.color.primaryColorDark));


            //Show connection list unless a fragment was restored from the saved state (e.g. the details after a rotation)
            if(getSupportFragmentManager().findFragmentById(R.id.actShowConnectionFrame) == null){
                ShowConnectionListFragment showConnectionListFragment = new ShowConnectionListFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.actShowConnectionFrame, showConnectionListFragment, FRAGMENT_SHOW_CONNECTION_LIST)
                        .commit();
            }
        } catch (Exception e) {
            // With an empty back stack, super finishes the activity, and fragmentToShow still
            // holds the list default here.
            onBackPressed();
        }

    }

    public void openNewConnectionDetails(){
            // Does nothing while the details fragment is already visible, so repeated taps do not
            // stack several forms. Unlike showFragmentDetails, it sets no connection_id argument.
            if(!isFragmentCurrentlyVisible(FRAGMENT_UPDATE_CONNECTION_DETAILS)){
            fragmentToShow = FRAGMENT_UPDATE_CONNECTION_DETAILS;
            ShowConnectionDetailsFragment showConnectionDetailsFragment = new ShowConnectionDetailsFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.actShowConnectionFrame, showConnectionDetailsFragment, FRAGMENT_UPDATE_CONNECTION_DETAILS)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * A null selection, or details that are already visible, leaves the screen unchanged.
     * Otherwise only the connection's id is passed, under connection_id, and the back stack entry
     * lets back return to the list.
     */
    public void showFragmentDetails(ServerConnection selectedConnection){
        if(!isFragmentCurrentlyVisible(FRAGMENT_UPDATE_CONNECTION_DETAILS)){
            if(selectedConnection != null) {
                fragmentToShow = FRAGMENT_UPDATE_CONNECTION_DETAILS;
                ShowConnectionDetailsFragment showConnectionDetailsFragment = new ShowConnectionDetailsFragment();

                //Send selected connection to show details
                Bundle bundle = new Bundle();
                bundle.putLong("connection_id", selectedConnection.getId());
                showConnectionDetailsFragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.actShowConnectionFrame, showConnectionDetailsFragment, FRAGMENT_UPDATE_CONNECTION_DETAILS)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // super pops the details transaction if one is on the back stack, or finishes the activity
        // when the stack is empty. The extra finish() runs only while fragmentToShow is still the
        // list tag, that is, before details were ever opened. After that, leaving depends on super
        // finding an empty back stack.
        super.onBackPressed();
        if(fragmentToShow != null &&
                fragmentToShow.equals(FRAGMENT_SHOW_CONNECTION_LIST)){

            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onRestoreInstanceState; it holds this activity's
        // fragment tag despite its name.
        outState.putString("show_history_saved_instance", fragmentToShow);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the restored tag replaces the list default for later back
        // presses.
        fragmentToShow = savedInstanceState.getString("show_history_saved_instance");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //New connection add always visible
        setVisibilityAddButton(true);


    }

    public void setVisibilityAddButton(boolean visible){
        if(addConnectionImage != null){
            // Uses GONE rather than INVISIBLE, so a hidden icon takes no room in the toolbar.
            addConnectionImage.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean clicked = false;
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home){
            // The add icon is re-shown only when Up is pressed while the details are visible, and
            // this is checked before the back press changes the fragment.
            if(isFragmentCurrentlyVisible(FRAGMENT_UPDATE_CONNECTION_DETAILS)){
                setVisibilityAddButton(true);
            }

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

    public void showSnackbarWithText(String text){
        // Anchored on the coordinator found in onCreate, so the snackbar appears inside this
        // screen.
        Snackbar snackbar = TSSnackbar
                .make(coordinatorLayout, text, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

}
