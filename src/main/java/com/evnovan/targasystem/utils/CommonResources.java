package com.evnovan.targasystem.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioAttributes;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.adapters.StatusMenuAdapter;
import com.evnovan.targasystem.models.StatusMenuModel;
import com.evnovan.targasystem.models.TSLivePatrolModel;
import com.evnovan.targasystem.models.TSPatrolEuro;
import com.evnovan.targasystem.models.TSVarchiUser;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Stato condiviso dell'applicazione e funzioni di supporto usate da activity, fragment e servizi.
 */
public class CommonResources {

    /** Stato della connessione (risposta di login del server) */
    public static boolean connection = false;
    public static boolean mit = false;
    public static boolean vpn = false;
    public static boolean needLogin = false;
    public static boolean checkauth = false;
    public static boolean noparkingactive = true;

    /** Utente e gruppo inviati nelle richieste socket */
    public static String username = "";
    public static String group = "";

    /** Controlli eseguiti una sola volta per avvio dell'applicazione */
    public static boolean showAppUpdate = true;
    public static boolean checkServerStatusOnStart = true;

    /** Pattuglia live */
    public static final int MAXGATESACTIVABLE = 4;
    public static boolean liveStarted = false;
    public static int countStartShowOkPlates = 0;
    /** Varchi del menu (dalla login) e posizioni selezionate in quel menu */
    public static ArrayList<TSVarchiUser> menuVarchi = new ArrayList<>();
    public static ArrayList<Integer> selectedVarchi = new ArrayList<>();
    public static ArrayList<TSLivePatrolModel> listPatrolPlates = new ArrayList<>();
    public static TSLivePatrolModel livePlateSelected = null;
    public static String extraPlateToDelete = null;
    /**
     * Sfondo della riga targa per errorType (alarm del server): 0 nessun allarme, 1 ASS, 2 REV,
     * 3 RUB, 4 BLK. Valori oltre usano drawplateerrordefault (TSLivePatrolModel).
     */
    public static int[] livePatrolDrawables = new int[]{
            R.drawable.drawplateerror_ok,
            R.drawable.drawplateerror_ass,
            R.drawable.drawplateerror_rev,
            R.drawable.drawplateerror_rub,
            R.drawable.drawplateerror_blk
    };

    /** Foto scattata dalla fotocamera, passata alla pagina dei risultati */
    public static Bitmap sharedBitmap = null;

    /** Segnalazione divieto di sosta: foto contesto, targa, abitacolo e note */
    public static NoParkingBitmapList myBitmapList = new NoParkingBitmapList();
    public static NoParkingSelectionList mySelectionList = new NoParkingSelectionList();
    public static String geoNotes = null;

    private static final String[] SERVER_DATE_FORMATS = new String[]{
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd",
            "dd/MM/yyyy HH:mm:ss",
            "dd/MM/yyyy"
    };

    /** Funzioni pubbliche */

    /**
     * Confronta due versioni numeriche puntate: negativo se a è più vecchia di b, 0 se uguali.
     * Una parte mancante vale 0, quindi "2.10" e "2.10.0" sono uguali.
     */
    public static int versionCompare(String a, String b) {
        String[] partsA = a.trim().split("\\.");
        String[] partsB = b.trim().split("\\.");
        int length = Math.max(partsA.length, partsB.length);
        for (int i = 0; i < length; i++) {
            int numA = i < partsA.length ? leadingNumber(partsA[i]) : 0;
            int numB = i < partsB.length ? leadingNumber(partsB[i]) : 0;
            if (numA != numB)
                return Integer.compare(numA, numB);
        }
        return 0;
    }

    /**
     * Restituisce null se il valore è null o non rispetta il formato.
     */
    public static Date getDateFromFormat(String value, String pattern) {
        if (value == null)
            return null;
        try {
            return new SimpleDateFormat(pattern, Locale.ITALY).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Vero se la data dista meno di un'ora da adesso (una data null non è recente).
     */
    public static boolean isDateLessOneHour(Date date) {
        if (date == null)
            return false;
        return Math.abs(System.currentTimeMillis() - date.getTime()) < 60 * 60 * 1000L;
    }

    /**
     * Converte una data del server (es. "2024/03/05") nel formato mostrato "05/mar/2024". Un
     * valore che non è una data viene restituito così com'è, null diventa "".
     */
    public static String getStringFromDateParse(String value) {
        if (value == null)
            return "";
        Date date = parseServerDate(value);
        if (date == null)
            return value;
        return new SimpleDateFormat("dd/MMM/yyyy", Locale.ITALY).format(date);
    }

    /**
     * Vero se il testo è una data in uno dei formati del server (es. il campo rubata).
     */
    public static boolean isStringADate(String value) {
        return value != null && parseServerDate(value) != null;
    }

    // security = CRC32 dei byte UTF-8 di (authcode + ":" + androidId), androidId null = "".
    public static long getSecretNumber(int authcode, String androidId) {
        CRC32 crc = new CRC32();
        crc.update((authcode + ":" + (androidId == null ? "" : androidId)).getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ITALY).format(new Date());
    }

    /**
     * Righe del menu di stato: server, MIT e VPN, con "VERIFICA IN CORSO" durante l'aggiornamento.
     * Un messaggio extra non null viene aggiunto in fondo.
     */
    public static ArrayList<StatusMenuModel> getStatusModelList(boolean inProgress, boolean connection, boolean mit, boolean vpn, String extraMessage) {
        ArrayList<StatusMenuModel> list = new ArrayList<>();
        list.add(createStatusRow("SERVER", inProgress, connection));
        list.add(createStatusRow("MIT", inProgress, mit));
        list.add(createStatusRow("VPN", inProgress, vpn));
        if (extraMessage != null)
            list.add(StatusMenuModel.createStatusItem(R.drawable.waxing_crescent_grey, extraMessage));
        return list;
    }

    /**
     * Crea il popup del menu di stato ancorato alla vista; il chiamante lo mostra. Un tocco su una
     * riga chiude il popup e passa il tocco al listener.
     */
    public static ListPopupWindow loadStatusMenu(Context context, View anchor, StatusMenuAdapter adapter, final AdapterView.OnItemClickListener listener) {
        final ListPopupWindow popupWindow = new ListPopupWindow(context);
        popupWindow.setAnchorView(anchor);
        popupWindow.setAdapter(adapter);
        popupWindow.setWidth((int) (260 * context.getResources().getDisplayMetrics().density));
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (listener != null)
                    listener.onItemClick(parent, view, position, id);
            }
        });
        return popupWindow;
    }

    /**
     * Abilita o disabilita le voci del drawer. Pagina principale, login, impostazioni e
     * informazioni restano sempre abilitate, così si può accedere anche senza token.
     */
    public static void changeMenuClickable(NavigationView navigationView, boolean clickable) {
        if (navigationView == null)
            return;
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int id = item.getItemId();
            boolean alwaysEnabled = id == R.id.menu_principale || id == R.id.menu_login
                    || id == R.id.menu_impostazioni || id == R.id.menu_informazioni;
            item.setEnabled(alwaysEnabled || clickable);
        }
    }

    public static void createChannel(NotificationManager notificationManager, String id, String name, String description, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void createChannelCustomSound(NotificationManager notificationManager, String id, String name, String description, int importance, Uri sound) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            channel.setSound(sound, attributes);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Miscela canale per canale: ratio 0 dà from, 1 dà to.
     */
    public static int blendColors(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }

    /**
     * Restituisce l'id della risorsa colore scura per la status bar. color può essere l'id della
     * risorsa o il valore del colore (lo sfondo attuale della toolbar); se non è noto vale
     * primaryColorDark.
     */
    public static int darkerStatusColor(Resources resources, int color) {
        int[][] darker = new int[][]{
                {R.color.primaryColor, R.color.primaryColorDark},
                {R.color.fragLivePatrolStarted, R.color.fragLivePatrolStartedDark},
                {R.color.fragLivePatrolStopped, R.color.fragLivePatrolStoppedDark},
                {R.color.plateErrorAss, R.color.plateErrorAssDark},
                {R.color.plateErrorRev, R.color.plateErrorRevDark}
        };
        for (int[] pair : darker) {
            if (color == pair[0])
                return pair[1];
        }
        for (int[] pair : darker) {
            try {
                if (color == resources.getColor(pair[0], null))
                    return pair[1];
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return R.color.primaryColorDark;
    }

    /**
     * Posizione del varco nel menu dei varchi, -1 se assente.
     */
    public static int getVarcoIndex(int gateId) {
        for (int i = 0; i < menuVarchi.size(); i++) {
            if (menuVarchi.get(i).id == gateId)
                return i;
        }
        return -1;
    }

    /**
     * Varco del menu con quell'id, null se assente.
     */
    public static TSVarchiUser getVarcoFromMenu(int gateId) {
        int index = getVarcoIndex(gateId);
        return index >= 0 ? menuVarchi.get(index) : null;
    }

    /**
     * Tipo di veicolo dal formato della targa italiana (spazi ignorati):
     * 1 auto AA000AA (o vecchia targa provinciale, 2 lettere e 6 caratteri), 2 moto AA00000,
     * 3 rimorchio XA000AA, 4 ciclomotore (6 caratteri che iniziano con una lettera, o vecchio
     * contrassegno di 5 caratteri); 0 formato non riconosciuto.
     */
    public static int getManualTypeFromPlate(String plate) {
        if (plate == null)
            return 0;
        String p = plate.replace(" ", "").toUpperCase(Locale.ITALY);
        if (p.matches("X[A-Z]\\d{3}[A-Z]{2}"))
            return 3;
        if (p.matches("[A-Z]{2}\\d{3}[A-Z]{2}"))
            return 1;
        if (p.matches("[A-Z]{2}\\d{5}"))
            return 2;
        if (p.matches("[A-Z][A-Z0-9]{5}") || p.matches("[A-Z0-9]{5}"))
            return 4;
        if (p.matches("[A-Z]{2}[A-Z0-9]{6}"))
            return 1;
        return 0;
    }

    /**
     * Opzioni del filtro classe Euro della pattuglia live; -1 significa nessun filtro.
     */
    public static ArrayList<TSPatrolEuro> getListOfEuroToPatrol() {
        ArrayList<TSPatrolEuro> list = new ArrayList<>();
        list.add(new TSPatrolEuro(-1, "Nessun filtro Euro"));
        for (int euro = 0; euro <= 6; euro++) {
            list.add(new TSPatrolEuro(euro, "Euro " + euro));
        }
        return list;
    }

    /**
     * Decodifica la foto riducendola (potenze di 2) finché il lato maggiore non supera 1920 px.
     */
    public static Bitmap decodeResized(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        int maxSide = Math.max(options.outWidth, options.outHeight);
        while (maxSide / (sampleSize * 2) >= 1920) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Ruota o ribalta la bitmap secondo l'orientamento EXIF del file.
     */
    public static Bitmap getRightExifOrientation(String path, Bitmap bitmap) {
        if (bitmap == null)
            return null;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.postScale(1, -1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.postRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.postRotate(270);
                    matrix.postScale(-1, 1);
                    break;
                default:
                    return bitmap;
            }
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap)
                bitmap.recycle();
            return rotated;
        } catch (IOException e) {
            return bitmap;
        }
    }

    /**
     * Distanza tra le prime due dita.
     */
    public static float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Immagine mostrata nella toolbar.
     */
    public static int getAffiliateBanner() {
        return R.drawable.affiliate_banner;
    }

    /**
     * Apre la scheda dell'app nello store, o nel browser se lo store manca.
     */
    public static void openAppStorePage(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    /**
     * Svuota le tre foto della segnalazione divieto di sosta.
     */
    public static void clearBitmapsList() {
        myBitmapList.clearBitmapList();
    }
    /** Funzioni pubbliche */

    /** funzioni private */
    private static StatusMenuModel createStatusRow(String label, boolean inProgress, boolean online) {
        if (inProgress)
            return StatusMenuModel.createStatusItem(R.drawable.waxing_crescent_grey, label + ": VERIFICA IN CORSO");
        if (online)
            return StatusMenuModel.createStatusItem(R.drawable.waxing_crescent_green, label + ": ONLINE");
        return StatusMenuModel.createStatusItem(R.drawable.waxing_crescent_red, label + ": OFFLINE");
    }

    private static Date parseServerDate(String value) {
        String text = value.trim();
        for (String pattern : SERVER_DATE_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ITALY);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length())
                return date;
        }
        return null;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end)))
            end++;
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
    /** funzioni private */
}
