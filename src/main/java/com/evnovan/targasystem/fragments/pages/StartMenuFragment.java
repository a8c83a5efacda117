/*
 * Builds the app's start screen: a grid of eight navigation tiles, a card showing the logged-in
 * username with a logout button, and a camera-status toolbar. onCreateView wires the views, the
 * activity callbacks and the grid, then schedules the tiles to be appended one by one so they fade
 * and scale in. The grid adapter reads the global flags in CommonResources on every bind to decide
 * which tiles are enabled, greyed or highlighted. Bus events received between onResume and onPause
 * refresh the username card and the tiles. The host calls showCamDetails to redraw the camera
 * toolbar and getCallCheckMenuButtonsActive to rebind the tiles.
 */
package com.evnovan.targasystem.fragments.pages;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovan.targasystem.CoreActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.fragments.dialogs.CamStatusBottomDialogFragment;
import com.evnovan.targasystem.models.MainMenuItem;
import com.evnovan.targasystem.models.TSMenuLoggedUser;
import com.evnovan.targasystem.models.broadcast.TSLivePatrolServiceEnd;
import com.evnovan.targasystem.models.networking.TSDetailedCamStatus;
import com.evnovan.targasystem.repository.models.TokenInfo;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.ItemOffsetDecoration;
import com.evnovan.targasystem.utils.RecyclerItemClickListener;
import com.evnovan.targasystem.utils.TSBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Locale;

public class StartMenuFragment extends Fragment {

    private static final String TAG = "StartMenuFragment";
    private Toolbar toolbarCam;
    private TextView camStatusGeneric;
    private TextView camStatusError;
    private TextView camStatusDisable;
    private Button btnShowCamStatusDetails;

    /**
     * One dialog instance is kept for the fragment's lifetime; showCamDetails fills it with the
     * camera problem list and the details button shows it.
     */
    private CamStatusBottomDialogFragment mCamStatusBottomDialogFragment = new CamStatusBottomDialogFragment();

    private LinearLayout startMenuCardViewUsername;
    private TextView startMenuLoggedUsername;
    private Button startMenuBtnLogout;

    private MenuRvAdapter menuRvAdapter;
    /**
     * The same list instance is handed to MenuRvAdapter, so the fragment and the adapter see the
     * same items.
     */
    private ArrayList<MainMenuItem> menulist;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment assumes its host is a CoreActivity; every getActivity() cast below depends
        // on it.
        rootView = inflater.inflate(R.layout.fragment_start_menu, container, false);

        ((CoreActivity) getActivity()).setToolbarTitle(R.string.title_activity_start_menu);

        // Any exception from the activity's connection setup is swallowed, so building the page
        // never fails because of it.
        try {
            ((CoreActivity) getActivity()).changeConnectionConfig();
        } catch (Exception ex)
        {

        }

        startMenuCardViewUsername = rootView.findViewById(R.id.startMenuCardViewUsername);
        startMenuLoggedUsername = rootView.findViewById(R.id.startMenuLoggedUsername);
        startMenuBtnLogout = rootView.findViewById(R.id.startMenuBtnLogout);

        startMenuBtnLogout.setOnClickListener(v -> ((CoreActivity)getActivity()).doLogout());

        // The username card starts out matching the token the activity already holds; a later
        // TSMenuLoggedUser event updates it again.
        checkLoggedInUser(((CoreActivity)getActivity()).tokenInfo);

        menulist = new ArrayList<>();

        RecyclerView menuRV = rootView.findViewById(R.id.mainmenu_recycler);

        menuRV.setHasFixedSize(true);
        // Two columns in portrait and three in landscape, so the eight tiles fill four rows
        // (2+2+2+2) or three rows (3+3+2).
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            menuRV.setLayoutManager(new GridLayoutManager(rootView.getContext(), 2));
        else
            menuRV.setLayoutManager(new GridLayoutManager(rootView.getContext(), 3));

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(rootView.getContext(), R.dimen.item_offset);
        menuRV.addItemDecoration(itemDecoration);

        menuRvAdapter = new MenuRvAdapter(menulist, rootView.getContext());

        menuRV.setAdapter(menuRvAdapter);

        // Clicks are dispatched by adapter position, so the cases below rely on
        // initializeMenuItems appending the tiles in exactly this order (0 camera … 7 history).
        menuRV.addOnItemTouchListener(
                new RecyclerItemClickListener(rootView.getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        CoreActivity coreActivity = (CoreActivity)getActivity();
                        switch (position) {
                            case 0: {
                                // Each case navigates only when the clicked view is enabled, so
                                // tiles that onBindViewHolder disabled do nothing.
                                if (view.isEnabled())
                                    coreActivity.changeVisibleFragment(R.id.menu_fotocamera);
                            }
                            break;
                            case 1: {
                                if (view.isEnabled())
                                    coreActivity.changeVisibleFragment(R.id.menu_manuale);
                            }
                            break;
                            case 2: {
                                if (view.isEnabled())
                                    coreActivity.changeVisibleFragment(R.id.menu_libretto);
                            }
                            break;
                            case 3: {
                                if (view.isEnabled())
                                    coreActivity.changeVisibleFragment(R.id.menu_patente);
                            }
                            break;
                            case 4: {
                                if (view.isEnabled())
                                    coreActivity.changeVisibleFragment(R.id.menu_police);
                            }
                            break;
                            case 5: {
                                if (view.isEnabled())
                                    coreActivity.changeVisibleFragment(R.id.menu_noparking);
                            }
                            break;
                            case 6: {
                                if (view.isEnabled())
                                    coreActivity.changeVisibleFragment(R.id.menu_blacklist);
                            }
                            break;
                            case 7: {
                                if (view.isEnabled())
                                    coreActivity.changeVisibleFragment(R.id.menu_history);
                            }
                            break;
                        }
                    }
                })
        );

        // Tiles are added after the adapter is attached so that every insertion is animated; the
        // list is empty when onCreateView returns.
        initializeMenuItems();

        toolbarCam = rootView.findViewById(R.id.camStatusToolbar);
        camStatusGeneric = rootView.findViewById(R.id.camStatusToolbarGeneric);
        camStatusError = rootView.findViewById(R.id.camStatusToolbarError);
        camStatusDisable = rootView.findViewById(R.id.camStatusToolbarDisable);

        btnShowCamStatusDetails = rootView.findViewById(R.id.btnCamStatusDetails);

        btnShowCamStatusDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's own tag is reused as the fragment-manager tag.
                mCamStatusBottomDialogFragment.show(getActivity().getSupportFragmentManager(), mCamStatusBottomDialogFragment.getTag());
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // connectionRefresh runs before bus registration; if it throws, the fragment is not
        // registered and receives no bus events until the next resume.
        try {
            ((CoreActivity) getActivity()).connectionRefresh();

            // Registering here and unregistering in onPause limits the @Subscribe handlers to the
            // time the page is in the foreground.
            TSBus.getInstance().register(this);
        } catch (Exception ex)
        {

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // An unregister that throws, for example when onResume failed before registering, is
        // swallowed.
        try {
            TSBus.getInstance().unregister(this);
        } catch (Exception ex)
        {

        }
    }

    /**
     * Shows the username card only when a token exists; a null token hides it entirely instead of
     * showing an empty name.
     */
    private void checkLoggedInUser(TokenInfo tokenInfo) {
        if (tokenInfo != null) {
            startMenuLoggedUsername.setText(tokenInfo.getUser().getUsername());

            startMenuCardViewUsername.setVisibility(View.VISIBLE);
        } else {
            startMenuCardViewUsername.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void updateLoggedUser(TSMenuLoggedUser loggedUser) {
        // Bus events can be posted from a background thread, so the view update is moved to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkLoggedInUser(loggedUser.getUser());
            }
        });
    }

    @Subscribe
    public void getLivePatrolEndFromService(TSLivePatrolServiceEnd livePatrolServiceEnd) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebinding every tile lets onBindViewHolder re-read CommonResources.liveStarted
                // and drop the red police-tile highlight once the patrol has ended.
                menuRvAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resets the toolbar to a neutral state and then takes exactly one of three branches: no
     * information, problems found, or all cameras fine.
     */
    public void showCamDetails(TSDetailedCamStatus camStatus) {
        toolbarCam.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.primaryColor));

        btnShowCamStatusDetails.setVisibility(View.GONE);

        camStatusError.setVisibility(View.GONE);
        camStatusDisable.setVisibility(View.GONE);
        camStatusGeneric.setVisibility(View.GONE);

        // Multiplying by white leaves the icon colours unchanged, so this clears any tint left by
        // a previous call before a branch applies its own.
        setTintCompoundDrawable(camStatusError.getCompoundDrawables(), android.R.color.white);
        setTintCompoundDrawable(camStatusDisable.getCompoundDrawables(), android.R.color.white);
        setTintCompoundDrawable(camStatusGeneric.getCompoundDrawables(), android.R.color.white);

        // Without a valid status or without a connection, no counts are shown, only the no-info
        // text.
        if (!camStatus.valid || !CommonResources.connection) {
            camStatusGeneric.setVisibility(View.VISIBLE);
            camStatusGeneric.setText(R.string.txtBtnCamStatusNoInfo);
        } else if (camStatus.errors != 0 || camStatus.disable != 0) {
            // A darker background and the details button appear only when at least one camera has
            // errors or is disabled.
            toolbarCam.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.primaryColorDark));

            btnShowCamStatusDetails.setVisibility(View.VISIBLE);

            if (camStatus.errors > 0 ) {
                camStatusError.setVisibility(View.VISIBLE);

                // The suffix gives the plural ending: 1 error gives "1 ERRORE", 3 give "3 ERRORI".
                camStatusError.setText(String.format(Locale.ITALY, "%d ERROR%s", camStatus.errors, (camStatus.errors > 1)?"I":"E"));

                setTintCompoundDrawable(camStatusError.getCompoundDrawables(), R.color.camStatusError);
            }

            if (camStatus.disable > 0) {
                camStatusDisable.setVisibility(View.VISIBLE);

                // Same pluralisation for disabled cameras: 1 gives "1 DISABILITATA", 2 give "2
                // DISABILITATE".
                camStatusDisable.setText(String.format(Locale.ITALY, "%d DISABILITAT%s", camStatus.disable, (camStatus.disable > 1)?"E":"A"));

                setTintCompoundDrawable(camStatusDisable.getCompoundDrawables(), android.R.color.darker_gray);
            }

            // The dialog list is updated only in this branch; in the other branches the details
            // button is hidden, so the dialog cannot be opened.
            mCamStatusBottomDialogFragment.setListCams(camStatus.listGatesProblems);
        } else {
            camStatusGeneric.setVisibility(View.VISIBLE);
            // The success text is formatted with the number of the user's gates, the size of
            // listUserGates.
            camStatusGeneric.setText(String.format(Locale.ITALY, getResources().getString(R.string.txtBtnCamStatusGood), camStatus.listUserGates.size()));

            setTintCompoundDrawable(camStatusGeneric.getCompoundDrawables(), R.color.camStatusOk);
        }
    }

    /**
     * The color argument is a colour resource id, resolved here; getCompoundDrawables returns four
     * slots (left, top, right, bottom) and the empty ones are null, so they are skipped.
     */
    private void setTintCompoundDrawable(Drawable[] drawables, int color) {
        for(Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(ContextCompat.getColor(rootView.getContext(), color), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    private void initializeMenuItems(){
        // Each Handler binds to the calling thread's looper, here the main thread, so the adds run
        // on the UI thread 150 ms apart and keep their order, which fixes the positions used in
        // onItemClick.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                menuRvAdapter.add(new MainMenuItem(R.string.menu_fotocamera, R.drawable.fotocamera, true));
            }
        }, 150);

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                menuRvAdapter.add(new MainMenuItem(R.string.menu_manuale, R.drawable.manuale, true));
            }
        }, 300);

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                menuRvAdapter.add(new MainMenuItem(R.string.menu_libretto, R.drawable.libretto, true));
            }
        }, 450);

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                menuRvAdapter.add(new MainMenuItem(R.string.menu_patente, R.drawable.patente, true));
            }
        }, 600);

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                menuRvAdapter.add(new MainMenuItem(R.string.menu_police, R.drawable.police, true));
            }
        }, 750);

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                menuRvAdapter.add(new MainMenuItem(R.string.menu_noparking, R.drawable.no_parking, true));
            }
        }, 900);

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                menuRvAdapter.add(new MainMenuItem(R.string.menu_blacklist, R.drawable.ic_verified_user_blue_48dp, true));
            }
        }, 1050);

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                menuRvAdapter.add(new MainMenuItem(R.string.menu_history, R.drawable.search_blue, true));
            }
        }, 1200);
    }

    /**
     * Public hook for the host to refresh tile states after a connection or flag change; the
     * adapter is null until onCreateView has run.
     */
    public void getCallCheckMenuButtonsActive() {
        if (menuRvAdapter != null) {
            menuRvAdapter.checkMenuButtonsActive();
        }
    }

    /**
     * Binds MainMenuItem entries to card views and decides each tile's enabled state and look from
     * the global flags at bind time.
     */
    private class MenuRvAdapter extends RecyclerView.Adapter<MenuRvAdapter.ItemViewHolder> {

        private ArrayList<MainMenuItem> menulist;

        private Context context;

        public class ItemViewHolder extends RecyclerView.ViewHolder
        {
            TextView title;
            ImageView image;

            LinearLayout container;

            ItemViewHolder(View view)
            {
                super(view);

                title = view.findViewById(R.id.title_card);
                image = view.findViewById(R.id.image_card);

                container = view.findViewById(R.id.menu_container);
            }
        }

        MenuRvAdapter(ArrayList<MainMenuItem> menulist, Context context)
        {
            this.context = context;

            this.menulist = menulist;
        }

        public MainMenuItem getItemInPosition(int position)
        {
            return menulist.get(position);
        }

        @Override
        public int getItemCount()
        {
            return menulist.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mainmenu_card, parent, false);

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position)
        {
            holder.title.setText(getString(menulist.get(position).stringid));

            // drawnableid is the item's drawable resource; the blacklist icon is shrunk below.
            Drawable draw = ContextCompat.getDrawable(context, menulist.get(position).drawnableid);

            // The blacklist icon is scaled to 60% of its bitmap width; both sides are taken from
            // the width, so the result is square, e.g. a 48 px wide bitmap becomes 28×28 (28.8
            // truncated).
            if (menulist.get(position).drawnableid == R.drawable.ic_verified_user_blue_48dp) {
                Bitmap bitmap = ((BitmapDrawable) draw).getBitmap();
                int width = (int) (bitmap.getWidth() * 0.6);
                int height = (int) (bitmap.getWidth() * 0.6);

                draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
            }

            // Only items created with candisable set go through the connection and flag checks;
            // the others keep the card layout's default background and state.
            if (menulist.get(position).candisable) {
                if (CommonResources.connection) {
                    holder.container.setEnabled(true);

                    // The default background and a cleared icon filter are set first, because
                    // recycled views may still carry grey or red styling from an earlier bind.
                    holder.container.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.mainmenuitemback, null));

                    draw.clearColorFilter();

                    // While a live patrol runs, the police tile stays enabled but turns red with a
                    // greyscale icon (saturation 0).
                    if (menulist.get(position).stringid == R.string.menu_police && CommonResources.liveStarted) {
                        holder.container.setBackgroundColor(Color.RED);

                        ColorMatrix matrix = new ColorMatrix();
                        matrix.setSaturation(0);

                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        draw.setColorFilter(filter);
                    }

                    // The no-parking tile is disabled and greyed when that feature is not active.
                    if (menulist.get(position).stringid == R.string.menu_noparking && !CommonResources.noparkingactive) {
                        holder.container.setEnabled(false);
                        holder.container.setBackgroundColor(Color.GRAY);

                        ColorMatrix matrix = new ColorMatrix();
                        matrix.setSaturation(0);

                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        draw.setColorFilter(filter);
                    }

                    // With no username set, the blacklist tile looks greyed but stays enabled, so
                    // a click still navigates.
                    if (menulist.get(position).stringid == R.string.menu_blacklist && (CommonResources.username == null || CommonResources.username.equals(""))) {
                        holder.container.setEnabled(true);
                        holder.container.setBackgroundColor(Color.GRAY);

                        ColorMatrix matrix = new ColorMatrix();
                        matrix.setSaturation(0);

                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        draw.setColorFilter(filter);
                    }
                } else {
                    // With no connection, every tile that can be disabled is greyed and made
                    // unclickable.
                    holder.container.setEnabled(false);
                    holder.container.setBackgroundColor(Color.GRAY);

                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);

                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    draw.setColorFilter(filter);
                }
            }

            holder.image.setImageDrawable(draw);

            // The animation is started on the container view that the styling above was applied
            // to.
            setAnimation(holder.container, position);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView)
        {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Rebinding every item makes onBindViewHolder re-evaluate the CommonResources flags for
         * all tiles.
         */
        public void checkMenuButtonsActive()
        {
            notifyDataSetChanged();
        }

        public void add(MainMenuItem item)
        {
            menulist.add(item);

            // The item has just been appended, so its index is the last position unless an earlier
            // element equals it.
            notifyItemInserted(menulist.indexOf(item));
        }

        /**
         * Highest position animated so far; -1 means nothing has been animated yet.
         */
        private int lastPosition = -1;

        private void setAnimation(View viewToAnimate, int position)
        {
            // Each position animates only the first time it is bound: after positions 0 to 7 have
            // appeared, rebinding position 3 after notifyDataSetChanged skips the animation
            // because 3 is not greater than 7.
            if (position > lastPosition)
            {
                AnimationSet set = new AnimationSet(true);
                AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                set.addAnimation(alpha);

                // The tile grows from half size to full size around its own centre while fading in
                // from transparent, over 400 ms.
                ScaleAnimation scale = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                set.addAnimation(scale);

                set.setDuration(400);
                viewToAnimate.startAnimation(set);

                lastPosition = position;
            }
        }
    }


}
