/*
 * Keeps app-wide ad state and remote configuration for every screen. onCreate restores per-screen
 * ad rules from preferences, or from the bundled AdsData.json asset, and prepares the review flow.
 * loadConfig then fetches a remote config with Retrofit, stores the refresh timings, reloads the
 * banner and interstitial with the downloaded unit ids, and refetches ad rules or sticker
 * categories only when the server's version number exceeds the stored one. Screens pass their name
 * to showBanner or showInterstitialForScreen, which look up the matching rule and act when its
 * type is "admob". Interstitials are throttled by a main-thread timer: timerRunnable sets
 * timerCompleted after refreshInterstitialSeconds, and showing an ad clears it.
 */
package com.aldabex.stickersforwa;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldabex.stickersforwa.entity.AdScreenConfig;
import com.aldabex.stickersforwa.entity.AppConfig;
import com.aldabex.stickersforwa.entity.StickerPack;
import com.aldabex.stickersforwa.utils.AppDataApi;
import com.aldabex.stickersforwa.utils.AppUtils;
import com.aldabex.stickersforwa.utils.SdkInitializer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs as the process's Application object, so the ad views, flags and listeners held here outlive
 * any single Activity.
 */
public class MyApp extends MultiDexApplication {
    private Context appContext;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * Set true in onAdLoaded and false on load failure or release; showing an interstitial also
     * needs interstitialAd non-null and timerCompleted.
     */
    public boolean interstitialLoaded = false;
    public boolean bannerLoaded = false;
    /**
     * The last Activity and screen name passed to showBanner or showInterstitialForScreen;
     * releaseAds drops the Activity and container.
     */
    private Activity activity = null;
    private ViewGroup bannerContainer = null;
    private String screenName = null;
    /**
     * Per-screen ad rules, matched by screen name; filled in onCreate and replaced by fetchAdsData
     * when newer rules arrive.
     */
    private List<AdScreenConfig> adsData = null;
    /**
     * Compared against a rule's banner or interstitial type; any other type value makes the show
     * methods do nothing.
     */
    private String noAdsType = "no_ads";
    private String adMobType = "admob";
    private Gson gson = new Gson();
    /**
     * Static, so every reference to the application shares one review session; reviewInfo stays
     * null until requestReviewFlow succeeds.
     */
    private static ReviewManager reviewManager;
    private static ReviewInfo reviewInfo;
    private String instagramUrl = null;
    private String bannerAdId = null;
    private String interstitialAdId = null;
    /**
     * Gap in seconds before another interstitial may show, e.g. 30 posts timerRunnable after 30 *
     * 1000 = 30000 ms; loadConfig replaces it with the server value.
     */
    private int refreshInterstitialSeconds = 30;
    private int refreshBannerSeconds = 10;
    /**
     * Starts false, so no interstitial can show until timerRunnable first runs after initAds posts
     * it.
     */
    private boolean timerCompleted = false;
    /**
     * Bound to the main looper, so timerCompleted is written on the same thread where
     * showInterstitial reads it through runOnUiThread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Opens the throttle gate once the posted delay has passed; a show sets timerCompleted back to
     * false.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Timer completed, set timerCompleted to true
            timerCompleted = true;
        }
    };

    /**
     * Created in onCreate, so loadConfig and the fetch callbacks that write preferences must run
     * after onCreate.
     */
    private AppUtils prefs;

    /**
     * Takes the base address from the "config.server.url" system property and falls back to a
     * built-in address; Retrofit on Android delivers these callbacks on the main thread.
     */
    public void loadConfig() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("config.server.url", "https://appdata.example/CS/ALD/16/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AppDataApi apiService = retrofit.create(AppDataApi.class);
        Call<AppConfig> call = apiService.getAppLiveData();

        call.enqueue(new Callback<AppConfig>() {
            @Override
            public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {
                // A null body leaves the defaults in place and loads nothing.
                if (response.body() != null) {
                    AppConfig appConfig = response.body();
                    instagramUrl = appConfig.getFollowUsOnInstagram();
                    refreshInterstitialSeconds = appConfig.getRefreshInterstitial();
                    // Saved under "showInterstitalTimer" so the value is available from
                    // preferences as well as in memory.
                    prefs.storePrefInt("showInterstitalTimer", refreshInterstitialSeconds);
                    refreshBannerSeconds = appConfig.getRefreshBanner();
                    //IF IDs downloadeed then load ads
                    bannerAdId = appConfig.getADMOB_ID_BANNER();
                    // loadBanner with forceLoad true destroys the banner loaded at startup, so the
                    // downloaded unit id takes effect; a null id keeps the existing ad.
                    if(bannerAdId != null) {
                        loadBanner(MyApp.this,true);
                    }
                    interstitialAdId = appConfig.getADMOB_ID_INTERSTITIAL();
                    if(interstitialAdId != null) {
                        loadInterstitial();
                    }
                    //Only load if version is updated
                    if(appConfig.getAds().get(0).getVersion() > prefs.readPrefInt("AdsVersion16"))
                    {
                        // The version is stored right after the request is queued, not when it
                        // succeeds, so a failed fetch is not repeated until the server version
                        // rises again.
                        fetchAdsData(apiService);
                        //now update version
                        prefs.storePrefInt("AdsVersion16", appConfig.getAds().get(0).getVersion());
                    }

                    // Same version gate as the ads rules, with a separate key, so rules and
                    // categories update independently.
                    if(appConfig.getImages().get(0).getVersion() > prefs.readPrefInt("CategoryVersion16"))
                    {
                        fetchCategories(apiService);
                        prefs.storePrefInt("CategoryVersion16", appConfig.getImages().get(0).getVersion());
                    }
                }
            }

            @Override
            public void onFailure(Call<AppConfig> call, Throwable t) {
                // Handle failure
                t.printStackTrace();
            }
        });
    }


    /**
     * Replaces the in-memory rules at once and saves them as JSON under "AdsData16", which
     * onCreate reads on the next launch.
     */
    private void fetchAdsData(AppDataApi apiService) {

        Call<List<AdScreenConfig>> adScreenCall = apiService.getAdsData();

        adScreenCall.enqueue(new Callback<List<AdScreenConfig>>() {
            @Override
            public void onResponse(Call<List<AdScreenConfig>> call, Response<List<AdScreenConfig>> response) {
                List<AdScreenConfig> adsDataArray = response.body();
                // Process the adsDataArray in your app
                if (adsDataArray != null) {
                    // The TypeToken keeps the generic element type, so Gson serializes each
                    // AdScreenConfig with its own fields.
                    Type type = new TypeToken<List<AdScreenConfig>>() {
                    }.getType();
                    String ads16 = gson.toJson(adsDataArray, type);

                    prefs.storePrefString("AdsData16", ads16);
                    adsData = adsDataArray;

                }
            }

            @Override
            public void onFailure(Call<List<AdScreenConfig>> call, Throwable t) {
                // Handle failure
                t.printStackTrace();
            }
        });
    }

    /**
     * Saves the packs as JSON under "CategoryData16" and hands them to categoryListener; with no
     * listener set they are only saved.
     */
    private void fetchCategories(AppDataApi apiService) {

        // Load categories from server
        Call<List<StickerPack>> categoryCall = apiService.getCategory();
        categoryCall.enqueue(new Callback<List<StickerPack>>() {
            @Override
            public void onResponse(Call<List<StickerPack>> call, Response<List<StickerPack>> response) {
                List<StickerPack> categories = response.body();
                // Process categories in your app
                if (categories != null) {
                    Type type = new TypeToken<List<StickerPack>>() {
                    }.getType();
                    String categories16 = gson.toJson(categories, type);

                    prefs.storePrefString("CategoryData16", categories16);

                    // categoryListener is read when the response arrives, so a listener set after
                    // the request was queued still receives the result.
                    if(categoryListener != null)
                    {
                        categoryListener.onCategoriesLoaded(categories);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<StickerPack>> call, Throwable t) {
                // Handle failure
                t.printStackTrace();
            }
        });

    }

    public interface InterstitialListener {}

    /**
     * Receives true from the banner's onAdLoaded and false from onAdFailedToLoad, so a screen can
     * call showBanner again once the ad is ready.
     */
    public interface BannerListener {
        void onBannerStateChanged(boolean isBannerLoaded);
    }
    private BannerListener bannerListener;

    /**
     * Holds one listener; a new call replaces the previous one, and null stops notifications.
     */
    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    public interface CategoryListener {
        void onCategoriesLoaded(List<StickerPack> categories);
    }
    private CategoryListener categoryListener;

    /**
     * Holds one listener; a new call replaces the previous one.
     */
    public void setCategoryListener(CategoryListener listener) {
        this.categoryListener = listener;
    }

    /**
     * Uses the downloaded unit id if one exists, otherwise the id from resources; once the
     * fallback is assigned it is kept for later loads.
     */
    public void loadInterstitial()  {
        try {

            AdRequest adRequest = new AdRequest.Builder().build();
            if(interstitialAdId == null)
                interstitialAdId = getString(R.string.ad_mob_interstitial_id);

            InterstitialAd.load(this, interstitialAdId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            Log.d("TAG", loadAdError.toString());
                            // No retry happens here; the next attempt comes from the next
                            // loadInterstitial call.
                            interstitialAd = null;
                            interstitialLoaded = false;
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                            // Attached before interstitialLoaded is set, so every shown ad reloads
                            // and re-arms the timer when it closes.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when full screen content is dismissed.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    interstitialAd = null;
                                    // Preloads the next ad right away; interstitialLoaded stays
                                    // true while interstitialAd is null, and the gate checks both.
                                    loadInterstitial();
                                    // Re-arms the throttle; timerCompleted was cleared at show
                                    // time, so the next ad waits refreshInterstitialSeconds, e.g.
                                    // 30 s.
                                    handler.postDelayed(timerRunnable, refreshInterstitialSeconds * 1000L);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    // Called when full screen content failed to show.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    interstitialAd = null;
                                    // A failed show is treated like a dismissal: the ad is
                                    // reloaded and the same delay starts before the next attempt.
                                    loadInterstitial();
                                    handler.postDelayed(timerRunnable, refreshInterstitialSeconds * 1000L);
                                }
                            });

                            interstitialLoaded = true;
                            Log.i("TAG", "onAdLoaded");
                        }
                    });
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * On API 23 and later, a network counts only if its capabilities report Wi-Fi, cellular,
     * Ethernet or Bluetooth transport; older versions ask NetworkInfo whether the active network
     * is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) return false;

            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            return capabilities != null && (
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            );
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    public void initAds() {
        // The Mobile Ads SDK must be initialized before ads are requested; the listed test device
        // id makes that device receive test ads.
        MobileAds.initialize(this);

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);


        // Clears the references first, so the banner check below is true and a fresh banner is
        // always requested.
        interstitialAd = null;
        bannerAdView = null;

        loadInterstitial();
        // Starts the first throttle period; until it ends, showInterstitial refuses even a loaded
        // ad.
        handler.postDelayed(timerRunnable, refreshInterstitialSeconds * 1000L);

        if (bannerAdView == null) {
            loadBanner(this,true);
        }

    }

    /**
     * Destroys the banner view. Clearing the interstitial also cancels the pending timer and sets
     * timerCompleted true, so the next loaded interstitial can show without waiting.
     */
    public void releaseAds() {

        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
            bannerLoaded = false;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
            interstitialLoaded = false;
            handler.removeCallbacks(timerRunnable);
            timerCompleted = true;
        }
        // The Activity and container of the last screen are not kept past its destruction
        activity = null;
        bannerContainer = null;
    }

    /**
     * Reads through appContext, so it works only after onCreate. It reads the whole file in one
     * call sized by available() and returns null on IOException.
     */
    public String readAssetFile(String filePath) {
        try {
            InputStream is = appContext.getAssets().open(filePath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Only attaches a banner that has already loaded and never starts a load; with no matching
     * rule, or a "no_ads" rule, the container is left as it is. Example: a rule with screen name
     * "home" and banner type "admob", plus bannerLoaded true, attaches the shared banner.
     */
    public void showBanner(final Activity activity, ViewGroup bannerContainer, final String screenName) {

        this.activity = activity;
        this.bannerContainer = bannerContainer;
        this.screenName = screenName;

        if(adsData != null) {
            for (int i = 0; i < adsData.size(); i++) {
                //check if add exists for screenName
                if (adsData.get(i).getScreenName().equals(screenName)) {
                    if (!adsData.get(i).getBannerType().equals(noAdsType)) {
                        //load banner
                        if (adsData.get(i).getBannerType().equals(adMobType)) {
                            if (bannerAdView != null && bannerLoaded) {
                                attachBannerView(activity, bannerContainer, bannerAdView);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The container must be a LinearLayout, because it is cast before use; the gravity is set even
     * when bannerView is null.
     */
    public void attachBannerView(Context context, ViewGroup bannerContainer, View bannerView) {
        // The application context, so the singleton keeps no finished Activity
        appContext = context.getApplicationContext();

        //layout Gravity will be bottom center
        LinearLayout linearLayout = (LinearLayout) bannerContainer;
        linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);

        if (bannerView == null) {
            return;
        }

        // Remove the banner from its parent container, if any.
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeAllViews();
        }

        // Remove all previous child views from the banner container.
        bannerContainer.removeAllViews();

        // Padding is in pixels: 10 px above and below the banner.
        linearLayout.setPadding(0, 10, 0, 10);
        bannerView.setBackgroundResource(R.drawable.banner2);

        if (bannerAdView != null && bannerLoaded) {
            //banner layout params
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdSize.BANNER.getHeightInPixels(appContext));
            linearLayout.addView(bannerView, params);
        } else {
            linearLayout.addView(bannerView,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdSize.BANNER.getHeightInPixels(appContext)));
        }

        linearLayout.invalidate(); // Invalidate the view so it will be redrawn.
    }

    /**
     * forceLoad destroys the current banner and drops the loaded flag so a new AdView is created.
     * Without it, a banner that exists or has loaded is kept as is.
     */
    public void loadBanner(Context context, boolean forceLoad) {

        try {

            if (forceLoad) {
                if (bannerAdView != null) {
                    bannerAdView.destroy();
                }
                bannerAdView = null;
                bannerLoaded = false;
            }

            // Without forceLoad, a new AdView is built only when none exists and none is loaded,
            // so repeated calls reuse the current banner.
            if (bannerAdView == null && !bannerLoaded) {

                // initAds and loadConfig pass the application itself, so the view is not tied to
                // any Activity.
                bannerAdView = new AdView(context);
                bannerAdView.setAdSize(AdSize.BANNER);

                if (bannerAdId != null)
                    bannerAdView.setAdUnitId(bannerAdId);
                else
                    bannerAdView.setAdUnitId(getString(R.string.ad_mob_banner_id));

                bannerAdView.loadAd(new AdRequest.Builder().build());
                bannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                            // The listener then receives false, so a screen waiting on the banner
                            // can hide its space.
                            bannerLoaded = false;
                        if(bannerListener != null)
                            bannerListener.onBannerStateChanged(bannerLoaded);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        bannerLoaded = true;
                        if(bannerListener != null)
                            bannerListener.onBannerStateChanged(bannerLoaded);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * timeDelay is in seconds: 0 shows at once, while 2 shows a progress dialog for 2 * 1000 =
     * 2000 ms and shows the ad only if it is still eligible. Nothing happens unless an ad is
     * loaded and the throttle period has ended.
     */
    public void showInterstitial(final Activity activity, final int timeDelay) {

        try {
            // The ad and dialog must be shown on the UI thread, and timerCompleted is only touched
            // there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("TAG", "interstitialAd: " + interstitialAd + " isInterstitialAdLoaded: " + interstitialLoaded+"isTimerCompleted:"+timerCompleted);

                    if (interstitialAd != null && interstitialLoaded && timerCompleted) {

                        if (timeDelay == 0) {
                            interstitialAd.show(activity);
                            // Set timerCompleted to false when showing interstitial ad
                            timerCompleted = false;
                        } else {
                            // The dialog belongs to the given Activity and is dismissed before the
                            // second check, whether or not the ad is then shown.
                            final ProgressDialog dialog = new ProgressDialog(activity);
                            dialog.setMessage(getString(R.string.please_wait));
                            dialog.show();

                            Handler h = new Handler(Looper.getMainLooper());
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // Checked again: the ads may have been released, or another
                                    // call may have shown the ad, during the delay.
                                    if (interstitialAd != null && interstitialLoaded && timerCompleted) {
                                        interstitialAd.show(activity);
                                        // Set timerCompleted to false when showing interstitial ad
                                        timerCompleted = false;
                                    }
                                }
                            }, timeDelay * 1000L);
                        }
                    }
                }
            });
        } catch(Exception e)
        {
            e.printStackTrace();
        }

    }



    /**
     * The matching rule's loading value becomes the delay in seconds passed to showInterstitial;
     * whether the ad actually shows still depends on the load state and the timer.
     */
    public void showInterstitialForScreen(final Activity activity, final String screenName) {

        this.activity = activity;
        this.screenName = screenName;

        if(adsData != null) {
            for (int i = 0; i < adsData.size(); i++) {
                //check if add exists for screenName
                if (adsData.get(i).getScreenName().equals(screenName)) {
                    if (!adsData.get(i).getInterstitialType().equals(noAdsType)) {
                        //show interstital add
                        if (adsData.get(i).getInterstitialType().equals(adMobType)) {
                            showInterstitial(activity, adsData.get(i).getLoading());
                        }
                    }
                }
            }
        }

    }



    /**
     * The context must be an Activity, because it is cast. With no ReviewInfo from startup the
     * method does nothing, and the caller's editor receives the outcome flags.
     */
    public void showAppRater(Context context, SharedPreferences.Editor editor) {

        if(reviewInfo != null) {
            Activity activity = (Activity) context;

            Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                        //dont show again
                        editor.putBoolean("dontshowagain", true);
                        // After a successful flow, "dontshowagain" is stored so the prompt is not
                        // offered again.
                        editor.apply();
                    } else {
                        // There was some problem, continue regardless of the result.
                        //reject or cancel
                        // Resetting launch_count makes the app count launches again before
                        // offering the review prompt, after a failure or a cancel.
                        editor.putLong("launch_count", 0);
                        editor.apply();
                    }
                }
            });

            // A cancel resets "launch_count" in the same way as a failed flow.
            flow.addOnCanceledListener(new OnCanceledListener() {
                @Override
                public void onCanceled() {
                    //cancelled by the user
                    //reject or cancel
                    editor.putLong("launch_count", 0);
                    editor.apply();
                }
            });
        }
    }

    /**
     * Fetches categories whenever called, with no version check, and leaves "CategoryVersion16"
     * unchanged.
     */
    public void loadCategories() {

        //Create a retrofit builder
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("config.server.url", "https://appdata.example/CS/ALD/16/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //create the Retrofit API interface
        AppDataApi apiService = retrofit.create(AppDataApi.class);
        fetchCategories(apiService);

    }

    @Override
    public void onCreate() {
        // The review request and SDK setup run first; appContext and prefs must be set before
        // readAssetFile and the preference reads below.
        super.onCreate();

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        SdkInitializer.init(this);
        initReviewManager(this);

        appContext = getApplicationContext();
        prefs = new AppUtils(appContext);
        //Load default ads from local file
        try {
            // Fills adsData only when it is still null; a non-empty saved copy from fetchAdsData
            // takes priority over the bundled asset.
            if (adsData == null) {
                adsData = new ArrayList<>();
                Type type = new TypeToken<ArrayList<AdScreenConfig>>() {
                }.getType();
                //get ads data from prefs
                String ads16 = prefs.readPrefString("AdsData16");
                if (!ads16.equals("")) {
                    adsData = gson.fromJson(ads16, type);
                } else {
                    //read data from assets
                    String json = readAssetFile("AdsData.json");
                    adsData = gson.fromJson(json, type);
                }

            }
        } catch (Exception e) {
            // Any exception while reading or parsing the saved copy falls back to the bundled
            // asset; if the asset cannot be read, Gson returns null and the show methods skip all
            // rules.
            e.printStackTrace();
            Type type = new TypeToken<ArrayList<AdScreenConfig>>() {
            }.getType();
            //read data from assets
            String json = readAssetFile("AdsData.json");
            adsData = gson.fromJson(json, type);
        }
    }

    /**
     * Requests the review session in the background; on failure reviewInfo keeps its previous
     * value, so showAppRater may not launch.
     */
    public void initReviewManager(Context context)
    {
        reviewManager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    reviewInfo = task.getResult();
                }
            }
        });
    }

}
