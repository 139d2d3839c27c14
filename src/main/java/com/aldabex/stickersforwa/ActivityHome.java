/*
 * Shows the sticker pack categories in a vertical RecyclerView, first from JSON cached in
 * preferences under "CategoryData16" and later from the app object's category listener once
 * loading finishes or a swipe refresh reloads them. A submitted search query filters the stored
 * list by each pack's localized name. A global layout listener recomputes the grid columns after
 * each layout pass. The options menu hides items by notification permission, consent and
 * connectivity, and opens store, social, share and dialog actions. Back presses go through an exit
 * dialog, and the banner is requested on each resume and hidden while a menu is open.
 */
package com.aldabex.stickersforwa;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldabex.stickersforwa.customview.CTextView;
import com.aldabex.stickersforwa.entity.StickerPack;
import com.aldabex.stickersforwa.utils.AppUtils;
import com.aldabex.stickersforwa.utils.ConsentManager;
import com.aldabex.stickersforwa.utils.RateAppHelper;

import adapters.CategoryAdapter;
import holders.CategoryViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ActivityHome extends AppCompatActivity {
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private MyApp app;
    private CTextView statusText;
    private Gson gson = new Gson();
    private CategoryAdapter adapter;
    /**
     * Full, unfiltered list, replaced on each listener delivery; every search filters this list,
     * so one search never narrows the result of an earlier one.
     */
    private List<StickerPack> categories;
    /**
     * Null until showCategories runs; adjustGridSpan depends on it, and its layout listener is
     * only added after it is set.
     */
    private LinearLayoutManager layoutManager = null;
    private RecyclerView recyclerView = null;
    private AppUtils prefs;
    /**
     * Rebuilt by showExitDialog on each back press; the back callback creates and shows the
     * dialog.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * Registered as a field so the launcher exists before the activity starts, as
     * registerForActivityResult requires; onCreateOptionsMenu then recomputes the notification
     * item's visibility.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new RequestPermission(), (isGranted) -> {
        // Permission state changed
        invalidateOptionsMenu();
    });

    // Filter the RecyclerView based on the query
    private void filterCategories(String query) {
        // For each pack, picks the name for the device language if the name map has that key, else
        // the "en" entry, then matches the query as a case-insensitive substring. Example: with
        // device language "fr" and no "fr" key, the "en" name "Funny Cats" matches the query
        // "CAT". When nothing matches, the adapter keeps the items it already shows.
        List<StickerPack> filteredCategories = new ArrayList<>();

        for (StickerPack category : categories) {
            Set<String> names = category.getName().keySet();
            String language = Locale.getDefault().getLanguage();
            boolean found = false;
            // The loop only tests whether the key is present; assigning the equal key leaves
            // language unchanged.
            for (String name: names) {
                if (name.equals(language)) {
                    language = name;
                    found = true;
                }
            }
            // Fall back to the English name when there is none in the device language
            if (!found) language = "en";

            if (category.getName().get(language).toLowerCase().contains(query.toLowerCase())) {
                filteredCategories.add(category);
            }
        }

        if (!filteredCategories.isEmpty()) {
            // Update the RecyclerView with the filtered data
            adapter.setItems(filteredCategories);
        }
    }

    /**
     * Before Android 13 (TIRAMISU) notifications need no runtime permission, so it reports true
     * and the menu item stays hidden.
     */
    private boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int granted = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
            return granted == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Measures the container of the last visible row and fits as many item-sized columns as its
     * width allows, clamped to 1..4, spreading the leftover width as gaps. Example: width 1000 px
     * and item 300 px give 3 columns with gap (1000-900)/2 = 50; width 2000 px gives 6, capped to
     * 4, with gap (2000-1200)/3 = 266. If that row has no bound holder yet, nothing changes until
     * the next layout pass.
     */
    private void adjustGridSpan() {
        final int targetWidth = getResources().getDimensionPixelSize(R.dimen.category_item_size);
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        CategoryViewHolder viewHolder = (CategoryViewHolder)recyclerView.findViewHolderForAdapterPosition(lastVisible);
        if (viewHolder != null) {
            View container = viewHolder.container;
            int containerWidth =  container.getMeasuredWidth();

            // A container narrower than one item gives 0 here, which is raised to 1.
            int columnCount = Math.max(containerWidth / targetWidth, 1);
            columnCount = Math.min(4, columnCount);
            // A single column has no gaps between items
            int spacing = columnCount > 1 ? (containerWidth - (columnCount * targetWidth)) / (columnCount - 1) : 0;
            adapter.updateGrid(columnCount,  spacing);
        }
    }

    /**
     * On older versions nothing is launched, because the permission is not requested at runtime
     * there.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Shown once from onCreate and again whenever the notification menu item is chosen.
     */
    private void showNotificationDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.label_notification))
                .setMessage(getString(R.string.text_notification_description))
                .setPositiveButton(getString(R.string.label_allow), (dialog, which) -> {
                    requestNotificationPermission();
                })
                .setNegativeButton(getString(R.string.label_not_now), (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }


    /**
     * Builds a new layout manager and adapter on each call, so every listener delivery shows the
     * full list again and drops any filter.
     */
    private void showCategories(List<StickerPack> categories) {
        if (categories != null || !categories.isEmpty()) {

            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);  // Change to HORIZONTAL for horizontal scrolling

            // Set the layout manager to the RecyclerView
            recyclerView.setLayoutManager(layoutManager);

            // Set the adapter
            adapter = new CategoryAdapter(categories);
            recyclerView.setAdapter(adapter);

            // Use GlobalLayoutListener to adjust the grid after the layout is set
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustGridSpan();
                }
            });

            // Click listener on the list itself does nothing
            recyclerView.setOnClickListener((new View.OnClickListener() {
                public void onClick(View v) {
                }
            }));

            // The list is bound, so the loading indicator and status text are hidden.
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Shares a store link built from this app's package name through the system chooser.
     */
    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+getPackageName());
        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_app_title)));
    }

    /**
     * Requests a banner, and requests again with the flag set if the app reports none loaded;
     * otherwise it shows the loaded banner in this screen's banner view. The listener shows the
     * banner whenever the app reports a state change later.
     */
    void loadBanner()
    {
        app.loadBanner(getApplicationContext(), false);

        if (!app.bannerLoaded) {
            app.loadBanner(getApplicationContext(), true);
        } else {
            app.showBanner(this, findViewById(R.id.banner), "home");
        }

        app.setBannerListener(new MyApp.BannerListener() {
            public void onBannerStateChanged(boolean loaded) {
                app.showBanner(ActivityHome.this, findViewById(R.id.banner), "home");
            }
        });
    }

    /**
     * Only configures the builder. Yes finishes the activity, Rate opens the store page, and
     * Cancel dismisses the dialog.
     */
    public void showExitDialog(Activity activity) {
        dialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        dialogBuilder.setMessage(getResources().getString(R.string.text_quit));

        dialogBuilder.setPositiveButton(getResources().getString(R.string.label_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Close the activity
                finish();
                dialog.cancel();
            }
        });

        dialogBuilder.setNeutralButton(getResources().getString(R.string.label_rate), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                rateApp();
                dialog.cancel();
            }
        });

        dialogBuilder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });
    }

    /**
     * The content view must be set before the findViewById calls, and cached categories are shown
     * before the listener is registered, so fresh data arriving later replaces them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        app = (MyApp) getApplication();
        prefs = new AppUtils(this);

        new RateAppHelper().setOnShowRateListener(editor -> app.showAppRater(this, editor));
        RateAppHelper.app_launched(this);

        // ask once for the notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The flag is stored right after the dialog is shown, so the dialog appears at most
            // once whatever the user picks.
            if (!prefs.readPrefBoolean("notification_requested")) {
                showNotificationDialog();
                prefs.storePrefBoolean("notification_requested", true);
            }
        }

        swipeRefresh = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress_bar);
        statusText = findViewById(R.id.status_text);

        // The TypeToken keeps the generic element type so Gson builds StickerPack objects; with no
        // stored string the result is null and nothing is shown.
        Type type = new TypeToken<List<StickerPack>>() { }.getType();
        categories = gson.fromJson(prefs.readPrefString("CategoryData16"), type);
        if (categories != null) showCategories(categories);

        // Offline, the swipe only stops the spinner; online, the reloaded list comes back through
        // the category listener below.
        swipeRefresh.setOnRefreshListener(() -> {
            if (AppUtils.isOnline(ActivityHome.this)) {
                swipeRefresh.setRefreshing(true);
                app.loadCategories();
            }
            else {
                swipeRefresh.setRefreshing(false);
            }
        });
        // Register the event handler to receive the categories
        app.setCategoryListener(new MyApp.CategoryListener() {
            @Override
            public void onCategoriesLoaded(List<StickerPack> categories) {
                // Stored so later searches filter the new list.
                ActivityHome.this.categories = categories;
                showCategories(categories);
                swipeRefresh.setRefreshing(false);
            }
        });

        // Show app exit popup
        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                showExitDialog(ActivityHome.this);
                dialogBuilder.create().show();
            }};

        getOnBackPressedDispatcher().addCallback(this, callback);

        // Without a connection the spinner is hidden and the status text says there is no
        // connection.
        if (!AppUtils.isOnline(this)) {
            progressBar.setVisibility(View.GONE);
            statusText.setText(R.string.label_no_connection);
        }
    }

    /**
     * Runs again after invalidateOptionsMenu, so the notification item follows the current
     * permission state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.menu, menu);



        MenuItem item = menu.findItem(R.id.notification);
        if (hasNotificationPermission())
            item.setVisible(false);
        else
            item.setVisible(true);

        if (!ConsentManager.shouldShowManageConsent(this)) {
            MenuItem consent = menu.findItem(R.id.consent);
            consent.setVisible(false);
        }

         // Offline, this also hides consent and contact items that the checks above left visible.
         if (!app.isNetworkAvailable()) {
            // consent menu not visible if not online
            MenuItem consent = menu.findItem(R.id.consent);
            consent.setVisible(false);
            MenuItem contact = menu.findItem(R.id.contact);
            contact.setVisible(false);
        }

        // Filter the categories from the search view
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Only a submitted query filters the list; text changes return false and leave it as it
        // is.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (categories != null) {
                    filterCategories(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ads held by the app object when the home screen is destroyed.
        app.releaseAds();
    }

    /**
     * Paired with onPanelClosed, which shows the banner again.
     */
    @Override
    public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
        // hide banner while the menu is open
        findViewById(R.id.banner).setVisibility(View.GONE);
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Each id is checked on its own. It returns false for every item, reporting it as not consumed
     * even when it was handled.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.action_rate) {
            rateApp();
        }
        if (item.getItemId() == R.id.developer_page) {
            openDeveloperPage("ExampleStudio");
        }
        if (item.getItemId() == R.id.facebookPage) {
            openFacebook("ExampleStudio-100000000000000");
        }
        if (item.getItemId() == R.id.action_instagram) {
            openInstagram("examplestudio");
        }
        if (item.getItemId() == R.id.contact) {
            openUrl(getString(R.string.url_request_pack));
        }
        if (item.getItemId() == R.id.howto) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.label_howto);
            builder
                    .setMessage(getString(R.string.step_menu) )
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.create().show();
        }
        if (item.getItemId() == R.id.shareApp) {
            shareApp();
        }
        if (item.getItemId() == R.id.consent) {
            // call this method from setting page / menu to manage preference
            ConsentManager.showConsentForm(this);
        }
        if (item.getItemId() == R.id.notification) {
            showNotificationDialog();
        }

        return false;
    }

    @Override
    public void onPanelClosed(int featureId, @NonNull Menu menu) {
        super.onPanelClosed(featureId, menu);
        findViewById(R.id.banner).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on each resume, so coming back to the screen requests and shows the banner again.
        loadBanner();
    }

    /**
     * Failures, such as no app able to handle the view intent, are caught and logged.
     */
    public void openInstagram(String nom_du_Compte) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/" + nom_du_Compte)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are caught and ignored without logging.
     */
    public void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
        }
    }

    public void openFacebook(String nom_du_Compte) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + nom_du_Compte)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openDeveloperPage(String nom_du_Compte) {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + nom_du_Compte)));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Opens the store listing for this app's package name.
     */
    public void rateApp() {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
