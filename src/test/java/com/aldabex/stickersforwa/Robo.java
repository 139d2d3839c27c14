/*
 * Static helpers the tests import for the application, Robolectric's paused main looper, the
 * network and the home list. idle runs only the tasks that are already due. idleFor also moves the
 * clock on, which delayed posts need.
 */
package com.aldabex.stickersforwa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Host-side helpers for the tests: the main looper, the network and what the home list shows. */
class Robo {
    static MyApp app() {
        return ApplicationProvider.getApplicationContext();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets answers from a local server in on the main looper, for up to 5 s, moving the clock on with them. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms make the 5 s: the real sleep lets other threads deliver, and the
        // idleFor runs what they posted.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idleFor(20);
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    static void offline() {
        // With a null active network, getActiveNetworkInfo returns null from then on.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The pack names in the home list, row by row. */
    static List<String> shown(Activity home) {
        idle();
        ViewGroup list = home.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Each row must be a ViewGroup of TextViews, and only rows the RecyclerView has laid out
        // are counted.
        for (int row = 0; row < list.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) list.getChildAt(row);
            for (int cell = 0; cell < cells.getChildCount(); cell++) {
                names.add(((TextView) cells.getChildAt(cell)).getText().toString());
            }
        }
        return names;
    }
}
