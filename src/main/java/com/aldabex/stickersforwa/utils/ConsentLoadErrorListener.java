/*
 * Relays a UMP form-load failure to ConsentManager, which logs the error message and then calls
 * the stored callback, so a failed load still ends the caller's flow instead of leaving it
 * waiting.
 */
package com.aldabex.stickersforwa.utils;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentLoadErrorListener implements UserMessagingPlatform.OnConsentFormLoadFailureListener {

    private final ConsentManager.ConsentCallback callback;

    public ConsentLoadErrorListener(ConsentManager.ConsentCallback callback) {
        this.callback = callback;
    }

    /**
     * Passes the error to ConsentManager.onLoadFormFailed with the constructor's callback.
     */
    @Override
    public void onConsentFormLoadFailure(FormError error) {
        ConsentManager.onLoadFormFailed(callback, error);
    }
}
