package com.evnovan.targasystem.host;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The sound device of the host: a sound given to load() finishes loading shortly after, as on a device
 * (the listener hears of it on the main thread), and `played(resId)` tells whether the app played it.
 */
@Implements(SoundPool.class)
public class HostSoundPool extends ShadowSoundPool {
    private static final List<HostSoundPool> pools = new ArrayList<>();
    private final List<Integer> loaded = new ArrayList<>();
    private final Object app = RuntimeEnvironment.getApplication();
    private boolean listening;

    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
        int id = super.load(context, resId, priority);
        loaded.add(resId);
        pools.removeIf(p -> p.app != RuntimeEnvironment.getApplication());
        if (!pools.contains(this)) pools.add(this);
        if (listening) finishLoading(resId);
        return id;
    }

    @Implementation
    @Override
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        super.setOnLoadCompleteListener(listener);
        listening = listener != null;
        if (listening) for (int resId : loaded) finishLoading(resId);
    }

    private void finishLoading(int resId) {
        new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
    }

    /** Whether any sound pool of the running app (this test's) played this raw resource. */
    public static boolean played(int resId) {
        for (HostSoundPool p : pools) if (p.app == RuntimeEnvironment.getApplication() && p.wasResourcePlayed(resId)) return true;
        return false;
    }
}
