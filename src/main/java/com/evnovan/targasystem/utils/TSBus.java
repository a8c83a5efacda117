package com.evnovan.targasystem.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class TSBus {

    // Casellario di oggetti comunicanti tra elementi disparati
    private static Bus eventBus = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return eventBus;
    }
}
