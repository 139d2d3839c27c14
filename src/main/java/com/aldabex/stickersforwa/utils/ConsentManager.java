package com.aldabex.stickersforwa.utils;

import C3.b_2;
import C3.c_2;
import C3.d_2;
import C3.e_2;
import C3.f_2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ConsentManager {
    private static final String TAG = "ConsentManager";

    // For consent form
    private static b_2 consentForm;

    public static void onLoadFormFailed(ConsentManager.ConsentCallback consentCallback, e_2 it) {
        Log.e(ConsentManager.TAG, "Load form failed: " + it.a());
        consentCallback.onFinished();
    }

    public static void onConsentFormLoaded(Activity activity, ConsentManager.ConsentCallback consentCallback, b_2 form) {
        // Held statically, so each newly loaded form replaces the previous one.
        consentForm = form;
        // Check the latest consent status (2: consent required)
        if (f_2.a(activity).b() == 2) {
            consentForm.a(activity, new ConsentDismissListener(consentCallback));
            // Continue
        } else {
            // No more action needed
            consentCallback.onFinished();
        }
    }

    public static void onConsentFormError(ConsentManager.ConsentCallback consentCallback, e_2 it) {
        // Log if necessary
        if (it != null) {
            Log.e(ConsentManager.TAG, "Consent form error: " + it.a());
        }
        // No more action needed
        consentCallback.onFinished();
    }

    public static boolean isConsentGiven(Context context) {
        // 3: consent obtained
        return f_2.a(context).b() == 3;
    }

    /**
     * Loads consent form
     * @param activity is activity
     * @param consentCallback is callback listener notified when the consent form flow ends
     */
    private static void loadConsentForm(Activity activity, ConsentCallback consentCallback) {
        f_2.b(activity,
                new ConsentFormLoadedListener(activity, consentCallback),
                new ConsentLoadErrorListener(consentCallback));
    }

    /**
     * continueFlow runs from the callbacks, not before this method returns, and runs at most once
     * on every path, including load errors. Callers should put their next step there.
     */
    public static void requestConsent(Activity activity, boolean mustShowDialog, Runnable continueFlow){
        d_2 params = new d_2.a_2().b(false).a();

        c_2 consentInformation = f_2.a(activity);
        consentInformation.a(
                activity,
                params,
                () -> {
                    if (consentInformation.c()){
                        // 2: consent required
                        if (mustShowDialog || (consentInformation.b() == 2) ){
                            f_2.b(
                                    activity,
                                    (consentForm) -> {
                                        consentForm.a(
                                                activity,
                                                (formError) -> {
                                                    // Continue
                                                    if (formError == null) {
                                                        // continueFlow runs only when the form closes
                                                        // without an error. A dismiss error ends the flow
                                                        // here.
                                                        if (continueFlow != null) {
                                                            continueFlow.run();
                                                        }
                                                    }
                                                });
                                    },
                                    (formError) -> {
                                        // Handle the error
                                        Log.e(TAG,"Failed to load consent form: " + formError.a());
                                        if (continueFlow != null) {
                                            continueFlow.run();
                                        }
                                    }
                            );
                        }
                        else{
                            if (continueFlow != null) {
                                continueFlow.run();
                            }
                        }
                    }
                    else{
                        if (continueFlow != null) {
                            continueFlow.run();
                        }
                    }
                },
                (e)->{
                    Log.e(TAG,"Consent info error: " + e.a());
                    if (continueFlow != null) {
                        continueFlow.run();
                    }
                });
    }

    /**
     * True for every status except 1, including 3, so a manage-consent entry stays visible after
     * consent is given.
     */
    public static boolean shouldShowManageConsent(Context context) {
        // 1: consent not required
        return f_2.a(context).b() != 1;
    }

    /**
     * Loads and shows the form without a continuation. Errors are only logged.
     */
    public static void showConsentForm(Activity activity) {
        f_2.b(
                activity,
                (consentForm) -> {
                    consentForm.a(
                            activity,
                            (formError) -> {
                                // Nothing to do after the form is dismissed
                            });
                },
                (formError) -> {
                    // Handle the error
                    Log.e(TAG,"Failed to load consent form: " + formError.a());
                }
        );

    }

    /**
     * Called once the consent flow needs no further action.
     */
    public interface ConsentCallback {
        void onFinished();
    }
}
