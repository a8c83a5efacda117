/*
 * Stand-in for the plate-recognition server that can't be had (not part of the app): its data and state.
 * Loads the plain data file (plant, licences, gates, portal users, vehicles, driving licences, blacklist
 * seed, gate-read feed, public message) and keeps, in memory while it runs, the devices, the blacklist,
 * the history of reads, the uploaded images and the portal tokens. Every answer is computed from these.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class Store {

    // ---- data file shapes ----
    static class Data {
        Plant plant; List<Group> groups; List<User> users; List<Vehicle> vehicles; List<DrivingLicence> drivingLicences;
        List<BlEntry> blacklist; Feed feed; PublicMessage publicMessage;
    }
    static class Plant {
        String name, ver; boolean needlogin; int maxDevices = 5; List<String> bannedDevices = new ArrayList<>();
        Links links = new Links(); List<Map<String, Object>> functions = new ArrayList<>(); DefaultUser defaultUser;
        ServerStatus serverStatus = new ServerStatus(); List<PlantLicence> licenses = new ArrayList<>(); List<Gate> gates = new ArrayList<>();
    }
    static class Links { boolean connection = true, vpn = true, mit = true; }
    static class DefaultUser { String username, group; }
    static class ServerStatus { String message = ""; int lagMinutes; }
    static class PlantLicence { String license, expires; boolean enabled = true; Boolean needlogin; }
    static class Gate { int id; String name; int stato; String msg; int staleMinutes = 30; double lat, lon; String camera; int direction; }
    static class Group { int id; String name; String blacklist; }
    static class User { int id; String username, password, fullname, email; int active; int group_id; }
    static class Insurance { String company, policy, expires; }
    static class Revision { String last, expires; }
    static class Vehicle {
        String plate; int type; String make, model, fuel, color, registered, vin, ownerName, ownerTaxCode, ownerAddress, stolen;
        int cc, kw, euro; Insurance insurance; Revision revision; List<String> permits = new ArrayList<>();
    }
    static class Infraction { String date, article, description, place; int points; double amount; }
    static class DrivingLicence {
        String number, taxCode, holder, birthDate, birthPlace, categories, issued, expires, issuer, state; int points;
        List<Infraction> infractions = new ArrayList<>();
    }
    static class BlEntry {
        String targa; int abilitata, allarme; String marca, modello, telaio, stato, note1, note2, username, datainserimento;
    }
    static class Feed { int period = 30; List<FeedItem> items = new ArrayList<>(); }
    static class FeedItem { String plate; int gate; int offset; }
    static class Link { String text, url; }
    static class PublicMessage { int startOffsetDays, endOffsetDays; String message; Link link; }

    // ---- state ----
    /** Result of the checks of one plate at one moment. */
    static class Check {
        String plate, ass, rev, rub, bl, dataAss, dataRev, info, tipo; Vehicle vehicle; BlEntry blEntry; boolean mit;
        boolean infraction() { return "NO".equals(ass) || "NO".equals(rev) || "SI".equals(rub) || "SI".equals(bl); }
    }
    /** One plate read (gate feed, photo, manual entry or no-parking report), kept for the history. */
    static class Read {
        long id; LocalDateTime time; String plate, gateName, source, user, jpeg, jpegP, note; int gateId; Check check; Double lat, lon;
    }
    static class Token { String token; String username; LocalDateTime expires; }

    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    static final DateTimeFormatter DT_STATUS = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    static final DateTimeFormatter DT_ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter D_IT = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final Pattern TAX_CODE = Pattern.compile("^[A-Z]{6}\\d{2}[A-EHLMPR-T]\\d{2}[A-Z]\\d{3}[A-Z]$");
    static final Pattern VIN = Pattern.compile("^[A-HJ-NPR-Z0-9]{17}$");
    static final Pattern DRIVING_LICENCE = Pattern.compile("^[A-Z]{2}\\d{7}[A-Z]$");
    static final String[] TYPE_NAMES = {"N/D", "Autovettura", "Motociclo", "Rimorchio", "Ciclomotore"};
    static final Pattern[] PLATE_FORMATS = {
            Pattern.compile("^[A-Z]{2}\\d{3}[A-Z]{2}$|^[A-Z]{2}[A-Z0-9]{6}$"),  // 1 car (current and older provincial)
            Pattern.compile("^[A-Z]{2}\\d{5}$"),                               // 2 motorcycle
            Pattern.compile("^X[A-Z]\\d{3}[A-Z]{2}$"),                         // 3 trailer
            Pattern.compile("^[A-Z][A-Z0-9]{5}$|^[A-Z0-9]{5}$")};              // 4 moped (as the app's getManualTypeFromPlate)

    final Data data;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, BlEntry> blacklist = new LinkedHashMap<>();
    private final List<Read> reads = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Set<String>> devices = new HashMap<>();     // licence -> android ids
    private final Map<String, Integer> authcodes = new HashMap<>();       // licence|androidid -> authcode
    private final Map<String, String> deviceUser = new HashMap<>();       // licence|androidid -> username of last login
    private final Map<String, Token> tokens = new HashMap<>();
    private final List<Consumer<Read>> readListeners = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService feedClock;
    private long nextReadId = 1;
    byte[] placeholderJpeg, placeholderPlateJpeg;

    Store(Data data) {
        this.data = data;
        if (data.blacklist != null) for (BlEntry e : data.blacklist) blacklist.put(norm(e.targa), e);
    }

    static Store load(Path file) throws Exception {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Store(new Gson().fromJson(r, Data.class));
        }
    }

    static String norm(String s) { return s == null ? "" : s.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", ""); }
    static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }
    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
    static boolean bool(JsonObject o, String k) { JsonElement e = o.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); }
    static int integer(JsonObject o, String k, int def) {
        try { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? def : e.getAsInt(); } catch (Exception ex) { return def; }
    }
    static String itDate(String iso) {
        try { return LocalDate.parse(iso).format(D_IT); } catch (Exception e) { return iso == null ? "-" : iso; }
    }
    LocalDateTime now() { return LocalDateTime.now(); }

    // ---- licences, devices and the socket login ----
    PlantLicence licence(String token) {
        for (PlantLicence l : data.plant.licenses) if (l.license.equals(token)) return l;
        return null;
    }

    /** Status of a licence and device as the socket login reports it; "accepted" when all is in order. */
    synchronized String deviceStatus(JsonObject req, boolean register) {
        PlantLicence l = licence(str(req, "token"));
        String androidId = nz(str(req, "androidid"));   // the app leaves the key out when the id is null
        if (l == null) return "unknown";
        if (!l.enabled) return "disabled";
        if (LocalDate.parse(l.expires).isBefore(LocalDate.now())) return "explic";
        if (!"LprTablet".equals(str(req, "device"))) return "denied";
        if (data.plant.bannedDevices.contains(androidId)) return "banned";
        Set<String> set = devices.computeIfAbsent(l.license, k -> new LinkedHashSet<>());
        if (!set.contains(androidId)) {
            if (!register) return "connectionrefused";
            if (set.size() >= data.plant.maxDevices) return "maxconnection";
            set.add(androidId);
        }
        return "accepted";
    }

    synchronized JsonObject login(JsonObject req) {
        JsonObject r = new JsonObject();
        String status = deviceStatus(req, true);
        r.addProperty("status", status);
        if (!status.equals("accepted")) return r;
        PlantLicence l = licence(str(req, "token"));
        String key = l.license + "|" + nz(str(req, "androidid"));
        int authcode = authcodes.computeIfAbsent(key, k -> 100000 + random.nextInt(900000));
        Links links = data.plant.links;
        r.addProperty("connection", links.connection);
        r.addProperty("vpn", links.vpn);
        r.addProperty("mit", links.mit);
        r.addProperty("authcode", authcode);
        String user = str(req, "username");
        boolean needLogin = l.needlogin != null ? l.needlogin : data.plant.needlogin;
        // Login is needed while the plant asks for it and the request's user holds no live portal token.
        r.addProperty("needlogin", needLogin && !hasLiveToken(user));
        JsonArray varchi = new JsonArray();
        for (Gate g : data.plant.gates) {
            JsonObject v = new JsonObject();
            v.addProperty("v", g.name);
            v.addProperty("n", g.id);
            varchi.add(v);
        }
        r.add("varchi", varchi);
        r.add("functions", gson.toJsonTree(data.plant.functions));
        r.addProperty("ver", data.plant.ver);
        if (!needLogin && data.plant.defaultUser != null) {
            r.addProperty("username", data.plant.defaultUser.username);
            r.addProperty("groupid", data.plant.defaultUser.group);
            deviceUser.put(key, data.plant.defaultUser.username);
        }
        if (!isBlank(user)) deviceUser.put(key, user);
        r.addProperty("impianto", data.plant.name);
        return r;
    }

    /**
     * The value the app sends as "security" for this authcode and device, as the app's
     * CommonResources.getSecretNumber derives it: CRC32 of the UTF-8 bytes of authcode + ":" + androidId.
     */
    static String expectedSecurity(int authcode, String androidId) {
        CRC32 crc = new CRC32();
        crc.update((authcode + ":" + (androidId == null ? "" : androidId)).getBytes(StandardCharsets.UTF_8));
        return String.valueOf(crc.getValue());
    }

    /** null when the request's licence, device and security are in order, else the login status that refuses it. */
    synchronized String authorize(JsonObject req) {
        String status = deviceStatus(req, false);
        if (!status.equals("accepted")) return status;
        Integer authcode = authcodes.get(str(req, "token") + "|" + nz(str(req, "androidid")));
        if (authcode == null) return "connectionrefused";
        String expected = expectedSecurity(authcode, str(req, "androidid"));
        if (expected != null && !expected.equals(str(req, "security"))) return "connectionrefused";
        return null;
    }

    /** The request's user, else the user of the device's last login. */
    synchronized String requestUser(JsonObject req) {
        String u = str(req, "username");
        if (!isBlank(u)) return u;
        String d = deviceUser.get(str(req, "token") + "|" + nz(str(req, "androidid")));
        return d == null ? "" : d;
    }

    User user(String username) {
        if (username == null) return null;
        for (User u : data.users) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    Group group(int id) {
        for (Group g : data.groups) if (g.id == id) return g;
        return null;
    }

    /** Blacklist right ("rw", "r", "none") of a user: from its group, else from the group name sent. */
    String blacklistRight(String username, String groupName) {
        User u = user(username);
        if (u != null) {
            if (u.active == 0) return "none";
            Group g = group(u.group_id);
            return g == null ? "r" : g.blacklist;
        }
        if (groupName != null) for (Group g : data.groups) if (g.name.equalsIgnoreCase(groupName)) return g.blacklist;
        return "r";
    }

    // ---- plate checks ----
    Vehicle vehicle(String plate) {
        String p = norm(plate);
        for (Vehicle v : data.vehicles) if (norm(v.plate).equals(p)) return v;
        return null;
    }

    static boolean validPlate(String plate, int type) {
        String p = norm(plate);
        if (type >= 1 && type <= 4) return PLATE_FORMATS[type - 1].matcher(p).matches();
        for (Pattern f : PLATE_FORMATS) if (f.matcher(p).matches()) return true;
        return false;
    }

    private static boolean valid(String isoDate) {
        try { return isoDate != null && !LocalDate.parse(isoDate).isBefore(LocalDate.now()); } catch (Exception e) { return false; }
    }

    synchronized Check check(String plate, boolean checkauth) {
        Check c = new Check();
        c.plate = norm(plate);
        c.mit = data.plant.links.mit;
        c.vehicle = vehicle(c.plate);
        c.blEntry = blacklist.get(c.plate);
        c.bl = c.blEntry != null && c.blEntry.abilitata == 1 ? "SI" : "NO";
        c.dataAss = ""; c.dataRev = "";
        List<String> notes = new ArrayList<>();
        Vehicle v = c.vehicle;
        if (!c.mit) {
            c.ass = "ND"; c.rev = "ND"; c.rub = "ND"; c.tipo = TYPE_NAMES[0];
            notes.add("Collegamento MIT non disponibile: verifiche assicurazione, revisione e furto non eseguite");
        } else if (v == null) {
            c.ass = "ND"; c.rev = "ND"; c.rub = "NO"; c.tipo = TYPE_NAMES[0];
            notes.add("Veicolo non presente nell'archivio veicoli");
        } else {
            c.tipo = TYPE_NAMES[v.type >= 1 && v.type <= 4 ? v.type : 0];
            c.dataAss = v.insurance != null && v.insurance.expires != null ? v.insurance.expires : "";
            c.dataRev = v.revision != null && v.revision.expires != null ? v.revision.expires : "";
            c.ass = valid(c.dataAss) ? "SI" : "NO";
            c.rev = valid(c.dataRev) ? "SI" : "NO";
            c.rub = v.stolen != null ? "SI" : "NO";
            if (c.ass.equals("NO")) notes.add(c.dataAss.isEmpty() ? "Assicurazione assente" : "Assicurazione scaduta il " + itDate(c.dataAss));
            if (c.rev.equals("NO")) notes.add(c.dataRev.isEmpty() ? "Revisione assente" : "Revisione scaduta il " + itDate(c.dataRev));
            if (v.stolen != null) notes.add("Veicolo rubato, denuncia del " + itDate(v.stolen));
            if (checkauth) notes.add(v.permits == null || v.permits.isEmpty() ? "Nessuna autorizzazione di transito"
                    : "Autorizzazioni: " + String.join(", ", v.permits));
        }
        if (c.bl.equals("SI")) notes.add("In blacklist" + (isBlank(c.blEntry.note1) ? "" : ": " + c.blEntry.note1));
        c.info = notes.isEmpty() ? "Nessuna segnalazione" : String.join(". ", notes);
        return c;
    }

    /** Plate-result reply (datas, manualdatas, noparking) for a check. */
    JsonObject plateReply(Check c) {
        JsonObject r = new JsonObject();
        r.addProperty("status", c.mit ? "PlateReaded" : "MitConnectionError");
        r.addProperty("connection", data.plant.links.connection);
        r.addProperty("plate", c.plate);
        r.addProperty("ass", c.ass);
        r.addProperty("rev", c.rev);
        r.addProperty("bl", c.bl);
        r.addProperty("rub", c.rub);
        r.addProperty("data_ass", c.dataAss);
        r.addProperty("data_rev", c.dataRev);
        r.addProperty("info", c.info);
        Vehicle v = c.mit ? c.vehicle : null;
        if (v != null) {
            r.addProperty("Date", v.registered);
            r.addProperty("cc", String.valueOf(v.cc));
            r.addProperty("Alimentazione", v.fuel);
            r.addProperty("Kw", String.valueOf(v.kw));
            r.addProperty("Marca", v.make);
            r.addProperty("Model", v.model);
        }
        return r;
    }

    /** Live alarm of a read for a session's filters: 0 none, 1 ASS, 2 REV, 3 RUB, 4 BLK, 5 euro class. */
    static int alarm(Check c, boolean ass, boolean rev, boolean rub, boolean blk, int euro) {
        if (blk && c.blEntry != null && c.blEntry.abilitata == 1 && c.blEntry.allarme == 1) return 4;
        if (rub && "SI".equals(c.rub)) return 3;
        if (rev && "NO".equals(c.rev)) return 2;
        if (ass && "NO".equals(c.ass)) return 1;
        if (euro >= 0 && c.vehicle != null && c.vehicle.type != 3 && c.vehicle.euro <= euro) return 5;
        return 0;
    }

    // ---- reads, images, feed ----
    synchronized Read addRead(String plate, int gateId, String gateName, String source, String user, Check c,
                              String jpeg, String jpegP, Double lat, Double lon, String note, LocalDateTime time) {
        Read r = new Read();
        r.id = nextReadId++;
        r.time = time;
        r.plate = norm(plate);
        r.gateId = gateId; r.gateName = gateName; r.source = source; r.user = user; r.check = c;
        r.jpeg = jpeg != null ? jpeg : "/gclpr/letture/" + r.id + ".jpg";
        r.jpegP = jpegP != null ? jpegP : "/gclpr/letture/" + r.id + "_p.jpg";
        if (jpeg == null) { images.put(r.jpeg, placeholderJpeg); images.put(r.jpegP, placeholderPlateJpeg); }
        r.lat = lat; r.lon = lon; r.note = note;
        reads.add(r);
        reads.sort((a, b) -> a.time.compareTo(b.time));
        while (reads.size() > 5000) reads.remove(0);
        return r;
    }

    synchronized String putImage(String path, byte[] bytes) { images.put(path, bytes); return path; }
    synchronized byte[] image(String path) { return images.get(path); }
    synchronized long newId() { return nextReadId++; }

    Gate gate(int id) {
        for (Gate g : data.plant.gates) if (g.id == id) return g;
        return null;
    }

    void addReadListener(Consumer<Read> l) { readListeners.add(l); }
    void removeReadListener(Consumer<Read> l) { readListeners.remove(l); }

    private void feedRead(FeedItem item, LocalDateTime time, boolean notify) {
        Gate g = gate(item.gate);
        if (g == null || g.stato == 1 || g.stato == 2) return;   // gates in error or disabled read nothing
        Read r = addRead(item.plate, g.id, g.name, "varco", "", check(item.plate, false), null, null, g.lat, g.lon, null, time);
        if (notify) for (Consumer<Read> l : readListeners) l.accept(r);
    }

    /** Starts the gate feed: the previous cycle is recorded at once, then each item reads again every period. */
    void startFeed() {
        Feed f = data.feed;
        if (f == null || f.items.isEmpty()) return;
        LocalDateTime start = now();
        for (FeedItem item : f.items) feedRead(item, start.minusSeconds(f.period).plusSeconds(item.offset), false);
        feedClock = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "stubserver-feed"); t.setDaemon(true); return t; });
        for (FeedItem item : f.items)
            feedClock.scheduleAtFixedRate(() -> {
                try { feedRead(item, now(), true); } catch (Exception e) { e.printStackTrace(); }
            }, item.offset, f.period, TimeUnit.SECONDS);
    }

    void stopFeed() { if (feedClock != null) feedClock.shutdownNow(); }

    /** Reads whose plate matches an SQL LIKE pattern (% any run, _ one character), newest first. */
    synchronized List<Read> searchLike(String pattern, int max) {
        Pattern p = like(pattern);
        List<Read> out = new ArrayList<>();
        for (int i = reads.size() - 1; i >= 0 && out.size() < max; i--) if (p.matcher(reads.get(i).plate).matches()) out.add(reads.get(i));
        return out;
    }

    static Pattern like(String pattern) {
        StringBuilder re = new StringBuilder();
        for (char ch : pattern.toUpperCase(Locale.ROOT).toCharArray()) {
            if (ch == '%') re.append(".*");
            else if (ch == '_') re.append('.');
            else re.append(Pattern.quote(String.valueOf(ch)));
        }
        return Pattern.compile(re.toString());
    }

    synchronized List<Read> allReads() { return new ArrayList<>(reads); }

    synchronized LocalDateTime lastRead(int gateId) {
        LocalDateTime last = null;
        for (Read r : reads) if (r.gateId == gateId && (last == null || r.time.isAfter(last))) last = r.time;
        return last;
    }

    // ---- blacklist ----
    synchronized BlEntry blacklisted(String plate) { return blacklist.get(norm(plate)); }

    /** "ok", "disabled" (user without the right to write), "denied" (entry of another user) or "error". */
    synchronized String saveBlacklist(JsonObject req, boolean isNew) {
        String plate = norm(str(req, "targa"));
        if (plate.length() < 4 || plate.length() > 8) return "error";
        String user = requestUser(req);
        String right = blacklistRight(user, str(req, "groupid"));
        BlEntry e = blacklist.get(plate);
        if (e == null) {
            if (!right.equals("rw")) return "disabled";
            e = new BlEntry();
            e.targa = plate;
            e.username = user;
            e.datainserimento = now().format(DT_ISO);
            blacklist.put(plate, e);
        } else if (!right.equals("rw")) {
            return "disabled";
        } else if (!e.username.equalsIgnoreCase(user)) {
            return "denied";
        }
        e.abilitata = integer(req, "abilitata", 0);
        e.allarme = integer(req, "allarme", 0);
        e.marca = nz(str(req, "marca")); e.modello = nz(str(req, "modello")); e.telaio = nz(str(req, "telaio"));
        e.stato = nz(str(req, "stato")); e.note1 = nz(str(req, "note1")); e.note2 = nz(str(req, "note2"));
        return "ok";
    }

    static String nz(String s) { return s == null ? "" : s; }

    // ---- vehicle registration and driving licences ----
    String librettoText(Vehicle v) {
        StringBuilder b = new StringBuilder();
        b.append("Targa: ").append(v.plate).append('\n');
        b.append("Tipo veicolo: ").append(TYPE_NAMES[v.type >= 1 && v.type <= 4 ? v.type : 0]).append('\n');
        b.append("Telaio (VIN): ").append(v.vin).append('\n');
        b.append("Marca: ").append(v.make).append('\n');
        b.append("Modello: ").append(v.model).append('\n');
        b.append("Colore: ").append(v.color).append('\n');
        b.append("Data immatricolazione: ").append(itDate(v.registered)).append('\n');
        b.append("Alimentazione: ").append(v.fuel).append('\n');
        b.append("Cilindrata: ").append(v.cc).append(" cc\n");
        b.append("Potenza: ").append(v.kw).append(" kW\n");
        b.append("Classe ambientale: Euro ").append(v.euro).append('\n');
        b.append("Intestatario: ").append(v.ownerName).append('\n');
        b.append("Codice fiscale: ").append(v.ownerTaxCode).append('\n');
        b.append("Residenza: ").append(v.ownerAddress).append('\n');
        if (v.insurance != null)
            b.append("Assicurazione: ").append(v.insurance.company).append(", polizza ").append(v.insurance.policy)
                    .append(", scadenza ").append(itDate(v.insurance.expires)).append(valid(v.insurance.expires) ? "" : " (SCADUTA)").append('\n');
        else b.append("Assicurazione: assente\n");
        if (v.revision != null)
            b.append("Revisione: ultima ").append(v.revision.last == null ? "-" : itDate(v.revision.last)).append(", scadenza ")
                    .append(itDate(v.revision.expires)).append(valid(v.revision.expires) ? "" : " (SCADUTA)").append('\n');
        b.append("Furto: ").append(v.stolen == null ? "nessuna denuncia" : "denuncia del " + itDate(v.stolen));
        return b.toString();
    }

    /** Reply for librettodatas / telaiodatas / codfisdatas. */
    JsonObject vehicleRegistration(String action, String key) {
        JsonObject r = status("LibrettoReaded");
        String k = norm(key);
        List<Vehicle> found = new ArrayList<>();
        switch (action) {
            case "librettodatas":
                if (!validPlate(k, 0)) return status("NoValidManualPlate");
                Vehicle v = vehicle(k);
                if (v != null) found.add(v);
                break;
            case "telaiodatas":
                if (!VIN.matcher(k).matches()) return status("NoValidManualPlate");
                for (Vehicle x : data.vehicles) if (x.vin.equals(k)) found.add(x);
                break;
            default:
                if (!validTaxCode(k)) return status("NoValidTaxCode");
                for (Vehicle x : data.vehicles) if (x.ownerTaxCode.equals(k)) found.add(x);
        }
        if (!data.plant.links.mit) return status("MitConnectionError");
        if (found.isEmpty()) return status("NoVisure");
        StringBuilder b = new StringBuilder();
        if (action.equals("codfisdatas")) b.append("Veicoli intestati a ").append(k).append(": ").append(found.size()).append("\n\n");
        for (int i = 0; i < found.size(); i++) b.append(i > 0 ? "\n\n" : "").append(librettoText(found.get(i)));
        r.addProperty("LibrettoInfo", b.toString());
        return r;
    }

    JsonObject status(String status) {
        JsonObject r = new JsonObject();
        r.addProperty("connection", data.plant.links.connection);
        r.addProperty("status", status);
        return r;
    }

    /** Italian tax code: shape and check character. */
    static boolean validTaxCode(String cf) {
        if (!TAX_CODE.matcher(cf).matches()) return false;
        int[] odd = {1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23};
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            char c = cf.charAt(i);
            int v = Character.isDigit(c) ? c - '0' : c - 'A';
            sum += i % 2 == 0 ? odd[v] : v;
        }
        return cf.charAt(15) == (char) ('A' + sum % 26);
    }

    /** Reply for patentedatas / patenteinfrazioni, by licence number or else by tax code. */
    JsonObject drivingLicence(String action, String number, String taxCode) {
        String n = norm(number), cf = norm(taxCode);
        DrivingLicence found = null;
        if (!n.isEmpty()) {
            if (!DRIVING_LICENCE.matcher(n).matches()) return status("NoValidDrivingLicense");
            for (DrivingLicence d : data.drivingLicences) if (d.number.equals(n)) found = d;
        } else {
            if (!validTaxCode(cf)) return status("NoValidTaxCode");
            for (DrivingLicence d : data.drivingLicences) if (d.taxCode.equals(cf)) found = d;
        }
        if (!data.plant.links.mit) return status("MitConnectionError");
        if (found == null) return status("NoVisure");
        StringBuilder b = new StringBuilder();
        if (action.equals("patentedatas")) {
            b.append("Patente n.: ").append(found.number).append('\n');
            b.append("Titolare: ").append(found.holder).append('\n');
            b.append("Codice fiscale: ").append(found.taxCode).append('\n');
            b.append("Nato il ").append(itDate(found.birthDate)).append(" a ").append(found.birthPlace).append('\n');
            b.append("Categorie: ").append(found.categories).append('\n');
            b.append("Rilasciata il ").append(itDate(found.issued)).append(" da ").append(found.issuer).append('\n');
            b.append("Scadenza: ").append(itDate(found.expires)).append(valid(found.expires) ? "" : " (SCADUTA)").append('\n');
            b.append("Stato: ").append(found.state).append('\n');
            b.append("Punti: ").append(found.points).append("\n");
            b.append("Infrazioni registrate: ").append(found.infractions.size());
            JsonObject r = status("DrivingLicenseReaded");
            r.addProperty("DrivingLicenseInfo", b.toString());
            return r;
        }
        b.append("Patente n. ").append(found.number).append(" - ").append(found.holder).append('\n');
        b.append("Saldo punti: ").append(found.points).append("\n\n");
        if (found.infractions.isEmpty()) b.append("Nessuna infrazione registrata");
        int lost = 0;
        for (Infraction i : found.infractions) {
            lost += i.points;
            b.append(itDate(i.date)).append(" - ").append(i.article).append('\n').append(i.description).append('\n')
                    .append("Luogo: ").append(i.place).append('\n')
                    .append(String.format(Locale.ITALY, "Sanzione: %.2f euro - Punti decurtati: %d", i.amount, i.points)).append("\n\n");
        }
        if (lost > 0) b.append("Totale punti decurtati: ").append(lost);
        JsonObject r = status("InfrazioniReaded");
        r.addProperty("InfrazioniInfo", b.toString().trim());
        return r;
    }

    // ---- portal (web) ----
    synchronized Token issueToken(String username) {
        Token t = new Token();
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        t.token = s.toString();
        t.username = username;
        t.expires = now().plusHours(12);
        tokens.put(t.token, t);
        return t;
    }

    synchronized Token token(String authorization) {
        if (authorization == null) return null;
        String t = authorization.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
        return tokens.get(t);
    }

    synchronized void revoke(Token t) { tokens.remove(t.token); }

    synchronized boolean hasLiveToken(String username) {
        if (isBlank(username)) return false;
        for (Token t : tokens.values()) if (t.username.equalsIgnoreCase(username) && t.expires.isAfter(now())) return true;
        return false;
    }

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", u.id);
        o.addProperty("username", u.username);
        o.addProperty("email", u.email);
        o.addProperty("fullname", u.fullname);
        o.addProperty("active", u.active);
        o.addProperty("group_id", u.group_id);
        Group g = group(u.group_id);
        o.addProperty("group", g == null ? null : g.name);
        return o;
    }

    // ---- test hooks (in-process tests may change the server's state) ----
    /** Sets the server-status message and how many minutes its time lags behind the clock. */
    public synchronized void setServerStatus(String message, int lagMinutes) {
        data.plant.serverStatus.message = message;
        data.plant.serverStatus.lagMinutes = lagMinutes;
    }

    /** Sets the server's version string sent at login. */
    public synchronized void setVersion(String ver) { data.plant.ver = ver; }

    /** Sets a gate's state (0 working, 1 error, 2 disabled) as camstatus.json reports it. */
    public synchronized void setGateState(int id, int stato) { for (Gate g : data.plant.gates) if (g.id == id) g.stato = stato; }

    /** Records one gate read now, as the feed does, and streams it to the live sessions. */
    public void gateRead(String plate, int gateId) {
        FeedItem item = new FeedItem();
        item.plate = plate; item.gate = gateId;
        feedRead(item, now(), true);
    }

    public synchronized List<String> historyPlates() {
        List<String> l = new ArrayList<>();
        for (Read r : reads) l.add(r.plate);
        return Collections.unmodifiableList(l);
    }
}
