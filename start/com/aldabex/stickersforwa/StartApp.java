/*
 * Runs as a JUnit test only to print the app's first screens. The launcher class comes from the
 * launch intent that the manifest yields, and the next activity comes from the intent the launcher
 * started. Both are built by class name with Robolectric. The main looper is driven by hand, first
 * while the config server's requests come in and then past the launcher's delay. The printout
 * reads the status text and the list, cell by cell, straight from the views.
 */
package com.aldabex.stickersforwa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import configserver.ConfigServer;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Starts the app in its host, Robolectric, against the config server stand-in: launches the
 * launcher activity that the manifest declares, waits while it loads the live config, starts the
 * activity that it asks for after its 2 s wait, as the host does, and prints what that screen
 * shows. Run by the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MockWebServer server = ConfigServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName());
        // Network answers arrive on the main looper: let them in for up to 5 s of real time.
        for (int i = 0; i < 50 && server.getRequestCount() < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last 300 ms lets any answer still in flight arrive before the clock jumps.
        Thread.sleep(300);
        // Moving the looper clock on by 2 s makes the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // If the splash started nothing, next is null and the run ends with an exception on the
        // following line.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(nextClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Opened " + nextClass.getSimpleName() + " titled \"" + home.getTitle() + "\"");
        TextView status = home.findViewById(R.id.status_text);
        // Any visibility other than VISIBLE, GONE or INVISIBLE, prints as hidden.
        System.out.println("Status text: \"" + status.getText() + "\"" + (status.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        RecyclerView list = home.findViewById(R.id.recycler_view);
        System.out.println("Categories listed:");
        // One printed line per laid-out row, each cell's text between bars.
        for (int row = 0; row < list.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) list.getChildAt(row);
            StringBuilder line = new StringBuilder("  |");
            for (int cell = 0; cell < cells.getChildCount(); cell++) {
                line.append(" ").append(((TextView) cells.getChildAt(cell)).getText()).append(" |");
            }
            System.out.println(line);
        }
        server.shutdown();
    }
}
