/*
 * Checks the vehicle registration and driving licence queries by tapping start menu cards by
 * position, filling a field, sending, and reading the result screen or dialog the server's reply
 * produces. The select helper switches a spinner's search mode, and the test then types into the
 * field for that mode. Saved PDFs and refused saves are checked with assertPdf and
 * refusedPdfIsNotReportedSaved from PlateLookupTest. Every result screen is left with back before
 * the next query, so the queries run in a fixed order on one form.
 */
package com.evnovan.targasystem.jobs;

import android.widget.Spinner;

import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import static com.evnovan.targasystem.jobs.PlateLookupTest.assertPdf;
import static com.evnovan.targasystem.jobs.PlateLookupTest.refusedPdfIsNotReportedSaved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 16, 17, 18 and their PDFs (29): vehicle registration, driving licence and its infraction history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class RegistrationLicenceTest {

    @Test
    public void vehicleRegistrationByPlateVinAndTaxCode() throws IOException {
        AppHost host = AppHost.launch();
        host.grant();
        assertTrue(host.status() + host.text(), host.waitFor("Libretto", 10000));
        // The card is tapped by its position only after its title has been seen on the page.
        host.tap("mainmenu_recycler:2");

        host.tap("btn_sendVeicleRegistration");
        // An empty query opens a dialog at once, so text() is read without waiting, and OK closes
        // it.
        assertTrue(host.text(), host.text().contains("Inserire targa, telaio o codice fiscale."));
        host.tap("OK");

        host.type("txt_PlateRegistrationVehicle", "AB123CD");
        host.tap("btn_sendVeicleRegistration");
        assertTrue(host.text(), host.waitFor("Telaio (VIN): ZFA31200000123456", 10000));
        host.tap("Salva PDF");
        assertTrue(host.waitFor("File salvato", 5000));
        // The second argument grows with each PDF saved under the same prefix; see the history
        // save below, which expects 2.
        assertPdf("dati_patente_AB123CD", 1);
        host.back();

        host.type("txt_PlateRegistrationVehicle", "ZZ999ZZ");
        host.tap("btn_sendVeicleRegistration");
        assertTrue(host.text(), host.waitFor("Nessun dato trovato per il veicolo cercato.", 10000));
        host.tap("OK");
        // An unknown plate shows a dialog only; after OK the app stays on CoreActivity and opens
        // no result screen.
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());

        // Row 1 of the spinner is followed by typing a VIN, and row 2 by typing a tax code.
        select(host, "fragVehicleRegistrationSpinner", 1);
        host.type("txt_NumTelaio", "WVWZZZ1KZ8W123456");
        host.tap("btn_sendVeicleRegistration");
        assertTrue(host.text(), host.waitFor("Targa: EF456GH", 10000));
        host.back();

        select(host, "fragVehicleRegistrationSpinner", 2);
        host.type("txt_CodFis", "BNCMRA75C12H501N");
        host.tap("btn_sendVeicleRegistration");
        assertTrue(host.text(), host.waitFor("Veicoli intestati a BNCMRA75C12H501N: 2", 10000));
        // A tax code that owns two vehicles lists both plates on one screen.
        assertTrue(host.text().contains("Targa: AB123CD") && host.text().contains("Targa: PQ890RS"));
        host.back();

        host.type("txt_CodFis", "BNCMRA75C12H501X");
        host.tap("btn_sendVeicleRegistration");
        // A tax code that differs from a known one only in its last character is refused as not
        // valid.
        assertTrue(host.text(), host.waitFor("Il codice fiscale inserito non è valido.", 10000));
    }

    @Test
    public void drivingLicenceAndItsInfractionHistory() throws IOException {
        AppHost host = AppHost.launch();
        host.grant();
        assertTrue(host.status() + host.text(), host.waitFor("Patente", 10000));
        host.tap("mainmenu_recycler:3");

        host.type("txt_LicenseNumber", "RM512");
        // With only a partial number typed, the history button stays disabled, and sending opens
        // the prompt dialog.
        assertFalse(host.find("btnDriverLicenseRequestHistory").isEnabled());
        host.tap("btn_sendDrivingLicense");
        assertTrue(host.text(), host.text().contains("Inserire il numero di patente o il codice fiscale."));
        host.tap("OK");

        host.type("txt_LicenseNumber", "RM5123456X");
        host.tap("btn_sendDrivingLicense");
        assertTrue(host.text(), host.waitFor("Infrazioni registrate: 2", 10000));
        host.tap("Salva PDF");
        assertTrue(host.waitFor("File salvato", 5000));
        assertPdf("dati_patente_RM5123456X", 1);
        host.back();

        // After back, the licence number is still in the field, so the history query uses it.
        host.tap("btnDriverLicenseRequestHistory");
        assertTrue(host.text(), host.waitFor("Totale punti decurtati", 10000));
        assertEquals("ShowRequestDrivingLicenseHistoryActivity", host.current().getClass().getSimpleName());
        host.tap("Salva PDF");
        assertTrue(host.waitFor("File salvato", 5000));
        // The count is now 2 because this PDF has the same prefix as the licence PDF saved just
        // before.
        assertPdf("dati_patente_RM5123456X", 2);
        host.back();

        select(host, "fragDrivingLicenseSpinner", 1);
        host.type("txt_CodFis", "RSSGLI88L65F205Z");
        host.tap("btn_sendDrivingLicense");
        assertTrue(host.text(), host.waitFor("Patente n.: MI7654321Y", 10000));
        host.back();

        host.type("txt_CodFis", "RSSGLI88L65F205A");
        host.tap("btnDriverLicenseRequestHistory");
        // The history button also accepts a tax code, and an invalid one gets the same message as
        // on the registration form.
        assertTrue(host.text(), host.waitFor("Il codice fiscale inserito non è valido.", 10000));
    }

    /** A history PDF the storage refuses is not reported saved; turned, the screen still saves it. */
    @Test
    public void theInfractionHistorySavesItsPdfOnlyWhenItIsWrittenAndAfterTheDeviceTurns() throws IOException {
        AppHost host = AppHost.launch();
        host.grant();
        assertTrue(host.status() + host.text(), host.waitFor("Patente", 10000));
        host.tap("mainmenu_recycler:3");
        host.type("txt_LicenseNumber", "RM5123456X");
        host.tap("btnDriverLicenseRequestHistory");
        assertTrue(host.text(), host.waitFor("Totale punti decurtati", 10000));

        // The PlateLookupTest helper makes storage refuse the save and checks that success is not
        // reported, so no file is written.
        refusedPdfIsNotReportedSaved(host, "Salva PDF");

        // rotate recreates the screen, and the save must still work on the new instance.
        host.rotate();
        host.tap("Salva PDF");
        assertTrue(host.text(), host.waitFor("File salvato", 5000));
        // The count is 1 because the refused save wrote no file.
        assertPdf("dati_patente_RM5123456X", 1);
    }

    /** The user picks a row of a spinner. */
    private static void select(AppHost host, String spinner, int position) {
        Spinner s = host.find(spinner);
        // The short wait lets the app react to the new row before the next field is typed. The
        // assert catches a position the spinner does not have.
        s.setSelection(position);
        host.waitMs(100);
        assertEquals(position, s.getSelectedItemPosition());
    }
}
