package com.cd.GovermentApp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.cd.GovermentApp.activity.Main;
import com.cd.GovermentApp.support.core.dao.imp.DaoImp;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshBase;
import com.cd.GovermentApp.utils.DataDao;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.ApiServer;

/**
 * What the tests share: the stand-in API server as the JVM's HTTP proxy, and a wait that runs the
 * app as a phone would. The main looper's clock moves on (frames, layout) before the queued
 * background requests run on a worker thread, as on a phone where a frame is quicker than the
 * network; their callbacks then run on the main looper.
 */
public final class Host {

    /**
     * Shared by every test in the JVM and started only once.
     */
    private static ApiServer server;
    /**
     * Filled by whichever thread calls execute() and emptied by waitUntil, so it must be safe
     * across threads.
     */
    private static final Queue<Runnable> requests = new ConcurrentLinkedQueue<>();
    /**
     * One thread: queued requests run one at a time, in the order they were queued.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private Host() {
    }

    /** Call before each test: starts the server once, and queues the app's AsyncTasks. */
    public static synchronized ApiServer start() {
        if (server == null) {
            try {
                server = ApiServer.startAsProxy();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Requests left over from the previous test must not run in this one.
        requests.clear();
        // AsyncTasks now wait in the queue and run only inside waitUntil.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        // each test is a new install of the app: its database singletons must not outlive the last one
        forget(DataDao.class, "mDataDao");
        forget(DaoImp.class, "DBHelper");
        return server;
    }

    private static void forget(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            // A null target sets the static field, so the next getInstance builds a fresh one.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void waitUntil(BooleanSupplier done) {
        // A 20 s wall-clock limit, separate from the looper's own clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Looper time moves on first, so frames and layout are done before any request runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked before requests run, so a condition that already holds leaves queued
            // requests untouched.
            if (done.getAsBoolean()) {
                return;
            }
            for (Runnable request; (request = requests.poll()) != null; ) {
                try {
                    // get() waits for each request to finish before the next one starts. Its
                    // callbacks go to the main looper and run on the next idle. An exception
                    // thrown by a request fails the test.
                    worker.submit(request).get();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Real sleep gives other threads time to work, such as the server.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Main as the app shows it, once the login's token is stored and the six menus are saved. */
    public static Main startMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Both the login token and all six menus must be stored before a test uses Main.
        waitUntil(() -> !Global.getToken().isEmpty() && DataDao.getInstance().getMenus().size() == 6);
        return main;
    }

    /**
     * A finger's drag on a pull-to-refresh view once it is laid out and idle: up (towards the top
     * of the screen) asks for the next page when the content is at its end, down reloads when it
     * is at its top; a scroll view's content is scrolled there first.
     */
    public static void pull(PullToRefreshBase<?> view, boolean up) {
        // The drag positions come from the height, so the view must be laid out first. A drag
        // during a refresh would be ignored.
        waitUntil(() -> !view.isRefreshing() && view.getHeight() > 0);
        if (view.getRefreshableView() instanceof ScrollView) {
            // MAX_VALUE is clamped to the content's end.
            view.getRefreshableView().scrollTo(0, up ? Integer.MAX_VALUE : 0);
        }
        // Height 1000 gives: up from 900 to 300, down from 100 to 700.
        float from = up ? view.getHeight() * 0.9f : view.getHeight() * 0.1f;
        float to = up ? from - 600 : from + 600;
        long down = SystemClock.uptimeMillis();
        // One gesture: down, two moves, then up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // For an up drag from 900: 900, 750, 300, 300.
        float[] ys = {from, from + (to - from) / 4, to, to};
        for (int i = 0; i < actions.length; i++) {
            // Every event shares the down time, so they form one gesture. x is the view's middle.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], view.getWidth() / 2f, ys[i], 0);
            view.dispatchTouchEvent(event);
            // Each event goes back to the pool once it is dispatched.
            event.recycle();
        }
    }
}
