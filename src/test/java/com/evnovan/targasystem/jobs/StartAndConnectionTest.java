package com.evnovan.targasystem.jobs;

import android.content.Intent;
import android.widget.ImageView;

import com.evnovan.targasystem.CoreActivity;
import com.evnovan.targasystem.R;
import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;
import com.evnovan.targasystem.host.StubServer;
import com.evnovan.targasystem.utils.CommonResources;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-6: the start page (launcher and live-patrol shortcut), the connection check with its status icon, popup
 * and snackbars, the update prompt, the server-status warning at first start, the start cards and the drawers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class StartAndConnectionTest {

    /** The start page, connected to the stand-in server, its cards all shown. */
    private static AppHost started() {
        AppHost host = AppHost.launch();
        host.grant();
        shows(host, "Targa manuale", 10000);
        shows(host, "Comune di Valdoria", 10000);
        return host;
    }

    private static void shows(AppHost host, String text, long ms) {
        assertTrue(host.status() + host.text(), host.waitFor(text, ms));
    }

    private static String statusIcon(AppHost host) {
        ImageView icon = host.find("toolbar_icon_status_menu");
        return icon.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void opensOnTheStartPageOrByItsShortcutOnLivePatrol() {
        CommonResources.showAppUpdate = true;   // a new start of the app's process
        AppHost host = started();
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());
        assertNotNull(host.find("mainmenu_recycler"));
        assertEquals("waxing_crescent_green", statusIcon(host));
        assertFalse(host.text().contains("Aggiornamento disponibile"));   // the server runs the app's own version

        // the launcher's live-patrol shortcut, while the app runs and from a cold start
        Intent shortcut = new Intent("com.evnovan.targasystem.CoreActivity.ActionLivePatrol")
                .setClassName(AppHost.PACKAGE, CoreActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.current().startActivity(shortcut);
        host.settle();
        assertNotNull(host.find("fragLiveBtnStart"));
        host.back();
        assertNotNull(host.find("mainmenu_recycler"));
        host.back();
        assertNull(host.current());

        host = AppHost.launch(shortcut);
        host.grant();
        assertNotNull(host.find("fragLiveBtnStart"));
    }

    @Test
    public void connectionInProgressThenErrorIsRetriedByItsActionAndByANetworkChange() throws Exception {
        // a server that takes the connection and does not answer
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(5000);
            AppHost host = AppHost.launch(null, StubServer.license(), silent.getLocalPort());
            host.grant();   // the permission request pauses and resumes the app
            assertTrue(host.text().contains("Connessione in corso."));
            assertEquals("waxing_crescent_grey", statusIcon(host));
            host.tap("toolbar_icon_status_menu");
            assertTrue(host.text().contains("SERVER: VERIFICA IN CORSO"));
            host.tap("VPN: VERIFICA IN CORSO");   // closes the popup; the check under way goes on

            silent.accept().close();   // it hangs up with no reply
            shows(host, "Impossibile comunicare con il server", 5000);
            assertTrue(statusIcon(host).startsWith("waxing_crescent_red"));

            host.tap("RIPROVA");
            silent.accept().close();   // the snackbar's action connects again
            shows(host, "Impossibile comunicare con il server", 5000);

            host.network(false);
            silent.accept().close();   // and so does a change of the network, after the pause and resume above
            shows(host, "Impossibile comunicare con il server", 5000);
        }
    }

    @Test
    public void aRefusedLicenceShowsItsMessageAndDisablesTheCards() {
        AppHost host = AppHost.launch(null, "VALDORIA-SCONOSCIUTA-9999");
        host.grant();
        shows(host, "Il server non riconosce questo dispositivo o la licenza.", 10000);
        shows(host, "Targa manuale", 5000);
        assertTrue(statusIcon(host).startsWith("waxing_crescent_red"));
        host.tap("toolbar_icon_status_menu");
        assertTrue(host.text().contains("SERVER: OFFLINE"));
        host.tap("SERVER: OFFLINE");

        assertTrue(host.tap("mainmenu_recycler:1"));   // offline, a card leads nowhere
        assertNull(host.find("txt_manualPlate"));
        assertNotNull(host.find("mainmenu_recycler"));
    }

    @Test
    public void theUpdatePromptOpensTheStoreOncePerRun() {
        StubServer.command("ver 2.11.0");
        try {
            CommonResources.showAppUpdate = true;
            AppHost host = AppHost.launch();
            host.grant();
            shows(host, "Aggiornamento disponibile", 10000);
            host.tap("OK");
            assertEquals("market://details?id=" + AppHost.PACKAGE, host.external.get(host.external.size() - 1).getDataString());

            host.tap("toolbar_icon_status_menu");
            host.tap("SERVER: ONLINE");   // a new connection check
            shows(host, "Comune di Valdoria", 5000);
            host.waitMs(1000);
            assertFalse(host.text().contains("Aggiornamento disponibile"));
        } finally {
            StubServer.command("ver 2.10.4");
        }
    }

    @Test
    public void theServerStatusWarnsAtFirstStart() {
        try {
            StubServer.command("serverstatus 0 Manutenzione straordinaria del server");
            CommonResources.checkServerStatusOnStart = true;   // a new start of the app's process
            AppHost host = AppHost.launch();
            host.grant();
            shows(host, "Manutenzione straordinaria del server", 10000);
            assertTrue(host.text().contains("ERRORE SERVER"));
            host.tap("OK");
            host.back();

            StubServer.command("serverstatus 90");   // the server's status was last written 90 minutes ago
            CommonResources.checkServerStatusOnStart = true;
            host = AppHost.launch();
            host.grant();
            shows(host, "Errore generico nel server TargaSystem", 10000);
        } finally {
            StubServer.command("serverstatus 0");
        }
    }

    @Test
    public void theStartCardsAndBothDrawersOpenThePages() {
        AppHost host = started();
        host.tap("mainmenu_recycler:1");
        assertNotNull(host.find("txt_manualPlate"));

        // without a portal token the drawer opens only the start, login, settings and information pages
        NavigationView drawer = host.current().findViewById(R.id.actCoreNavigation);
        assertFalse(drawer.getMenu().findItem(R.id.menu_blacklist).isEnabled());
        assertFalse(host.tap("menu_blacklist"));
        host.tap("menu_informazioni");
        assertTrue(host.text().contains("App version: 2.10.4"));
        host.tap("menu_principale");
        shows(host, "Targa manuale", 5000);

        host.tap("mainmenu_recycler:0");   // the camera screen
        assertEquals("MainActivity", host.current().getClass().getSimpleName());
        host.grant();
        host.tap("menu_manuale");   // its drawer goes back to the pages of the start activity
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());
        assertNotNull(host.find("txt_manualPlate"));
    }
}
