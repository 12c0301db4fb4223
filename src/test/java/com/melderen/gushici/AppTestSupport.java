package com.melderen.gushici;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.melderen.gushici.db.MySPEdit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app as a user does and waits for the lists that load on Rx's io thread. */
public class AppTestSupport {

    /** Starts MainActivity on a fresh app and waits for the daily list. */
    public static ActivityController<MainActivity> startMain() throws Exception {
        // Static state lives on across tests in one run while each test gets a fresh data folder.
        if (MainActivity.sqliteDatabase != null) MainActivity.sqliteDatabase.close();
        MainActivity.sqliteDatabase = null;
        java.lang.reflect.Field instance = MySPEdit.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForRows(controller.get());
        return controller;
    }

    /** Taps a tab and waits until its list has been loaded. */
    public static ListView showTab(Activity main, int tabId) {
        main.findViewById(tabId).performClick();
        idle(0);
        final ListView listView = main.findViewById(R.id.listView);
        waitFor(() -> listView.getAdapter() != null);
        return listView;
    }

    /** Waits until the shown list has rows, then lays it out. */
    public static ListView waitForRows(Activity activity) {
        final ListView listView = activity.findViewById(R.id.listView);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        return listView;
    }

    /** Taps a row and starts the activity that the tap asked for. */
    public static Activity openRow(Activity main, ListView listView, int position) {
        listView.performItemClick(listView.getChildAt(position), position, listView.getItemIdAtPosition(position));
        return openStarted(main);
    }

    public static Activity openStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(0);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
        idle(0);
    }

    public static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // A little clock time too, so that pending layout frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
