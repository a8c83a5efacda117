/*
 * Drives the whole app inside one Robolectric JVM. launch seeds the connection settings and static
 * state, then opens CoreActivity. settle repeatedly idles the main looper and plays the system's
 * part: it starts or stops activities and services the app requested, pops finished activities and
 * creates SurfaceView surfaces. It keeps its own activity stack, top first, and a map of running
 * services. The user-side methods (tap, type, back, network, grant, location, photo) act on the
 * windows owned by the visible activities, and each ends with settle. run reads one command per
 * line and prints status after each.
 */
package com.evnovan.targasystem.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovan.targasystem.CoreActivity;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host device for the app under Robolectric: it starts the launcher activity, starts the activities and
 * services that the app asks for, finishes them, and plays the user's part (taps, typing, Back, permission
 * grants, the camera's pictures). Used by the start (AppHostSession) and by the tests.
 */
public class AppHost {
    /**
     * The app's package: it separates the app's own intents from outside ones and is used to look
     * up resource ids and manifest info.
     */
    public static final String PACKAGE = "com.evnovan.targasystem";

    /**
     * Activity controllers with the top activity first: push and peek work on the head, and
     * iteration goes from top to bottom.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * One controller per service class name. A repeated start reuses it and only delivers another
     * startCommand, as the system keeps a single instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Lines for events such as started activities or failed taps; status() prints them and empties
     * the buffer.
     */
    private final StringBuilder log = new StringBuilder();

    /** Points the app at the stand-in server, as a user would in the settings, and opens the launcher activity. */
    public static AppHost launch(Intent intent) {
        return launch(intent, StubServer.license());
    }

    /** As launch(intent), with another licence string typed in the settings (e.g. one that needs portal login). */
    public static AppHost launch(Intent intent, String license) {
        return launch(intent, license, StubServer.SOCKET_PORT);
    }

    /** As launch(intent, license), with another socket port typed in the settings. */
    public static AppHost launch(Intent intent, String license, int port) {
        // The server is started before the settings point at it. commit() writes the preferences
        // synchronously, so the activity created below reads them at once.
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("conn_ip_text", "127.0.0.1")
                .putString("conn_port_text", String.valueOf(port))
                .putString("conn_license_text", license)
                .commit();
        try {   // the app's process starts anew: it reads its saved connection again, not a previous test's
            Field cached = com.evnovan.targasystem.utils.ConnectionWrapper.class.getDeclaredField("serverConnection");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getApplicationInfo().processName);  // its default process, as WorkManager expects
        // Providers are created before any activity, as at process start.
        installProviders(app);
        // Must run before the app first touches Retrofit, because Retrofit picks its platform only
        // once.
        retrofitOnMainThread();
        AppHost host = new AppHost();
        // With no intent given, the app is opened as the launcher would open it.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // The component is always CoreActivity, even for a caller's intent, so push can load its
        // class by name.
        intent.setComponent(new ComponentName(app, CoreActivity.class));
        host.push(intent);
        // Runs whatever the launch scheduled or started before the host is returned.
        host.settle();
        return host;
    }

    /**
     * On a device Retrofit sees the Dalvik VM and delivers enqueue() callbacks on the main thread; under the JVM
     * it would deliver them on OkHttp's threads. Its platform is picked once, when its class initializes.
     */
    private static void retrofitOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        // The property is changed only while the class initializes and is restored in finally. If
        // retrofit2.Platform was already initialized by an earlier launch in this JVM, forName
        // does not initialize it again and the first choice stays.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The system installs the content providers of the app's manifest when its process starts. */
    private static void installProviders(Application app) {
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(PACKAGE,
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            // An app that declares no providers has nothing to install.
            if (info.providers == null) return;
            for (android.content.pm.ProviderInfo provider : info.providers) {
                @SuppressWarnings("unchecked")
                Class<? extends android.content.ContentProvider> cls =
                        (Class<? extends android.content.ContentProvider>) Class.forName(provider.name);
                Robolectric.buildContentProvider(cls).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AppHost launch() {
        return launch(null);
    }

    // ---- activities and services ----

    public Activity current() {
        // Null once every activity has finished.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void push(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity top = current();
            // With the same class already on top, a CLEAR_TOP or SINGLE_TOP flag, or a singleTop
            // manifest launch mode, delivers onNewIntent to that instance and creates no new one
            // (&& binds before ||).
            if (top != null && top.getClass() == cls && (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0
                    || top != null && top.getClass() == cls && isSingleTop(cls)) {
                stack.peek().newIntent(intent);
                return;
            }
            // Example: with stack Main, A, B (B on top) and a CLEAR_TOP intent for Main, B and A
            // are destroyed and Main gets the intent, restarts and resumes. With CLEAR_TASK the
            // loop condition holds for every entry, so the stack empties and a new instance is
            // started below. CLEAR_TOP with no instance in the stack also falls through to a
            // normal start.
            if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)) != 0) {
                boolean below = false;
                for (ActivityController<? extends Activity> c : stack) if (c.get().getClass() == cls) below = true;
                if (below || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!stack.isEmpty() && (stack.peek().get().getClass() != cls || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)) {
                        ActivityController<? extends Activity> c = stack.pop();
                        c.pause().stop().destroy();
                    }
                    if (!stack.isEmpty()) {
                        stack.peek().newIntent(intent).restart().resume();
                        return;
                    }
                }
            }
            // An activity below a translucent one stays visible, so it is only paused; any other
            // activity below is paused and stopped.
            if (!stack.isEmpty() && !isTranslucent(cls)) stack.peek().pause().stop();
            else if (!stack.isEmpty()) stack.peek().pause();
            // setup() takes the new activity through create, start and resume, making it visible.
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            log.append("started ").append(cls.getSimpleName()).append('\n');
        } catch (ClassNotFoundException e) {
            log.append("no activity for ").append(intent).append('\n');
        }
    }

    /**
     * Reads the launch mode from the manifest; an activity that cannot be found counts as not
     * singleTop.
     */
    private static boolean isSingleTop(Class<?> cls) {
        try {
            Application app = RuntimeEnvironment.getApplication();
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isTranslucent(Class<?> cls) {
        // Only this permission activity is treated as translucent. It affects both the stop/pause
        // choice and which windows are visible.
        return cls.getName().equals("com.karumi.dexter.DexterActivity");
    }

    /** Runs the main looper and hands on the activities and services that the app started or finished. */
    public void settle() {
        Application app = RuntimeEnvironment.getApplication();
        // Each round idles the looper and then handles what the app requested; it stops at the
        // first round that changes nothing. The 50-round bound ends the loop if the app keeps
        // starting things.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Intents with no component or for another package are logged and kept in external
                // instead of being started.
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(PACKAGE)) {
                    log.append("intent to outside the app: ").append(next.getAction()).append(' ').append(next.getDataString()).append('\n');
                    external.add(next);
                    continue;
                }
                push(next);
                changed = true;
            }
            // A service is created on its first start. Every start then calls startCommand with
            // flags 0 and startId 1.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                String name = next.getComponent().getClassName();
                ServiceController<? extends Service> c = services.get(name);
                try {
                    if (c == null) {
                        @SuppressWarnings("unchecked")
                        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                        c = Robolectric.buildService(cls, next).create();
                        services.put(name, c);
                    }
                    c.withIntent(next).startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    log.append("no service ").append(name).append('\n');
                }
                changed = true;
            }
            // A stopService call destroys the controller and removes it, so the next start creates
            // a new instance.
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> c = services.remove(next.getComponent().getClassName());
                if (c != null) c.destroy();
                changed = true;
            }
            // Iterates over a copy of the keys because stopped services are removed from the map
            // inside the loop.
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    services.remove(name).destroy();
                    changed = true;
                }
            }
            // Finished activities are popped and destroyed. The one beneath is restarted and
            // resumed unless it is finishing too, in which case the next pass pops it as well.
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    Activity below = stack.peek().get();
                    if (below.isFinishing()) continue;
                    stack.peek().restart().resume();
                }
                changed = true;
            }
            // Surfaces of newly shown SurfaceViews count as a change, so one more round runs for
            // what their callbacks start.
            if (createSurfaces()) changed = true;
            if (!changed) return;
        }
    }

    /**
     * Intents aimed outside the app, in the order sent, for tests to inspect.
     */
    public final List<Intent> external = new ArrayList<>();

    /**
     * The live service instance, or null if it is not running.
     */
    public Service service(Class<? extends Service> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : c.get();
    }

    /** Lets real time pass for the sockets and background tasks, running the main looper along with it. */
    public void waitMs(long ms) {
        // Uses wall-clock time, so socket and worker threads really run. Every 20 ms the main
        // looper's clock advances by the same amount and settle handles what followed.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle();
        }
    }

    /** Waits up to ms until the visible texts hold the given text. */
    public boolean waitFor(String text, long ms) {
        // Polls about every 100 ms and checks once more after the deadline, so a text that appears
        // at the last moment still counts.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (text().contains(text)) return true;
            waitMs(100);
        }
        return text().contains(text);
    }

    // ---- what is on the screen ----

    /** The root views of the windows that belong to the current activity (its own, its dialogs and popups). */
    public List<View> windows() {
        List<View> result = new ArrayList<>();
        Activity top = current();
        if (top == null) return result;
        // Walks down from the top and stops after the first opaque activity. With the translucent
        // permission activity on top of Main, both are visible; with Main on top, only Main is.
        List<Activity> visible = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            visible.add(c.get());
            if (!isTranslucent(c.get().getClass())) break;
        }
        try {
            // WindowManagerGlobal.mViews holds the root view of every window that has been added.
            // It is copied before the loop.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<View> roots = new ArrayList<>((List<View>) views.get(instance));
            for (View root : roots) {
                Activity owner = activityOf(root.getContext());
                // A root that is a visible activity's own decor view is given to that activity
                // even if its context does not lead back to it.
                for (Activity a : visible) if (a.getWindow().peekDecorView() == root) owner = a;
                if (owner != null && visible.contains(owner) && root.isShown()) {
                    // Inserting at 0 reverses the order, so the latest window added (a dialog or
                    // popup) comes first and the bottom window comes last. back, shot and status
                    // rely on this.
                    result.add(0, root);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static Activity activityOf(Context context) {
        // Unwraps the ContextWrapper chain; a plain Context that is not an activity gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The texts shown in the current activity, its dialogs, popups and snackbars, one a line. */
    public String text() {
        StringBuilder out = new StringBuilder();
        List<View> roots = windows();
        // Goes from the last root to the first, so the activity's own texts print before those of
        // the dialogs above it.
        for (int i = roots.size() - 1; i >= 0; i--) collectText(roots.get(i), out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        // Only the view's own visibility is checked, and an invisible or gone group skips its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // An empty EditText contributes its hint instead, so a blank field still shows what it
            // is for.
            if (t == null || t.length() == 0) t = view instanceof EditText ? ((EditText) view).getHint() : null;
            if (t != null && t.toString().trim().length() > 0) out.append(t.toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collectText(g.getChildAt(i), out);
        }
    }

    public <T extends View> T find(String idName) {
        int id = idOf(idName);
        if (id == 0) return null;
        // The topmost window is searched first, and only a shown view is returned, so a dialog's
        // view wins over a hidden one with the same id below it.
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                @SuppressWarnings("unchecked") T t = (T) v;
                return t;
            }
        }
        return null;
    }

    private static int idOf(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", PACKAGE);
        // Falls back to framework ids, such as android:id/button1 in an AlertDialog.
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        return id;
    }

    // ---- the user's part ----

    /**
     * Taps a view by its id name, a row of a list as `id:position`, a drawer or options menu item by its id
     * name, or a dialog button by its text.
     */
    public boolean tap(String target) {
        // Moves the main looper's clock on 2.1 s before the tap, so delayed main-thread tasks due
        // in that time run first. longTap does not do this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        boolean done = click(target, false);
        settle();
        return done;
    }

    public boolean longTap(String target) {
        boolean done = click(target, true);
        settle();
        return done;
    }

    /**
     * Tries in turn: a list row by id:position, a view by id, a drawer item, an options menu item,
     * a clickable text or button, and a list row by its text. If none matches, it logs and returns
     * false.
     */
    private boolean click(String target, boolean longPress) {
        String idName = target;
        int position = -1;
        int colon = target.lastIndexOf(':');
        // For example, some_list:3 becomes id some_list and position 3. A target whose text after
        // the last colon is not all digits, or that starts with a colon, is used whole.
        if (colon > 0 && target.substring(colon + 1).matches("\\d+")) {
            idName = target.substring(0, colon);
            position = Integer.parseInt(target.substring(colon + 1));
        }
        View view = find(idName);
        if (view != null && position >= 0) return clickRow(view, position, longPress);
        if (view != null) return longPress ? view.performLongClick() : view.performClick();
        int id = idOf(idName);
        if (id != 0) {
            for (View root : windows()) {
                for (NavigationView nav : viewsOf(root, NavigationView.class)) {
                    MenuItem item = nav.getMenu().findItem(id);
                    // performIdentifierAction runs the drawer's item-selected listener as a real
                    // tap on the item would.
                    if (item != null) return nav.getMenu().performIdentifierAction(id, 0);
                }
            }
            Activity top = current();
            if (top != null && shadowOf(top).clickMenuItem(id)) return true;
        }
        for (View root : windows()) {
            for (TextView b : viewsOf(root, TextView.class)) {
                if (b.isShown() && b.getText() != null && b.getText().toString().equalsIgnoreCase(target)
                        && (b instanceof Button || b.isClickable())) {
                    return longPress ? b.performLongClick() : b.performClick();
                }
            }
        }
        // a row of a list by its text (a spinner's drop-down, a dialog's choices)
        for (View root : windows()) {
            for (TextView b : viewsOf(root, TextView.class)) {
                // Long presses are skipped here, and matched rows inside spinners are left alone
                // below.
                if (longPress || !b.isShown() || b.getText() == null || !b.getText().toString().equalsIgnoreCase(target)) continue;
                View row = b;
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
                if (row.getParent() instanceof AdapterView && !(row.getParent() instanceof android.widget.AbsSpinner)) {
                    AdapterView<?> a = (AdapterView<?>) row.getParent();
                    int at = a.getPositionForView(row);
                    return a.performItemClick(row, at, a.getItemIdAtPosition(at));
                }
            }
        }
        log.append("nothing to tap: ").append(target).append('\n');
        return false;
    }

    private boolean clickRow(View list, int position, boolean longPress) {
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            // The child index is relative to the first visible row, so an off-screen row gives
            // null. A plain tap still calls performItemClick with that null view.
            View row = a.getChildAt(position - a.getFirstVisiblePosition());
            if (longPress) return row != null && row.performLongClick();
            return a.performItemClick(row, position, a.getItemIdAtPosition(position));
        }
        if (list instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) list;
            RecyclerView.ViewHolder holder = r.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                // An unbound row is scrolled into view and the looper idled once so it is laid
                // out; if it is still missing, the tap fails.
                r.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idle();
                holder = r.findViewHolderForAdapterPosition(position);
            }
            if (holder == null) return false;
            View row = holder.itemView;
            // A row with its own click listener is clicked directly. Otherwise the touch goes
            // through the list so that item touch listeners such as RecyclerItemClickListener
            // receive it.
            if (row.hasOnClickListeners() && !longPress) return row.performClick();
            if (row.isLongClickable() && longPress) return row.performLongClick();   // its own listener, once
            touch(r, row, longPress);
            return true;
        }
        return false;
    }

    /** A touch on the row, sent through the list so that its item touch listeners see it. */
    private void touch(RecyclerView list, View row, boolean longPress) {
        // left and top are relative to the RecyclerView, so this is the row's centre in the list's
        // own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // For a long press, the clock moves on a second between down and up, and the row's
            // long click is fired if it has one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            if (row.isLongClickable()) row.performLongClick();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static <T extends View> List<T> viewsOf(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(root)) out.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(viewsOf(g.getChildAt(i), cls));
        }
        return out;
    }

    public boolean type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof TextView)) {
            log.append("nothing to type in: ").append(idName).append('\n');
            return false;
        }
        // setText fires the field's TextWatchers but sends no key events.
        view.requestFocus();
        ((TextView) view).setText(text);
        settle();
        return true;
    }

    /** The IME action of a text field (Go, Done, Send), as the keyboard sends it. */
    public boolean ime(String idName, int action) {
        View view = find(idName);
        if (!(view instanceof TextView)) return false;
        ((TextView) view).onEditorAction(action);
        settle();
        return true;
    }

    /** The device's network comes online: it is validated (reaches the internet), which WorkManager's network constraint waits for. */
    public void online() {
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        // The current capabilities are copied, VALIDATED is added, and they are set back on the
        // active network.
        android.net.NetworkCapabilities caps = new android.net.NetworkCapabilities(cm.getNetworkCapabilities(cm.getActiveNetwork()));
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        settle();
    }

    /** The device's Back: it goes to the open dialog, bottom sheet or popup first, else to the activity. */
    public void back() {
        Activity top = current();
        List<View> roots = windows();
        // roots.get(0) is the topmost window. If it is not the activity's own, Back goes to it as
        // a key down and up; otherwise the activity handles it.
        if (top != null && !roots.isEmpty() && roots.get(0) != top.getWindow().peekDecorView()) {
            roots.get(0).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            roots.get(0).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else if (top != null) {
            top.onBackPressed();
        }
        settle();
    }

    /** The device turns: its configuration changes and the top activity is recreated from its saved state. */
    public void rotate() {
        boolean land = current().getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Switches between port and land. recreate() then saves the instance state and rebuilds
        // the activity from it.
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        stack.peek().recreate();
        settle();
    }

    /** The device's network goes down or comes back: the system changes its connectivity state and broadcasts it. */
    public void network(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        // Null active network info means disconnected. The broadcast below then reaches receivers
        // that read getActiveNetworkInfo, such as NetworkStateReceiver.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /** Grants the permissions the app asks for, as a user would, and answers the pending request. */
    public void grant() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Grants every permission listed in the manifest, not only the ones just asked for.
            String[] requested = app.getPackageManager().getPackageInfo(PACKAGE, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) shadowOf(app).grantPermissions(requested);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ActivityController<? extends Activity> c : stack) {
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            // Each request object is answered once across repeated grant() calls. A new int array
            // holds zeros, which is PERMISSION_GRANTED for every permission.
            if (request != null && answered.add(request)) {
                int[] results = new int[request.requestedPermissions.length];
                c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
        settle();
    }

    /**
     * Identity sets, so distinct requests or callbacks are never merged because their equals says
     * they match.
     */
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final java.util.Set<android.view.SurfaceHolder.Callback> surfaces = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The display creates the surfaces of the SurfaceViews on screen, as a device does. */
    private boolean createSurfaces() {
        boolean created = false;
        for (View root : windows()) {
            for (android.view.SurfaceView sv : viewsOf(root, android.view.SurfaceView.class)) {
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(sv).getFakeSurfaceHolder();
                for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
                    // Each callback gets surfaceCreated and surfaceChanged once, with a size of at
                    // least 1x1 even before layout.
                    if (surfaces.add(cb)) {
                        cb.surfaceCreated(holder);
                        cb.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, Math.max(1, sv.getWidth()), Math.max(1, sv.getHeight()));
                        created = true;
                    }
                }
            }
        }
        return created;
    }

    public void photo(File jpeg) throws IOException {
        HostCamera.nextPicture = Files.readAllBytes(jpeg.toPath());
    }

    /** The device's GPS gets a fix at this position and hands it to the app's location listeners. */
    public void location(double latitude, double longitude) {
        // The fix is stamped with the current time, then settle runs what the listeners start.
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
        settle();
    }

    /** The notifications that the app has posted and not cancelled, as the notification shade holds them. */
    public List<android.app.Notification> notifications() {
        android.app.NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        return shadowOf(nm).getAllNotifications();
    }

    /** A screenshot of the current activity's windows (Robolectric native graphics). */
    public void shot(File png) throws IOException {
        List<View> roots = windows();
        if (roots.isEmpty()) return;
        // The last root is the bottom window and sets the canvas size. Windows above it are drawn
        // centred: a 800x400 dialog on 1080x1920 goes at (140, 760).
        View main = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, main.getWidth()), Math.max(1, main.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i);
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(i == roots.size() - 1 ? 0 : (main.getWidth() - v.getWidth()) / 2f, i == roots.size() - 1 ? 0 : (main.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The current activity and any dialog that is open, as the start prints them after each command. */
    public String status() {
        StringBuilder out = new StringBuilder();
        // Starts with the buffered log and empties it, so each line is printed only once.
        out.append(log);
        log.setLength(0);
        Activity top = current();
        out.append("activity: ").append(top == null ? "none" : top.getClass().getSimpleName()).append('\n');
        List<View> roots = windows();
        // Stops before the last root, so only windows above the activity's own are listed, each on
        // one line with '|' for its line breaks.
        for (int i = 0; i < roots.size() - 1; i++) {
            StringBuilder t = new StringBuilder();
            collectText(roots.get(i), t);
            out.append("window: ").append(t.toString().replace('\n', '|')).append('\n');
        }
        return out.toString();
    }

    // ---- the start's command loop ----

    /** Runs the commands, one a line, printing what the app shows after each. */
    public void run(BufferedReader commands, Appendable out) throws IOException {
        out.append(status());
        String line;
        while ((line = commands.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.append("> ").append(line).append('\n');
            // At most three parts: command, first argument and the remainder. type search_field
            // two words puts two words in p[2], while rest keeps everything after the command for
            // tap.
            String[] p = line.split("\\s+", 3);
            String rest = line.substring(p[0].length()).trim();   // the whole rest of the line: a text of several words
            try {
                switch (p[0]) {
                    case "tap": tap(rest); break;
                    case "longtap": longTap(rest); break;
                    case "type": type(p[1], p.length > 2 ? p[2] : ""); break;
                    // Without a code the action is IME_ACTION_GO.
                    case "ime": ime(p[1], p.length > 2 ? Integer.parseInt(p[2]) : android.view.inputmethod.EditorInfo.IME_ACTION_GO); break;
                    case "back": back(); break;
                    case "rotate": rotate(); break;
                    case "wait": waitMs(Long.parseLong(p[1])); break;
                    case "text": out.append(text()); break;
                    case "shot": shot(new File(p[1])); break;
                    case "photo": photo(new File(p[1])); break;
                    case "grant": grant(); break;
                    case "location": location(Double.parseDouble(p[1]), Double.parseDouble(p[2])); break;
                    case "notifications":
                        for (android.app.Notification n : notifications()) {
                            out.append("notification: ").append(n.getChannelId())
                                    .append(" | ").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE))
                                    .append(" | ").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append('\n');
                        }
                        break;
                    case "server":   // a change to the running stand-in server, as StubServer.command hands it on
                        StubServer.command(rest);
                        out.append("server took: ").append(rest).append('\n');
                        break;
                    case "quit": return;
                    default: out.append("unknown command\n");
                }
            } catch (RuntimeException e) {
                out.append("error: ").append(String.valueOf(e)).append('\n');
            }
            out.append(status());
            // Flushes after each command so a reader sees the output as it is produced.
            if (out instanceof java.io.Flushable) ((java.io.Flushable) out).flush();
        }
    }

    static BufferedReader commandsFrom(String file) throws IOException {
        // A null name or - reads the commands from standard input.
        return new BufferedReader(file == null || file.equals("-")
                ? new InputStreamReader(System.in) : new java.io.FileReader(file));
    }
}
