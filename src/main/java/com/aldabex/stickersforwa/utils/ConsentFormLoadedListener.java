package com.aldabex.stickersforwa.utils;

import C3.b_2;
import C3.f_2;

import android.app.Activity;

public final class ConsentFormLoadedListener implements f_2.b_2 {

    public ConsentFormLoadedListener(Activity activity, ConsentManager.ConsentCallback callback) {
        this.activity = activity;
    }

    public final Activity activity;

    /**
     * Only the activity is kept. The form goes to ConsentManager.onConsentFormLoaded with no
     * callback.
     */
    @Override
    public final void a(b_2 form) {
        ConsentManager.onConsentFormLoaded(activity, null, form);
    }
}
