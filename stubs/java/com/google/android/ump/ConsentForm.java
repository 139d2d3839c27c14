// Stand-in for the consent SDK's form: showing it records consent as obtained and dismisses it at
// once with no error. No form is drawn.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new ConsentInformation(activity).setConsentStatus(3);
        // The listener runs before show returns, not when a user dismisses the form.
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
