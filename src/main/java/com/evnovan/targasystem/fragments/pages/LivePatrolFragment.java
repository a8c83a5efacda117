/*
 * Runs a live plate-patrol screen. The user picks filter settings (four checkboxes and a euro
 * spinner, saved in SharedPreferences) and starts or stops a live service through CoreActivity.
 * While resumed, the fragment is registered on TSBus and receives TSPatrolUpdateEvent batches,
 * which it appends to a RecyclerView adapter built over the static
 * CommonResources.listPatrolPlates. A "fast data" panel (image, gate text, four colored
 * indicators, counters) shows the plate held in the static CommonResources.livePlateSelected.
 * Selection, live state and gate choices live in CommonResources, so they outlast this view, and
 * most methods read or reset those statics rather than local fields.
 */
package com.evnovan.targasystem.fragments.pages;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovan.targasystem.CoreActivity;
import com.evnovan.targasystem.FullscreenLiveImageActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.adapters.LivePatrolPlatesAdapter;
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment;
import com.evnovan.targasystem.models.TSAliveActivityEvent;
import com.evnovan.targasystem.models.TSLivePatrolModel;
import com.evnovan.targasystem.models.TSPatrolEuro;
import com.evnovan.targasystem.models.TSPatrolUpdateEvent;
import com.evnovan.targasystem.models.TSVarchiUser;
import com.evnovan.targasystem.models.broadcast.TSLivePatrolServiceEnd;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.RecyclerDividerDecoration;
import com.evnovan.targasystem.utils.RecyclerItemClickListener;
import com.evnovan.targasystem.utils.RecyclerVerticalSpacingDecoration;
import com.evnovan.targasystem.utils.TSBus;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Most UI updates are posted through getActivity().runOnUiThread, so bus handlers can call them
 * whatever thread delivers the event.
 */
public class LivePatrolFragment extends Fragment {

    /**
     * Created in onCreateView over CommonResources.listPatrolPlates; the swipe callback, bus
     * handlers and fast-data methods all read positions and elements through it.
     */
    private LivePatrolPlatesAdapter adapterLivePlates;
    /**
     * Kept as a field so refreshLiveFastDatas can scroll the list and ask which row is first fully
     * visible.
     */
    private LinearLayoutManager linearLayoutManager;

    private View rootView;
    private SharedPreferences prefs;
    private RelativeLayout containerBtn;
    private TextView textGates;
    private Button btnGates;
    private Button btnStart;
    private CheckBox checkboxAss, checkboxRev, checkboxRub, checkboxBlk;
    private Spinner spinnerEuro;
    /**
     * Spinner positions index straight into this list, because the spinner adapter is built from
     * the same instance; the chosen element's euro value is what gets saved under
     * "livedata_setting_euro".
     */
    private final ArrayList<TSPatrolEuro> euroListOptions = CommonResources.getListOfEuroToPatrol();

    /**
     * Set to true in triggerLiveStatus when Start is pressed with no gates selected, just before
     * the gate selection dialog is opened.
     */
    public boolean gatesDialogFromBtnStart = false;
    /**
     * Cleared on every onCreateView and set after a successful start, so onResume restyles the
     * controls for a view that has already started a session.
     */
    private boolean runnedAtLeastOneTime = false;

    // Plate Fast Datas
    private RoundedImageView imagePlateSelected;
    private TextView textNoImageFastInfo;
    private TextView txtInfoCountPlates, txtInfoLastDate;
    private TextView txtAss, txtRev, txtRub, txtBlk;

    /**
     * Static, so it is shared by every instance of this fragment; only switchToolbarColorOnLoop
     * reads and writes it.
     */
    private static boolean isAlreadyDone;

    private static final String TAG = "LivePatrolFragment";

    /**
     * Raised when a live batch holds any plate with errorType > 0, and cleared once
     * refreshLiveFastDatas auto-selects a row, so one error batch triggers at most one
     * auto-selection.
     */
    private boolean listHasPlateErros = false;

    /**
     * Swipe handling for the plate list: dragging is never allowed, and only error plates may be
     * swiped in either horizontal direction.
     */
    private ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning false refuses every drag move, so rows cannot be reordered by hand.
            return false;
        }

        // getAdapterPosition is -1 while the holder is not bound to a row, so that case is tested
        // before the adapter is asked for the element.
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only plates with errors can be swiped away
            if(viewHolder.getAdapterPosition() > -1
                    && adapterLivePlates.getElementInPosition(viewHolder.getAdapterPosition()).errorType > 0) {
                return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }
            // Zero flags means the row can be neither swiped nor dragged, which is the case for
            // every plate without an error.
            return 0;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swiped) {
            try {
                // The position is read once and used for lookup, removal or move, so every step
                // acts on the same row.
                int position = viewHolder.getAdapterPosition();
                TSLivePatrolModel item = adapterLivePlates.getElementInPosition(position);
                // A swipe only deletes items already flagged isSwapped; any other swiped item is
                // moved to the end of the list with moveLast.
                if(item.isSwapped) {
                    adapterLivePlates.remove(position);
                } else {
                    adapterLivePlates.moveLast(position);
                }

                // If the swiped plate was the one shown in the panel, the selection is dropped and
                // the panel either jumps to row 0 (when the adapter reports an active alarm) or is
                // cleared.
                if(CommonResources.livePlateSelected != null) {
                    if(item.isEquals(CommonResources.livePlateSelected)) {
                        CommonResources.livePlateSelected = null;
                        checkIfFastDatasNeedResetOrShowFirst();
                    }
                }
                // Runs on every swipe: it resets the panel when the list is now empty or the
                // selected plate is no longer in it.
                checkIfFastDatasNeedReset();
            } catch (Exception e) {}
        }
    });

    /**
     * Start and Stop share one button; triggerLiveStatus decides which action applies from the
     * current state.
     */
    private View.OnClickListener btnStartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            triggerLiveStatus();
        }
    };

    /**
     * With a connection, a running session shows the chosen gates read-only, while an idle one
     * opens the editable gate dialog in CoreActivity; without a connection, only the LIVE_NOGATES
     * alert is shown.
     */
    private View.OnClickListener btnGatesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(CommonResources.connection) {
                if (CommonResources.liveStarted) {
                    openVarchiDialogReadOnly();
                } else {
                    openVarchiDialog();
                }
            } else {
                openDialogFragment(AlertDialogFragment.LIVE_NOGATES);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before the try block, so rootView is returned even when the setup below fails.
        rootView = inflater.inflate(R.layout.fragment_live_patrol, container, false);
        // Every setup step sits in this try; any exception makes the activity handle a back press
        // instead of showing a half-wired screen.
        try {
            ((CoreActivity) getActivity()).setNomeImpiantoOnTitle();
            // Nested so that a failure in changeConnectionConfig alone does not abort the rest of
            // the setup.
            try {
                ((CoreActivity) getActivity()).changeConnectionConfig();
            } catch (Exception e) {}

            // Default preferences hold the "livedata_setting_*" keys that
            // loadSettingsFromPreference reads and triggerLiveStatus writes.
            prefs = PreferenceManager.getDefaultSharedPreferences(rootView.getContext());

            containerBtn = rootView.findViewById(R.id.fragLiveContainerBtn);
            textGates = rootView.findViewById(R.id.fragLiveTextGates);
            btnGates = rootView.findViewById(R.id.fragLiveBtnGates);
            btnStart = rootView.findViewById(R.id.fragLiveBtnStart);

            // Buttons are null-checked because the listeners are attached only when the layout
            // holds these views.
            if(btnGates != null) {
                btnGates.setOnClickListener(btnGatesClickListener);
            }

            if(btnStart != null) {
                btnStart.setOnClickListener(btnStartClickListener);
            }

            checkboxAss = rootView.findViewById(R.id.checkbox_live_settings_ass);
            checkboxRev = rootView.findViewById(R.id.checkbox_live_settings_rev);
            checkboxRub = rootView.findViewById(R.id.checkbox_live_settings_rub);
            checkboxBlk = rootView.findViewById(R.id.checkbox_live_settings_blk);

            // The same item layout is used for the closed spinner and for its dropdown rows.
            ArrayAdapter<TSPatrolEuro> spinnerEuroListAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.live_patrol_spinner_euro_item, euroListOptions);
            spinnerEuroListAdapter.setDropDownViewResource(R.layout.live_patrol_spinner_euro_item);
            spinnerEuro = rootView.findViewById(R.id.spinner_live_settings_euro);
            spinnerEuro.setAdapter(spinnerEuroListAdapter);

            // Each selection saves its euro value right away, so the stored value follows the
            // spinner even before Start is pressed.
            spinnerEuro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int selected, long l) {
                    // The selected index is valid for euroListOptions because the adapter shows
                    // that exact list in order.
                    TSPatrolEuro euroSelected = euroListOptions.get(selected);
                    prefs.edit().putInt("livedata_setting_euro", euroSelected.euro).apply();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // -1 is the same default that loadSettingsFromPreference uses when no euro
                    // value has been stored.
                    prefs.edit().putInt("livedata_setting_euro", -1).apply();
                }
            });

            // Plate Fast Views
            imagePlateSelected = rootView.findViewById(R.id.fragLiveImageFastInfo);
            // A tap on the panel image opens the fullscreen view of the selected plate; see
            // imageFastClickListener.
            if(imagePlateSelected != null) {
                imagePlateSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageFastClickListener(view);
                    }
                });
            }
            textNoImageFastInfo = rootView.findViewById(R.id.fragLiveTextNoImageFastInfo);

            txtInfoCountPlates = rootView.findViewById(R.id.fragLiveInfoCountPlates);
            txtInfoLastDate = rootView.findViewById(R.id.fragLiveInfoLastDate);
            txtAss = rootView.findViewById(R.id.fragLiveFastInfoAss);
            txtRev = rootView.findViewById(R.id.fragLiveFastInfoRev);
            txtRub = rootView.findViewById(R.id.fragLiveFastInfoRub);
            txtBlk = rootView.findViewById(R.id.fragLiveFastInfoBlk);

            // Built over the static CommonResources.listPatrolPlates, so a recreated view shows
            // the plates already gathered in CommonResources.
            adapterLivePlates = new LivePatrolPlatesAdapter(CommonResources.listPatrolPlates);

            RecyclerView rawListPlates = rootView.findViewById(R.id.fragLivePlatesList);
            // Fixed size tells RecyclerView that changes to the adapter contents do not change the
            // list's own dimensions.
            rawListPlates.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(rootView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rawListPlates.setLayoutManager(linearLayoutManager);
            // Adds 5 of vertical spacing plus a drawable divider between plate rows.
            rawListPlates.addItemDecoration(new RecyclerVerticalSpacingDecoration(5));
            rawListPlates.addItemDecoration(new RecyclerDividerDecoration(rootView.getContext(), R.drawable.listdivider));
            rawListPlates.setAdapter(adapterLivePlates);
            // Taps go to listItemClickListener: the first tap selects a row, and a second tap on
            // the selected row opens it fullscreen.
            rawListPlates.addOnItemTouchListener(new RecyclerItemClickListener(rootView.getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    listItemClickListener(view, position);
                }
            }));
            // Attaches the swipe rules defined in touchHelper to this list.
            touchHelper.attachToRecyclerView(rawListPlates);

            // A new view starts as not yet run; onResume then restyles only if live is on or
            // plates are already listed.
            runnedAtLeastOneTime = false;
        } catch (Exception e) {
            // Leaves the screen if any view lookup or adapter setup threw.
            getActivity().onBackPressed();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            ((CoreActivity) getActivity()).connectionRefresh();
        } catch (Exception e) {}

        // Restores checkbox and spinner state from preferences each time the fragment resumes.
        loadSettingsFromPreference();

        // Registration lasts from onResume to onPause, so patrol updates reach this fragment only
        // while it is in the foreground; the matching TSAliveActivityEvent tells listeners about
        // that window.
        TSBus.getInstance().register(this);
        TSBus.getInstance().post(new TSAliveActivityEvent(true));

        // Redraws the panel for the selection kept in CommonResources; isFromLive false means a
        // plate with no bitmap has its image fetched by filename.
        refreshLiveFastDatasWithPlateSelected(false);
        // A fresh, never-started, empty screen keeps its layout defaults; otherwise the toolbar,
        // button text and checkboxes are matched to CommonResources.liveStarted.
        if(CommonResources.liveStarted || runnedAtLeastOneTime || CommonResources.listPatrolPlates.size() > 0) {
            setUIControlsWithLiveState();
        }

        // A plate set in CommonResources.extraPlateToDelete is removed on return, row 0 is then
        // offered to the panel, and the field is cleared so the deletion runs only once.
        if(CommonResources.extraPlateToDelete != null) {
            adapterLivePlates.deleteElementByPlate(CommonResources.extraPlateToDelete);
            refreshLiveFastDatas(0, false);
            CommonResources.extraPlateToDelete = null;
        }
    }

    private void loadSettingsFromPreference() {
        // Skipped when the fragment is not attached to a context.
        if(getContext() == null) return;

        // Each checkbox defaults to checked and the euro setting defaults to -1 when nothing has
        // been stored.
        boolean PREF_ass = prefs.getBoolean("livedata_setting_ass", true);
        boolean PREF_rev = prefs.getBoolean("livedata_setting_rev", true);
        boolean PREF_rub = prefs.getBoolean("livedata_setting_rub", true);
        boolean PREF_blk = prefs.getBoolean("livedata_setting_blk", true);
        int PREF_euro = prefs.getInt("livedata_setting_euro", -1);

        if(checkboxAss != null) {
            checkboxAss.setChecked(PREF_ass);
        }
        if(checkboxRev != null) {
            checkboxRev.setChecked(PREF_rev);
        }
        if(checkboxRub != null) {
            checkboxRub.setChecked(PREF_rub);
        }
        if(checkboxBlk != null) {
            checkboxBlk.setChecked(PREF_blk);
        }

        // Linear search for the stored euro value; the last matching index wins, and with no match
        // index 0 is selected. For example, a stored -1 that no option carries selects the first
        // option.
        if(spinnerEuro != null) {
            int selectEuro = 0;
            for(int i = 0; i < euroListOptions.size(); i++) {
                if(euroListOptions.get(i).euro == PREF_euro) {
                    selectEuro = i;
                }
            }
            spinnerEuro.setSelection(selectEuro);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering here stops updates from touching this fragment's views while it is paused,
        // and tells listeners the screen is no longer alive.
        TSBus.getInstance().unregister(this);
        TSBus.getInstance().post(new TSAliveActivityEvent(false));
    }

    /**
     * Handles each live batch from the patrol service; every view change is posted to the UI
     * thread.
     */
    @Subscribe
    public void subscribePatrolUpdate(final TSPatrolUpdateEvent event) {
        try {
            // When both vpn and mit are true, the toolbar turns to the started color only while
            // live is running (and is left as it is otherwise); if either flag is false, it turns
            // to the stopped color.
            if (event.vpn && event.mit) {
                if (CommonResources.liveStarted) {
                    switchToolbarColorOnLoop(R.color.fragLivePatrolStarted);
                }
            } else {
                switchToolbarColorOnLoop(R.color.fragLivePatrolStopped);
            }

            // OK_UPDATE adds plates only while live is running; a batch that arrives after Stop is
            // ignored.
            if (event.status == TSPatrolUpdateEvent.OK_UPDATE) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonResources.liveStarted) {
                            adapterLivePlates.addAll(event.plateFounded);
                            // Counts received batches; once it passes 3, refreshLiveFastDatas
                            // stops auto-selecting row 0 for batches that contain no error plates.
                            CommonResources.countStartShowOkPlates++;
                            for(TSLivePatrolModel element : event.plateFounded) {
                                if(element.errorType > 0) {
                                    listHasPlateErros = true;
                                }
                            }
                            // Offers row 0 to the panel as a live-driven selection; whether it is
                            // taken depends on listHasPlateErros and the batch count.
                            refreshLiveFastDatas(0, true);
                            // Clears the panel if the selected plate has left the list during this
                            // update.
                            checkIfFastDatasNeedReset();

                            // The counter shows the total carried by the event, not the adapter's
                            // row count.
                            if (txtInfoCountPlates != null) {
                                txtInfoCountPlates.setText(String.valueOf(event.count));
                            }
                            if (txtInfoLastDate != null) {
                                txtInfoLastDate.setText(event.dateLastPlate);
                            }
                        }
                    }
                });
            } else if(event.status == TSPatrolUpdateEvent.CONNECTION_LOST) {
                // On a lost connection only the connection state is refreshed; the session is not
                // stopped here.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((CoreActivity) getActivity()).connectionRefresh();
                    }
                });
            } else {
                // Any other status is treated as a fatal receive error: an alert is shown, the
                // service is stopped, and the controls are restyled.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openDialogFragment("Errore durante la ricezione dei dati", "Impossibile completare le operazioni");
                        stopLiveService();
                        setUIControlsWithLiveState();
                        ((CoreActivity) getActivity()).connectionRefresh();

                    }
                });
            }
        } catch (Exception e) {}

    }

    /**
     * Sent when the service ends on its own; the UI is brought back to the stopped state just as
     * for a manual Stop.
     */
    @Subscribe
    public void getLivePatrolEndFromService(TSLivePatrolServiceEnd event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLiveService();
                setUIControlsWithLiveState();
            }
        });
    }

    /**
     * Dereferences CommonResources.livePlateSelected, so it must be called only while a plate is
     * selected. The gate string is sent under both "gatetoshow" and "platetoshow_gate".
     */
    private void loadFullscreenActivity(Context context, String gate, String date, boolean isOk) {
        Intent fullscreenImageActivity = new Intent(context, FullscreenLiveImageActivity.class);
        fullscreenImageActivity.putExtra("platetoshow", CommonResources.livePlateSelected.plate);
        fullscreenImageActivity.putExtra("departmenttoshow", ((CoreActivity) getActivity()).getNomeImpianto());
        fullscreenImageActivity.putExtra("gatetoshow", gate);

        fullscreenImageActivity.putExtra("platetoshow_gate", gate);
        fullscreenImageActivity.putExtra("platetoshow_date", date);
        fullscreenImageActivity.putExtra("platenoerrortoshow", isOk);
        context.startActivity(fullscreenImageActivity);
    }

    /**
     * Starts only when live is off and a connection exists; with no gates chosen it opens the gate
     * dialog instead of starting. Every other case, including live off with no connection, takes
     * the stop path.
     */
    public void triggerLiveStatus() {
        if(!CommonResources.liveStarted && CommonResources.connection) {
            if (CommonResources.selectedVarchi.isEmpty()) {
                gatesDialogFromBtnStart = true;
                openVarchiDialog();
            } else {
                // The four checkbox values are batched in one editor and committed below.
                SharedPreferences.Editor editor = prefs.edit();
                if (checkboxAss != null) {
                    editor.putBoolean("livedata_setting_ass", (checkboxAss.isChecked()));
                }
                if (checkboxRev != null) {
                    editor.putBoolean("livedata_setting_rev", checkboxRev.isChecked());
                }
                if (checkboxRub != null) {
                    editor.putBoolean("livedata_setting_rub", checkboxRub.isChecked());
                }
                if (checkboxBlk != null) {
                    editor.putBoolean("livedata_setting_blk", checkboxBlk.isChecked());
                }

                // The euro value goes through its own editor with apply, separate from the batched
                // checkbox values.
                if (spinnerEuro != null) {
                    int selectedEuroIndex = spinnerEuro.getSelectedItemPosition();
                    TSPatrolEuro selectedEuro = euroListOptions.get(selectedEuroIndex);
                    prefs.edit().putInt("livedata_setting_euro", selectedEuro.euro).apply();
                }

                // commit writes synchronously, so the checkbox settings are stored before
                // startLiveService runs.
                editor.commit();
                runnedAtLeastOneTime = true;
                // setUIControlsWithLiveState reads CommonResources.liveStarted inside its
                // runnable, so the styling reflects whatever that flag holds when the runnable
                // runs.
                startLiveService();
                setUIControlsWithLiveState();
            }
        } else {
            stopLiveService();
            setUIControlsWithLiveState();
        }
    }

    /**
     * Permission checks and the actual service start are left to CoreActivity.
     */
    private void startLiveService() {
        ((CoreActivity) getActivity()).checkPermissionAndStartLivePatrol();
    }

    /**
     * After stopping, every row except alarm rows is dropped, and the panel is cleared if its
     * plate went with them.
     */
    private void stopLiveService() {
        ((CoreActivity) getActivity()).stopLivePatrolService();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapterLivePlates.removeAllExceptForAlarms();
                checkIfFastDatasNeedReset();
            }
        });
    }

    /**
     * All three updates use the live flag as read on the UI thread, so button text, toolbar color
     * and checkbox state stay consistent with each other.
     */
    private void setUIControlsWithLiveState() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setToolbarColor(CommonResources.liveStarted);
                changeBtnStartText(CommonResources.liveStarted);
                changeCbxLiveStatus(getContext(), CommonResources.liveStarted);
            }
        });
    }

    /**
     * -1 means no position and does nothing. Selecting the plate already shown returns early. For
     * live calls, once more than 3 batches have arrived and the latest one had no errors, the
     * selection is kept and only the scroll position is managed; for example, a fifth error-free
     * batch leaves the panel unchanged.
     */
    private void refreshLiveFastDatas(int clickPosition, boolean isFromLive) {
        if(clickPosition != -1) {
            try {

                TSLivePatrolModel clickItem = adapterLivePlates.getElementInPosition(clickPosition);
                if (CommonResources.livePlateSelected != null) {
                    if (CommonResources.livePlateSelected.isEquals(clickItem)) return;
                }

                if (isFromLive) {
                    if (!listHasPlateErros && CommonResources.countStartShowOkPlates > 3) {
                        if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            // Scrolls to 0 only when row 0 is already fully visible, so the list
                            // stays pinned to the top without pulling back a user who has scrolled
                            // down.
                            linearLayoutManager.scrollToPosition(0);
                        }
                        return;
                    }
                    listHasPlateErros = false;
                }
                // The static selection is set first, because refreshLiveFastDatasWithPlateSelected
                // reads CommonResources.livePlateSelected rather than taking the item as a
                // parameter.
                CommonResources.livePlateSelected = clickItem;
                adapterLivePlates.setSelectedPosition(clickPosition);
                linearLayoutManager.scrollToPosition(clickPosition);
                refreshLiveFastDatasWithPlateSelected(isFromLive);
            } catch (Exception e) {
                // Any failure while selecting clears both the panel and the stored selection.
                resetLiveFastDatas();
            }
        }
    }

    /**
     * Chooses the image source: an in-memory bitmap is shown directly; without one, an error plate
     * or a user-driven call downloads the image by filename with Picasso; a clean plate arriving
     * live gets only the placeholder text, with no download.
     */
    private void refreshLiveFastDatasWithPlateSelected(boolean isFromLive) {
        if(CommonResources.livePlateSelected != null) {
            Bitmap plateBitmap = CommonResources.livePlateSelected.bitmap;
            if(plateBitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), plateBitmap);
                // Wraps the bitmap in a ripple with the highlight color, so taps on the image show
                // feedback; the null mask limits the ripple to the image's own bounds.
                ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(rootView.getContext(), R.color.customcolorhighlight));
                RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, bitmapDrawable, null);
                if(imagePlateSelected != null) {
                    imagePlateSelected.setImageDrawable(rippleDrawable);
                }
                if(textNoImageFastInfo != null) {
                    textNoImageFastInfo.setVisibility(View.INVISIBLE);
                }
            } else if(CommonResources.livePlateSelected.errorType > 0 || !isFromLive) {
                if(textNoImageFastInfo != null) {
                    textNoImageFastInfo.setVisibility(View.VISIBLE);
                    textNoImageFastInfo.setText(getResources().getString(R.string.txt_overlay_imglive_download));
                }
                Picasso.with(getContext()).load(CommonResources.livePlateSelected.filename).fit().centerCrop().into(imagePlateSelected, new Callback() {
                    @Override
                    public void onSuccess() {
                        // isAdded is checked because Picasso calls back later, when the fragment
                        // may already be detached and getResources would not be usable.
                        if(textNoImageFastInfo != null && isAdded()) {
                            textNoImageFastInfo.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError() {
                        if(textNoImageFastInfo != null && isAdded()) {
                            textNoImageFastInfo.setVisibility(View.VISIBLE);
                            textNoImageFastInfo.setText(getResources().getString(R.string.txt_overlay_imglive_notfounded));
                        }
                    }
                });
            } else {
                if(textNoImageFastInfo != null) {
                    textNoImageFastInfo.setVisibility(View.VISIBLE);
                    textNoImageFastInfo.setText(getResources().getString(R.string.txt_overlay_imglive));
                }
            }

            // The gate label is shown in upper case through setTextGatesText, which ignores a null
            // value.
            setTextGatesText(CommonResources.livePlateSelected.varcoStr);

            // For error plates each indicator gets its error color or the started color: ass and
            // rev are errors when "NO", blk when "SI", and rub when "SI" or when its value passes
            // CommonResources.isStringADate.
            if(CommonResources.livePlateSelected.errorType > 0) {
                if (CommonResources.livePlateSelected.rev.equalsIgnoreCase("NO")) {
                    txtRev.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.plateErrorRev));
                } else {
                    txtRev.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.fragLivePatrolStarted));
                }

                if (CommonResources.livePlateSelected.ass.equalsIgnoreCase("NO")) {
                    txtAss.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.plateErrorAss));
                } else {
                    txtAss.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.fragLivePatrolStarted));
                }

                if (CommonResources.livePlateSelected.blk.equalsIgnoreCase("SI")) {
                    txtBlk.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.plateErrorBlk));
                } else {
                    txtBlk.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.fragLivePatrolStarted));
                }

                if (CommonResources.livePlateSelected.rub.equalsIgnoreCase("SI") || CommonResources.isStringADate(CommonResources.livePlateSelected.rub)) {
                    txtRub.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.plateErrorRub));
                } else {
                    txtRub.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.fragLivePatrolStarted));
                }
            } else {
                // Clean plates show no indicator color at all, unlike error plates, whose passing
                // fields are painted with the started color.
                if(txtAss != null) {
                    txtAss.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), android.R.color.transparent));
                }
                if(txtRev != null) {
                    txtRev.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), android.R.color.transparent));
                }
                if(txtRub != null) {
                    txtRub.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), android.R.color.transparent));
                }
                if(txtBlk != null) {
                    txtBlk.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), android.R.color.transparent));
                }
            }
        }
    }

    /**
     * Clears the stored selection as well as the views. The overlay text is made visible but keeps
     * its last message. The counters return to 0 and "-" only when live is off, so session totals
     * survive a selection reset.
     */
    private void resetLiveFastDatas() {
        CommonResources.livePlateSelected = null;
        if(imagePlateSelected != null) {
            imagePlateSelected.setImageBitmap(null);
        }
        if(textNoImageFastInfo != null) {
            textNoImageFastInfo.setVisibility(View.VISIBLE);
        }
        if(txtAss != null) {
            txtAss.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), android.R.color.transparent));
        }
        if(txtRev != null) {
            txtRev.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), android.R.color.transparent));
        }
        if(txtRub != null) {
            txtRub.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), android.R.color.transparent));
        }
        if(txtBlk != null) {
            txtBlk.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), android.R.color.transparent));
        }

        setTextGatesText("-");

        if(txtInfoCountPlates != null && !CommonResources.liveStarted) {
            txtInfoCountPlates.setText("0");
        }
        if(txtInfoLastDate != null && !CommonResources.liveStarted) {
            txtInfoLastDate.setText("-");
        }
    }

    /**
     * Two triggers: an empty adapter, or a selected plate that getPositionByElement can no longer
     * find (negative position).
     */
    private void checkIfFastDatasNeedReset() {
        if(adapterLivePlates.getItemCount() == 0) {
            resetLiveFastDatas();
        } else if(CommonResources.livePlateSelected != null && adapterLivePlates.getPositionByElement(CommonResources.livePlateSelected) < 0) {
            CommonResources.livePlateSelected = null;
            resetLiveFastDatas();
        }
    }

    /**
     * The selection is nulled before refreshLiveFastDatas(0, ...) so its "already selected" early
     * return cannot skip showing row 0.
     */
    private void checkIfFastDatasNeedResetOrShowFirst() {
        if(adapterLivePlates.isAlarmActive()) {
            CommonResources.livePlateSelected = null;
            refreshLiveFastDatas(0, false);
        } else {
            resetLiveFastDatas();
        }
    }

    /**
     * Animates the button bar and the system bars from the current color to the started or idle
     * color; the background must be a ColorDrawable, which tintContainerBtn keeps true by setting
     * a new ColorDrawable on each frame.
     */
    private void setToolbarColor(boolean workingState) {
        if(containerBtn != null) {
            ColorDrawable previousColor = (ColorDrawable) containerBtn.getBackground();
            int previousColorInt = previousColor.getColor();
            CoreActivity activity = (CoreActivity) getActivity();
            if(workingState) {
                tintContainerBtn(previousColorInt, R.color.fragLivePatrolStarted);
                if(activity != null) {
                    activity.tintSystemBars(previousColorInt, R.color.fragLivePatrolStarted);
                }
            } else {
                tintContainerBtn(previousColorInt, R.color.primaryColor);
                if(activity != null) {
                    activity.tintSystemBars(previousColorInt, R.color.primaryColor);
                }
            }
        }
    }

    /**
     * Same as setToolbarColor but takes the color resource to reach, starting from the current
     * background color.
     */
    private void setToolbarColorManual(int colorToSet) {
        if(containerBtn != null) {
            tintContainerBtn(getToolbarNowColor(), colorToSet);
            CoreActivity activity = (CoreActivity) getActivity();
            if(activity != null) {
                activity.tintSystemBars(getToolbarNowColor(), colorToSet);
            }
        }
    }

    /**
     * Assumes containerBtn is non-null and its background is a ColorDrawable; both callers check
     * containerBtn first.
     */
    private int getToolbarNowColor() {
        ColorDrawable previousColor = (ColorDrawable) containerBtn.getBackground();
        return previousColor.getColor();
    }

    /**
     * Posts to the UI thread; it tints toward colorToSet only while the static isAlreadyDone is
     * false, and sets that flag to true once getToolbarNowColor() compares equal to the argument.
     */
    private void switchToolbarColorOnLoop(final int colorToSet) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(containerBtn != null) {
                    if(getToolbarNowColor() != colorToSet) {
                        if(!isAlreadyDone) {
                                setToolbarColorManual(colorToSet);
                                isAlreadyDone = false;
                        }
                    } else {
                        isAlreadyDone = true;
                    }
                }
            }
        });
    }

    /**
     * Live on shows the stop label and live off shows the start label.
     */
    private void changeBtnStartText(boolean isStopActive) {
        if(btnStart != null) {
            if (isStopActive) {
                btnStart.setText(R.string.btn_stop_live);
            } else {
                btnStart.setText(R.string.btn_start_live);
            }
        }
    }

    /**
     * The settings cannot change while live is running; the checkbox tints switch between
     * primaryColor when running and each type's error color when idle.
     */
    private void changeCbxLiveStatus(Context context, boolean liveStarted) {
        checkboxAss.setEnabled(!liveStarted);
        checkboxRev.setEnabled(!liveStarted);
        checkboxRub.setEnabled(!liveStarted);
        checkboxBlk.setEnabled(!liveStarted);
        spinnerEuro.setEnabled(!liveStarted);
        checkboxAss.setButtonTintList(ContextCompat.getColorStateList(context, liveStarted ? R.color.primaryColor : R.color.plateErrorAss));
        checkboxRev.setButtonTintList(ContextCompat.getColorStateList(context, liveStarted ? R.color.primaryColor : R.color.plateErrorRev));
        checkboxRub.setButtonTintList(ContextCompat.getColorStateList(context, liveStarted ? R.color.primaryColor : R.color.plateErrorRub));
        checkboxBlk.setButtonTintList(ContextCompat.getColorStateList(context, liveStarted ? R.color.primaryColor : R.color.plateErrorBlk));
    }

    /**
     * A null argument leaves the current gate text unchanged.
     */
    private void setTextGatesText(CharSequence charSequence) {
        if(textGates != null && charSequence != null) {
            textGates.setText(charSequence.toString().toUpperCase());
        }
    }

    /**
     * Fades over 500 ms from baseColor to the resolved nextColor, blending with
     * CommonResources.blendColors at each animated fraction. Every frame sets a fresh
     * ColorDrawable, which later casts of the background rely on.
     */
    private void tintContainerBtn(final int baseColor, int nextColor) {
        try {
            if(getContext() != null) {
                final int finalColor = ContextCompat.getColor(getContext(), nextColor);

                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float ratio = valueAnimator.getAnimatedFraction();
                        int blendColor = CommonResources.blendColors(baseColor, finalColor, ratio);
                        ColorDrawable blendColorDrawable = new ColorDrawable(blendColor);
                        if(containerBtn != null) {
                            containerBtn.setBackground(blendColorDrawable);
                        }
                    }
                });
                animator.setDuration(500).start();
            }
        } catch (Exception e) {}
    }

    /**
     * Both overloads use the "fragment_alert" tag, so an alert built from a code and one built
     * from a title and body check each other before showing.
     */
    private void openDialogFragment(int codeAlert) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(codeAlert);

        // Skipped only when a dialog with the same tag is attached but not visible
        boolean canShow = true;
        if (fragmentManager.findFragmentByTag("fragment_alert") != null) {
            if (!fragmentManager.findFragmentByTag("fragment_alert").isVisible()) canShow = false;
        }
        if(canShow) {
            alertDialogFragment.show(fragmentManager, "fragment_alert");
        }
    }

    /**
     * Text version of the alert, used for the receive-error dialog in subscribePatrolUpdate.
     */
    private void openDialogFragment(String title, String body) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(title, body);

        boolean canShow = true;
        if (fragmentManager.findFragmentByTag("fragment_alert") != null) {
            if (!fragmentManager.findFragmentByTag("fragment_alert").isVisible()) canShow = false;
        }
        if(canShow) {
            alertDialogFragment.show(fragmentManager, "fragment_alert");
        }
    }

    /**
     * Its negative button opens CoreActivity on the settings page; it has its own tag, so it is
     * checked apart from the other alerts.
     */
    private void openLiveModalityDialog() {
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(AlertDialogFragment.LIVE_NOMODALITY);
        alertDialogFragment.setNegativeButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent settingsPage = new Intent(getActivity(), CoreActivity.class);
                settingsPage.putExtra("act_core_page_to_open", R.id.menu_impostazioni);
                // CLEAR_TOP with NEW_TASK reuses an existing CoreActivity and drops the activities
                // above it, instead of stacking another copy.
                settingsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingsPage);
            }
        });

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        boolean canShow = true;
        if (fragmentManager.findFragmentByTag("fragment_live_modality_alert") != null) {
            if (!fragmentManager.findFragmentByTag("fragment_live_modality_alert").isVisible()) canShow = false;
        }
        if(canShow) {
            alertDialogFragment.show(fragmentManager, "fragment_live_modality_alert");
        }
    }

    /**
     * Gate selection is handled by CoreActivity; any exception from the cast or the call is
     * dropped.
     */
    private void openVarchiDialog() {
        try {
            ((CoreActivity) getActivity()).openFastVarchiDialog();
        } catch (Exception e) {}
    }

    /**
     * Builds "id. nome" lines from the indices in CommonResources.selectedVarchi, looked up in
     * menuVarchi; indices past the end are skipped. For example, selections [0, 5] with three menu
     * entries list only entry 0.
     */
    private void openVarchiDialogReadOnly() {
        try {
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < CommonResources.selectedVarchi.size(); i++) {
                int idSelected = CommonResources.selectedVarchi.get(i);
                if(idSelected < CommonResources.menuVarchi.size()) {
                    TSVarchiUser currVarco = CommonResources.menuVarchi.get(idSelected);
                    names.add(currVarco.id + ". " + currVarco.nome);
                }
            }

            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(names);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            boolean canShow = true;
            if (fragmentManager.findFragmentByTag("fragment_live_gates_list") != null) {
                if (!fragmentManager.findFragmentByTag("fragment_live_gates_list").isVisible()) canShow = false;
            }
            if(canShow) {
                alertDialogFragment.show(fragmentManager, "fragment_live_gates_list");
            }
        } catch (Exception e) {}
    }

    /**
     * A tap on a row that is not selected shows it in the panel; a tap on the row already selected
     * marks it consulted and opens it fullscreen, with isOk true when errorType is 0.
     */
    private void listItemClickListener(View view, int clickPosition) {
        if(clickPosition > -1) {
            TSLivePatrolModel clickItem = adapterLivePlates.getElementInPosition(clickPosition);
            if (CommonResources.livePlateSelected != null && CommonResources.livePlateSelected.equals(clickItem)) {
                adapterLivePlates.setElementConsulted(clickPosition);
                loadFullscreenActivity(view.getContext(), clickItem.varcoStr, clickItem.getStringDateLong(), CommonResources.livePlateSelected.errorType == 0);
            } else {
                refreshLiveFastDatas(clickPosition, false);
            }
        }
    }

    /**
     * Needs both a selection and a filename; the consulted flag is set at the row found for the
     * selected plate.
     */
    private void imageFastClickListener(View view) {
        if(CommonResources.livePlateSelected != null && CommonResources.livePlateSelected.filename != null) {
            adapterLivePlates.setElementConsulted(adapterLivePlates.getPositionByElement(CommonResources.livePlateSelected));
            loadFullscreenActivity(view.getContext(), CommonResources.livePlateSelected.varcoStr, CommonResources.livePlateSelected.getStringDateLong(), CommonResources.livePlateSelected.errorType == 0);
        }
    }
}
