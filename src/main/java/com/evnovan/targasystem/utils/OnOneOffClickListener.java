/*
 * Turns view clicks into onOneClick calls, dropping any click that comes within two seconds of the
 * previous one, measured on the uptime clock.
 */
package com.evnovan.targasystem.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class OnOneOffClickListener implements View.OnClickListener {
    /**
     * 2 seconds.
     */
    private static final long MIN_CLICK_INTERVAL = 2000;
    private static final String TAG = OnOneOffClickListener.class.getSimpleName();

    private long mLastClickTime;

    public abstract void onOneClick(View view);

    @Override
    public final void onClick(View v) {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        // The time is saved even for dropped clicks, so steady tapping keeps extending the quiet
        // window; it starts at 0, so the first click passes once uptime exceeds two seconds.
        mLastClickTime = currentClickTime;

        // Solo quando passano più di 2 secondi dall'ultimo click viene eseguito onOneClick
        if(elapsedTime <= MIN_CLICK_INTERVAL)
            return;

        onOneClick(v);
    }
}
