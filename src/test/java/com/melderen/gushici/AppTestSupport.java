package com.melderen.gushici;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.melderen.gushici.db.MySPEdit;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Starts the app as a user does and waits for the lists that load on Rx's io thread. */
public class AppTestSupport {

    /** Static state lives on across tests in one run while each test gets a fresh data folder. */
    public static void resetStatics() throws Exception {
        if (MainActivity.sqliteDatabase != null) MainActivity.sqliteDatabase.close();
        MainActivity.sqliteDatabase = null;
        java.lang.reflect.Field instance = MySPEdit.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static MainActivity startMain() throws Exception {
        resetStatics();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(activity);
        return activity;
    }

    /** Waits until the shown list has rows, then lays it out. */
    public static ListView waitForRows(android.app.Activity activity) {
        final ListView listView = activity.findViewById(R.id.listView);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        return listView;
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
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
        shadowOf(Looper.getMainLooper()).idle();
    }
}
