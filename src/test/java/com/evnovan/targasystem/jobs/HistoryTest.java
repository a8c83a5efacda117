/*
 * Tests the plate-reading history page against the running server. openHistory launches the app
 * and retries the history card until the page shows. search picks a match mode from the spinner,
 * sends the text, and either returns the plates of the result list as a sorted set or returns null
 * when the page reports no reads. The second test opens a record's details, waits for its image to
 * load, and follows it to the full-screen view with the plate miniature. Every wait is a bounded
 * poll, so a slow step surfaces as a failed assertion, not a hang.
 */
package com.evnovan.targasystem.jobs;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 19 and 20: the search of the plate-reading history, one record's details and its image full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class HistoryTest {

    private static AppHost openHistory() {
        AppHost host = AppHost.launch();
        host.grant();
        // the card answers once the app is connected
        for (int i = 0; i < 20 && !host.text().contains("Tipo di ricerca"); i++) {
            host.tap("mainmenu_recycler:7");
            host.waitMs(500);
        }
        connected(host);
        return host;
    }

    /** The page checks the connection again each time it shows: the user waits for the status icon. */
    static void connected(AppHost host) {
        // At most 200 × 100 ms, that is 20 s, without failing if the connection never comes.
        for (int i = 0; i < 200 && !CommonResources.connection; i++) host.waitMs(100);
    }

    /** Searches in the given mode; the plates of the list that opens, or null when none opens. */
    private static Set<String> search(AppHost host, String mode, String plate) {
        host.tap("fragHistorySearchSpinner");
        // The mode is chosen by its visible text in the opened spinner.
        host.tap(mode);
        host.type("fragHistoryTxtPlate", plate);
        // Waits for the connection before sending, because the page rechecks it when it shows.
        connected(host);
        host.tap("fragHistoryBtnSendPlate");
        // Polls up to 15 s for the list activity and returns null as soon as the no-results text
        // appears. If neither shows, the loop falls through and the lookup of the list below
        // fails.
        for (int i = 0; i < 150 && !host.current().getClass().getSimpleName().equals("ShowHistoryActivity"); i++) {
            if (host.text().contains("Nessuna lettura trovata")) return null;
            host.waitMs(100);
        }
        RecyclerView list = host.find("actShowHistoryList");
        // A TreeSet sorts the plates and drops repeats, so String.valueOf gives a fixed text such
        // as "[AB123CD, CD234EF]" whatever the row order.
        Set<String> plates = new TreeSet<>();
        // Only the rows the RecyclerView has laid out are counted as children, so a list longer
        // than the screen yields only its visible plates.
        for (int i = 0; i < list.getChildCount(); i++)
            plates.add(((TextView) list.getChildAt(i).findViewById(R.id.row_history_plate)).getText().toString());
        return plates;
    }

    @Test
    public void findsTheReadsWhosePlateStartsContainsOrEndsWithTheText() {
        AppHost host = openHistory();
        // An empty field gets a prompt and no search.
        host.tap("fragHistoryBtnSendPlate");
        assertTrue(host.text(), host.text().contains("Inserire una targa da cercare."));
        host.tap("OK");

        // the gates have read CD234EF and AB123CD
        assertEquals("[CD234EF]", String.valueOf(search(host, "Inizia con", "CD")));
        host.back();
        assertEquals("[AB123CD, CD234EF]", String.valueOf(search(host, "Contiene", "CD")));
        host.back();
        assertEquals("[AB123CD]", String.valueOf(search(host, "Finisce con", "CD")));
        host.back();
        // No match returns null and leaves the search page on top.
        assertEquals(null, search(host, "Contiene", "QQ"));
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());
    }

    @Test
    public void showsARecordsDetailsAndItsImageFullScreenWithThePlateMiniature() {
        AppHost host = openHistory();
        assertEquals("[GH789JK]", String.valueOf(search(host, "Inizia con", "GH789JK")));
        host.tap("actShowHistoryList:0");
        ImageView image = host.find("fragHistoryDetailsImage");
        // The image loads asynchronously. The wait lasts up to 15 s.
        for (int i = 0; i < 150 && image.getDrawable() == null; i++) host.waitMs(100);
        assertNotNull("the read's image from the web port", image.getDrawable());
        String shown = host.text();
        // Each label is followed by its value on the next line of the screen text.
        assertTrue(shown, shown.contains("GH789JK") && shown.contains("Via Roma Nord") && shown.contains("Autovettura")
                && shown.contains("Assicurazione\nSI") && shown.contains("Revisione\nNO") && shown.contains("Blacklist\nNO")
                && !shown.contains("Immagine non trovata"));
        // Checks only the shape dd/mm/yyyy hh:mm:ss, not the time itself.
        assertTrue(shown, ((TextView) host.find("fraghistoryDetailsDate")).getText().toString().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));

        host.tap("fragHistoryDetailsImage");
        assertEquals("FullscreenImageActivity", host.current().getClass().getSimpleName());
        // The full image's address arrives in the "imageurl" extra and points at the server's web
        // port, 5001.
        assertTrue(host.current().getIntent().getStringExtra("imageurl").startsWith("https://127.0.0.1:5001/gclpr/"));
        View miniature = host.current().findViewById(R.id.containerImgMiniature);
        // The miniature container turns visible only after it loads, so this polls up to 15 s.
        for (int i = 0; i < 150 && miniature.getVisibility() != View.VISIBLE; i++) host.waitMs(100);
        TouchImageView full = host.find("imgFullscreen");
        assertNotNull(full.getDrawable());
        assertTrue(host.text(), host.text().contains("GH789JK"));
        // the miniature takes the colour of the record's alarm: here the revision
        assertEquals(host.current().getColor(R.color.plateErrorRev), ((ColorDrawable) miniature.getBackground()).getColor());
        host.tap("btnCloseMiniature");
        // Closing hides the miniature as GONE, not INVISIBLE.
        assertEquals(View.GONE, miniature.getVisibility());

        host.back();
        assertEquals("ShowHistoryActivity", host.current().getClass().getSimpleName());
        // Back returns to the result list, not to the search page.
        assertFalse(host.text().contains("Ricerca avanzata"));
    }
}
