/*
 * Tests how the app manages plant connections. The connections are saved through
 * ConnectionWrapper, listed, edited and deleted in the settings, chosen as the active one from the
 * settings or the toolbar spinner, and the app reconnects each time. Two tests insert two
 * connections before the app launches, so it starts with both. Both point at the same running
 * server: one uses the licence read from its data file, the other a suspended licence. The server
 * answers the suspended one with DISABLED_MSG, and the tests wait for that message as proof that
 * the switch reached the server.
 */
package com.evnovan.targasystem.jobs;

import android.app.Application;
import android.preference.PreferenceManager;

import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;
import com.evnovan.targasystem.host.StubServer;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.evnovan.targasystem.utils.ConnectionWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 11, 12, 13 and 33: switching the plant connection from the toolbar, the settings, the saved connections
 * (Sugar ORM) and the information page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class ConnectionsSettingsTest {

    /**
     * With this licence the connection ends in DISABLED_MSG, which the tests wait for.
     */
    private static final String SUSPENDED = "VALDORIA-SOSPESA-0004";
    private static final String DISABLED_MSG = "Questo dispositivo è stato disabilitato dal server.";

    private static AppHost start() {
        AppHost host = AppHost.launch();
        host.grant();
        // The plant's name is shown once the app has connected. The wait lasts up to 10 s.
        assertTrue(host.waitFor("Comune di Valdoria", 10000));
        return host;
    }

    /** Two plants saved earlier: the stand-in's, active, and one on another address whose licence is suspended. */
    private static AppHost startWithTwoPlants() {
        Application app = RuntimeEnvironment.getApplication();
        // Saved before launch, so the app reads both when it starts. Only the first is passed as
        // active. Its licence comes from the server's data file.
        ConnectionWrapper.insertNewConnection(app, "Valdoria", "127.0.0.1", StubServer.SOCKET_PORT, 5001, StubServer.license(), true);
        ConnectionWrapper.insertNewConnection(app, "Impianto Sospeso", "localhost", StubServer.SOCKET_PORT, 5001, SUSPENDED, false);
        return start();
    }

    /** A field of the connection form: its row, its dialog, OK. */
    private static void field(AppHost host, int row, String text) {
        host.tap("recycler_view:" + row);
        // "edit" is the text field of the row's dialog.
        host.type("edit", text);
        host.tap("OK");
    }

    private static ServerConnection current() {
        return ConnectionWrapper.getCurrentConnection(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedConnectionsAreAddedEditedAndDeleted() {
        AppHost host = start();
        // With one saved connection, the toolbar has no connection spinner.
        assertNull(host.find("toolbar_spinner_connection_menu"));   // one plant: no switch in the toolbar
        host.tap("menu_impostazioni");
        assertTrue(host.text().contains("Connessione predefinita"));
        host.tap("recycler_view:2");                       // Gestisci connessioni
        assertEquals("ListConnectionsActivity", host.current().getClass().getSimpleName());

        host.tap("toolbar_icon_add_connection");           // a form without a name stores nothing
        host.tap("toolbar_icon_save_connection");
        assertFalse(host.text().contains("Inseriti"));
        // Still only the connection the app started with.
        assertEquals(1, ConnectionWrapper.getListConnections(host.current()).size());

        host.tap("toolbar_icon_add_connection");
        field(host, 0, "Impianto Due");
        host.tap("toolbar_icon_save_connection");
        assertTrue(host.text().contains("Inseriti parametri di connessione correttamente."));
        assertTrue(host.text().contains("Impianto Due"));

        host.tap("actShowConnectionList:0");               // edit the active connection: its licence
        host.rotate();                                     // the device turns: the form stays open
        assertTrue(host.text().contains("Indirizzo server"));
        // Row 4 of the form is the licence.
        field(host, 4, SUSPENDED);
        host.tap("toolbar_icon_save_connection");
        assertTrue(host.text().contains("Modificati parametri di connessione correttamente."));
        assertTrue(host.text().contains(SUSPENDED));

        host.longTap("actShowConnectionList:1");           // select "Impianto Due" for deletion
        host.tap("actShowConnectionList:0");               // the last one left may not be selected too
        assertTrue(host.text().contains("Non è possibilie eliminare tutte le connessioni"));
        // Deletes the selection, which holds only "Impianto Due" because the second selection was
        // refused.
        host.tap("menu_delete");
        assertFalse(host.text().contains("Impianto Due"));
        List<ServerConnection> left = ConnectionWrapper.getListConnections(host.current());
        assertEquals(1, left.size());
        assertEquals("Connessione predefinita", left.get(0).name);
        // The one left is the default connection, and it stays the active one.
        assertTrue(left.get(0).selected);

        host.back();                                       // the settings connect with the edited licence
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());
        // Leaving the settings reconnects with the edited licence, and the server answers with the
        // disabled message.
        assertTrue(host.waitFor(DISABLED_MSG, 10000));
        // The edited licence is stored on the current connection.
        assertEquals(SUSPENDED, current().license);
    }

    @Test
    public void settingsChooseTheActiveConnectionAndTheGps() {
        AppHost host = startWithTwoPlants();
        host.tap("menu_impostazioni");
        assertTrue(host.text().contains("Impostazioni"));
        assertTrue(host.text().contains("Valdoria"));
        host.tap("recycler_view:1");                       // Connessione attiva
        host.tap("Impianto Sospeso");
        // Picking a connection from the list makes it active and reconnects at once.
        assertTrue(host.waitFor(DISABLED_MSG, 10000));
        assertEquals("Impianto Sospeso", current().name);
        assertTrue(host.text().contains("Impianto Sospeso"));

        host.tap("recycler_view:4");                       // Usa GPS
        // The read defaults to false, so true shows that the tap stored the preference.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.current()).getBoolean("gps_checkbox", false));
    }

    @Test
    public void theToolbarSwitchesThePlantConnection() {
        AppHost host = startWithTwoPlants();
        // The spinner exists here because two connections are saved.
        host.tap("toolbar_spinner_connection_menu");
        assertTrue(host.text().contains("Impianto Sospeso"));
        host.tap("Impianto Sospeso");
        assertTrue(host.waitFor(DISABLED_MSG, 10000));
        assertEquals("Impianto Sospeso", current().name);
        assertTrue(host.text().contains("Impianto Sospeso"));   // the title

        host.tap("toolbar_spinner_connection_menu");
        host.tap("Valdoria");
        // Switching back restores a working connection, so the plant's name shows again.
        assertTrue(host.waitFor("Comune di Valdoria", 10000));
        assertEquals("Valdoria", current().name);
    }

    @Test
    public void theInformationPageShowsTheVersionAndThePrivacyLink() {
        AppHost host = start();
        host.tap("menu_informazioni");
        assertTrue(host.text().contains("Informazioni"));
        // The version shown is the app's own.
        assertTrue(host.text().contains("App version: 2.10.4"));
        assertTrue(host.text().contains("informativa sulla privacy"));
    }
}
