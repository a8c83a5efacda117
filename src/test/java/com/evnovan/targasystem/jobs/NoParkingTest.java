/*
 * Robolectric tests for the no-parking report opened from start card 5. openReport clears the
 * shared photo list and selection, then opens NoParkingActivity. shoot hands a generated JPEG to
 * the camera and taps capture once per photo. send types the plate and confirms it. What reaches
 * the server is read from StubServer.OUTPUT. lastNoParkingRequest returns the last "<- noparking"
 * line, and noParkingRequests counts them all.
 */
package com.evnovan.targasystem.jobs;

import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;
import com.evnovan.targasystem.host.StubServer;
import com.evnovan.targasystem.utils.CommonResources;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 32: a no-parking report (three photos and a plate) from start card 5, sent to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class NoParkingTest {

    /** With the GPS on in the settings, the report carries the device's position. */
    @Test
    public void threePhotosAndAPlateSendTheReportAndShowThePlatesChecks() throws IOException {
        // The preference is written before launch, so the report page finds GPS on when it opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("gps_checkbox", true).commit();
        AppHost host = openReport();
        // Sets the device position; the page shows its latitude before any photo is taken.
        host.location(45.4642, 9.19);
        assertTrue(host.text().contains("45.4642"));
        shoot(host, 3);
        send(host, "EF456GH");
        assertTrue(host.waitFor("Assicurazione scaduta il", 10000));
        assertEquals("ShowNoParkingInfoActivity", host.current().getClass().getSimpleName());
        assertTrue(host.text().contains("EF456GH"));
        assertTrue(lastNoParkingRequest().contains("\"latitude\":45.4642,\"longitude\":9.19"));
        // The address is the position written with six decimals: 9.19 becomes 9.190000.
        assertTrue(lastNoParkingRequest().contains("\"address\":\"45.464200, 9.190000\""));
    }

    /** A report short of a photo is not sent; a refused plate keeps the photos for a new try; a clear plate is confirmed. */
    @Test
    public void aReportIsSentOnlyWithThreePhotosAndAValidPlate() throws IOException {
        AppHost host = openReport();
        shoot(host, 2);
        // The request count is taken before the two-photo attempt; it must not grow, and the info
        // screen stays on its loading text.
        int sent = noParkingRequests();
        send(host, "AB123CD");
        host.waitMs(3000);
        assertEquals("ShowNoParkingInfoActivity", host.current().getClass().getSimpleName());
        assertTrue(host.text().contains("Caricamento in corso"));
        assertEquals(sent, noParkingRequests());

        // Back returns to the report page, which asks for the cabin photo, the missing third.
        host.back();
        assertTrue(host.text().contains("Scatta foto abitacolo"));
        shoot(host, 1);
        // "AB1" is refused, yet the page then asks for the plate photo again with the earlier
        // photos kept. The next send needs no new shot.
        send(host, "AB1");
        assertTrue(host.waitFor("Targa non valida", 10000));
        host.tap("OK");
        assertEquals("NoParkingActivity", host.current().getClass().getSimpleName());
        assertTrue(host.text().contains("Scatta foto targa"));

        send(host, "AB123CD");
        assertTrue(host.waitFor("Invio dati completato", 10000));
        // The refused plate and the accepted one each made a request; the two-photo attempt made
        // none, hence sent + 2.
        assertEquals(sent + 2, noParkingRequests());
    }

    private static AppHost openReport() {
        CommonResources.clearBitmapsList();   // a new process: no photos left by an earlier test
        CommonResources.mySelectionList.resetDefault();
        AppHost host = AppHost.launch();
        host.grant();
        assertTrue(host.waitFor("Divieto di sosta", 10000));
        host.tap("mainmenu_recycler:5");
        // The report page asks for its own permission, granted here.
        host.grant();
        assertEquals("NoParkingActivity", host.current().getClass().getSimpleName());
        host.waitMs(1000);
        return host;
    }

    /** Takes photos with the camera's capture button; the camera gives any JPEG. */
    private static void shoot(AppHost host, int photos) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // A gradient image: red is x*4 (0 to 252) and green is y*5 (0 to 235), both within a byte.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8);
        File jpeg = File.createTempFile("noparking", ".jpg");
        jpeg.deleteOnExit();
        ImageIO.write(image, "jpg", jpeg);
        // Every photo reuses the same JPEG file.
        for (int i = 0; i < photos; i++) {
            host.photo(jpeg);
            host.tap("btnCaptureImage");
            host.waitMs(1000);
        }
    }

    private static void send(AppHost host, String plate) {
        host.tap("fab_sendImages");
        host.type("input_noparking_plate", plate);
        host.tap("btnGeoConfirm");
    }

    private static String lastNoParkingRequest() {
        // Starts empty, so with no request the contains checks fail instead of throwing.
        String last = "";
        synchronized (StubServer.OUTPUT) {
            for (String line : StubServer.OUTPUT) if (line.contains("<- noparking")) last = line;
        }
        return last;
    }

    private static int noParkingRequests() {
        int n = 0;
        synchronized (StubServer.OUTPUT) {
            for (String line : StubServer.OUTPUT) if (line.contains("<- noparking")) n++;
        }
        return n;
    }
}
