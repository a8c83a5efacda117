/*
 * Robolectric tests for plate lookups by photo and by typed plate. They check the result screens'
 * texts, colours and alarm sounds, their PDF files, the jump to vehicle registration and the
 * stolen-vehicle link. HostCamera hands the app the JPEGs that photo draws. HostSoundPool records
 * which sounds played. assertPdf checks what the save button wrote. refusedPdfIsNotReportedSaved
 * is static, and LivePatrolTest also uses it. NATIVE graphics mode makes the Canvas text in photo
 * real pixels for the plate reader.
 */
package com.evnovan.targasystem.jobs;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.TextView;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;
import com.evnovan.targasystem.host.HostSoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 14, 15, 29, 30, 31: plate lookup by photo and by typed plate, the result's checks and alarm sounds,
 * its PDF, the jump to the registration page and the stolen-vehicle link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostCamera.class, HostSoundPool.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlateLookupTest {

    @Test
    public void cameraLookupReadsThePhotoAndShowsThePlatesChecks() throws IOException {
        AppHost host = AppHost.launch();
        host.grant();
        // The status and screen text form the failure message.
        assertTrue(host.status() + host.text(), host.waitFor("Fotocamera", 10000));
        host.tap("mainmenu_recycler:0");
        host.grant();
        host.waitMs(1500);
        assertEquals("MainActivity", host.current().getClass().getSimpleName());

        // a photo with nothing to read: its dialog, and OK goes back to the camera
        host.photo(photo(null));
        host.tap("btnCaptureImage");
        assertTrue(host.text(), host.waitFor("Nessuna targa trovata nella foto", 30000));
        host.tap("OK");
        assertEquals("MainActivity", host.current().getClass().getSimpleName());

        // a stolen car: red box, the RUB/BLK alarm, the snackbar and the link
        host.photo(photo("CD234EF"));
        host.tap("btnCaptureImage");
        assertTrue(host.text(), host.waitFor("GIULIETTA 1.4", 30000));
        assertEquals("ShowTargaInformations", host.current().getClass().getSimpleName());
        String shown = host.text();
        assertTrue(shown, shown.contains("CD234EF") && shown.contains("ALFA ROMEO") && shown.contains("Il veicolo risulta rubato"));
        TextView rubata = host.find("txtStatusRubata");
        // The stolen status box must have a red background.
        assertEquals(Color.RED, ((android.graphics.drawable.ColorDrawable) rubata.getBackground()).getColor());
        assertTrue(HostSoundPool.played(R.raw.alarm_alert_rub_blk));

        host.tap("txtStatusRubata");
        // The last external Intent is the one the tap on the stolen status started.
        Intent link = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().startsWith("https://www.crimnet.dcpc.interno.gov.it/"));

        host.tap("btn_saveDataToPdf");
        assertTrue(host.waitFor("File salvato", 5000));
        assertPdf("dati_targa_fotocamera_CD234EF", 1);

        // The registration page receives the looked-up plate in its plate field.
        host.tap("btn_goToVehicleRegistration");
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());
        assertEquals("CD234EF", ((TextView) host.find("txt_PlateRegistrationVehicle")).getText().toString());
    }

    @Test
    public void manualLookupChecksTheTypedPlateForItsVehicleType() throws IOException {
        AppHost host = AppHost.launch();
        host.grant();
        assertTrue(host.status() + host.text(), host.waitFor("Targa manuale", 10000));
        host.tap("mainmenu_recycler:1");

        // Each attempt before the last is missing a part: nothing typed, then no vehicle type,
        // then a dash in the plate. Each is refused with its dialog.
        host.tap("btn_sendManualPlate");
        assertTrue(host.text(), host.text().contains("Inserire la targa e scegliere il tipo di veicolo."));
        host.tap("OK");
        host.type("txt_manualPlate", "EF-456");
        host.tap("btn_sendManualPlate");
        assertTrue(host.text(), host.text().contains("Inserire la targa e scegliere il tipo di veicolo."));
        host.tap("OK");
        host.tap("btn_car");
        host.tap("btn_sendManualPlate");
        assertTrue(host.text(), host.text().contains("caratteri non ammessi"));
        host.tap("Ok");

        // the type chosen with the buttons goes to the server, which judges the plate by it
        host.type("txt_manualPlate", "EF456GH");
        // The same plate with the trailer type is refused, while the car type below finds its
        // vehicle.
        host.tap("btn_trailer");
        host.tap("btn_sendManualPlate");
        assertTrue(host.text(), host.waitFor("non è valida per il tipo di veicolo", 10000));
        host.tap("OK");
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());

        host.tap("btn_car");
        host.tap("btn_sendManualPlate");
        assertTrue(host.text(), host.waitFor("GOLF 1.6 TDI", 10000));
        assertEquals("ShowManualInfoActivity", host.current().getClass().getSimpleName());
        String shown = host.text();
        assertTrue(shown, shown.contains("ASSICURATA\nNO") && shown.contains("REVISIONATA\nSI") && shown.contains("RUBATA\nNO"));
        assertTrue(HostSoundPool.played(R.raw.alarm_alert_ass_rev));
        assertFalse(HostSoundPool.played(R.raw.alarm_alert_rub_blk));
        // The external Intent count is kept, so a tap on a status that is not stolen must add
        // nothing.
        int sent = host.external.size();
        host.tap("txtStatusRubata");
        assertEquals("no stolen-vehicle link when not stolen", sent, host.external.size());

        host.tap("btn_saveDataToPdf");
        assertTrue(host.waitFor("File salvato", 5000));
        assertPdf("dati_targa_manuale_EF456GH", 1);

        host.tap("btn_goToVehicleRegistration");
        assertEquals("EF456GH", ((TextView) host.find("txt_PlateRegistrationVehicle")).getText().toString());
    }

    /** Turned after the result shows, both result screens still save their PDF; a PDF the storage refuses is not reported saved. */
    @Test
    public void theResultScreensSaveTheirPdfAfterTheDeviceTurnsAndOnlyWhenItIsWritten() throws IOException {
        AppHost host = AppHost.launch();
        host.grant();
        assertTrue(host.status() + host.text(), host.waitFor("Targa manuale", 10000));
        host.tap("mainmenu_recycler:1");
        host.type("txt_manualPlate", "EF456GH");
        host.tap("btn_car");
        host.tap("btn_sendManualPlate");
        assertTrue(host.text(), host.waitFor("GOLF 1.6 TDI", 10000));
        // The refused save comes before the rotation. A count of 1 in assertPdf then proves the
        // refused attempt left no file.
        refusedPdfIsNotReportedSaved(host, "btn_saveDataToPdf");
        host.rotate();
        host.tap("btn_saveDataToPdf");
        assertTrue(host.text(), host.waitFor("File salvato", 5000));
        assertPdf("dati_targa_manuale_EF456GH", 1);
        // Two backs return to the start page for card 0.
        host.back();
        host.back();

        host.tap("mainmenu_recycler:0");
        host.grant();
        host.waitMs(1500);
        host.photo(photo("CD234EF"));
        host.tap("btnCaptureImage");
        assertTrue(host.text(), host.waitFor("GIULIETTA 1.4", 30000));
        host.rotate();
        host.tap("btn_saveDataToPdf");
        assertTrue(host.text(), host.waitFor("File salvato", 5000));
        assertPdf("dati_targa_fotocamera_CD234EF", 1);
    }

    /**
     * Taps the save button while the device's storage refuses new files in Download/targasystem (a file stands where
     * the folder goes): neither the screen nor a notification says the PDF was saved. Then the storage takes files again.
     */
    static void refusedPdfIsNotReportedSaved(AppHost host, String saveButton) throws IOException {
        // A plain file created where the folder goes makes the folder impossible to create. The
        // assertion fails if anything already stands there.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/targasystem");
        folder.getParentFile().mkdirs();
        assertTrue(folder + " is free", folder.createNewFile());
        host.tap(saveButton);
        host.waitMs(3000);
        assertFalse(host.text(), host.text().contains("File salvato"));
        for (Notification n : host.notifications())
            assertFalse(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).equals("PDF salvato in Download/targasystem"));
        // Deleting the file lets the next save create the folder.
        assertTrue(folder.delete());
    }

    /** A JPEG photo of a plate, black text on white, or of a blank white plate when text is null. */
    static File photo(String text) throws IOException {
        // A 900 × 300 white image; text at 150 px, bold, begins at x 40 on baseline y 200.
        Bitmap bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (text != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(150);
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            canvas.drawText(text, 40, 200, paint);
        }
        File jpeg = File.createTempFile("plate", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // JPEG at quality 95.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return jpeg;
    }

    /** The app has saved this many PDFs in Download/targasystem under this name, the last one whole. */
    static void assertPdf(String name, int count) throws IOException {
        // Walks the whole tree above the external storage directory and keeps files whose parent
        // path ends with Download/targasystem.
        File storage = Environment.getExternalStorageDirectory().getParentFile();
        List<Path> files;
        try (Stream<Path> all = Files.walk(storage.toPath())) {
            files = all.filter(p -> p.getParent().endsWith("Download/targasystem") && p.getFileName().toString().startsWith(name)
                    && p.toString().endsWith(".pdf")).collect(Collectors.toList());
        }
        assertEquals(storage + " " + name, count, files.size());
        // Sorted oldest first, so the last file is the newest.
        files.sort((a, b) -> Long.compare(a.toFile().lastModified(), b.toFile().lastModified()));
        byte[] pdf = Files.readAllBytes(files.get(count - 1));
        // A whole PDF starts with "%PDF" and ends with "%%EOF". The last 7 bytes leave room for a
        // trailing line break, and a cut-off file fails.
        assertEquals("%PDF", new String(pdf, 0, 4));
        assertTrue(new String(pdf, pdf.length - 7, 7).contains("%%EOF"));
    }
}
