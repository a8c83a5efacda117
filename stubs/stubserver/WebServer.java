/*
 * Stand-in for the plate-recognition server that can't be had (not part of the app): its HTTPS side.
 * On the web port: /gclpr/camstatus.json, /gclpr/serverstatus.json, the /gclpr/ images, and the portal
 * API (api/auth/login, refresh-token, change-password, api/varchi, api/lpr). On the public-message port
 * (443, reached as www.plates-portal.example through the JVM's hosts file): the public message JSON.
 * At start it makes (once, with the JDK's keytool) a self-signed certificate for localhost,
 * www.plates-portal.example and 127.0.0.1 in <workdir>/server.p12, the truststore <workdir>/truststore.p12
 * (password changeit) that the app's JVM is given, and <workdir>/hosts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class WebServer {

    static final String PASSWORD = "changeit";
    private final Store store;
    private final Path workDir;
    private final List<HttpsServer> servers = new ArrayList<>();

    WebServer(Store store, Path workDir) {
        this.store = store;
        this.workDir = workDir;
    }

    void start(int webPort, int publicPort) throws Exception {
        SSLContext ssl = sslContext();
        HttpsServer web = server(ssl, webPort);
        web.createContext("/gclpr/", this::gclpr);
        web.createContext("/api/", this::api);
        web.createContext("/public/", this::publicMessage);
        web.start();
        if (publicPort >= 0) {
            try {
                HttpsServer pub = server(ssl, publicPort);
                pub.createContext("/public/", this::publicMessage);
                pub.start();
            } catch (IOException e) {
                PlateServer.log("public-message port " + publicPort + " not opened: " + e);
            }
        }
    }

    void stop() { for (HttpsServer s : servers) s.stop(0); servers.clear(); }

    private HttpsServer server(SSLContext ssl, int port) throws IOException {
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver-web"); t.setDaemon(true); return t; }));
        servers.add(s);
        return s;
    }

    // ---- certificate ----
    private SSLContext sslContext() throws Exception {
        Files.createDirectories(workDir);
        Path keystore = workDir.resolve("server.p12"), truststore = workDir.resolve("truststore.p12"), cert = workDir.resolve("server.crt");
        if (!Files.exists(keystore)) {
            keytool("-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,dns:www.plates-portal.example,ip:127.0.0.1",
                    "-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
            Files.deleteIfExists(truststore);
        }
        if (!Files.exists(truststore)) {
            keytool("-exportcert", "-rfc", "-alias", "stubserver", "-keystore", keystore.toString(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-file", cert.toString());
            keytool("-importcert", "-noprompt", "-alias", "stubserver", "-file", cert.toString(),
                    "-keystore", truststore.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        }
        Files.writeString(workDir.resolve("hosts"), "127.0.0.1 localhost\n127.0.0.1 www.plates-portal.example\n");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    /** A small JPEG of one solid colour (placeholder for reads that have no photo). */
    static byte[] solidJpeg(int w, int h, Color color) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    // ---- helpers ----
    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        ex.close();
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        PlateServer.log("web " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + code);
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject body(HttpExchange ex) {
        try (InputStream in = ex.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /** Query parameters; a repeated key (f_varchi[]) keeps all its values. */
    private static Map<String, List<String>> query(HttpExchange ex) {
        Map<String, List<String>> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    private static String first(Map<String, List<String>> q, String k) {
        List<String> l = q.get(k);
        return l == null || l.isEmpty() || l.get(0).isEmpty() ? null : l.get(0);
    }

    // ---- /gclpr/ ----
    private void gclpr(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/gclpr/camstatus.json")) { json(ex, 200, camStatus()); return; }
        if (path.equals("/gclpr/serverstatus.json")) {
            JsonObject o = new JsonObject();
            Store.ServerStatus ss = store.data.plant.serverStatus;
            o.addProperty("data", store.now().minusMinutes(ss.lagMinutes).format(Store.DT_STATUS));
            o.addProperty("status", ss.message == null ? "" : ss.message);
            json(ex, 200, o);
            return;
        }
        // portal image links end with a size segment (".../800x800"); the image is the same
        String p = path.replaceFirst("/\\d+x\\d+$", "");
        String jwt = first(query(ex), "jwt");
        byte[] img = store.image(p);
        if (jwt != null && store.token(jwt) == null) img = null;
        if (img == null) { PlateServer.log("web GET " + path + " -> 404"); send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        send(ex, 200, "image/jpeg", img);
    }

    private JsonObject camStatus() {
        JsonObject o = new JsonObject();
        LocalDateTime now = store.now();
        o.addProperty("data", now.format(Store.DT_STATUS));
        JsonArray gates = new JsonArray();
        for (Store.Gate g : store.data.plant.gates) {
            JsonObject v = new JsonObject();
            LocalDateTime last = store.lastRead(g.id);
            int stato = g.stato;
            String msg = g.msg == null ? "" : g.msg;
            // a working gate with no read for staleMinutes is reported as faulty (3)
            if (stato == 0 && (last == null || last.isBefore(now.minusMinutes(g.staleMinutes)))) {
                stato = 3;
                msg = "Nessuna lettura negli ultimi " + g.staleMinutes + " minuti";
            }
            v.addProperty("id", g.id);
            v.addProperty("stato", stato);
            v.addProperty("lastplatedate", last == null ? "" : last.format(Store.DT));
            v.addProperty("msg", msg);
            gates.add(v);
        }
        o.add("varco", gates);
        return o;
    }

    // ---- public message ----
    private void publicMessage(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/public/dd9ee15b151-AppMessage.json") || store.data.publicMessage == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Store.PublicMessage m = store.data.publicMessage;
        JsonObject o = new JsonObject();
        o.addProperty("startDate", LocalDate.now().plusDays(m.startOffsetDays).toString());
        o.addProperty("endDate", LocalDate.now().plusDays(m.endOffsetDays).toString());
        o.addProperty("message", m.message);
        if (m.link != null) o.add("link", store.gson.toJsonTree(m.link));
        json(ex, 200, o);
    }

    // ---- portal API ----
    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        String method = ex.getRequestMethod();
        try {
            if (method.equals("POST") && path.equals("/api/auth/login")) login(ex);
            else if (method.equals("POST") && path.equals("/api/auth/refresh-token")) refresh(ex);
            else if (method.equals("POST") && path.equals("/api/auth/change-password")) changePassword(ex);
            else if (method.equals("GET") && path.equals("/api/varchi")) gates(ex);
            else if (method.equals("GET") && path.equals("/api/lpr")) lpr(ex);
            else json(ex, 404, message("risorsa non trovata"));
        } catch (Exception e) {
            PlateServer.log("web error " + e);
            json(ex, 500, message("errore interno: " + e.getMessage()));
        }
    }

    private JsonObject tokenInfo(boolean success, String message, Store.Token t, Store.User u, int errorCode) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.addProperty("token", t == null ? "" : t.token);
        o.addProperty("expire", t == null ? "" : t.expires.format(Store.DT_ISO));
        if (u != null) o.add("user", store.userJson(u));
        o.addProperty("error_code", errorCode);
        return o;
    }

    private void login(HttpExchange ex) throws IOException {
        JsonObject b = body(ex);
        Store.User u = store.user(Store.str(b, "username"));
        if (u == null || !u.password.equals(Store.str(b, "password"))) {
            json(ex, 401, tokenInfo(false, "credenziali non valide", null, null, 401));
            return;
        }
        switch (u.active) {
            case 0: json(ex, 200, tokenInfo(false, "utente disabilitato", null, u, 403)); return;
            case -1: json(ex, 200, tokenInfo(true, "cambio password richiesto", store.issueToken(u.username), u, 0)); return;
            default: json(ex, 200, tokenInfo(true, "accesso eseguito", store.issueToken(u.username), u, 0));
        }
    }

    private void refresh(HttpExchange ex) throws IOException {
        Store.Token t = store.token(ex.getRequestHeaders().getFirst("Authorization"));
        JsonObject b = body(ex);
        String name = Store.str(b, "username");
        Store.User u = t == null ? null : store.user(t.username);
        if (u == null || (!Store.isBlank(name) && !name.equalsIgnoreCase(u.username))) {
            json(ex, 401, tokenInfo(false, "sessione non valida", null, null, 401));
            return;
        }
        if (u.active <= 0) {
            store.revoke(t);
            json(ex, 403, tokenInfo(false, u.active == 0 ? "utente disabilitato" : "cambio password richiesto", null, u, 403));
            return;
        }
        store.revoke(t);
        json(ex, 200, tokenInfo(true, "sessione rinnovata", store.issueToken(u.username), u, 0));
    }

    private void changePassword(HttpExchange ex) throws IOException {
        Store.Token t = store.token(ex.getRequestHeaders().getFirst("Authorization"));
        JsonObject b = body(ex);
        Store.User u = t == null ? null : store.user(t.username);
        String name = Store.str(b, "username"), old = Store.str(b, "old_password"), pwd = Store.str(b, "password");
        if (u == null || t.expires.isBefore(store.now())) { json(ex, 401, message("sessione non valida")); return; }
        if (name == null || !name.equalsIgnoreCase(u.username)) { json(ex, 403, message("utente non corrispondente")); return; }
        if (!u.password.equals(old)) { json(ex, 400, message("password attuale errata")); return; }
        if (pwd == null || pwd.length() < 8 || pwd.equals(old)) {
            json(ex, 400, message("la nuova password deve avere almeno 8 caratteri ed essere diversa dalla precedente"));
            return;
        }
        synchronized (store) {
            u.password = pwd;
            u.active = 1;
        }
        json(ex, 200, message("password aggiornata"));
    }

    /** The token's user when the Authorization header holds a live token of an active user; else replies 401. */
    private Store.User authorized(HttpExchange ex) throws IOException {
        Store.Token t = store.token(ex.getRequestHeaders().getFirst("Authorization"));
        Store.User u = t == null || t.expires.isBefore(store.now()) ? null : store.user(t.username);
        if (u == null || u.active <= 0) { json(ex, 401, message("token non valido o scaduto")); return null; }
        return u;
    }

    private static JsonObject pagination(int count, boolean paginate, int page, int size) {
        int pages = paginate ? Math.max(1, (count + size - 1) / size) : 1;
        JsonObject p = new JsonObject();
        p.addProperty("count", count);
        p.addProperty("paginate", paginate);
        p.addProperty("page", page);
        p.addProperty("page_size", paginate ? size : count);
        p.addProperty("num_pages", pages);
        p.addProperty("has_previous", paginate && page > 1);
        p.addProperty("has_next", paginate && page < pages);
        if (paginate && page > 1) p.addProperty("previous_page", page - 1);
        if (paginate && page < pages) p.addProperty("next_page", page + 1);
        p.addProperty("offset", paginate ? (page - 1) * size : 0);
        p.addProperty("limit", paginate ? size : count);
        return p;
    }

    private void gates(HttpExchange ex) throws IOException {
        if (authorized(ex) == null) return;
        boolean paginate = Boolean.parseBoolean(first(query(ex), "paginate"));
        JsonArray list = new JsonArray();
        int order = 0;
        for (Store.Gate g : store.data.plant.gates) {
            LocalDateTime last = store.lastRead(g.id);
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("desc", g.name);
            o.addProperty("ordine", ++order);
            o.addProperty("gps_lat", g.lat);
            o.addProperty("gps_lon", g.lon);
            o.addProperty("note", g.msg);
            o.addProperty("stato", g.stato);
            o.addProperty("last_plate_date", last == null ? null : last.format(Store.DT_ISO));
            o.addProperty("direction", g.direction);
            o.addProperty("modello_cam", g.camera);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("pagination", pagination(list.size(), paginate, 1, Math.max(1, list.size())));
        r.add("objects", list);
        r.addProperty("timestamp", System.currentTimeMillis() / 1000);
        json(ex, 200, r);
    }

    private static final DateTimeFormatter[] TIME_FORMATS = {
            DateTimeFormatter.ISO_LOCAL_DATE_TIME, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
            DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"), DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"), DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")};

    /** A time as the search may send it: ISO or Italian date-time, a bare date, or epoch seconds/milliseconds. */
    static LocalDateTime parseTime(String s, boolean endOfDay) {
        if (s == null) return null;
        s = s.trim();
        if (s.matches("\\d{9,13}")) {
            long v = Long.parseLong(s);
            return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(s.length() > 11 ? v : v * 1000), java.time.ZoneId.systemDefault());
        }
        String t = s.replaceAll("(Z|[+-]\\d{2}:?\\d{2})$", "").replaceAll("\\.\\d+$", "");
        for (DateTimeFormatter f : TIME_FORMATS) try { return LocalDateTime.parse(t, f); } catch (Exception ignored) { }
        for (String p : new String[]{"yyyy-MM-dd", "dd/MM/yyyy"})
            try {
                LocalDate d = LocalDate.parse(t, DateTimeFormatter.ofPattern(p));
                return endOfDay ? d.atTime(23, 59, 59) : d.atStartOfDay();
            } catch (Exception ignored) { }
        throw new IllegalArgumentException("data non valida: " + s);
    }

    private void lpr(HttpExchange ex) throws IOException {
        Store.User u = authorized(ex);
        if (u == null) return;
        Map<String, List<String>> q = query(ex);
        boolean filtering = !"false".equalsIgnoreCase(first(q, "filtering"));
        int page = Math.max(1, parseInt(first(q, "p"), 1));
        int size = Math.min(500, Math.max(1, parseInt(first(q, "page_size"), 20)));
        String plate = first(q, "f_targa");
        LocalDateTime from, to, ref;
        try {
            from = parseTime(first(q, "f_startTime"), false);
            to = parseTime(first(q, "f_endTime"), true);
            ref = parseTime(first(q, "ref_time"), true);
        } catch (IllegalArgumentException e) {
            json(ex, 400, message(e.getMessage()));
            return;
        }
        List<Integer> gateIds = new ArrayList<>();
        for (String v : q.getOrDefault("f_varchi[]", List.of())) if (!v.isEmpty()) gateIds.add(Integer.parseInt(v.trim()));
        List<String> infr = new ArrayList<>();
        for (String v : q.getOrDefault("f_infrazione[]", List.of())) infr.add(v.trim().toLowerCase(Locale.ROOT));
        java.util.regex.Pattern platePattern = plate == null ? null
                : plate.contains("%") || plate.contains("_") ? Store.like(plate) : Store.like("%" + Store.norm(plate) + "%");

        List<Store.Read> all = store.allReads();
        List<Store.Read> match = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Store.Read r = all.get(i);
            if (ref != null && r.time.isAfter(ref)) continue;
            if (filtering) {
                if (platePattern != null && !platePattern.matcher(r.plate).matches()) continue;
                if (from != null && r.time.isBefore(from)) continue;
                if (to != null && r.time.isAfter(to)) continue;
                if (!gateIds.isEmpty() && !gateIds.contains(r.gateId)) continue;
                if (!infractionMatch(r.check, infr)) continue;
            }
            match.add(r);
        }
        JsonArray objects = new JsonArray();
        int fromIdx = Math.min(match.size(), (page - 1) * size);
        for (Store.Read r : match.subList(fromIdx, Math.min(match.size(), fromIdx + size))) objects.add(lprJson(r));
        JsonObject res = new JsonObject();
        res.add("pagination", pagination(match.size(), true, page, size));
        res.add("objects", objects);
        res.addProperty("timestamp", System.currentTimeMillis() / 1000);
        json(ex, 200, res);
    }

    private static int parseInt(String s, int def) { try { return s == null ? def : Integer.parseInt(s.trim()); } catch (Exception e) { return def; } }

    /**
     * Infraction filters: ass / rev / rub (also their long Italian names) keep reads with any of those faults;
     * blk (bl, blacklist, sives) keeps blacklisted reads, wht (white, whitelist, noblk) the others.
     */
    static boolean infractionMatch(Store.Check c, List<String> infr) {
        boolean anyFault = false, faultAsked = false;
        for (String f : infr) {
            switch (f) {
                case "ass": case "assicurazione": case "assicurata": faultAsked = true; anyFault |= "NO".equals(c.ass); break;
                case "rev": case "revisione": case "revisionata": faultAsked = true; anyFault |= "NO".equals(c.rev); break;
                case "rub": case "rubata": case "furto": faultAsked = true; anyFault |= "SI".equals(c.rub); break;
                case "blk": case "bl": case "blacklist": case "sives": if (!"SI".equals(c.bl)) return false; break;
                case "wht": case "white": case "whitelist": case "noblk": if ("SI".equals(c.bl)) return false; break;
                default:
            }
        }
        return !faultAsked || anyFault;
    }

    private JsonObject lprJson(Store.Read r) {
        Store.Check c = r.check;
        Store.Vehicle v = c.vehicle;
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("data", r.time.format(Store.DT));
        o.addProperty("targa", r.plate);
        o.addProperty("class_", c.tipo);
        o.addProperty("classe_id", v == null ? 0 : v.type);
        o.addProperty("nazione", "I");
        o.addProperty("nazione_id", 1);
        o.addProperty("assicurata", c.ass);
        o.addProperty("scadass", c.dataAss);
        o.addProperty("revisionata", c.rev);
        o.addProperty("scadrev", c.dataRev);
        o.addProperty("rubata", c.rub);
        o.addProperty("sives", c.bl);
        o.addProperty("img", r.jpeg);
        o.addProperty("varco", r.gateName);
        o.addProperty("varco_id", r.gateId);
        o.addProperty("confidence", r.source.equals("varco") ? 95 : 100);
        o.addProperty("info", r.note != null ? r.note : c.info);
        o.addProperty("updated", r.time.format(Store.DT_ISO));
        o.addProperty("seen", false);
        o.addProperty("agenti", r.user);
        if (r.lat != null) o.addProperty("gps_lat", r.lat);
        if (r.lon != null) o.addProperty("gps_lon", r.lon);
        Store.Gate g = store.gate(r.gateId);
        if (g != null) o.addProperty("direction", g.direction);
        if (v != null) {
            o.addProperty("euro", v.euro);
            o.addProperty("colore", v.color);
            o.addProperty("marca", v.make);
            o.addProperty("modello", v.model);
        }
        o.addProperty("has_image", true);
        o.addProperty("image_url", r.jpeg);
        o.addProperty("has_plate_image", true);
        o.addProperty("plate_image_url", r.jpegP);
        o.addProperty("plate_image", r.jpegP);
        o.addProperty("has_context_image", false);
        o.addProperty("redacted", false);
        return o;
    }
}
