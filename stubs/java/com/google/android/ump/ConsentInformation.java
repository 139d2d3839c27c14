// Stand-in for the consent SDK: the consent status is kept in the app's SharedPreferences ("ump",
// key "status"): 2 (required) until a form has been shown, then 3 (obtained). An update succeeds
// on the main looper, and a form is always available.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ump", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // The parameters are ignored and onFailure is never called, where the SDK asks its server
        // and can fail.
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return prefs.getInt("status", 2);
    }

    public boolean isConsentFormAvailable() {
        // Always true here; the SDK says true only when a form is configured.
        return true;
    }

    void setConsentStatus(int status) {
        prefs.edit().putInt("status", status).commit();
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
