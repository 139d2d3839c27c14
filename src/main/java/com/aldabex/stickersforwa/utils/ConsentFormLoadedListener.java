/*
 * Relays a successful UMP form load to ConsentManager.onConsentFormLoaded, which keeps the form in
 * a static field, shows it when consent is still required, and otherwise ends the flow through the
 * stored callback.
 */
package com.aldabex.stickersforwa.utils;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import android.app.Activity;

public final class ConsentFormLoadedListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    public ConsentFormLoadedListener(Activity activity, ConsentManager.ConsentCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The form is shown on this same activity, and both fields are final, so each listener serves
     * a single load.
     */
    public final Activity activity;
    private final ConsentManager.ConsentCallback callback;

    /**
     * The form goes to ConsentManager.onConsentFormLoaded with the activity and callback.
     */
    @Override
    public void onConsentFormLoadSuccess(ConsentForm form) {
        ConsentManager.onConsentFormLoaded(activity, callback, form);
    }
}
