/*
 * Turns connectivity broadcasts into networkAvailable/networkUnavailable calls on registered
 * listeners. The first broadcast only records the state, and it is silent if it is the sticky one
 * replayed at registration. After that, listeners hear only a real change: repeated broadcasts
 * with the same state are dropped.
 */
package com.evnovan.targasystem.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Riceve CONNECTIVITY_CHANGE e avvisa i listener quando la rete diventa disponibile o si perde.
 * Il primo valore sticky consegnato alla registrazione viene solo memorizzato; poi si avvisa
 * solo a ogni cambio di stato.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final Set<NetworkStateReceiverListener> listeners = new HashSet<>();
    /**
     * Null until the first broadcast arrives; afterwards the last state seen, which is compared
     * against each new broadcast.
     */
    private Boolean connected = null;

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean nowConnected = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            nowConnected = networkInfo != null && networkInfo.isConnected();
        }

        // Example: the sticky broadcast at registration says connected, so connected becomes true
        // and nobody is told. A later connected broadcast returns here with no call. A
        // disconnected one sets false and calls networkUnavailable on every listener.
        boolean first = connected == null;
        if (!first && connected == nowConnected)
            return;
        connected = nowConnected;
        if (first && isInitialStickyBroadcast())
            return;

        // Iterates over a copy so that a listener may call addListener while being notified
        // without breaking the iteration.
        for (NetworkStateReceiverListener listener : new HashSet<>(listeners)) {
            notifyState(listener);
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    /** funzioni private */
    private void notifyState(NetworkStateReceiverListener listener) {
        if (connected != null && connected)
            listener.networkAvailable();
        else
            listener.networkUnavailable();
    }
}
