/*
 * Shows a splash layout, loads the app config and opens the home screen after a two-second delay.
 * With a network, the delay starts only after the consent request completes and ads are
 * initialized; offline it starts at once. Leaving the splash cancels the pending launch and
 * finishes it.
 */
package com.aldabex.stickersforwa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.aldabex.stickersforwa.utils.ConsentManager;

public class ActivitySplash extends AppCompatActivity {
    /**
     * Kept in a field so onPause can remove it; removeCallbacks uses whatever runnable the field
     * holds at that moment.
     */
    Runnable launchHomeRunnable = new Runnable() {
        @Override
        public void run() {
            // Open the home screen
            Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Bound to the main looper, so the launch runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate, so vector resources can be used when the layout inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MyApp app = (MyApp) getApplication();

        app.loadConfig();

        if (app.isNetworkAvailable()) {
            ConsentManager.requestConsent(this, false, () -> {
                app.initAds();
                // mobile ads initialized
                launchHomeRunnable = () -> {
                    // Open the home screen
                    Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
                    startActivity(intent);
                    finish();
                };
                // Left during the consent request: onPause has already finished the splash.
                if (!isFinishing()) {
                    handler.postDelayed(launchHomeRunnable, 2000);
                }

            });
        } else {
            // no connexion, no ads
            handler.postDelayed(launchHomeRunnable, 2000);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending launch and then finishing means a splash that goes to the
        // background never opens the home screen.
        handler.removeCallbacks(launchHomeRunnable);
        finish();
    }
}
