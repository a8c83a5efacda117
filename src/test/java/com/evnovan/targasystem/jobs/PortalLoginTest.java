/*
 * Tests portal login by driving the app through AppHost under Robolectric with the HostCamera
 * shadow, against the server's portal users. start launches the app and answers the permission
 * request, startAndOpenLogin waits for the start page and opens login from the drawer, and login
 * fills both fields and taps the button. Results are read from the page text, from the default
 * SharedPreferences keys token_info_tsportal and last_logged_in_user, and from the static
 * CommonResources.username. Because those statics outlive a test, freshProcess clears them before
 * each test, and the refresh test calls it again to act out a new start of the process.
 */
package com.evnovan.targasystem.jobs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;
import com.evnovan.targasystem.utils.CommonResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 7-10: portal login (from the drawer, and by itself when the server asks for it), the forced password
 * change, the token refresh at start, and logout, against the stand-in server's portal users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class PortalLoginTest {
    /**
     * Passed as the licence to AppHost.launch. With it, per the comments below, the server asks
     * for a login whenever the handshake carries no user, which makes the app open the login page
     * by itself.
     */
    private static final String NEEDS_LOGIN = "VALDORIA-LOGIN-0002";
    /**
     * Text shown once a login succeeds; the tests wait for it and then look for the user name in
     * the page text.
     */
    private static final String LOGGED = "Utente collegato:";

    /** Each test is a fresh start of the app's process: its static user is empty. */
    @Before
    public void freshProcess() {
        // Both statics are cleared because CommonResources keeps them across tests in one JVM. A
        // user left from an earlier test would ride along in the next handshake, so the server
        // would not ask for a login.
        CommonResources.username = "";
        CommonResources.group = "";
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static AppHost start(String license) {
        // grant() follows the launch at once, so every test begins with the permission request
        // already answered.
        AppHost host = license == null ? AppHost.launch() : AppHost.launch(null, license);
        host.grant();
        return host;
    }

    private static void login(AppHost host, String username, String password) {
        host.type("txt_login_username", username);
        host.type("txt_login_password", password);
        // Nothing here waits, so each caller then waits on LOGGED or on the expected error text.
        host.tap("btnLogin");
    }

    /** The drawer opens the login page. */
    private static AppHost startAndOpenLogin() {
        AppHost host = start(null);
        // The drawer is tapped only once the start page is up; on timeout, the status and page
        // text become the failure message.
        assertTrue(host.status() + host.text(), host.waitFor("Targa manuale", 20000));
        // tap returns a boolean, which logoutFromStartPageButtonAndFromDrawer uses to show that a
        // disabled drawer item cannot be tapped.
        assertTrue(host.tap("menu_login"));
        assertNotNull(host.find("txt_login_username"));
        return host;
    }

    @Test
    public void drawerLoginKeepsTokenAndUserAndSocketRequestsCarryThem() {
        AppHost host = startAndOpenLogin();
        login(host, "ospite", "Ospite2024!");
        assertTrue(host.waitFor(LOGGED, 20000));
        assertTrue(host.text().contains("ospite"));
        // The token is stored as JSON that holds the user name.
        assertTrue(prefs().getString("token_info_tsportal", "").contains("\"username\":\"ospite\""));
        assertEquals("ospite", prefs().getString("last_logged_in_user", null));

        // the server decides the blacklist right from the user and group that the request carries
        assertTrue(host.tap("menu_blacklist"));
        // The group shown on the blacklist page proves that the login also filled the group, and
        // not only the user.
        assertTrue(host.text().contains("Ospiti"));
        host.type("fragBlacklistTxtPlate", "AB123CD");
        host.tap("fragBlacklistBtnSendPlate");
        // This refusal can only come from the server reading the user and group off the request,
        // so it proves the socket request carried them.
        assertTrue(host.waitFor("L'utente non è abilitato alla blacklist.", 20000));
    }

    @Test
    public void refusedLoginsShowTheServersMessageOrTheDisabledOneAndKeepNoToken() {
        AppHost host = startAndOpenLogin();
        login(host, "m.rossi", "Sbagliata1!");
        assertTrue(host.waitFor("Credenziali non valide", 20000));   // the server's message, capitalised

        login(host, "l.bianchi", "Bianchi2024!");
        assertTrue(host.waitFor("Utente disabilitato.", 20000));
        // Both refusals leave the login page in place. With a null default, getString gives null
        // only when the token key was never written.
        assertNotNull(host.find("btnLogin"));
        assertNull(prefs().getString("token_info_tsportal", null));
    }

    @Test
    public void expiredPasswordMustBeChangedBeforeLogin() {
        AppHost host = startAndOpenLogin();
        login(host, "g.verdi", "Verdi2024!");
        // The change-password page replaces the login page, which is why btnLogin is gone.
        assertTrue(host.waitFor("Nuova password", 20000));
        assertNull(host.find("btnLogin"));

        host.type("txt_changepassword", "Verdi2025!");
        host.type("txt_changepassword_repeat", "Verdi2026!");
        host.tap("btnChangePassword");
        // The wait is 2000 ms, against 20000 for server replies, because the mismatch is expected
        // to be caught in the app without a round trip.
        assertTrue(host.waitFor("Le due password non coincidono.", 2000));

        host.type("txt_changepassword", "corta");   // the server wants 8 characters at least
        host.type("txt_changepassword_repeat", "corta");
        host.tap("btnChangePassword");
        assertTrue(host.waitFor("Cambio password non riuscito.", 20000));
        // A password change the server refuses still leaves no token behind.
        assertNull(prefs().getString("token_info_tsportal", null));

        host.type("txt_changepassword", "Verdi2025!");
        host.type("txt_changepassword_repeat", "Verdi2025!");
        host.tap("btnChangePassword");
        // A successful change logs the user in directly, with no second login.
        assertTrue(host.waitFor(LOGGED, 20000));
        assertTrue(host.text().contains("g.verdi"));
        assertNotNull(prefs().getString("token_info_tsportal", null));
    }

    @Test
    public void serverAskingForLoginOpensLoginThenRefreshesTheStoredTokenAndLogsOutWhenRefused() {
        AppHost host = start(NEEDS_LOGIN);
        // until polls for up to about 20 s, and the app gets there without any tap.
        assertTrue("the app goes to login by itself", until(host, () -> host.find("txt_login_username") != null));
        login(host, "m.rossi", "Rossi2024!");
        assertTrue(host.waitFor(LOGGED, 20000));
        String first = prefs().getString("token_info_tsportal", null);
        host.waitMs(3000);   // the next handshake carries the user: the server asks no login, no refresh follows
        // An unchanged token proves that no refresh took place after the login.
        assertEquals(first, prefs().getString("token_info_tsportal", null));
        assertTrue(host.text().contains("m.rossi"));

        // a new start asks the server without a user: it wants login, and the stored token is refreshed
        host.back();
        // back leaves the app and freshProcess empties the statics, so the next launch's handshake
        // carries no user while the stored token stays in preferences.
        freshProcess();
        AppHost again = start(NEEDS_LOGIN);
        // first is the default, so an absent key does not count as a change; only a new token
        // value ends the wait.
        assertTrue(until(again, () -> !first.equals(prefs().getString("token_info_tsportal", first))));
        assertNotNull(prefs().getString("token_info_tsportal", null));
        assertTrue(again.waitFor(LOGGED, 20000));

        // the first token was replaced by the refresh: the server refuses it, and the app logs out
        again.back();
        freshProcess();
        // commit writes the old token synchronously, so it is in place before the app reads it at
        // start.
        prefs().edit().putString("token_info_tsportal", first).commit();
        AppHost third = start(NEEDS_LOGIN);
        // The server refuses the replaced token, and the app deletes it and goes back to the login
        // page.
        assertTrue(until(third, () -> prefs().getString("token_info_tsportal", null) == null));
        assertTrue(until(third, () -> third.find("txt_login_username") != null));
    }

    private static boolean until(AppHost host, java.util.function.BooleanSupplier condition) {
        // The loop runs at most 200 waits of 100 ms, 20000 ms in all, and stops early once the
        // condition holds. The check after the loop makes the result reflect the last state.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) host.waitMs(100);
        return condition.getAsBoolean();
    }

    @Test
    public void logoutFromStartPageButtonAndFromDrawer() {
        AppHost host = startAndOpenLogin();
        login(host, "a.neri", "Neri2024!");
        assertTrue(host.waitFor(LOGGED, 20000));
        host.tap("startMenuBtnLogout");
        assertNotNull(host.find("txt_login_username"));
        assertNull(prefs().getString("token_info_tsportal", null));
        // Logout also empties the static user name, not only the stored token.
        assertEquals("", CommonResources.username);
        assertFalse("drawer pages need a login", host.tap("menu_blacklist"));

        login(host, "a.neri", "Neri2024!");
        assertTrue(host.waitFor(LOGGED, 20000));
        // The drawer's logout item must give the same result as the start page button: login page
        // shown and no token.
        assertTrue(host.tap("menu_logout"));
        assertNotNull(host.find("txt_login_username"));
        assertNull(prefs().getString("token_info_tsportal", null));
    }
}
