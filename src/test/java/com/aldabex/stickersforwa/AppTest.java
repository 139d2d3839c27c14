/*
 * Robolectric tests of start-up, remote config loading and the home list. ActivitySplash,
 * ActivityHome and MyApp run for real. ConfigServer starts a mock web server that serves the
 * config files, and the cached preferences are read and seeded through AppUtils. Delays are
 * asserted in idle looper milliseconds, not wall-clock time. tearDown restores the default locale
 * and stops any server, because tests change both.
 */
package com.aldabex.stickersforwa;

import static com.aldabex.stickersforwa.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldabex.stickersforwa.entity.AdScreenConfig;
import com.aldabex.stickersforwa.utils.AppUtils;
import com.aldabex.stickersforwa.utils.ConsentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import configserver.ConfigServer;
import okhttp3.mockwebserver.MockWebServer;

/** Jobs 1 to 5: start, live config, home list, pull to refresh, search. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private MockWebServer server;
    /**
     * Uses the same preferences the app uses, so tests can seed caches before an activity starts
     * and inspect them afterwards.
     */
    private final AppUtils prefs = new AppUtils(app());
    /**
     * Captured when the test object is built, so tearDown can undo a test's Locale.setDefault.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        if (server != null) server.shutdown();
    }

    /**
     * Pins the splash delay: nothing has started after 1000 ms, and the activity started by 2000
     * ms is returned, or null if none was started.
     */
    private Intent afterWait(ActivityController<ActivitySplash> splash) {
        idleFor(1000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        idleFor(1000);
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void splashRunsConsentAndAdsThenOpensHome() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        // Running the looper lets consent and both ad loads finish before the delay is checked.
        idle();
        assertTrue(ConsentManager.isConsentGiven(app()));
        assertTrue(app().bannerLoaded && app().interstitialLoaded);
        assertEquals(ActivityHome.class.getName(), afterWait(splash).getComponent().getClassName());
        // The splash finishes itself when it hands over to home.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void offlineSplashOpensHomeWithoutConsentOrAds() {
        // Offline, the splash skips consent and ads but still opens home after the same wait.
        offline();
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        assertEquals(ActivityHome.class.getName(), afterWait(splash).getComponent().getClassName());
        assertFalse(ConsentManager.isConsentGiven(app()));
        assertFalse(app().bannerLoaded || app().interstitialLoaded);
    }

    @Test
    public void leavingTheSplashDuringTheWaitOpensNothing() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        idle();
        // Pausing during the wait cancels the hand-off: after 3000 ms nothing has started, yet the
        // splash is finishing.
        splash.pause();
        idleFor(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void appReadsCachedAdRulesBeforeTheBundledOnes() throws Exception {
        Field adsData = MyApp.class.getDeclaredField("adsData");
        adsData.setAccessible(true);
        // The bundled rules give the first entry a Loading value of 0.
        assertEquals(0, ((List<AdScreenConfig>) adsData.get(app())).get(0).getLoading());

        // A cached rule with Loading 7 is stored, and then a fresh MyApp is created; its onCreate
        // must prefer the cache over the bundled data. attachBaseContext is protected, so it is
        // called through reflection.
        prefs.storePrefString("AdsData16", "[{\"ScreenName\":\"home\",\"Loading\":7}]");
        MyApp next = new MyApp();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(next, app().getBaseContext());
        next.onCreate();
        assertEquals(7, ((List<AdScreenConfig>) adsData.get(next)).get(0).getLoading());
    }

    @Test
    public void loadConfigFetchesOnlyWhatIsNewerAndCachesIt() throws Exception {
        server = ConfigServer.start();
        // With ads version 2 already stored, only the live data and the categories are fetched:
        // AdsData16 stays empty, and category version 3 and its data are cached.
        prefs.storePrefInt("AdsVersion16", 2);
        List<List> delivered = new ArrayList<>();
        app().setCategoryListener(delivered::add);
        app().loadConfig();
        // Waits until the category listener has delivered one list, then checks the cached refresh
        // interval, the ad flags and the category cache.
        waitFor(() -> delivered.size() == 1);
        assertEquals(45, prefs.readPrefInt("showInterstitalTimer"));
        assertTrue(app().bannerLoaded && app().interstitialLoaded);
        assertEquals(4, delivered.get(0).size());
        assertTrue(prefs.readPrefString("CategoryData16").contains("Funny Cats"));
        assertEquals(3, prefs.readPrefInt("CategoryVersion16"));
        assertEquals("", prefs.readPrefString("AdsData16"));

        // Dropping the stored ads version to 1 makes the next load fetch AdsData.json and store
        // version 2; categories are not delivered again, because version 3 is already stored.
        prefs.storePrefInt("AdsVersion16", 1);
        app().loadConfig();
        waitFor(() -> prefs.readPrefString("AdsData16").contains("\"Loading\":2"));
        assertEquals(2, prefs.readPrefInt("AdsVersion16"));
        assertEquals(1, delivered.size());
        List<String> paths = new ArrayList<>();
        // takeRequest returns requests in arrival order, so the list pins the exact sequence of
        // both loads, with the live data always first.
        for (int i = 0; i < server.getRequestCount(); i++) paths.add(server.takeRequest().getPath());
        assertEquals(Arrays.asList("/CS/ALD/16/AppLiveData.json", "/CS/ALD/16/Category.json",
                "/CS/ALD/16/AppLiveData.json", "/CS/ALD/16/AdsData.json"), paths);
    }

    /** Pulls the list down, as the swipe gesture ends by calling the refresh listener. */
    private static SwipeRefreshLayout pull(ActivityHome home) throws Exception {
        SwipeRefreshLayout refresh = home.findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true);
        // mListener is private in SwipeRefreshLayout, so reflection reaches the listener that
        // ActivityHome registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    private void cache(String json) {
        prefs.storePrefString("CategoryData16", json);
    }

    @Test
    public void homeShowsCachedCategoriesThenRefreshedOnes() throws Exception {
        // The cache is read at start, so the old pack shows before any network call.
        cache("[{\"name\":{\"en\":\"Old pack\"}}]");
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        assertEquals(Arrays.asList("Old pack"), shown(home));

        server = ConfigServer.start();
        SwipeRefreshLayout refresh = pull(home);
        // Refreshing stays on until the fetch completes, and then the server's four packs replace
        // the cached one.
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(Arrays.asList("Funny Cats", "Happy Dogs", "Love", "Memes"), shown(home));
        MenuBuilder menu = new MenuBuilder(home);
        // onCreateOptionsMenu on a standalone MenuBuilder sets up the SearchView; submitting
        // "dogs" keeps only the matching pack.
        home.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("dogs", true);
        assertEquals(Arrays.asList("Happy Dogs"), shown(home));
    }

    @Test
    @Config(qualifiers = "w1000dp")
    public void wideGridStopsAtFourColumns() {
        StringBuilder packs = new StringBuilder("[");
        for (int i = 0; i < 6; i++) packs.append(i > 0 ? "," : "").append("{\"name\":{\"en\":\"Pack ").append(i).append("\"}}");
        cache(packs.append("]").toString());
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        shown(home);
        ViewGroup rows = home.findViewById(R.id.recycler_view);
        assertEquals(4, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        assertEquals(2, ((ViewGroup) rows.getChildAt(1)).getChildCount());
    }

    @Test
    public void offlineHomeSaysSoAndRefreshStopsAtOnce() throws Exception {
        offline();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        TextView status = home.findViewById(R.id.status_text);
        // Offline, home shows the no-connection label and hides the progress bar, and a pull ends
        // refreshing at once.
        assertEquals(home.getString(R.string.label_no_connection), status.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
        assertFalse(pull(home).isRefreshing());
    }

    @Test
    public void searchFiltersByDeviceLanguageNameWithEnglishFallback() throws Exception {
        // Under a Spanish locale, the search runs against each pack's Spanish name.
        Locale.setDefault(new Locale("es"));
        cache(new String(Files.readAllBytes(Paths.get("stubs/server/configserver/Category.json")), "UTF-8"));
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();

        // The upper-case query still matches "Perros felices", so matching ignores case.
        search.setQuery("PERROS", true);
        assertEquals(Arrays.asList("Perros felices"), shown(home));
        search.setQuery("mem", true);
        assertEquals(Arrays.asList("Memes"), shown(home));
        // A query that matches nothing leaves the previous result on screen.
        search.setQuery("nothing like it", true);
        assertEquals(Arrays.asList("Memes"), shown(home));
    }
}
