/*
 * Robolectric tests for banner and interstitial display and for ConsentManager. They drive
 * ActivityHome, MyApp's interstitial logic and the consent listeners, and check the results
 * through the started-activity queue, the dialog shadows and view state. Ad rules are swapped by
 * writing MyApp's private adsData field, so any test that calls rule sees only a single "home"
 * entry.
 */
package com.aldabex.stickersforwa;

import static com.aldabex.stickersforwa.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;

import com.aldabex.stickersforwa.entity.AdScreenConfig;
import com.aldabex.stickersforwa.utils.ConsentFormLoadedListener;
import com.aldabex.stickersforwa.utils.ConsentLoadErrorListener;
import com.aldabex.stickersforwa.utils.ConsentManager;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 9 to 11: banner, interstitial, consent. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    /**
     * A plain activity taken through its whole lifecycle; it serves as the context and as the
     * launcher for interstitials and consent calls.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Replaces the app's ad rules with one rule for "home". */
    static void rule(String bannerType, String interstitialType, int loading) throws Exception {
        AdScreenConfig rule = new AdScreenConfig();
        rule.setScreenName("home");
        rule.setBannerType(bannerType);
        rule.setInterstitialType(interstitialType);
        rule.setLoading(loading);
        // adsData is private to MyApp, so reflection replaces the list on the application instance
        // that app() returns.
        Field adsData = MyApp.class.getDeclaredField("adsData");
        adsData.setAccessible(true);
        adsData.set(app(), new ArrayList<>(Arrays.asList(rule)));
    }

    private String shownAd() {
        // getNextStartedActivity takes the intent off the queue, so each start is reported once
        // and a second call right after returns null.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void homeBannerIsAttachedOnceLoadedHiddenUnderTheMenuAndReleased() {
        // Only create and start run here, so the banner container can be checked before resume
        // sets off the ad load.
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).create().start();
        ActivityHome home = controller.get();
        ViewGroup banner = home.findViewById(R.id.banner);
        controller.resume();
        // Right after resume the container is still empty; the AdView is attached only after the
        // looper runs.
        assertEquals(0, banner.getChildCount());
        idle();
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Opening a menu hides the banner and closing the panel shows it again; feature id 0 and a
        // fresh MenuBuilder are all the handlers get.
        home.onMenuOpened(0, new MenuBuilder(home));
        assertEquals(View.GONE, banner.getVisibility());
        home.onPanelClosed(0, new MenuBuilder(home));
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Pausing and destroying the home screen must reset bannerLoaded to false.
        controller.pause().destroy();
        assertFalse(app().bannerLoaded);
    }

    @Test
    public void noAdsRuleLeavesTheBannerOut() throws Exception {
        // With a no_ads rule, bannerLoaded still ends up true, yet no view is added to the banner
        // container.
        rule("no_ads", "no_ads", 0);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        assertTrue(app().bannerLoaded);
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.banner)).getChildCount());
    }

    @Test
    public void interstitialShowsOnlyWhenLoadedAndAfterTheCooldown() {
        // Before initAds nothing is loaded, so the call starts no activity.
        app().showInterstitialForScreen(activity, "home");
        idle();
        assertNull(shownAd());

        // The test expects a 30000 ms wait after initAds: at 29000 ms nothing shows, and 1000 ms
        // later AdActivity is started.
        app().initAds();
        idleFor(29000);
        app().showInterstitialForScreen(activity, "home");
        assertNull(shownAd());
        idleFor(1000);
        app().showInterstitialForScreen(activity, "home");
        assertEquals("com.google.android.gms.ads.AdActivity", shownAd());
        // A show restarts the cooldown, so an immediate second call shows nothing and another
        // 30000 ms must pass.
        idle();
        app().showInterstitialForScreen(activity, "home");
        assertNull(shownAd());
        idleFor(30000);
        app().showInterstitialForScreen(activity, "home");
        assertEquals("com.google.android.gms.ads.AdActivity", shownAd());
    }

    @Test
    public void interstitialWithADelayWaitsBehindAProgressDialog() throws Exception {
        // A Loading value of 2 makes the show wait: a ProgressDialog appears first, and the ad
        // starts after 2000 ms of idle time.
        rule("admob", "admob", 2);
        app().initAds();
        idleFor(30000);
        app().showInterstitialForScreen(activity, "home");
        // The second call during the wait must not add a second ad: after the delay exactly one
        // AdActivity start is queued.
        app().showInterstitialForScreen(activity, "home");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shownAd());
        idleFor(2000);
        assertEquals("com.google.android.gms.ads.AdActivity", shownAd());
        assertNull(shownAd());
        // The progress dialog is dismissed once the ad has been started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void status(int status) {
        // commit writes synchronously, so the next requestConsent in the test already sees the
        // stored status.
        app().getSharedPreferences("ump", 0).edit().putInt("status", status).commit();
    }

    @Test
    public void requestConsentShowsTheFormOnlyWhenRequiredAndContinuesOnce() {
        // A one-element array lets the lambdas bump a counter, because captured locals must be
        // effectively final.
        int[] runs = {0};
        assertFalse(ConsentManager.isConsentGiven(activity));
        // From a fresh state the callback runs exactly once, and afterwards consent is given and
        // the manage-consent option is offered.
        ConsentManager.requestConsent(activity, false, () -> runs[0]++);
        idle();
        assertEquals(1, runs[0]);
        assertTrue(ConsentManager.isConsentGiven(activity));
        assertTrue(ConsentManager.shouldShowManageConsent(activity));

        // With status 1 stored, the callback still runs once, but consent reads as not given and
        // the manage option is hidden.
        status(1);
        ConsentManager.requestConsent(activity, false, () -> runs[0]++);
        idle();
        assertEquals(2, runs[0]);
        assertFalse(ConsentManager.isConsentGiven(activity));
        assertFalse(ConsentManager.shouldShowManageConsent(activity));

        // With the boolean argument true and the same stored status, the callback runs once more
        // and consent reads as given again.
        ConsentManager.requestConsent(activity, true, () -> runs[0]++);
        idle();
        assertEquals(3, runs[0]);
        assertTrue(ConsentManager.isConsentGiven(activity));
    }

    @Test
    public void showConsentFormRecordsConsent() {
        ConsentManager.showConsentForm(activity);
        idle();
        assertTrue(ConsentManager.isConsentGiven(activity));
    }

    @Test
    public void consentListenerClassesHandTheCallbackOn() {
        int[] runs = {0};
        // The load listener runs its callback on every success and records consent; the error
        // listener also passes the callback on, so the caller continues when the form fails to
        // load.
        new ConsentFormLoadedListener(activity, () -> runs[0]++).onConsentFormLoadSuccess(new ConsentForm());
        assertEquals(1, runs[0]);
        assertTrue(ConsentManager.isConsentGiven(activity));
        new ConsentFormLoadedListener(activity, () -> runs[0]++).onConsentFormLoadSuccess(new ConsentForm());
        assertEquals(2, runs[0]);
        new ConsentLoadErrorListener(() -> runs[0]++).onConsentFormLoadFailure(new FormError(1, "offline"));
        assertEquals(3, runs[0]);
    }
}
