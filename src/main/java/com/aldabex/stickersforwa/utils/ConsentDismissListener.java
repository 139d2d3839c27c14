/*
 * Relays the UMP form-dismissed event to ConsentManager, which logs any error and then calls the
 * stored callback, so the caller's flow ends whether the dismiss was clean or failed.
 */
package com.aldabex.stickersforwa.utils;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/**
 * Forwards the error to ConsentManager.onConsentFormError with the constructor's
 * callback.
 */
public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {

    private final ConsentManager.ConsentCallback callback;

    public ConsentDismissListener(ConsentManager.ConsentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        ConsentManager.onConsentFormError(callback, formError);
    }
}
