package com.evnovan.targasystem.jobs;

import com.evnovan.targasystem.host.AppHost;
import com.evnovan.targasystem.host.HostCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1 and 2: the app opens on its start page and connects to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class StartTest {

    @Test
    public void opensOnTheStartPageConnected() {
        AppHost host = AppHost.launch();
        host.grant();
        assertTrue(host.waitFor("Targa manuale", 10000));
        assertEquals("CoreActivity", host.current().getClass().getSimpleName());
        assertTrue(host.waitFor("1 ERRORE", 10000));
    }
}
