/*
 * Stand-in for the plate-recognition server that can't be had (not part of the app): main class and the
 * TCP socket protocol. Listens on the socket port (3333) for the app's JSON requests, framed as the app's
 * code sends and reads them (1024-byte NUL-padded request blocks, then binary payloads; replies closed at the
 * end, 1024-byte history frames, 2048-byte live-patrol frames, each plate's followed by its plate image (its
 * "buffer" bytes), the stream sent in network-sized segments), and starts the HTTPS side (WebServer).
 *
 * Run: java -cp <gson.jar>:<classes> stubserver.PlateServer [--socket-port N] [--web-port N]
 *      [--public-port N] [--data FILE] [--workdir DIR]   (or -Dstubserver.socketPort, .webPort, .publicPort,
 *      .data, .workdir (alias stubserver.dir); defaults 3333, 5001, 443, stubs/stubserver/data.json, target/stubserver)
 * In-process: PlateServer.start(...), PlateServer.stop(), PlateServer.store().
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class PlateServer {

    private static Store store;
    private static ServerSocket serverSocket;
    private static ExecutorService workers;
    private static WebServer web;
    private static Path workDir;
    /** Set by the "sockets down" test hook: every socket connection is reset at once. */
    private static volatile boolean socketsDown;

    public static void main(String[] args) throws Exception {
        int socketPort = Integer.getInteger("stubserver.socketPort", 3333);
        int webPort = Integer.getInteger("stubserver.webPort", 5001);
        int publicPort = Integer.getInteger("stubserver.publicPort", 443);
        String data = System.getProperty("stubserver.data", "stubs/stubserver/data.json");
        String work = System.getProperty("stubserver.workdir", System.getProperty("stubserver.dir", "target/stubserver"));
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--socket-port": socketPort = Integer.parseInt(args[i + 1]); break;
                case "--web-port": webPort = Integer.parseInt(args[i + 1]); break;
                case "--public-port": publicPort = Integer.parseInt(args[i + 1]); break;
                case "--data": data = args[i + 1]; break;
                case "--workdir": work = args[i + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        start(socketPort, webPort, publicPort, data, work);
        Runtime.getRuntime().addShutdownHook(new Thread(PlateServer::stop));
        // Test hook: each line on standard input sets the running server's state through Store's test hooks,
        // "ver 2.11.0" (version sent at login), "serverstatus <lagMinutes> [message]", "gate <id> <stato>" (a gate's
        // state in camstatus.json), "livedrop" (closes the open live-patrol streams) or "sockets down|up" (the socket
        // port resets every connection at once, as an unreachable server, or serves again); answered "set <line>".
        // Read only when started by another program (StubServer), not from a terminal.
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; System.console() == null && (line = in.readLine()) != null; ) {
            String[] p = line.trim().split(" ", 3);
            if (p[0].equals("ver") && p.length > 1) store.setVersion(p[1]);
            else if (p[0].equals("serverstatus") && p.length > 1 && p[1].matches("\\d+")) store.setServerStatus(p.length > 2 ? p[2] : "", Integer.parseInt(p[1]));
            else if (p[0].equals("gate") && p.length > 2 && (p[1] + p[2]).matches("\\d+")) store.setGateState(Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            else if (p[0].equals("livedrop")) { for (Socket x : LIVE.toArray(new Socket[0])) x.close(); }
            else if (p[0].equals("sockets") && p.length > 1 && p[1].matches("down|up")) socketsDown = p[1].equals("down");
            else { log("unknown command: " + line); continue; }
            log("set " + line.trim());
        }
        Thread.currentThread().join();
    }

    /** Starts with the default ports and files (relative to the working directory). */
    public static synchronized Store start() throws Exception {
        return start(3333, 5001, 443, "stubs/stubserver/data.json", "target/stubserver");
    }

    /** Starts the socket, web and public-message servers; publicPort < 0 leaves the last one out. */
    public static synchronized Store start(int socketPort, int webPort, int publicPort, String dataFile, String workDirectory) throws Exception {
        if (store != null) return store;
        workDir = Paths.get(workDirectory).toAbsolutePath();
        Store s = Store.load(Paths.get(dataFile));
        web = new WebServer(s, workDir);
        s.placeholderJpeg = WebServer.solidJpeg(640, 480, new java.awt.Color(96, 104, 112));
        s.placeholderPlateJpeg = WebServer.solidJpeg(260, 60, new java.awt.Color(236, 236, 236));
        web.start(webPort, publicPort);
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), socketPort));
        workers = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver-socket"); t.setDaemon(true); return t; });
        ServerSocket ss = serverSocket;
        Thread acceptor = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    if (socketsDown) { c.setSoLinger(true, 0); c.close(); continue; }
                    workers.execute(() -> handle(c));
                } catch (IOException e) {
                    if (!ss.isClosed()) log("accept: " + e);
                }
            }
        }, "stubserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        s.startFeed();
        store = s;
        System.out.println("stubserver ready");
        System.out.flush();
        return s;
    }

    public static synchronized void stop() {
        if (store == null) return;
        store.stopFeed();
        try { serverSocket.close(); } catch (IOException ignored) { }
        workers.shutdownNow();
        web.stop();
        store = null;
    }

    public static synchronized Store store() { return store; }

    static void log(String s) { System.out.println("[stubserver] " + s); }

    // ---- request framing ----

    /**
     * Reads 1024-byte blocks until they hold one complete JSON object; returns its text. The rest of the last
     * block is padding and must be NULs (a request whose padding holds other bytes is refused).
     */
    static String readRequest(InputStream in) throws IOException {
        ByteArrayOutputStream acc = new ByteArrayOutputStream();
        byte[] block = new byte[1024];
        while (true) {
            int n = 0;
            while (n < 1024) {
                int r = in.read(block, n, 1024 - n);
                if (r < 0) {
                    if (n == 0 && acc.size() == 0) throw new EOFException("no request");
                    break;
                }
                n += r;
            }
            acc.write(block, 0, n);
            byte[] all = acc.toByteArray();
            int end = jsonEnd(all);
            if (end > 0) {
                for (int i = end; i < all.length; i++)
                    if (all[i] != 0) throw new IOException("request refused: padding after the JSON is not NULs");
                int start = 0;
                while (all[start] != '{') start++;
                return new String(all, start, end - start, StandardCharsets.UTF_8);
            }
            if (n < 1024) throw new EOFException("incomplete request");
        }
    }

    /** Index just after the first complete top-level JSON object, or -1 (brace and string aware). */
    static int jsonEnd(byte[] b) {
        int depth = 0;
        boolean inString = false, escape = false, started = false;
        for (int i = 0; i < b.length; i++) {
            byte c = b[i];
            if (!started) { if (c == '{') { started = true; depth = 1; } continue; }
            if (inString) {
                if (escape) escape = false;
                else if (c == '\\') escape = true;
                else if (c == '"') inString = false;
            } else if (c == '"') inString = true;
            else if (c == '{') depth++;
            else if (c == '}' && --depth == 0) return i + 1;
        }
        return -1;
    }

    static byte[] readBytes(InputStream in, int n) throws IOException {
        byte[] b = in.readNBytes(Math.max(0, n));
        if (b.length < n) throw new EOFException("payload cut short");
        return b;
    }

    /** Framing A/B: the reply, then end of stream; waits for the client to close so nothing is reset. */
    static void replyAndClose(Socket s, String text) throws IOException {
        OutputStream out = s.getOutputStream();
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
        finish(s);
    }

    static void finish(Socket s) throws IOException {
        s.shutdownOutput();
        s.setSoTimeout(5000);
        try { InputStream in = s.getInputStream(); byte[] b = new byte[1024]; while (in.read(b) >= 0) { } }
        catch (IOException ignored) { }
        s.close();
    }

    static byte[] frame(String json, int size) {
        byte[] b = Arrays.copyOf(json.getBytes(StandardCharsets.UTF_8), size);
        if (json.getBytes(StandardCharsets.UTF_8).length >= size) throw new IllegalStateException("frame too long: " + json);
        return b;
    }

    // ---- dispatch ----
    static void handle(Socket s) {
        Store st = store;
        try {
            s.setTcpNoDelay(true);
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            String text = readRequest(in);
            JsonObject req = JsonParser.parseString(text).getAsJsonObject();
            String action = Store.str(req, "action");
            log("<- " + action + " " + text.replaceAll("\"security\":\"[^\"]*\"", "\"security\":\"…\""));
            if (action == null) action = "";
            switch (action) {
                case "login":
                case "firstlogin": {
                    JsonObject r = st.login(req);
                    log("-> " + r);
                    replyAndClose(s, r.toString());
                    break;
                }
                case "datas": {
                    byte[] jpeg = readBytes(in, Store.integer(req, "lenght", 0));
                    replyAndClose(s, datas(st, req, jpeg).toString());
                    break;
                }
                case "manualdatas":
                    replyAndClose(s, manual(st, req).toString());
                    break;
                case "noparking": {
                    byte[] one = readBytes(in, Store.integer(req, "bufferone", 0));
                    byte[] two = readBytes(in, Store.integer(req, "buffertwo", 0));
                    byte[] three = readBytes(in, Store.integer(req, "bufferthree", 0));
                    replyAndClose(s, noParking(st, req, one, two, three).toString());
                    break;
                }
                case "librettodatas":
                case "telaiodatas":
                case "codfisdatas": {
                    String refused = st.authorize(req);
                    JsonObject r = refused != null ? st.status("ConnectionRefused") : st.vehicleRegistration(action, Store.str(req, "plate"));
                    replyAndClose(s, r.toString());
                    break;
                }
                case "patentedatas":
                case "patenteinfrazioni": {
                    String refused = st.authorize(req);
                    JsonObject r = refused != null ? st.status("ConnectionRefused")
                            : st.drivingLicence(action, Store.str(req, "drivinglicense"), Store.str(req, "taxcode"));
                    replyAndClose(s, r.toString());
                    break;
                }
                case "checkplatedb":
                    history(st, s, req);
                    break;
                case "checkblacklist":
                    replyAndClose(s, checkBlacklist(st, req));
                    break;
                case "newblacklist":
                case "editblacklist": {
                    String refused = st.authorize(req);
                    String result = refused != null ? "error" : st.saveBlacklist(req, action.equals("newblacklist"));
                    JsonObject r = new JsonObject();
                    r.addProperty("success", result);
                    replyAndClose(s, r.toString());
                    break;
                }
                case "livedatas":
                    live(st, s, req);
                    break;
                default: {
                    // chat messages and unknown actions: the sender does not read a reply
                    finish(s);
                }
            }
        } catch (Exception e) {
            if (!(e instanceof EOFException)) log("request failed: " + e);
            try { s.close(); } catch (IOException ignored) { }
        }
    }

    // ---- plate results ----
    static JsonObject refusedPlate(Store st) { return st.status("ConnectionRefused"); }

    static JsonObject datas(Store st, JsonObject req, byte[] jpeg) {
        if (st.authorize(req) != null) return refusedPlate(st);
        if (jpeg.length == 0) return st.status("SendError");
        long id = st.newId();
        String path = st.putImage("/gclpr/foto/" + id + ".jpg", jpeg);
        Ocr.Result ocr = Ocr.read(jpeg, workDir.resolve("ocr"));
        log("OCR text '" + ocr.text + "' plate " + ocr.plate);
        if (ocr.plate == null) return st.status(ocr.text.length() >= 4 ? "NoValidPlateFounded" : "NoPlateFounded");
        boolean checkauth = Store.bool(req, "checkauth");
        Store.Check c = st.check(ocr.plate, checkauth);
        st.addRead(ocr.plate, 0, "Fotocamera", "foto", st.requestUser(req), c, path, path,
                coord(req, "latitude"), coord(req, "longitude"), null, st.now());
        return st.plateReply(c);
    }

    static Double coord(JsonObject req, String k) {
        try { double d = req.get(k).getAsDouble(); return d == 0 ? null : d; } catch (Exception e) { return null; }
    }

    static JsonObject manual(Store st, JsonObject req) {
        if (st.authorize(req) != null) return refusedPlate(st);
        String plate = Store.str(req, "plate");
        int type = Store.integer(req, "tipoveicolo", 0);
        if (plate == null || !plate.matches("[A-Za-z0-9]{1,8}") || !Store.validPlate(plate, type)) return st.status("NoValidManualPlate");
        Store.Check c = st.check(plate, Store.bool(req, "checkauth"));
        st.addRead(plate, 0, "Manuale", "manuale", st.requestUser(req), c, null, null, null, null, null, st.now());
        return st.plateReply(c);
    }

    static JsonObject noParking(Store st, JsonObject req, byte[] one, byte[] two, byte[] three) {
        if (st.authorize(req) != null) return refusedPlate(st);
        if (one.length == 0 || two.length == 0 || three.length == 0) return st.status("SendError");
        long id = st.newId();
        String context = st.putImage("/gclpr/sosta/" + id + "_contesto.jpg", one);
        String platePhoto = st.putImage("/gclpr/sosta/" + id + "_targa.jpg", two);
        st.putImage("/gclpr/sosta/" + id + "_abitacolo.jpg", three);
        String plate = Store.norm(Store.str(req, "plate"));
        if (plate.isEmpty()) {
            // no plate typed: read it from the plate photo, then from the others
            for (byte[] img : List.of(two, one, three)) {
                Ocr.Result r = Ocr.read(img, workDir.resolve("ocr"));
                if (r.plate != null) { plate = r.plate; break; }
            }
            if (plate.isEmpty()) return st.status("NoPlateFoundedMultiImages");
        } else if (!Store.validPlate(plate, 0)) {
            return st.status("NoValidManualPlate");
        }
        Store.Check c = st.check(plate, false);
        String note = "Sosta vietata" + (Store.isBlank(Store.str(req, "address")) ? "" : " - " + Store.str(req, "address"))
                + (Store.isBlank(Store.str(req, "note")) ? "" : " - " + Store.str(req, "note"));
        st.addRead(plate, 0, "Sosta vietata", "noparking", st.requestUser(req), c, context, platePhoto,
                coord(req, "latitude"), coord(req, "longitude"), note, st.now());
        return st.plateReply(c);
    }

    // ---- blacklist check ----
    static String checkBlacklist(Store st, JsonObject req) {
        JsonObject r = new JsonObject();
        String refused = st.authorize(req);
        String user = st.requestUser(req);
        String right = st.blacklistRight(user, Store.str(req, "groupid"));
        if (refused != null || right.equals("none")) {
            r.addProperty("status", "denied");
            return r.toString();
        }
        Store.BlEntry e = st.blacklisted(Store.str(req, "plate"));
        if (e == null) {
            r.addProperty("targa", "");
            r.addProperty("status", right.equals("rw") ? "NoBlackListFounded" : "NoBlackListFounded_denied");
            return r.toString();
        }
        r.addProperty("targa", e.targa);
        r.addProperty("abilitata", e.abilitata);
        r.addProperty("allarme", e.allarme);
        r.addProperty("datainserimento", e.datainserimento);
        r.addProperty("marca", e.marca);
        r.addProperty("modello", e.modello);
        r.addProperty("telaio", e.telaio);
        r.addProperty("stato", e.stato);
        r.addProperty("username", e.username);
        r.addProperty("status", "BlackListFounded");
        r.addProperty("note1", Store.nz(e.note1));
        r.addProperty("note2", Store.nz(e.note2));
        return r.toString();
    }

    static String cut(String s, int max) { return s.length() <= max ? s : s.substring(0, Math.max(0, max)); }

    // ---- history (framing C) ----
    static void history(Store st, Socket s, JsonObject req) throws IOException {
        String pattern = Store.str(req, "plate");
        String refused = st.authorize(req);
        JsonObject header = new JsonObject();
        header.addProperty("plate", pattern);
        List<Store.Read> found = refused == null && pattern != null && pattern.matches("[A-Za-z0-9%_]{1,10}") && !pattern.matches("[%_]*")
                ? st.searchLike(pattern, 100) : List.of();
        JsonArray frames = new JsonArray();
        int n = 0, record = 0;
        for (Store.Read r : found) {
            Store.Check c = r.check;
            JsonObject o = new JsonObject();
            o.addProperty("data", r.time.format(Store.DT));
            o.addProperty("targa", r.plate);
            o.addProperty("tipo", c.tipo);
            o.addProperty("nazione", "I");
            o.addProperty("ass", c.ass);
            o.addProperty("rev", c.rev);
            o.addProperty("rub", c.rub);
            o.addProperty("bl", c.bl);
            o.addProperty("jpeg", r.jpeg);
            o.addProperty("jpeg_p", r.jpegP);
            o.addProperty("varco", r.gateName);
            o.addProperty("record", ++record);
            n++;
            String summary = r.note != null ? r.note : "Lettura " + r.source + (Store.isBlank(r.user) ? "" : " (" + r.user + ")");
            o.addProperty("info", cut(summary, 300));
            o.addProperty("infrazione", c.infraction() ? 1 : 0);
            frames.add(o);
            if (c.infraction()) {
                JsonObject info = new JsonObject();
                info.addProperty("info", cut(c.info, 800));
                frames.add(info);
                n++;
            }
        }
        header.addProperty("nrecords", n);
        header.addProperty("status", refused != null ? (refused.equals("banned") ? "banned" : "denied") : n > 0 ? "found" : "notfound");
        OutputStream out = s.getOutputStream();
        // header frame, then one frame per record or info
        out.write(frame(header.toString(), 1024));
        out.flush();
        for (int i = 0; i < frames.size(); i++) {
            pause();
            out.write(frame(frames.get(i).toString(), 1024));
            out.flush();
        }
        finish(s);
    }

    static void pause() { try { Thread.sleep(10); } catch (InterruptedException ignored) { } }

    // ---- live patrol (framing D) ----
    /** The open live-patrol streams (closed by the "livedrop" test hook). */
    static final java.util.Set<Socket> LIVE = java.util.concurrent.ConcurrentHashMap.newKeySet();

    static void live(Store st, Socket s, JsonObject req) throws IOException {
        String refused = st.authorize(req);
        boolean ass = Store.bool(req, "ass"), rev = Store.bool(req, "rev"), rub = Store.bool(req, "rub"), blk = Store.bool(req, "blk");
        int euro = Store.integer(req, "euro", -1);
        java.util.Set<Integer> gates = new java.util.HashSet<>();
        if (req.has("varchiattivi")) for (var e : req.getAsJsonArray("varchiattivi")) gates.add(Store.integer(e.getAsJsonObject(), "n", -1));
        LinkedBlockingQueue<Store.Read> queue = new LinkedBlockingQueue<>();
        Consumer<Store.Read> listener = r -> { if (gates.contains(r.gateId)) queue.add(r); };
        s.setSoTimeout(0);
        InputStream in = s.getInputStream();
        final boolean[] open = {true};
        Thread watcher = new Thread(() -> {
            try { byte[] b = new byte[1024]; while (in.read(b) >= 0) { } } catch (IOException ignored) { }
            open[0] = false;
        }, "stubserver-live-watch");
        watcher.setDaemon(true);
        watcher.start();
        OutputStream out = s.getOutputStream();
        if (refused == null) st.addReadListener(listener);
        LIVE.add(s);
        log("live session gates " + gates + " ass=" + ass + " rev=" + rev + " rub=" + rub + " blk=" + blk + " euro=" + euro
                + (refused != null ? " refused: " + refused : ""));
        try {
            send(out, frame(liveFrame(st, refused != null ? "ConnectionRefused" : "Polling").toString(), 2048));
            while (open[0] && !s.isClosed()) {
                Store.Read r = queue.poll(refused != null ? 10 : 5, TimeUnit.SECONDS);
                JsonObject f;
                byte[] image = new byte[0];
                if (refused != null) f = liveFrame(st, "ConnectionRefused");
                else if (r == null) f = liveFrame(st, "Polling");
                else {
                    f = liveFrame(st, "NewPlate");
                    Store.Check c = r.check;
                    f.addProperty("plate", r.plate);
                    f.addProperty("ass", c.ass);
                    f.addProperty("rev", c.rev);
                    f.addProperty("rub", c.rub);
                    f.addProperty("bl", c.bl);
                    f.addProperty("data_ass", c.dataAss);
                    f.addProperty("data_rev", c.dataRev);
                    f.addProperty("data", r.time.format(Store.DT));
                    f.addProperty("jpeg", r.jpeg);
                    f.addProperty("jpeg_p", r.jpegP);
                    f.addProperty("alarm", Store.alarm(c, ass, rev, rub, blk, euro));
                    f.addProperty("n", r.gateId);
                    f.addProperty("info", cut(c.info, 600));
                    if (st.image(r.jpegP) != null) image = st.image(r.jpegP);   // the plate's crop follows its frame
                    f.addProperty("buffer", image.length);
                    log("live plate " + r.plate);
                }
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                message.write(frame(f.toString(), 2048));
                message.write(image);
                send(out, message.toByteArray());
            }
        } catch (InterruptedException | IOException ignored) {
        } finally {
            st.removeReadListener(listener);
            LIVE.remove(s);
            s.close();
            log("live session closed");
        }
    }

    /** Writes a live stream as a network delivers it: in segments of one TCP MSS (1448 bytes) at most, a moment apart. */
    static void send(OutputStream out, byte[] data) throws IOException {
        for (int i = 0; i < data.length; i += 1448) {
            out.write(data, i, Math.min(1448, data.length - i));
            out.flush();
            pause();
        }
    }

    static JsonObject liveFrame(Store st, String status) {
        JsonObject f = new JsonObject();
        f.addProperty("status", status);
        f.addProperty("action", "livedatas");
        f.addProperty("connection", st.data.plant.links.connection);
        f.addProperty("mit", st.data.plant.links.mit);
        f.addProperty("vpn", st.data.plant.links.vpn);
        f.addProperty("buffer", 0);
        return f;
    }
}
