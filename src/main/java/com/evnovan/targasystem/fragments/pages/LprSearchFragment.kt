/*
 * Search form for plate reads on one portal, opened with the portal's name, host, port and token
 * as arguments. Once the view exists it loads the gate list into a multi-select spinner. Date
 * bounds come from shortcut buttons or a date-then-time picker and are shown by showDates.
 * performSearch collects plate, gates, infringement codes and bounds, then pages through getLpr in
 * a view-scoped coroutine. It ends with a connection alert, a no-result alert, or
 * ShowHistoryActivity opened with the gathered records; an overlay covers the form while either
 * request runs.
 */
package com.evnovan.targasystem.fragments.pages

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.MultiSpinnerListener
import com.evnovan.targasystem.CoreActivity
import com.evnovan.targasystem.ShowHistoryActivity
import com.evnovan.targasystem.databinding.FragmentLprSearchBinding
import com.evnovan.targasystem.fragments.dialogs.AlertDialogFragment
import com.evnovan.targasystem.models.TSHistoryRecord
import com.evnovan.targasystem.repository.api.PortalAPI
import com.evnovan.targasystem.repository.api.PortalClient
import com.evnovan.targasystem.utils.TSLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.parceler.Parcels
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private const val PORTAL_NAME = "TARGASYSTEM_PORTAL_NAME"
private const val PORTAL_HOST = "TARGASYSTEM_PORTAL_HOST"
private const val PORTAL_PORT = "TARGASYSTEM_PORTAL_PORT"
/**
 * Bearer token for every request; onCreate requires it whenever arguments are present.
 */
private const val PORTAL_TOKEN = "TARGASYSTEM_PORTAL_TOKEN"

/**
 * Lets openDateTimePicker find a picker that is already open instead of stacking a second one.
 */
private const val DATE_PICKER_FRAGMENT_TAG = "datetime_picker_dialog_fragment_tag"

/** Reads asked for per page, and the most reads handed to the history list. */
private const val PAGE_SIZE = 100
/**
 * records.size is tested only after a whole page is added, so the final count can pass this value
 * within the last page.
 */
private const val MAX_RESULTS = 500

class LprSearchFragment : Fragment() {

    private var _binding: FragmentLprSearchBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    private var name: String = ""
    private var url: String = ""
    private var port: Int = 0
    private var token: String = ""

    private var portalClient: PortalClient? = null

    /** Bounds of the search; null means no bound. */
    private var startDate: Date? = null
    private var endDate: Date? = null

    /**
     * Shown as day/month/year with minutes; requests use a year-first form with seconds.
     */
    private val shownFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY)
    private val requestFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = arguments
        if (extras != null) {
            name = extras.getString(PORTAL_NAME)!!
            url = extras.getString(PORTAL_HOST)!!
            port = extras.getInt(PORTAL_PORT)
            token = extras.getString(PORTAL_TOKEN)!!

            portalClient = PortalAPI(url, port).apiClient
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLprSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (this.activity as CoreActivity).setNomeImpiantoOnTitle()
        showDates()

        binding.lprDateStart.setOnClickListener {
            // Each picker writes its own bound through the lambda; with no bound set, it opens on
            // the current time.
            openDateTimePicker(startDate) { startDate = it }
        }
        binding.lprDateEnd.setOnClickListener {
            openDateTimePicker(endDate) { endDate = it }
        }

        // Shortcuts: no bounds, today, yesterday (whole days)
        binding.lprBtnShortcutAll.setOnClickListener {
            // With both bounds cleared, start and end are sent as null, meaning no time range.
            startDate = null
            endDate = null
            showDates()
        }
        binding.lprBtnShortcutDay.setOnClickListener { setDay(0) }
        binding.lprBtnShortcutYesterday.setOnClickListener { setDay(-1) }

        binding.lprBtnSubmitSearch.setOnClickListener { performSearch() }
        binding.lprPlateText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.lprBtnSubmitSearch.performClick()
                true
            } else {
                false
            }
        }

        loadGates()
    }

    /**
     * Fills the gates spinner from api/varchi, all selected. On failure it stays empty, and a
     * search then shows the no-gates dialog.
     */
    private fun loadGates() {
        // Without a client nothing loads and the spinner stays empty.
        val client = portalClient ?: return
        binding.fragHistoryOverlay.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val items = ArrayList<KeyPairBoolData>()
            try {
                val result = client.getListGates("Bearer $token", false)
                if (result.isSuccessful) {
                    result.body()?.objects?.forEach {
                        // Every gate starts selected; a gate whose desc is null is labelled with
                        // its numeric id.
                        items.add(KeyPairBoolData(it.id.toLong(), it.desc ?: it.id.toString(), true))
                    }
                } else {
                    TSLog.d(TAG, "Gates not loaded. HTTP status=${result.code()}")
                }
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                TSLog.e(TAG, "Gates request error, $name $url:$port", ex)
            }
            // Runs after both success and failure, so the overlay is lifted either way. The
            // listener ignores changes because performSearch reads the selection when it runs.
            binding.lprGatesSpinner.setItems(items, MultiSpinnerListener { })
            binding.fragHistoryOverlay.visibility = View.GONE
        }
    }

    private fun performSearch() {
        // Hides the keyboard before the overlay and any dialog appear.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.root.windowToken, 0)

        // Spinner ids are the gate ids set in loadGates, narrowed back to Int.
        val gates = binding.lprGatesSpinner.selectedItems.map { it.id.toInt() }
        if (gates.isEmpty()) {
            // No selected gate, which includes a list that failed to load, ends the search here
            // without a request.
            openDialogFragment(AlertDialogFragment.LPR_ADVANCED_NO_GATES)
            return
        }

        // Spaces are removed and letters uppercased; for example "ab 123 cd" becomes "AB123CD". An
        // empty result is sent as null below.
        val plate = binding.lprPlateText.text.toString().replace(" ", "").uppercase(Locale.ITALY)
        val infringements = ArrayList<String>()
        if (binding.lprCheckAss.isChecked) infringements.add("ass")
        if (binding.lprCheckRev.isChecked) infringements.add("rev")
        if (binding.lprCheckRub.isChecked) infringements.add("rub")
        // Each checked box or radio adds its code to one list; with none checked, null is sent.
        if (binding.lprRadioBlk.isChecked) infringements.add("blk")
        if (binding.lprRadioWht.isChecked) infringements.add("wht")
        val start = startDate?.let { requestFormat.format(it) }
        val end = endDate?.let { requestFormat.format(it) }

        // A fragment without arguments has no client, so the search stops here silently.
        val client = portalClient ?: return
        binding.fragHistoryOverlay.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val records = ArrayList<TSHistoryRecord>()
            var failed = false
            try {
                // Pages follow next_page; ref_time keeps later pages on the first reply's time.
                var page = 1
                var refTime: String? = null
                while (true) {
                    val result = client.getLpr(
                        "Bearer $token", true, page, PAGE_SIZE, plate.ifEmpty { null },
                        start, end, gates, infringements.ifEmpty { null }, refTime
                    )
                    if (!result.isSuccessful) {
                        TSLog.d(TAG, "Lpr search failed. HTTP status=${result.code()}")
                        failed = true
                        // Records from earlier pages stay in the list, but failed takes precedence
                        // below, so they are not opened.
                        break
                    }
                    val data = result.body()
                    data?.objects?.forEach { records.add(TSHistoryRecord.from(it, token)) }
                    // Set only while still null, which normally means from the first page's
                    // timestamp; a reply without a timestamp leaves it null for the next reply to
                    // fill.
                    if (refTime == null) refTime = data?.timestamp?.toString()
                    val pagination = data?.pagination
                    // Stops when the reply has no pagination, has_next is false or null, or enough
                    // records are gathered. For example, three pages of 100 with has_next true on
                    // the first two stop after page 3 with 300 records.
                    if (pagination?.has_next != true || records.size >= MAX_RESULTS) break
                    // next_page is used when the server gives it; otherwise the page number just
                    // advances by one.
                    page = pagination.next_page ?: (page + 1)
                }
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                TSLog.e(TAG, "Lpr search error, $name $url:$port", ex)
                failed = true
            }

            binding.fragHistoryOverlay.visibility = View.GONE
            // failed is checked first, so a partial list after an error is never opened.
            when {
                failed -> openDialogFragment(AlertDialogFragment.CONN_DEFAULT)
                records.isEmpty() -> openDialogFragment(AlertDialogFragment.LPR_ADVANCED_NO_RESULTS)
                else -> {
                    val intentHistory = Intent(activity, ShowHistoryActivity::class.java)
                    intentHistory.putExtra("show_history_fragment", ShowHistoryActivity.FRAGMENT_SHOW_HISTORY_LIST)
                    // Records travel wrapped by Parceler under history_list; show_history_fragment
                    // tells the receiving activity which fragment to show.
                    intentHistory.putExtra("history_list", Parcels.wrap(records))
                    startActivity(intentHistory)
                }
            }
        }
    }

    /** Sets the range to one whole day, offset days from today. */
    private fun setDay(offset: Int) {
        // For example, offset -1 gives yesterday 00:00:00.000 to 23:59:59.000; the end keeps
        // millisecond 0 from the start.
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, offset)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        startDate = cal.time
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        endDate = cal.time
        showDates()
    }

    /** An empty text shows the field's hint. */
    private fun showDates() {
        binding.lprDateStart.text = startDate?.let { shownFormat.format(it) } ?: ""
        binding.lprDateEnd.text = endDate?.let { shownFormat.format(it) } ?: ""
    }

    private fun openDateTimePicker(initial: Date?, onDate: (Date) -> Unit) {
        // When a picker is already shown under the tag, this returns at once, so repeated taps
        // open only one dialog.
        if (childFragmentManager.findFragmentByTag(DATE_PICKER_FRAGMENT_TAG) != null) return
        val picker = DateTimePickerFragment()
        picker.initial = initial ?: Date()
        picker.listener = object : DateTimeResultListener {
            override fun onSelected(dateTime: Date) {
                onDate(dateTime)
                // The callback can fire after the view is gone; the bound is still stored and only
                // the text update is skipped.
                if (_binding != null) showDates()
            }
        }
        picker.show(childFragmentManager, DATE_PICKER_FRAGMENT_TAG)
    }

    private fun openDialogFragment(dialogType: Int) {
        // Without an activity no dialog is shown; the alert goes to the activity's fragment
        // manager, not childFragmentManager.
        val fm = activity?.supportFragmentManager ?: return
        // Same rule as HistoryFragment: skipped only while a hidden alert is pending.
        val pending = fm.findFragmentByTag("fragment_alert")
        if (pending == null || pending.isVisible)
            AlertDialogFragment.newInstance(dialogType).show(fm, "fragment_alert")
    }

    /**
     * Asks a date, then a time, and hands both as one Date to listener. The listener lives in a
     * field, so a picker recreated by the framework picks a date and calls nothing.
     */
    class DateTimePickerFragment : DialogFragment() {
        var listener: DateTimeResultListener? = null
        var initial: Date = Date()

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val cal = Calendar.getInstance()
            // The dialogs open on initial; Calendar's zero-based month is what DatePickerDialog
            // expects.
            cal.time = initial
            val act = requireActivity()
            // Copied into a local once, so the nested callbacks use the listener present when the
            // dialog was built.
            val resultListener = listener
            // The time dialog opens only after a date is confirmed, on a 24-hour clock starting
            // from initial's hour and minute. Cancelling either dialog delivers nothing.
            return DatePickerDialog(act, { _, year, month, day ->
                TimePickerDialog(act, { _, hour, minute ->
                    cal.set(year, month, day, hour, minute, 0)
                    cal.set(Calendar.MILLISECOND, 0)
                    resultListener?.onSelected(cal.time)
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show()
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        }
    }

    companion object {
        /** Log tag used internally */
        private val TAG = LprSearchFragment::class.simpleName

        /**
         * All four values become arguments and are read back in onCreate.
         */
        @JvmStatic
        fun newInstance(name: String, url: String, port: Int, token: String) =
            LprSearchFragment().apply {
                arguments = Bundle().apply {
                    putString(PORTAL_NAME, name)
                    putString(PORTAL_HOST, url)
                    putInt(PORTAL_PORT, port)
                    putString(PORTAL_TOKEN, token)
                }
            }
    }
}
