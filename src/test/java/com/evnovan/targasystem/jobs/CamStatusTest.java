package com.evnovan.targasystem.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;
import com.evnovan.targasystem.host.StubServer;
import com.evnovan.targasystem.utils.CommonResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import static com.evnovan.targasystem.jobs.LivePatrolTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: the gates' camera status on the start page, and the alert when a patrolled gate fails. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class CamStatusTest {

    @Test
    public void theStartPageShowsTheGatesStatusAndAFailingPatrolledGateStopsThePatrol() {
        host = AppHost.launch();
        host.grant();
        assertTrue(host.waitFor("1 ERRORE", 10000));   // gate 5 in error
        assertTrue(host.text().contains("1 DISABILITATA"));   // gate 4 disabled
        host.tap("btnCamStatusDetails");
        String sheet = host.text();
        assertTrue(sheet.contains("4. PONTE VECCHIO\n"));
        assertTrue(sheet.contains("Varco disattivato per lavori"));
        assertTrue(sheet.contains("5. ZONA INDUSTRIALE\n"));
        assertTrue(sheet.contains("Telecamera non raggiungibile"));
        host.tap("touch_outside");   // the sheet closes with a tap outside it

        // a patrol on gate 1, which then fails: the next status poll (every 60 s) stops the patrol
        host.tap("mainmenu_recycler:4");
        host.tap("fragLiveBtnStart");
        host.tap("1. VIA ROMA NORD");
        host.tap("Ok");
        assertTrue(until(host, () -> CommonResources.liveStarted, 5000));
        StubServer.command("gate 1 1");
        try {
            assertTrue(host.waitFor("Stato varchi cambiato", 70000));
            assertFalse(CommonResources.liveStarted);
            assertTrue(CommonResources.selectedVarchi.isEmpty());
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification alert = shadowOf(nm).getNotification("PATROLGATESERROR", 8910);
            assertNotNull(alert);
            assertEquals("Errore varchi", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

            host.tap("Ok");   // the gates are offered again, gate 1 now marked in error
            assertTrue(host.text().contains("1. <ERR> VIA ROMA NORD"));
        } finally {
            StubServer.command("gate 1 0");
        }
    }

    private AppHost host;

    /** Each test is a new start of the app's process: its static patrol state and event bus begin empty. */
    @Before
    public void newProcess() throws Exception {
        LivePatrolTest.startProcess();
    }

    /** The process ends with the test: its services stop, their polling and streams with them. */
    @After
    public void endProcess() {
        LivePatrolTest.endProcess(host);
    }

    private static int polls() {
        return Collections.frequency(new ArrayList<>(StubServer.OUTPUT), "[stubserver] web GET /gclpr/camstatus.json -> 200");
    }

    @Test
    public void theStatusIsPolledOnceAMinuteAlsoWhenThePatrolNotificationOpensTheAppAgain() throws Exception {
        int before = polls();
        host = AppHost.launch();
        host.grant();
        assertTrue(until(host, () -> polls() > before, 10000));
        long first = System.currentTimeMillis();
        host.tap("mainmenu_recycler:4");   // a patrol on gate 1, then the saved connections on top
        host.tap("fragLiveBtnStart");
        host.tap("1. VIA ROMA NORD");
        host.tap("Ok");
        assertTrue(until(host, () -> CommonResources.liveStarted, 5000));
        host.tap("menu_impostazioni");
        host.tap("recycler_view:2");
        assertEquals("ListConnectionsActivity", host.current().getClass().getSimpleName());

        host.waitMs(Math.max(0, first + 45000 - System.currentTimeMillis()));
        int polled = polls();
        for (Notification n : host.notifications())   // its page opens on top, and starts the status service again: a poll at once
            if ("Pattuglia live attiva".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) n.contentIntent.send();
        host.settle();
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());
        assertTrue(until(host, () -> polls() > polled, 10000));
        host.waitMs(Math.max(0, first + 65000 - System.currentTimeMillis()));   // past a minute from the first poll
        assertEquals(polled + 1, polls());   // the next poll is a minute after the last, not also a minute after the first
    }
}
