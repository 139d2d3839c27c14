/*
 * Static helpers over the UMP consent SDK. requestConsent first refreshes consent info, then loads
 * and shows the form when one is available and either the caller forces it or consent is required;
 * every branch, including update and load errors, ends by running continueFlow when it isn't null.
 * A second path built from loadConsentForm and the three listener classes reports its end through
 * ConsentCallback.onFinished instead. isConsentGiven and shouldShowManageConsent read the cached
 * status, and showConsentForm shows the form with no follow-up.
 */
package com.aldabex.stickersforwa.utils;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ConsentManager {
    private static final String TAG = "ConsentManager";

    // For consent form
    private static ConsentForm consentForm;

    /**
     * Calls getMessage on formError, so this expects a non-null error.
     */
    public static void onLoadFormFailed(ConsentCallback consentCallback, FormError formError) {
        Log.e(TAG, "Load form failed: " + formError.getMessage());
        consentCallback.onFinished();
    }

    public static void onConsentFormLoaded(Activity activity, ConsentCallback consentCallback, ConsentForm form) {
        // Overwritten on every load, so only the latest form is kept.
        consentForm = form;
        // Check the latest consent status (2: consent required)
        if (UserMessagingPlatform.getConsentInformation(activity).getConsentStatus() == 2) {
            // The dismiss listener ends the flow later; onFinished isn't called here so the caller
            // waits until the form closes.
            consentForm.show(activity, new ConsentDismissListener(consentCallback));
            // Continue
        } else {
            // No more action needed
            consentCallback.onFinished();
        }
    }

    /**
     * A clean dismiss passes a null error, which skips the log but still runs onFinished.
     */
    public static void onConsentFormError(ConsentCallback consentCallback, FormError formError) {
        // Log if necessary
        if (formError != null) {
            Log.e(TAG, "Consent form error: " + formError.getMessage());
        }
        // No more action needed
        consentCallback.onFinished();
    }

    /**
     * Reads the cached status with no network request, so it reflects only the last completed
     * requestConsentInfoUpdate.
     */
    public static boolean isConsentGiven(Context context) {
        // 3: consent obtained
        return UserMessagingPlatform.getConsentInformation(context).getConsentStatus() == 3;
    }

    /**
     * Loads consent form
     * @param activity is activity
     * @param consentCallback is callback listener notified when the consent form flow ends
     */
    private static void loadConsentForm(Activity activity, ConsentCallback consentCallback) {
        // Each listener gets the same callback, so exactly one of show, dismiss or failure ends
        // the flow.
        UserMessagingPlatform.loadConsentForm(activity,
                new ConsentFormLoadedListener(activity, consentCallback),
                new ConsentLoadErrorListener(consentCallback));
    }

    public static void requestConsent(Activity activity, boolean mustShowDialog, Runnable continueFlow){
        // Marks the user as not under the age of consent for this request.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // The update is asynchronous; the first lambda runs when info is refreshed, the second on
        // error.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    if (consentInformation.isConsentFormAvailable()){
                        // 2: consent required
                        if (mustShowDialog || (consentInformation.getConsentStatus() == 2) ){
                            // This path uses lambdas rather than the listener classes and doesn't
                            // store the form in the static field; for example, mustShowDialog
                            // false with status 3 skips this and runs continueFlow directly.
                            UserMessagingPlatform.loadConsentForm(
                                    activity,
                                    (consentForm) -> {
                                        consentForm.show(
                                                activity,
                                                // Continue, after a dismiss error too, which onConsentFormError logs
                                                (formError) -> onConsentFormError(() -> {
                                                    // Wrapping continueFlow as a ConsentCallback reuses
                                                    // onConsentFormError's logging, and the null check
                                                    // lets callers pass no follow-up.
                                                    if (continueFlow != null) {
                                                        continueFlow.run();
                                                    }
                                                }, formError));
                                    },
                                    (formError) -> {
                                        // Handle the error
                                        Log.e(TAG,"Failed to load consent form: " + formError.getMessage());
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
                    Log.e(TAG,"Consent info error: " + e.getMessage());
                    if (continueFlow != null) {
                        continueFlow.run();
                    }
                });
    }

    /**
     * Any status other than 1 counts, including one read before any update has finished.
     */
    public static boolean shouldShowManageConsent(Context context) {
        // 1: consent not required
        return UserMessagingPlatform.getConsentInformation(context).getConsentStatus() != 1;
    }

    public static void showConsentForm(Activity activity) {
        // Loads a fresh form and shows it whatever the status; a load failure is only logged and
        // nothing runs afterwards.
        UserMessagingPlatform.loadConsentForm(
                activity,
                (consentForm) -> {
                    consentForm.show(
                            activity,
                            (formError) -> {
                                // Nothing to do after the form is dismissed
                            });
                },
                (formError) -> {
                    // Handle the error
                    Log.e(TAG,"Failed to load consent form: " + formError.getMessage());
                }
        );

    }

    /**
     * A single method, so the lambdas in requestConsent can stand in for it.
     */
    public interface ConsentCallback {
        void onFinished();
    }
}
