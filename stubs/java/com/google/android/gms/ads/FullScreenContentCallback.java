// Stand-in for the ad SDK: told when a full-screen ad is dismissed or fails to show.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's shown, clicked and impression callbacks.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
