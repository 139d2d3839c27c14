// Stand-in for the ad SDK: told when a banner has loaded or failed to load.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's opened, closed, clicked and impression callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
