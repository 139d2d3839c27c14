/*
 * Drives ActivityHome under Robolectric to check its options menu, the notification permission
 * dialog, the quit dialog on back, and the rate prompt. Every test but the first-run one builds
 * the activity through home(), which first marks the notification dialog as already asked so it
 * never covers the screen. Menu clicks go through onOptionsItemSelected with items from a
 * MenuBuilder that onCreateOptionsMenu filled. Results are read from the shadow activity's started
 * intents and from ShadowDialog's latest dialog. The rate tests share the "apprater" preferences,
 * and the review test sets MyApp's static review fields, so tearDown must clear them afterwards.
 */
package com.aldabex.stickersforwa;

import static com.aldabex.stickersforwa.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import com.aldabex.stickersforwa.utils.ConsentManager;
import com.aldabex.stickersforwa.utils.RateAppHelper;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs 6 to 8 and 12: menu, notification permission, exit dialog, rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The preferences the rate tests seed and read: launch_count, date_firstlaunch and
     * dontshowagain.
     */
    private final SharedPreferences rater = app().getSharedPreferences("apprater", 0);

    /**
     * Robolectric gives each test a fresh application but keeps static fields, so a reviewInfo set
     * by the review test would reach later tests without this reset.
     */
    @After
    public void tearDown() throws Exception {
        review("reviewInfo", null);
    }

    /**
     * Writes a static field of MyApp by reflection; the null target works only because the field
     * is static, and an unknown name throws NoSuchFieldException.
     */
    private static void review(String field, Object value) throws Exception {
        Field f = MyApp.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static ActivityHome home() {
        // The first run's notification dialog is done with.
        app().getSharedPreferences(app().getPackageName(), 0).edit().putBoolean("notification_requested", true).commit();
        // setup runs create, start and resume, so onCreate's work, including the launch the rate
        // helper counts, has run before the activity is returned.
        return Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    /**
     * The activity's own onCreateOptionsMenu fills a new menu, so item visibility reflects
     * permissions, consent and network at the time of the call; tests call this again after
     * changing them.
     */
    private static MenuBuilder menu(ActivityHome home) {
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Draining the main looper after the click lets anything the click posted run before the
     * asserts.
     */
    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    @Test
    public void menuItemsOpenTheirPages() {
        ActivityHome home = home();
        MenuBuilder menu = menu(home);
        // Each row pairs a menu item id, looked up by name with getIdentifier, with the URL its
        // ACTION_VIEW intent must carry.
        String[][] pages = {
                {"action_rate", "https://play.google.com/store/apps/details?id=com.aldabex.stickersforwa"},
                {"developer_page", "https://play.google.com/store/apps/developer?id=ExampleStudio"},
                {"facebookPage", "https://www.facebook.com/ExampleStudio-100000000000000"},
                {"action_instagram", "https://www.instagram.com/examplestudio"},
                {"contact", home.getString(R.string.url_request_pack)}};
        for (String[] page : pages) {
            home.onOptionsItemSelected(menu.findItem(home.getResources().getIdentifier(page[0], "id", home.getPackageName())));
            // getNextStartedActivity returns the oldest intent not yet read, so an item that
            // started two activities would shift every later row's check.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(page[1], started.getDataString());
        }

        home.onOptionsItemSelected(menu.findItem(R.id.shareApp));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps the store link, the same URL as the action_rate row, in a chooser whose
        // inner intent carries it as EXTRA_TEXT.
        assertEquals(pages[0][1], chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        home.onOptionsItemSelected(menu.findItem(R.id.howto));
        Dialog howTo = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.step_menu), ((TextView) howTo.findViewById(android.R.id.message)).getText().toString());

        // Idling runs whatever the consent item posted on the main looper before ConsentManager is
        // asked; the consent stub records consent as soon as its form is shown.
        home.onOptionsItemSelected(menu.findItem(R.id.consent));
        idle();
        assertTrue(ConsentManager.isConsentGiven(home));
    }

    @Test
    public void menuShowsNotificationConsentAndContactOnlyWhenTheyApply() {
        ActivityHome home = home();
        MenuBuilder menu = menu(home);
        assertTrue(menu.findItem(R.id.notification).isVisible());
        assertTrue(menu.findItem(R.id.consent).isVisible());
        assertTrue(menu.findItem(R.id.contact).isVisible());

        // With the permission granted and the consent stub's status at 1, the next menu build must
        // hide both items while contact stays.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app().getSharedPreferences("ump", 0).edit().putInt("status", 1).commit();
        menu = menu(home);
        assertFalse(menu.findItem(R.id.notification).isVisible());
        assertFalse(menu.findItem(R.id.consent).isVisible());
        assertTrue(menu.findItem(R.id.contact).isVisible());

        // Status 2 is the stub's default, which showed consent above; here the test expects
        // offline to hide consent as well as contact.
        app().getSharedPreferences("ump", 0).edit().putInt("status", 2).commit();
        offline();
        menu = menu(home);
        assertFalse(menu.findItem(R.id.consent).isVisible());
        assertFalse(menu.findItem(R.id.contact).isVisible());
    }

    @Test
    public void notificationDialogShowsOnceOnFirstRunAndAllowAsks() {
        // Built without home(), so notification_requested is unset and the first-run dialog
        // appears.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);

        // The first launch must remember that it asked; reset clears the latest dialog, so a null
        // means the second launch showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(ActivityHome.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        ActivityHome fromMenu = home();
        // From the menu, the dialog shows again even though the flag is set.
        fromMenu.onOptionsItemSelected(menu(fromMenu).findItem(R.id.notification));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backAsksBeforeQuitting() {
        ActivityHome home = home();
        // Back goes through the dispatcher, so the activity's registered callback decides, not a
        // default finish; each press below opens a new quit dialog.
        home.getOnBackPressedDispatcher().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.text_quit), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.getOnBackPressedDispatcher().onBackPressed();
        // Neutral opens the store page and keeps the activity running; positive, below, finishes
        // it.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("details?id=com.aldabex.stickersforwa"));
        assertFalse(home.isFinishing());

        home.getOnBackPressedDispatcher().onBackPressed();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratePromptWaitsForThreeLaunchesAndThreeDays() {
        List<SharedPreferences.Editor> prompts = new ArrayList<>();
        // This launch counts as the first, as the assertion of 3 below relies on.
        home();
        // The helper instance is dropped at once, so the listener must be kept where the static
        // app_launched can reach it.
        new RateAppHelper().setOnShowRateListener(prompts::add);
        RateAppHelper.app_launched(app());
        RateAppHelper.app_launched(app());
        assertEquals(3, rater.getLong("launch_count", 0));
        // Three launches alone do not prompt, because the first launch was only now.
        assertTrue(prompts.isEmpty());

        // 3 * 24 * 3600 * 1000L = 259,200,000 ms, three days; moving the first launch that far
        // back makes the fourth launch prompt exactly once.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L).commit();
        RateAppHelper.app_launched(app());
        assertEquals(1, prompts.size());
    }

    @Test
    public void homeHandsTheDueRatePromptToTheInAppReview() throws Exception {
        // Two launches already and a first launch at 1 ms after the epoch, so the next home()
        // meets both the count and the age.
        rater.edit().putLong("launch_count", 2).putLong("date_firstlaunch", 1).commit();
        home();
        // With no ReviewInfo in MyApp yet, the due prompt is not handed on and dontshowagain stays
        // false.
        assertFalse(rater.getBoolean("dontshowagain", false));

        FakeReviewManager reviews = new FakeReviewManager(app());
        review("reviewManager", reviews);
        // FakeReviewManager's task is already complete, so getResult yields a ReviewInfo at once.
        review("reviewInfo", reviews.requestReviewFlow().getResult());
        home();
        idle();
        assertTrue(rater.getBoolean("dontshowagain", false));
        home();
        // 2 seeded, then 3 and 4 for the first two homes; the third leaves it at 4, so once
        // dontshowagain is set, launches stop being counted.
        assertEquals(4, rater.getLong("launch_count", 0));
    }
}
