package com.aldabex.stickersforwa.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class RateAppHelper {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * Call this at the beginning of the creation of an activity
     * , to track app launches and manage rate prompts.
     */
    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 means no date was stored yet, so the first counted launch records the current time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // 3 days = 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms. The 24L keeps the product in long
            // arithmetic.
            if (System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
                showRateDialog(mContext, editor);
            }
        }

        // The listener gets this same editor before apply, so the new count is saved even when the
        // prompt is shown.
        editor.apply();
    }

    /**
     * Restarts the launch count but keeps the first-launch date, so the prompt returns after
     * LAUNCHES_UNTIL_PROMPT more launches.
     */
    static void resetLaunchCount(Context mContext, SharedPreferences.Editor editor, DialogInterface dialog, int which) {
        editor.putLong("launch_count", 0);
        editor.apply();
        dialog.dismiss();
    }

    /**
     * commit writes synchronously, so the opt-out is stored before the dialog closes.
     */
    static void disableRatePrompt(SharedPreferences.Editor editor, DialogInterface dialog, int which) {
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        dialog.dismiss();
    }

    private static OnShowRateListener onShowRateListener;

    // Sets the listener that is told when to show the rate prompt
    public void setOnShowRateListener(OnShowRateListener listener) {
        onShowRateListener = listener;
    }

    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        if (onShowRateListener != null) {
            onShowRateListener.onShowRate(editor);
        }
    }

    public interface OnShowRateListener {
        void onShowRate(SharedPreferences.Editor editor);
    }
}
