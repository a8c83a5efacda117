package com.evnovan.targasystem.host;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.PrintStream;

/**
 * The start: launches the app's launcher activity under Robolectric, its host, against the stand-in server,
 * and runs the commands read from the file named on the command line, or from standard input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostCamera.class, HostSoundPool.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHostSession {

    public static void main(String[] args) {
        System.setProperty("apphost.commands", args.length > 0 ? args[0] : "-");
        JUnitCore junit = new JUnitCore();
        junit.addListener(new TextListener(System.out));
        boolean ok = junit.run(AppHostSession.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        PrintStream out = System.out;
        AppHost host = AppHost.launch();
        host.online();   // the device is on a working network from the start
        host.run(AppHost.commandsFrom(System.getProperty("apphost.commands", "-")), out);
        out.flush();
    }
}
