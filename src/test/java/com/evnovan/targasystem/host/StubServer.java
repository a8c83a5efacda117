/*
 * Runs the plate server (stubserver.PlateServer) as a separate Java process, started once per JVM,
 * and gives tests its output and a way to change its state. ensureStarted launches the process
 * with this JVM's own java binary and classpath, reads its output until the ready line, and then
 * hands the stream to a daemon thread that copies each later line into OUTPUT. command writes one
 * line to the process's standard input and then watches OUTPUT for the server's acknowledgement or
 * refusal. Call ensureStarted, directly or through command, before relying on OUTPUT. license
 * reads the plant's licence from the server's data file on disk.
 */
package com.evnovan.targasystem.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the stand-in plate server (stubs/stubserver) once for this JVM, as a process of its own. */
public final class StubServer {
    public static final int SOCKET_PORT = 3333;
    public static final File DATA = new File("stubs/stubserver/data.json");

    /** What the server printed after its start, one exchange a line ("<- noparking {...}"), for tests to read. */
    public static final java.util.List<String> OUTPUT = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /**
     * The server process's standard input. It is set only by ensureStarted, so it stays null until
     * the process has started.
     */
    private static java.io.OutputStream commands;

    private StubServer() { }

    /**
     * Sets the running server's state through its test hook (PlateServer.main: "ver 2.11.0", "serverstatus 90 text");
     * throws when the server does not take the line.
     */
    public static synchronized void command(String line) {
        // Runs first so that commands is set before the write below.
        ensureStarted();
        String ack = "[stubserver] set " + line.trim();
        String refused = "[stubserver] unknown command: " + line.trim();
        // OUTPUT keeps every line, so giving the same command twice produces the same
        // acknowledgement text twice. Counting before the write tells a new acknowledgement from
        // an old one: if "set gate 1 1" was already seen once, before is 1 and the wait ends when
        // the count reaches 2.
        int before = count(ack);
        int refusedBefore = count(refused);
        try {
            commands.write((line.trim() + "\n").getBytes(StandardCharsets.UTF_8));
            commands.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Polls every 10 ms for up to 5 s, until the acknowledgement count grows.
        for (long end = System.currentTimeMillis() + 5000; count(ack) == before; ) {
            // A refusal is checked before the deadline, so an unknown line fails at once with the
            // usage text instead of after the timeout.
            if (count(refused) > refusedBefore) {
                throw new IllegalArgumentException("the stand-in server takes ver <version>, serverstatus <minutes ago> [message],"
                        + " gate <id> <state>, livedrop or sockets down|up, not: " + line.trim());
            }
            if (System.currentTimeMillis() > end) throw new IllegalStateException("the stand-in server did not take: " + line);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without the acknowledgement having been
                // seen.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static int count(String line) {
        // Collections.frequency iterates the list, and a synchronized list must be locked by hand
        // while it is iterated, because the drain thread adds lines at the same time.
        synchronized (OUTPUT) {
            return java.util.Collections.frequency(OUTPUT, line);
        }
    }

    public static synchronized void ensureStarted() {
        // The flag is a JVM-wide system property, so the process starts only once while it stays
        // set.
        if (System.getProperty("stubserver.started") != null) return;
        String workdir = System.getProperty("stubserver.dir", "target/stubserver");
        // The child uses the test JVM's java executable and classpath. Its error output is merged
        // into standard output, so the one reader sees every line.
        ProcessBuilder pb = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Dstubserver.dir=" + workdir,
                "stubserver.PlateServer").redirectErrorStream(true);
        try {
            Process server = pb.start();
            commands = server.getOutputStream();
            // Kills the server when the test JVM exits and waits for it to end, so no server
            // process is left behind after the run.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> { server.destroyForcibly(); try { server.waitFor(); } catch (InterruptedException ignored) { } }));
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // Startup lines are printed but not added to OUTPUT. Reading stops at the first line
            // that contains the ready text.
            while ((line = out.readLine()) != null) {
                System.out.println(line);
                if (line.contains("stubserver ready")) break;
            }
            // A null line means the stream ended before the ready line, that is, the process
            // exited.
            if (line == null) throw new IllegalStateException("the stand-in server did not start");
            // Keeps reading after startup so the acknowledgements reach OUTPUT for command. The
            // thread is a daemon so it does not keep the JVM alive.
            Thread drain = new Thread(() -> {
                try {
                    String l;
                    while ((l = out.readLine()) != null) {
                        OUTPUT.add(l);
                        System.out.println(l);
                    }
                } catch (IOException ignored) {
                }
            });
            drain.setDaemon(true);
            drain.start();
            // Set only after a successful start: if the start throws, the next call tries again.
            System.setProperty("stubserver.started", "true");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plant's licence string in the server's data file, which the user types in the settings. */
    public static String license() {
        try {
            // Takes the string value of the first "license" key, which must contain no escaped
            // quotes, and returns an empty string when the key is missing. A read failure is
            // rethrown unchecked.
            Matcher m = Pattern.compile("\"license\"\\s*:\\s*\"([^\"]*)\"").matcher(Files.readString(DATA.toPath()));
            return m.find() ? m.group(1) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
