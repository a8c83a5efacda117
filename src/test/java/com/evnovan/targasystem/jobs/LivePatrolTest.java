/*
 * Robolectric tests that drive the live patrol page through AppHost taps, then check three things:
 * the static patrol state in CommonResources, the notifications of ServicePatrol, and the lines
 * StubServer records in its OUTPUT list. Each test begins with startProcess, which empties that
 * static state and puts a new event bus into TSBus. Each test ends with endProcess, which stops
 * both services and has the server drop its live stream. All waiting goes through until, which
 * polls a condition between 200 ms pauses up to a time limit. startPatrol is the shared opening:
 * it starts a patrol on all gates and returns once an alarm plate is listed. alarmPlate then finds
 * that plate's row to tap.
 */
package com.evnovan.targasystem.jobs;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;
import com.evnovan.targasystem.host.StubServer;
import com.evnovan.targasystem.models.TSLivePatrolModel;
import com.evnovan.targasystem.services.ServiceCamStatus;
import com.evnovan.targasystem.services.ServicePatrol;
import com.evnovan.targasystem.utils.CommonResources;
import com.evnovan.targasystem.utils.TSBus;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.evnovan.targasystem.jobs.PlateLookupTest.refusedPdfIsNotReportedSaved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 24-26: live patrol (gates, filters, start/stop), its background service, a live plate. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class LivePatrolTest {

    /**
     * Tests launched with an Intent of this action land on the live patrol page directly, without
     * the start page's card 4 tap that startPatrol uses.
     */
    static final String SHORTCUT = "com.evnovan.targasystem.CoreActivity.ActionLivePatrol";

    /** Each test is a new start of the app's process: its static patrol state and event bus begin empty. */
    @Before
    public void newProcess() throws Exception {
        startProcess();
    }

    /**
     * Resets each static field the patrol screens share, so plates, the selection, the gate choice
     * and the started flag left by an earlier test cannot leak into the next one.
     */
    static void startProcess() throws Exception {
        CommonResources.selectedVarchi.clear();
        CommonResources.listPatrolPlates.clear();
        CommonResources.livePlateSelected = null;
        CommonResources.extraPlateToDelete = null;
        CommonResources.liveStarted = false;
        CommonResources.countStartShowOkPlates = 0;
        // The bus is a private static field, so it is swapped by reflection. The new Bus uses
        // ThreadEnforcer.ANY, so events may be posted from any thread, and no subscriber
        // registered in an earlier test receives them.
        java.lang.reflect.Field bus = TSBus.class.getDeclaredField("eventBus");
        bus.setAccessible(true);
        bus.set(null, new Bus(ThreadEnforcer.ANY));
    }

    /**
     * Set by each test or by startPatrol; it stays null when a test fails before launching, and
     * endProcess then does nothing.
     */
    private AppHost host;

    /** The process ends with the test: its services stop, and their sockets with them. */
    @After
    public void endProcess() {
        endProcess(host);
    }

    /**
     * Stops both services first, then lets the host settle so their stop runs. Only after that is
     * "livedrop" sent, so it closes any stream still open on the server.
     */
    static void endProcess(AppHost host) {
        if (host == null) return;
        Context app = RuntimeEnvironment.getApplication();
        app.stopService(new Intent(app, ServicePatrol.class));
        app.stopService(new Intent(app, ServiceCamStatus.class));
        host.settle();
        StubServer.command("livedrop");
    }

    /**
     * Checks done, waits 200 ms through the host, and repeats until done holds or the time is up.
     * done is checked once more at the end, so a condition that turns true during the last wait
     * still counts. With ms = 10000 that is about 50 waits at most.
     */
    static boolean until(AppHost host, BooleanSupplier done, long ms) {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) host.waitMs(200);
        return done.getAsBoolean();
    }

    /** The position of the first plate with an alarm that is not the selected one, -1 if none. */
    static int alarmPlate() {
        // Copied first, so the loop reads a fixed list while plates keep arriving.
        List<TSLivePatrolModel> plates = new ArrayList<>(CommonResources.listPatrolPlates);
        // An errorType above 0 marks an alarm; the first test expects 4 or 5 for alarm plates and
        // 0 otherwise. The comparison is by reference, so only the selected row object is skipped.
        for (int i = 0; i < plates.size(); i++) if (plates.get(i).errorType > 0 && plates.get(i) != CommonResources.livePlateSelected) return i;
        return -1;
    }

    /**
     * Returns the first posted notification whose main text equals text, or null. String.valueOf
     * turns a missing text into "null" instead of throwing.
     */
    private Notification notification(String text) {
        for (Notification n : host.notifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        return null;
    }

    /** Opens the patrol page from the start page's card 4, starts the patrol on every gate that works. */
    private AppHost startPatrol() {
        host = AppHost.launch();
        host.grant();
        // No gate can be chosen before the server connection is up, so every step waits for
        // CommonResources.connection first.
        assertTrue(until(host, () -> CommonResources.connection, 10000));
        host.tap("mainmenu_recycler:4");
        // With no gate chosen yet, Start opens the gate dialog instead of starting.
        host.tap("fragLiveBtnStart");
        host.tap("Seleziona tutti");
        host.tap("Ok");
        // Waits up to 35 s, so every test that uses this has at least one alarm row to tap.
        assertTrue(until(host, () -> alarmPlate() >= 0, 35000));
        return host;
    }

    @Test
    public void gatesUpToTheLimitAndFiltersStartAPatrolThatListsThePlates() {
        StubServer.command("gate 4 0");   // all five gates work: only the limit of four stops "select all"
        StubServer.command("gate 5 0");
        // The finally block resets gates 4 and 5 with their other gate commands even when an
        // assertion fails.
        try {
            host = AppHost.launch(new Intent(SHORTCUT));
            host.grant();
            assertTrue(until(host, () -> CommonResources.connection, 10000));
            // These three taps turn the insurance, revision and stolen checks off, and the spinner
            // then picks Euro 2. The session line below shows the result: ass, rev and rub false,
            // blk still true, euro=2.
            host.tap("checkbox_live_settings_ass");
            host.tap("checkbox_live_settings_rev");
            host.tap("checkbox_live_settings_rub");
            host.tap("spinner_live_settings_euro");
            host.tap("Euro 2");
            host.tap("fragLiveBtnStart");   // no gate chosen yet: the gate dialog opens
            assertTrue(host.text().contains("5. ZONA INDUSTRIALE"));
            host.tap("Seleziona tutti");
            host.tap("5. ZONA INDUSTRIALE");
            // "Select all" stops at MAXGATESACTIVABLE, and the tap on the fifth gate is refused,
            // so index 4 stays out of the selection.
            assertEquals(CommonResources.MAXGATESACTIVABLE, CommonResources.selectedVarchi.size());
            assertFalse(CommonResources.selectedVarchi.contains(4));
            host.tap("Ok");

            // The server logs this line when a session opens, with the gates and filters the app
            // asked for.
            String session = "[stubserver] live session gates [1, 2, 3, 4] ass=false rev=false rub=false blk=true euro=2";
            assertTrue(until(host, () -> StubServer.OUTPUT.contains(session), 10000));
            assertTrue(until(host, () -> CommonResources.listPatrolPlates.size() >= 3, 15000));
            // every plate the server sent in this session is listed: each came with its plate image, in pieces as a network delivers them
            List<String> sent = new ArrayList<>();
            assertTrue(until(host, () -> {
                sent.clear();
                synchronized (StubServer.OUTPUT) {
                    // Only lines after the last session line are read, so plates from earlier
                    // sessions are not required. OUTPUT is locked while the subList is read, so
                    // the list cannot change during the loop.
                    for (String line : StubServer.OUTPUT.subList(StubServer.OUTPUT.lastIndexOf(session), StubServer.OUTPUT.size()))
                        if (line.startsWith("[stubserver] live plate ")) sent.add(line.substring("[stubserver] live plate ".length()));
                }
                List<String> listed = new ArrayList<>();
                for (TSLivePatrolModel plate : new ArrayList<>(CommonResources.listPatrolPlates)) listed.add(plate.plate);
                // Needs at least three plates sent, and each of them among the listed plates.
                return sent.size() >= 3 && listed.containsAll(sent);
            }, 15000));
            assertTrue(host.text().contains("FERMA"));
            for (TSLivePatrolModel plate : new ArrayList<>(CommonResources.listPatrolPlates)) {
                // only the blacklist alarm (4) and the euro class (5) were asked for
                int expected = plate.plate.equals("LM567NP") ? 4 : plate.plate.equals("PQ890RS") ? 5 : 0;
                assertEquals(plate.plate, expected, plate.errorType);
            }

            // A second tap on the same button stops the patrol. The filter checkboxes are enabled
            // again, and only plates with an alarm remain in the list.
            host.tap("fragLiveBtnStart");
            assertFalse(CommonResources.liveStarted);
            assertTrue(host.text().contains("AVVIA"));
            assertNotNull(host.find("checkbox_live_settings_ass"));
            assertTrue(host.find("checkbox_live_settings_ass").isEnabled());
            for (TSLivePatrolModel plate : new ArrayList<>(CommonResources.listPatrolPlates)) assertTrue(plate.errorType > 0);
        } finally {
            StubServer.command("gate 4 2");
            StubServer.command("gate 5 1");
        }
    }

    @Test
    public void theServiceNotifiesAlarmsReconnectsAndStopsFromItsNotification() throws Exception {
        startPatrol();
        // While the patrol runs, the service shows a notification whose first action is STOP. A
        // plate with an alarm adds a second notification.
        Notification running = notification("Pattuglia live attiva");
        assertNotNull(running);
        assertEquals("STOP", running.actions[0].title.toString());
        assertNotNull(notification("Nuova targa con allarme"));

        // the server ends the stream, again and again: each time the service connects again and the plates keep coming
        for (int drop = 0; drop < 3; drop++) {
            // The count of close lines is taken before the drop, so the wait below looks for one
            // more close than before, not just any close.
            int sessions = Collections.frequency(new ArrayList<>(StubServer.OUTPUT), "[stubserver] live session closed");
            int plates = CommonResources.listPatrolPlates.size();
            StubServer.command("livedrop");
            assertTrue(until(host, () -> Collections.frequency(new ArrayList<>(StubServer.OUTPUT), "[stubserver] live session closed") > sessions, 5000));
            // A longer plate list after the close shows the service opened a new session by
            // itself.
            assertTrue("drop " + (drop + 1), until(host, () -> CommonResources.listPatrolPlates.size() > plates, 15000));
            assertTrue(CommonResources.liveStarted);
        }

        // Sends the STOP action's PendingIntent, as a tap on the notification's button would;
        // settle lets the service stop and the page update.
        running.actions[0].actionIntent.send();
        host.settle();
        assertTrue(host.service(ServicePatrol.class) == null);
        assertFalse(CommonResources.liveStarted);
        assertTrue(host.text().contains("AVVIA"));
    }

    @Test
    public void aLivePlateIsSelectedShownFullScreenDetailedAndDeleted() {
        startPatrol();
        host.tap("fragLiveBtnStart");   // stopped: the alarm plates stay in the list
        int row = alarmPlate();
        TSLivePatrolModel plate = CommonResources.listPatrolPlates.get(row);

        // The first tap selects the row and shows its gate; a second tap on the selected row opens
        // the image full screen.
        host.tap("fragLivePlatesList:" + row);
        assertEquals(plate, CommonResources.livePlateSelected);
        assertTrue(host.text().contains(plate.varcoStr));

        host.tap("fragLivePlatesList:" + row);
        assertEquals("FullscreenLiveImageActivity", host.current().getClass().getSimpleName());
        assertTrue(until(host, () -> host.find("txtFullscreenNotShowed") == null, 5000));   // the image came
        assertTrue(host.waitFor(plate.plate, 5000));                                           // the plate's miniature

        // Back from full screen leads to the plate's detail screen, ShowLiveInfo, not to the list.
        host.back();
        assertEquals("ShowLiveInfo", host.current().getClass().getSimpleName());
        String detail = host.text();
        assertTrue(detail.contains(plate.plate));
        assertTrue(detail.contains(plate.varcoStr));
        assertTrue(detail.contains("ASSICURATA\n" + plate.ass));
        assertTrue(detail.contains("REVISIONATA\n" + plate.rev));
        assertTrue(detail.contains("BLACKLIST\n" + plate.blk));

        host.tap("myBitmapShow");   // its image, full screen again; delete it from there
        assertEquals("FullscreenLiveImageActivity", host.current().getClass().getSimpleName());
        host.tap("btnDeletePlate");
        assertTrue(host.text().contains("Eliminare questa targa dalla lista?"));
        host.tap("Ok");
        // A message screen may open after the deletion; back closes it so the list page is
        // current.
        if (host.current().getClass().getSimpleName().equals("PublicMessageActivity")) host.back();
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());
        for (TSLivePatrolModel p : CommonResources.listPatrolPlates) assertFalse(p.plate.equals(plate.plate));
        // The deletion also clears the plate held for deletion.
        assertEquals(null, CommonResources.extraPlateToDelete);
    }

    @Test
    public void aPlateReadTwiceIsDeletedFromBothItsRows() {
        host = AppHost.launch(new Intent(SHORTCUT));
        host.grant();
        assertTrue(until(host, () -> CommonResources.connection, 10000));
        host.tap("checkbox_live_settings_ass");   // only the blacklist alarm: the blacklisted plate's reads lie side by side
        host.tap("checkbox_live_settings_rev");
        host.tap("checkbox_live_settings_rub");
        host.tap("fragLiveBtnStart");
        host.tap("Seleziona tutti");
        host.tap("Ok");
        // the gates read each plate every 30 s
        assertTrue(until(host, () -> new ArrayList<>(CommonResources.listPatrolPlates).stream().filter(p -> p.plate.equals("LM567NP")).count() == 2, 65000));
        host.tap("fragLiveBtnStart");   // stopped: the two alarm rows stay
        // Row 0 must be selected before a tap on it opens full screen; if it is not, this tap
        // selects it first.
        if (CommonResources.livePlateSelected != CommonResources.listPatrolPlates.get(0)) host.tap("fragLivePlatesList:0");
        host.tap("fragLivePlatesList:0");
        host.tap("btnDeletePlate");
        host.tap("Ok");
        if (host.current().getClass().getSimpleName().equals("PublicMessageActivity")) host.back();
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());
        // Deleting from one row removes every row with that plate, both reads included.
        for (TSLivePatrolModel p : CommonResources.listPatrolPlates) assertFalse(p.plate.equals("LM567NP"));
    }

    /** A live plate's PDF that the storage refuses is not reported saved; once the storage takes it, it is. */
    @Test
    public void aLivePlatesPdfIsReportedSavedOnlyWhenItIsWritten() throws IOException {
        startPatrol();
        host.tap("fragLiveBtnStart");
        int row = alarmPlate();
        host.tap("fragLivePlatesList:" + row);
        host.tap("fragLivePlatesList:" + row);
        host.back();
        assertEquals("ShowLiveInfo", host.current().getClass().getSimpleName());

        // The shared helper taps save while the storage refuses the file, then frees the storage;
        // the same button must then save.
        refusedPdfIsNotReportedSaved(host, "btn_saveDataToPdf");
        host.tap("btn_saveDataToPdf");
        assertTrue(host.text(), host.waitFor("File salvato", 5000));
    }
}
