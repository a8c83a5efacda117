/*
 * Checks public announcements end to end. One test waits for the start page, brings the network
 * online so the worker fetches the message, then follows the message screen, its link button and
 * the toolbar icon. The other seeds an ended message in the default preferences under
 * TS_PUBLIC_MESSAGE_OBJ as Gson JSON before launch, and checks that neither icon nor screen
 * appears. host.external collects the intents the app sends outside itself.
 */
package com.evnovan.targasystem.jobs;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;
import com.evnovan.targasystem.models.networking.TSPublicMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 28: public announcements. WorkManager's periodic PublicMessageWorker fetches the message from the public
 * portal (the stand-in on 443) once the network is online; the message screen opens and the toolbar icon shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class PublicMessageTest {

    private static final String MESSAGE = "Manutenzione programmata del portale";

    @Test
    public void theWorkerFetchesTheAnnouncementAndItsScreenOpens() {
        AppHost host = AppHost.launch();
        host.grant();
        assertTrue(host.waitFor("Targa manuale", 10000));
        // With the network still offline, nothing has been fetched yet, so the icon is absent.
        assertNull(host.find("toolbar_icon_public_message"));

        host.online();
        assertTrue(host.waitFor(MESSAGE, 15000));
        // The fetched message opens its own screen with no tap.
        assertEquals("PublicMessageActivity", host.current().getClass().getSimpleName());
        host.tap("btnPublicMessageLink");
        // The last intent sent out is the one the link button just fired.
        Intent link = host.external.get(host.external.size() - 1);
        assertEquals("https://www.plates-portal.example/avvisi", link.getDataString());

        host.back();
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());
        // After back, the toolbar icon reopens the same message.
        host.tap("toolbar_icon_public_message");
        assertEquals("PublicMessageActivity", host.current().getClass().getSimpleName());
        assertTrue(host.text().contains(MESSAGE));
    }

    @Test
    public void aSavedMessageThatHasEndedShowsNeitherIconNorScreen() {
        // One day is 86,400,000 ms. The window runs from ten days ago to one day ago, so the
        // message ended a day before launch.
        long day = 24L * 3600 * 1000;
        TSPublicMessage ended = new TSPublicMessage(new Date(System.currentTimeMillis() - 10 * day),
                new Date(System.currentTimeMillis() - day), "Avviso concluso", null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("TS_PUBLIC_MESSAGE_OBJ", new Gson().toJson(ended)).commit();
        AppHost host = AppHost.launch();
        host.grant();
        assertTrue(host.waitFor("Targa manuale", 10000));
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());
        assertNull(host.find("toolbar_icon_public_message"));
        assertFalse(host.text().contains("Avviso concluso"));
    }
}
