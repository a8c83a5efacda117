/*
 * Drives the app under Robolectric through AppHost against the running plate server to exercise
 * the blacklist page. The page checks a plate, opens the entry editor for a listed plate, offers
 * to insert an unlisted one, and refuses changes the user may not make. Each test launches the
 * app, grants its permissions and opens the blacklist card. The helpers retry and poll with fixed
 * waits instead of failing early, so a stalled step shows up as a failed assertion further on.
 * check reports its outcome by the activity on top, leaving any dialog in place for the caller to
 * read and dismiss.
 */
package com.evnovan.targasystem.jobs;

import android.widget.CheckBox;
import android.widget.TextView;

import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;
import com.evnovan.targasystem.host.StubServer;
import com.evnovan.targasystem.utils.CommonResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 22 and 23: the blacklist check of a plate, adding a plate and editing an entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class BlacklistTest {

    /** Taps a start-menu card until its page opens (the cards answer once the app is connected). */
    private static void openCard(AppHost host, int card, String field) {
        // Up to 20 taps, 500 ms apart (about 10 s), stopping as soon as the page's field exists.
        // If the field never shows, the loop ends without failing and later lookups fail instead.
        for (int i = 0; i < 20 && host.find(field) == null; i++) {
            host.tap("mainmenu_recycler:" + card);
            host.waitMs(500);
        }
        // Waits again after the page opens, because the page checks the connection when it shows.
        connected(host);
    }

    /** Each page checks the connection again when it shows: the user waits for the status icon. */
    private static void connected(AppHost host) {
        // At most 200 × 100 ms, that is 20 s. It does not fail if the connection never comes.
        for (int i = 0; i < 200 && !CommonResources.connection; i++) host.waitMs(100);
    }

    /** Checks a plate; true when the editor opens. */
    private static boolean check(AppHost host, String plate) {
        host.type("fragBlacklistTxtPlate", plate);
        host.tap("fragBlacklistBtnSendPlate");
        // The overlay is shown while the request is running. This waits up to 15 s (150 × 100 ms)
        // for it to go away.
        for (int i = 0; i < 150 && host.find("fragBlacklistOverlay") != null; i++) host.waitMs(100);
        // The outcome is read from the activity on top, not from a dialog. On false, any dialog
        // stays on screen for the caller.
        return host.current().getClass().getSimpleName().equals("EditBlacklistActivity");
    }

    private static String field(AppHost host, String id) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) host.find(id)).getText().toString();
    }

    private static boolean checked(AppHost host, String id) {
        return ((CheckBox) host.find(id)).isChecked();
    }

    private static void save(AppHost host, String message) {
        host.tap("actBlkEditBtnSave");
        // The screen text is the failure message, so a wrong or missing message shows what was on
        // screen.
        assertTrue(host.text(), host.waitFor(message, 10000));
    }

    @Test
    public void aListedPlateOpensItsEntryWhichOnlyTheUserWhoInsertedItMayChange() {
        AppHost host = AppHost.launch();
        host.grant();
        openCard(host, 6, "fragBlacklistTxtPlate");
        // With the field empty, the page prompts for a plate before it sends anything.
        host.tap("fragBlacklistBtnSendPlate");
        assertTrue(host.text(), host.text().contains("Inserire una targa."));
        host.tap("OK");

        assertTrue(host.text(), check(host, "LM567NP"));
        assertEquals("LM567NP", field(host, "actEditBlkTxtPlate"));
        assertEquals("m.rossi", field(host, "actEditBlkUsername"));
        // The five fields are joined with single spaces and compared as one string, so a single
        // failure shows every value at once.
        assertEquals("VF1BB0A0H12345678 RENAULT CLIO Italia Veicolo segnalato per accessi abusivi ZTL", field(host, "actBlkEditTelaio") + " "
                + field(host, "actBlkEditMarca") + " " + field(host, "actBlkEditModello") + " " + field(host, "actBlkEditStato") + " " + field(host, "actBlkEditNoteOne"));
        assertTrue(checked(host, "actEditBlkCbxEnable") && checked(host, "actEditBlkCbxAlarm"));

        // nothing changed: nothing is sent
        save(host, "Modificare un valore per poter procedere al salvataggio");
        // the default user pattuglia did not insert it
        host.type("actBlkEditNoteTwo", "Visto in via Roma");
        save(host, "Errore. Targa inserita da un altro utente.");
        host.back();
        assertTrue(check(host, "LM567NP"));
        // After the refused save, a fresh check shows note two still empty: the server stored
        // nothing.
        assertEquals("", field(host, "actBlkEditNoteTwo"));
    }

    @Test
    public void anAddedPlateIsKeptByTheServerAndShownByLaterChecksAndLookups() {
        AppHost host = AppHost.launch();
        host.grant();
        openCard(host, 6, "fragBlacklistTxtPlate");
        // An unlisted plate leaves the blacklist page on top, with a dialog offering to insert it.
        assertFalse(check(host, "TU345VZ"));
        assertTrue(host.text(), host.text().contains("La targa non è in blacklist. Inserirla?"));
        host.tap("Sì");
        assertEquals("EditBlacklistActivity", host.current().getClass().getSimpleName());
        assertEquals("TU345VZ", field(host, "actEditBlkTxtPlate"));
        // A new entry has no "Inserita da" line yet.
        assertFalse(host.text().contains("Inserita da"));

        host.type("actBlkEditMarca", "VOLKSWAGEN");
        host.type("actBlkEditModello", "POLO");
        host.type("actBlkEditTelaio", "WVWZZZ6RZ9Y123456");
        host.type("actBlkEditStato", "Italia");
        host.type("actBlkEditNoteOne", "Segnalata dal comando");
        host.tap("actEditBlkCbxAlarm");
        save(host, "Blacklist aggiunta correttamente.");
        // the same screen now edits the entry just added
        host.tap("actEditBlkCbxAlarm");
        host.type("actBlkEditNoteTwo", "Conducente da identificare");
        save(host, "Blacklist modificata correttamente.");

        host.back();
        assertTrue(host.text(), check(host, "TU345VZ"));
        // The entry records the default user, who inserted it in this test.
        assertEquals("pattuglia", field(host, "actEditBlkUsername"));
        assertEquals("WVWZZZ6RZ9Y123456 VOLKSWAGEN POLO Italia Segnalata dal comando Conducente da identificare", field(host, "actBlkEditTelaio") + " "
                + field(host, "actBlkEditMarca") + " " + field(host, "actBlkEditModello") + " " + field(host, "actBlkEditStato") + " "
                + field(host, "actBlkEditNoteOne") + " " + field(host, "actBlkEditNoteTwo"));
        assertTrue(checked(host, "actEditBlkCbxEnable") && checked(host, "actEditBlkCbxAlarm"));

        // a lookup of the plate now finds it in the blacklist
        host.back();
        // The first back leaves the editor and the second leaves the blacklist page, back to the
        // start menu.
        host.back();
        openCard(host, 1, "txt_manualPlate");
        host.type("txt_manualPlate", "TU345VZ");
        host.tap("btn_car");
        host.tap("btn_sendManualPlate");
        // Waits up to 15 s for the lookup result's blacklist status field.
        for (int i = 0; i < 150 && host.find("txtStatusBlacklist") == null; i++) host.waitMs(100);
        assertEquals(host.text(), "SI", field(host, "txtStatusBlacklist"));
    }

    @Test
    public void aUserWithoutTheRightToWriteMayNeitherInsertNorChangeAnEntry() {
        AppHost host = AppHost.launch();
        host.grant();
        connected(host);
        host.tap("menu_login");
        host.type("txt_login_username", "a.neri");
        host.type("txt_login_password", "Neri2024!");
        host.tap("btnLogin");
        // A fixed 2 s wait for the login, with no check that it succeeded. The next assertion on
        // the page text confirms it.
        host.waitMs(2000);
        host.tap("menu_blacklist");
        connected(host);
        // The page shows the logged-in user's group.
        assertTrue(host.text(), host.text().contains("Ausiliari del Traffico"));

        assertFalse(check(host, "EF456GH"));
        assertTrue(host.text(), host.text().contains("La targa non è in blacklist e l'utente non è abilitato a inserirla."));
        // This dialog's button reads "Ok", not "OK" as in the others.
        host.tap("Ok");
        assertTrue(check(host, "LM567NP"));
        host.type("actBlkEditNoteTwo", "Visto in via Roma");
        save(host, "Errore. Utente non abilitato a modificare i paramentri. Contattare comando.");
    }

    @Test
    public void anEntryWithLongNotesIsSavedAndShownWhole() {
        AppHost host = AppHost.launch();
        host.grant();
        openCard(host, 6, "fragBlacklistTxtPlate");
        assertFalse(check(host, "RS246TU"));
        host.tap("Sì");
        // the notes take the request past one 1024-byte block, and the check's reply past 600 characters
        String one = "Segnalata dal comando. ".repeat(20).trim(), two = "Conducente da identificare. ".repeat(20).trim();
        host.type("actBlkEditNoteOne", one);
        host.type("actBlkEditNoteTwo", two);
        save(host, "Blacklist aggiunta correttamente.");
        host.back();
        assertTrue(host.text(), check(host, "RS246TU"));
        // The notes are compared whole, so any cut in the stored or shown text fails here.
        assertEquals(one + " " + two, field(host, "actBlkEditNoteOne") + " " + field(host, "actBlkEditNoteTwo"));
    }

    @Test
    public void aCheckThatCannotReachTheServerEndsInAnError() {
        AppHost host = AppHost.launch();
        host.grant();
        openCard(host, 6, "fragBlacklistTxtPlate");
        // The page was opened while connected, so only the plate check meets the closed sockets.
        StubServer.command("sockets down");
        try {
            assertFalse(check(host, "LM567NP"));
        } finally {
            StubServer.command("sockets up");
        }
        // The error dialog is still on screen after the sockets reopen.
        assertTrue(host.text(), host.text().contains("Risposta del server non leggibile."));
    }
}
