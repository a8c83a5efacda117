/*
 * Robolectric tests for the advanced search over the portal's plate reads. openSearch launches the
 * app, logs in to the portal from the history page and opens the search page. Each search opens
 * ShowHistoryActivity. results waits for that screen and unwraps, with Parceler, the record list
 * its Intent carries under "history_list". plates reduces those records to their sorted, distinct
 * plates.
 */
package com.evnovan.targasystem.jobs;

import android.widget.TextView;

import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;
import com.evnovan.targasystem.models.TSHistoryRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 21: the advanced search of the portal's plate reads, from the history page, after the portal login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class LprSearchTest {

    @Test
    public void searchByPlateAndByDateRangeListTheMatchingReads() {
        AppHost host = openSearch();
        // Typed with spaces and in lower case, yet the one plate found is AB123CD: the search
        // matches it regardless.
        host.type("lpr_plate_text", "ab 123 cd");
        host.tap("lpr_btn_submit_search");
        assertEquals(Set.of("AB123CD"), plates(results(host)));
        host.back();

        // The plate field is emptied, so only the date filter applies.
        host.type("lpr_plate_text", "");
        host.tap("lpr_date_start");
        host.tap("OK");   // the date picker: today
        host.tap("OK");   // the time picker: this minute
        String start = ((TextView) host.find("lpr_date_start")).getText().toString();
        assertTrue(start.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        host.waitMs(7000);   // the gates read a plate every few seconds
        host.tap("lpr_btn_submit_search");
        // The optional [:ss] lets one pattern parse both the start, which has no seconds, and
        // reads that do.
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm[:ss]");
        for (TSHistoryRecord r : results(host))
            assertFalse(r.data, LocalDateTime.parse(r.data, shown).isBefore(LocalDateTime.parse(start, shown)));
        host.back();

        // The yesterday shortcut sets a range with no reads; the dialog appears, and OK followed
        // by back returns to the history page.
        host.tap("lpr_btn_shortcut_yesterday");
        host.tap("lpr_btn_submit_search");
        assertTrue(host.waitFor("Nessuna lettura trovata con i filtri scelti.", 10000));
        host.tap("OK");
        host.back();
        assertTrue(host.text().contains("Storico letture"));
    }

    /** The checks, the blacklist choice and the gates become the search's filters; no gate gives its dialog. */
    @Test
    public void filtersNarrowTheSearch() {
        AppHost host = openSearch();
        host.tap("lpr_check_ass");
        host.tap("lpr_btn_submit_search");
        List<TSHistoryRecord> uninsured = results(host);
        // Checking lpr_check_ass keeps only reads whose insurance is "NO"; both uninsured plates
        // are among them.
        assertTrue(plates(uninsured).containsAll(Set.of("EF456GH", "PQ890RS")));
        for (TSHistoryRecord r : uninsured) assertEquals("NO", r.ass);
        host.back();

        // A second tap unchecks insurance, so only the blacklist choice filters.
        host.tap("lpr_check_ass");
        host.tap("lpr_radio_blk");
        host.tap("lpr_btn_submit_search");
        assertEquals(Set.of("LM567NP"), plates(results(host)));
        host.back();

        host.tap("lpr_radio_all");
        // openSearch sees all five gates already chosen, so a tap on each unchooses it. A search
        // with no gate shows its dialog and stays on CoreActivity.
        host.tap("lpr_gates_spinner");
        for (String gate : new String[]{"Via Roma Nord", "Piazza Garibaldi", "Viale Europa", "Ponte Vecchio", "Zona Industriale"})
            host.tap(gate);
        host.tap("OK");
        host.tap("lpr_btn_submit_search");
        assertTrue(host.waitFor("Selezionare almeno un varco per la ricerca.", 5000));
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());
    }

    /** From the history page: the portal login first (no token yet), back on history, then the search page. */
    private static AppHost openSearch() {
        // No token exists yet, so the first tap on the search button leads to the login. After the
        // login the history page shows again, and a second tap opens the search.
        AppHost host = AppHost.launch();
        host.grant();
        assertTrue(host.waitFor("Targa manuale", 10000));
        host.tap("mainmenu_recycler:7");
        host.tap("btnOpenLprSearchAdvanced");
        host.type("txt_login_username", "pattuglia");
        host.type("txt_login_password", "Pattuglia2024!");
        host.tap("btnLogin");
        assertTrue(host.waitFor("Ricerca avanzata letture", 10000));
        host.tap("btnOpenLprSearchAdvanced");
        assertTrue(host.waitFor("Via Roma Nord, Piazza Garibaldi", 10000));
        return host;
    }

    /** The reads that the search handed to the history list screen. */
    private static List<TSHistoryRecord> results(AppHost host) {
        // Waits up to 100 × 100 ms = 10 s for the result screen.
        for (int i = 0; i < 100 && !host.current().getClass().getSimpleName().equals("ShowHistoryActivity"); i++) host.waitMs(100);
        assertEquals("ShowHistoryActivity", host.current().getClass().getSimpleName());
        ArrayList<TSHistoryRecord> records = Parcels.unwrap(host.current().getIntent().getParcelableExtra("history_list"));
        // An empty result fails here, so callers always get at least one record.
        assertFalse(records.isEmpty());
        return records;
    }

    private static Set<String> plates(List<TSHistoryRecord> records) {
        // A TreeSet drops repeated reads of the same plate, so comparing with Set.of compares
        // plates only.
        Set<String> plates = new TreeSet<>();
        for (TSHistoryRecord r : records) plates.add(r.targa);
        return plates;
    }
}
