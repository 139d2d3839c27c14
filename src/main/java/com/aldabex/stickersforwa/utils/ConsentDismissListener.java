package com.aldabex.stickersforwa.utils;

import C3.b_2;
import C3.e_2;

/**
 * Forwards the error to ConsentManager.onConsentFormError. The constructor's callback is not
 * stored.
 */
public final class ConsentDismissListener implements b_2.a_2 {

    public ConsentDismissListener(ConsentManager.ConsentCallback callback) {
    }

    @Override
    public final void a(e_2 it) {
        ConsentManager.onConsentFormError(null, it);
    }
}
