/*
 * Shows the app's alert dialogs, each chosen by an integer type code kept in the fragment
 * arguments. One of the static newInstance factories stores the code, plus any custom text or item
 * list, in a Bundle. The caller then sets button, key, dismiss and multi-choice listeners on the
 * instance. When the dialog is created, onCreateDialog switches on the code to pick the title,
 * message and buttons, wiring in those stored listeners. The setters therefore have to run before
 * the dialog is shown, because the listeners are read only at that point.
 */
package com.evnovan.targasystem.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.evnovan.targasystem.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The work is split: the arguments Bundle holds the type code and any text or items, while plain
 * fields hold the listeners and choice arrays. An instance made with the bare constructor has no
 * arguments, so onCreateDialog would fail on getArguments(); create instances only through a
 * newInstance factory.
 */
public class AlertDialogFragment extends DialogFragment {

    public static final String TAG = "AlertDialogFragment";

    //Tipi Errore connessione
    public static final int CONN_DENIED = 0;
    /**
     * Each code below is a case label in onCreateDialog's switch, so every value must stay
     * distinct (Java rejects duplicate labels). The groups are not contiguous ranges; for example,
     * USER_BLACKLIST_NOPLATE_DENIED is 62 while the history codes are 59 and 60.
     */
    public static final int CONN_DISABLED = 1;
    public static final int CONN_UNKNOWN = 2;
    public static final int CONN_MAXCONNECTION = 3;
    public static final int CONN_BANNED = 4;
    public static final int CONN_REFUSED = 5;
    public static final int CONN_DEFAULT = 6;
    public static final int CONN_MITERROR = 7;
    public static final int CONN_NOVALIDPLATEFOUNDED = 8;
    public static final int CONN_NOPLATEFOUNDED = 9;
    public static final int CONN_SENDERROR = 10;
    public static final int CONN_CATCHEX = 11;
    public static final int CONN_NOVALIDMANUALPLATE = 12;
    public static final int CONN_NOVALIDLICENSE = 13;
    public static final int CONN_NOVALIDTAXCODE = 14;
    public static final int CONN_EXPIREDLICENSE = 15;
    public static final int CONN_NOPLATEFOUNDEDMULTI = 16;
    public static final int CONN_NOVISURE_VEHICLE = 17;
    public static final int CONN_NOVISURE_PLATE = 18;

    //Tipi LiveFrag
    public static final int LIVE_NOCONN = 100;
    /**
     * Most LIVE codes give a single button. LIVE_NOMODALITY adds a settings button in the negative
     * slot, and LIVE_SELECTGATES is the only code that builds a multi-choice list with a neutral
     * button.
     */
    public static final int LIVE_NOGATES = 101;
    public static final int LIVE_NOMODALITY = 102;
    public static final int LIVE_SELECTGATES = 103;
    public static final int LIVE_GATESERRORSTATUS = 104;

    //Tipi Fragment LPR
    public static final int LPR_ADVANCED_NO_GATES = 300;
    public static final int LPR_ADVANCED_NO_RESULTS = 301;
    /**
     * Despite sitting with the LPR codes, this type has its own factory, because its message is
     * built from a list of strings.
     */
    public static final int LiST_ADVANCED_ITEMS = 401;

    //Tipi fragment MAIN
    public static final int CUSTOM_MESSAGE = 200;
    public static final int PERMISSION_DENIED = 201;

    //Tipi Fragment ListFrag
    public static final int USER_NOVEHICLESEARCH = 51;
    public static final int USER_NOLICENSESEARCH = 52;
    public static final int USER_NOMANUALSEARCH = 53;
    /**
     * This type and USER_BLACKLIST_CHOICE are the ListFrag/BLFrag codes that also offer a negative
     * button, for undo and no respectively.
     */
    public static final int USER_DELETEPLATEFROMLIST = 54;

    //Tipi Fragment BLFrag
    public static final int USER_BLACKLIST_DENIED = 55;
    public static final int USER_BLACKLIST_CHOICE = 56;
    public static final int USER_BLACKLIST_NOVALUE = 57;
    public static final int USER_BLACKLIST_NOUSERNAME = 58;
    public static final int USER_BLACKLIST_NOPLATE_DENIED = 62;

    //Tipo Fragment HistoryFrag
    public static final int USER_HISTORY_NOVALUE = 59;
    public static final int USER_HISTORY_NORESULT = 60;
    //Generico
    public static final int USER_ILLEGAL_CHARS = 61;

    //Altri
    public static final int USER_GPS = 50;

    //Custom dialog type
    public static AlertDialogFragment newInstance(int dialogType) {
        // Only the code is stored, and any int is accepted: a code with no matching case falls to
        // the default branch, which shows the generic error title and message.
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogType", dialogType);
        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    //Custom dialog message
    public static AlertDialogFragment newInstance(String title, String message) {
        // Fixes the type to CUSTOM_MESSAGE so onCreateDialog shows these two strings as given,
        // with a single OK button.
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogType", CUSTOM_MESSAGE);
        args.putString("customTitle", title);
        args.putString("customMessage", message);
        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    //Permission Custom message
    public static AlertDialogFragment newInstance(String permissionMessage) {
        // permissionMessage must be non-null because replace is called on it. The full Android
        // permission name is shortened before it is put into the fixed Italian sentence.
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogType", PERMISSION_DENIED);
        // Example: "android.permission.CAMERA" becomes "CAMERA", so the text reads "Il permesso
        // CAMERA è necessario…". A name without that prefix is inserted unchanged.
        args.putString("permissionMessage", String.format(Locale.ITALY, "Il permesso %s è necessario al corretto funzionamento. Si prega di acconsentire al permesso nelle impostazioni.", permissionMessage.replace("android.permission.", "")));
        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    //Advanced message
    public static AlertDialogFragment newInstance(ArrayList<String> items) {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogType", LiST_ADVANCED_ITEMS);
        // The list must be non-null, because onCreateDialog calls size() on it without a check.
        args.putStringArrayList("items", items);
        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    //Listener
    private DialogInterface.OnClickListener positiveButtonListener = null;
    /**
     * All listeners start null and are read only once, inside onCreateDialog. A setter called
     * after the dialog exists has no effect on it. A null button listener still shows the button,
     * and the button just closes the dialog.
     */
    private DialogInterface.OnClickListener negativeButtonListener = null;
    /**
     * This is a View listener rather than a DialogInterface one, because it is attached straight
     * to the neutral Button after the dialog is shown, not handed to the builder.
     */
    private View.OnClickListener neutralButtonListener = null;
    private DialogInterface.OnKeyListener onKeyListener = null;
    /**
     * This listener is never given to the builder. The onDismiss override below forwards to it
     * instead.
     */
    private DialogInterface.OnDismissListener onDismissListener = null;

    /**
     * These three fields are used only by LIVE_SELECTGATES. When items is still null, that dialog
     * shows a title and buttons but no list.
     */
    private DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener = null;
    private CharSequence[] items = null;
    private boolean[] checkedItems = null;

    //Builder per DIALOG
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only LIVE_SELECTGATES sets this flag. It selects the creation path at the end, where the
        // neutral button listener is attached after show.
        boolean neutral = false;
        // getInt returns 0 when the key is missing, and 0 is CONN_DENIED, so an arguments Bundle
        // without a type code shows the denied error.
        int dialogType = getArguments().getInt("dialogType");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        switch (dialogType) {

            // The CONN_* cases share one pattern: a fixed title and message from resources, and a
            // single OK button that calls positiveButtonListener.
            case CONN_DENIED:
                builder.setTitle(R.string.dialog_task_error_denied_title);
                builder.setMessage(R.string.dialog_task_error_denied_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_DISABLED:
                builder.setTitle(R.string.dialog_task_error_disabled_title);
                builder.setMessage(R.string.dialog_task_error_disabled_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_UNKNOWN:
                builder.setTitle(R.string.dialog_task_error_unknown_title);
                builder.setMessage(R.string.dialog_task_error_unknown_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_MAXCONNECTION:
                builder.setTitle(R.string.dialog_task_error_maxconnection_title);
                builder.setMessage(R.string.dialog_task_error_maxconnection_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_BANNED:
                builder.setTitle(R.string.dialog_task_error_banned_title);
                builder.setMessage(R.string.dialog_task_error_banned_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_REFUSED:
                builder.setTitle(R.string.dialog_connectionrefused_title);
                builder.setMessage(R.string.dialog_connectionrefused_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_DEFAULT:
                builder.setTitle(R.string.dialog_error_title);
                builder.setMessage(R.string.dialog_error_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_MITERROR:
                builder.setTitle(R.string.dialog_mitconnectionerror_title);
                builder.setMessage(R.string.dialog_mitconnectionerror_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_NOVALIDPLATEFOUNDED:
                builder.setTitle(R.string.dialog_novalidplatefounded_title);
                builder.setMessage(R.string.dialog_novalidplatefounded_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_NOPLATEFOUNDED:
                builder.setTitle(R.string.dialog_noplatefounded_title);
                builder.setMessage(R.string.dialog_noplatefounded_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_NOPLATEFOUNDEDMULTI:
                builder.setTitle(R.string.dialog_noplatefoundedmulti_title);
                builder.setMessage(R.string.dialog_noplatefoundedmulti_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_SENDERROR:
                builder.setTitle(R.string.dialog_senderror_title);
                builder.setMessage(R.string.dialog_senderror_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_CATCHEX:
                builder.setTitle(R.string.dialog_errorcatch_title);
                builder.setMessage(R.string.dialog_errorcatch_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_NOVALIDMANUALPLATE:
                builder.setTitle(R.string.dialog_novalidmanualplate_title);
                builder.setMessage(R.string.dialog_novalidmanualplate_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_NOVALIDLICENSE:
                builder.setTitle(R.string.dialog_novalidlicense_title);
                builder.setMessage(R.string.dialog_novalidlicense_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_NOVALIDTAXCODE:
                builder.setTitle(R.string.dialog_novalidtaxcode_title);
                builder.setMessage(R.string.dialog_novalidtaxcode_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_EXPIREDLICENSE:
                builder.setTitle(R.string.dialog_expiredlicence_title);
                builder.setMessage(R.string.dialog_expiredlicence_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_NOVISURE_VEHICLE:
                builder.setTitle(R.string.dialog_task_error_novisure_vehicle_title);
                builder.setMessage(R.string.dialog_task_error_novisure_vehicle_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case CONN_NOVISURE_PLATE:
                builder.setTitle(R.string.dialog_task_error_novisure_plate_title);
                builder.setMessage(R.string.dialog_task_error_novisure_plate_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            // This case reuses the generic error title but uses the dialog_okword_button label
            // instead of dialog_ok_button.
            case USER_ILLEGAL_CHARS:
                builder.setTitle(R.string.dialog_error_title);
                builder.setMessage(R.string.dialog_illegal_chars);
                builder.setPositiveButton(R.string.dialog_okword_button, positiveButtonListener);
                break;

            case CUSTOM_MESSAGE:
                // Both strings come from newInstance(String, String) and can be null if the caller
                // passed null.
                builder.setTitle(getArguments().getString("customTitle"));
                builder.setMessage(getArguments().getString("customMessage"));
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case PERMISSION_DENIED:
                builder.setTitle(R.string.dialog_permission_denied_title);
                // The message is already fully formatted by the permission factory. The positive
                // button is labelled as a settings button, but what it opens is up to the caller's
                // listener.
                builder.setMessage(getArguments().getString("permissionMessage"));
                builder.setPositiveButton(R.string.dialog_settings_button, positiveButtonListener);
                break;

            case LiST_ADVANCED_ITEMS:
                builder.setTitle(R.string.txt_builder_varchi_list);
                builder.setPositiveButton(R.string.dialog_okword_button, positiveButtonListener);
                // The list joined here is the one stored by newInstance(ArrayList).
                ArrayList<String> listItems = getArguments().getStringArrayList("items");
                StringBuilder stringBuilder = new StringBuilder();
                // Every item, including the last, is followed by a newline. For example, ["A",
                // "B"] becomes "A\nB\n", and an empty list gives an empty message.
                for (int i = 0; i < listItems.size(); i++) {
                    stringBuilder.append(listItems.get(i)).append("\n");
                }
                builder.setMessage(stringBuilder.toString());
                break;

            case LPR_ADVANCED_NO_RESULTS:
                builder.setTitle(R.string.dialog_lpr_noresults_title);
                builder.setMessage(R.string.dialog_lpr_noresults_message);
                builder.setPositiveButton(R.string.dialog_okword_button, positiveButtonListener);
                break;

            case LPR_ADVANCED_NO_GATES:
                builder.setTitle(R.string.dialog_lpr_nogates_title);
                builder.setMessage(R.string.dialog_lpr_nogates_message);
                builder.setPositiveButton(R.string.dialog_okword_button, positiveButtonListener);
                break;

            case LIVE_NOCONN:
                builder.setTitle(R.string.dialog_live_noconn_title);
                builder.setMessage(R.string.dialog_live_noconn_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case LIVE_NOGATES:
                builder.setTitle(R.string.dialog_live_nogates_title);
                builder.setMessage(R.string.dialog_live_nogates_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case LIVE_NOMODALITY:
                builder.setTitle(R.string.dialog_live_nomodality_title);
                builder.setMessage(R.string.dialog_live_nomodality_message);
                builder.setPositiveButton(R.string.dialog_okword_button, positiveButtonListener);
                // The negative slot is used for the settings action, so the caller must set
                // negativeButtonListener to handle it.
                builder.setNegativeButton(R.string.dialog_settings_button, negativeButtonListener);
                break;

            case LIVE_GATESERRORSTATUS:
                builder.setTitle(R.string.dialog_live_cam_error_title);
                builder.setMessage(R.string.dialog_live_cam_error_message);
                builder.setPositiveButton(R.string.dialog_okword_button, positiveButtonListener);
                break;

            case LIVE_SELECTGATES:
                builder.setTitle(R.string.txt_builder_varchi_title);
                builder.setPositiveButton(R.string.dialog_okword_button, positiveButtonListener);
                // The null listener is only a placeholder so that the button exists. The onShow
                // callback later replaces its click handling with neutralButtonListener.
                builder.setNeutralButton(R.string.txt_builder_select_all_gates, null);
                neutral = true;
                // items and checkedItems come together from setOnMultiChoiceClickListener. No
                // message is set here, so the list is the dialog body.
                if (items != null) {
                    builder.setMultiChoiceItems(items, checkedItems, onMultiChoiceClickListener);
                }
                break;

            case USER_BLACKLIST_DENIED:
                builder.setTitle(R.string.dialog_blacklist_generic_title);
                builder.setMessage(R.string.dialog_blacklist_denied_message);
                builder.setPositiveButton(R.string.dialog_okword_button, positiveButtonListener);
                break;

            case USER_BLACKLIST_CHOICE:
                builder.setTitle(R.string.dialog_blacklist_generic_title);
                builder.setMessage(R.string.dialog_blacklist_choice_message);
                builder.setPositiveButton(R.string.dialog_yes_button, positiveButtonListener);
                // Yes maps to the positive listener and no to the negative listener, so both must
                // be set for the choice to have an effect.
                builder.setNegativeButton(R.string.dialog_no_button, negativeButtonListener);
                break;

            case USER_BLACKLIST_NOVALUE:
                builder.setTitle(R.string.dialog_blacklist_generic_title);
                builder.setMessage(R.string.dialog_blacklist_novalue_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case USER_BLACKLIST_NOPLATE_DENIED:
                builder.setTitle(R.string.dialog_blacklist_generic_title);
                builder.setMessage(R.string.dialog_blacklist_noplate_denied_message);
                builder.setPositiveButton(R.string.dialog_okword_button, positiveButtonListener);
                break;

            case USER_BLACKLIST_NOUSERNAME:
                builder.setTitle(R.string.dialog_blacklist_generic_title);
                builder.setMessage(R.string.dialog_blacklist_nousername_message);
                builder.setPositiveButton(R.string.dialog_okword_button, positiveButtonListener);
                break;

            case USER_HISTORY_NOVALUE:
                builder.setTitle(R.string.dialog_history_generic_title);
                builder.setMessage(R.string.dialog_history_novalue_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case USER_HISTORY_NORESULT:
                builder.setTitle(R.string.dialog_history_generic_title);
                builder.setMessage(R.string.dialog_history_noresult_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case USER_NOVEHICLESEARCH:
                builder.setTitle(R.string.dialog_novaluesontxt_vehicle_title);
                builder.setMessage(R.string.dialog_novaluesontxt_vehicle_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case USER_NOLICENSESEARCH:
                builder.setTitle(R.string.dialog_novaluesontxt_license_title);
                builder.setMessage(R.string.dialog_novaluesontxt_license_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case USER_NOMANUALSEARCH:
                builder.setTitle(R.string.dialog_nomanual_title);
                builder.setMessage(R.string.dialog_nomanual_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
                break;

            case USER_DELETEPLATEFROMLIST:
                builder.setTitle(R.string.dialog_deleteplatefromlist_title);
                builder.setMessage(R.string.dialog_deleteplatefromlist_message);
                builder.setPositiveButton(R.string.dialog_okword_button, positiveButtonListener);
                // This is the undo action; pressing it with no negative listener only closes the
                // dialog.
                builder.setNegativeButton(R.string.dialog_undo_button, negativeButtonListener);
                break;

            case USER_GPS:
                builder.setTitle(R.string.dialog_gps_error_title);
                builder.setMessage(R.string.dialog_gps_error_message);
                builder.setPositiveButton(R.string.dialog_gpson_button, positiveButtonListener);
                // Two actions are offered: the positive button is labelled for switching GPS on,
                // and the negative one for settings. Each calls its own listener.
                builder.setNegativeButton(R.string.dialog_settings_button, negativeButtonListener);
                break;

            // This branch matches CONN_DEFAULT, so unknown codes look the same as the generic
            // connection error.
            default:
                builder.setTitle(R.string.dialog_error_title);
                builder.setMessage(R.string.dialog_error_message);
                builder.setPositiveButton(R.string.dialog_ok_button, positiveButtonListener);
        }

        // The key listener, possibly null, applies to every dialog type. For example, it lets a
        // caller intercept the back key.
        builder.setOnKeyListener(onKeyListener);

        //Customization
        if (neutral) {
            //Adjustment per fix our custom listener
            AlertDialog dialog = builder.create();
            // The button exists only once the dialog is shown, so the listener is swapped in
            // onShow. Setting a View listener directly replaces AlertDialog's own handler, so a
            // neutral press no longer closes the dialog by itself.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // getButton is non-null here because this path runs only when setNeutralButton
                    // was called above.
                    Button b = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEUTRAL);
                    b.setOnClickListener(neutralButtonListener);
                }
            });
            // This path skips setCanceledOnTouchOutside(false), so the select-gates dialog keeps
            // the default touch-outside behavior.
            return dialog;
        } else {
            AlertDialog dialog = builder.create();
            // A tap outside the dialog does not close it, so the user has to choose a button (or
            // press back, unless onKeyListener consumes it).
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    /**
     * The setters below only store a reference. They must be called before the dialog is created
     * to take effect.
     */
    public void setPositiveButtonListener(DialogInterface.OnClickListener onClickListener) {
        this.positiveButtonListener = onClickListener;
    }

    public void setNeutralButtonListener(View.OnClickListener onClickListener) {
        this.neutralButtonListener = onClickListener;
    }

    public void setNegativeButtonListener(DialogInterface.OnClickListener onClickListener) {
        this.negativeButtonListener = onClickListener;
    }

    public void setKeyListener(DialogInterface.OnKeyListener onKeyListener){
        this.onKeyListener = onKeyListener;
    }

    /**
     * This listener is called from onDismiss after the fragment's own dismissal handling has run.
     */
    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }

    // The fragment is the dialog's own dismiss listener, so it passes the dismissal on.
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null)
            onDismissListener.onDismiss(dialog);
    }

    /**
     * The arrays are passed as-is to setMultiChoiceItems. checkedItems should have one entry per
     * item, giving each row's starting checked state.
     */
    public void setOnMultiChoiceClickListener(CharSequence[] stringItems, boolean[] booleanItems, DialogInterface.OnMultiChoiceClickListener onClickListener){
        this.items = stringItems;
        this.checkedItems = booleanItems;
        this.onMultiChoiceClickListener = onClickListener;
    }

}
