/*
 * Robolectric tests for the entity classes, the custom views and ViewUtils. Entities are checked
 * through Parcel round trips and Gson parsing. Views are built in a plain activity or inside
 * ActivityHome. Protected View methods are reached through reflection where the test needs the
 * fading-edge strengths.
 */
package com.aldabex.stickersforwa;

import static com.aldabex.stickersforwa.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldabex.stickersforwa.customview.CTextView;
import com.aldabex.stickersforwa.entity.AppConfig;
import com.aldabex.stickersforwa.entity.Sticker;
import com.aldabex.stickersforwa.entity.StickerPack;
import com.aldabex.stickersforwa.utils.AppUtils;
import com.aldabex.stickersforwa.utils.BottomFadingRecyclerView;
import com.google.android.material.internal.ViewUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 18 to 20: entities, custom views, ViewUtils. */
@RunWith(RobolectricTestRunner.class)
public class EntitiesViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void stickerSurvivesAParcelButNotItsUri() {
        Sticker sticker = new Sticker("01.webp", Uri.parse("content://packs/01.webp"), Arrays.asList("😀", "🎉"), true);
        Parcel parcel = Parcel.obtain();
        sticker.writeToParcel(parcel, 0);
        // The parcel is rewound to position 0 before reading, because writing leaves the position
        // at the end of the data.
        parcel.setDataPosition(0);
        Sticker copy = Sticker.CREATOR.createFromParcel(parcel);
        assertEquals("01.webp", copy.getImageFileName());
        assertEquals(Arrays.asList("😀", "🎉"), copy.emojis);
        // Only the file name and the emojis survive the round trip; the uri comes back null.
        assertNull(copy.getUri());
    }

    @Test
    public void stickerPackAndAppConfigParseFromJson() {
        StickerPack pack = new Gson().fromJson("{\"identifier\":\"cats\",\"name\":{\"en\":\"Cats\",\"es\":\"Gatos\"},"
                + "\"imageDataVersion\":3,\"animatedStickerPack\":true,\"adSize\":[320,50],\"stickers\":[\"01.webp\"]}", StickerPack.class);
        assertEquals("Gatos", pack.getName().get("es"));
        // imageDataVersion is a JSON number but reads back as the string "3"; the new-pack flag,
        // absent from the JSON, stays false.
        assertEquals("3", pack.getImageDataVersion());
        assertTrue(pack.isAnimatedStickerPack());
        assertFalse(pack.isPackNew());
        assertEquals(Arrays.asList(320, 50), pack.getAdSize());
        assertEquals(Arrays.asList("01.webp"), pack.getStickers());

        // Keys absent from the JSON, such as the interstitial id, stay null, while the nested Ads
        // and Images arrays become lists of objects.
        AppConfig config = new Gson().fromJson("{\"ADMOB_ID_BANNER\":\"b\",\"Ads\":[{\"Version\":2}],"
                + "\"Images\":[{\"URL\":\"Category.json\",\"Version\":3}],\"RefreshInterstitial\":45}", AppConfig.class);
        assertEquals("b", config.getADMOB_ID_BANNER());
        assertNull(config.getADMOB_ID_INTERSTITIAL());
        assertEquals(2, config.getAds().get(0).getVersion());
        assertEquals("Category.json", config.getImages().get(0).getURL());
        assertEquals(45, config.getRefreshInterstitial());
    }

    @Test
    public void cTextViewTakesItsFontFromTheLayoutAttribute() {
        // An empty attribute set keeps the default typeface, while a fontPath attribute loads that
        // asset as the typeface family.
        CTextView plain = new CTextView(activity, Robolectric.buildAttributeSet().build());
        CTextView styled = new CTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontPath, "fonts/DejaVuSansMono-Oblique.ttf").build());
        assertEquals("fonts/DejaVuSansMono-Oblique.ttf", shadowOf(styled.getTypeface()).getFontDescription().getFamilyName());
        assertNotEquals(styled.getTypeface(), plain.getTypeface());
    }

    @Test
    public void homeListFadesOnlyAtTheBottom() throws Exception {
        List<String> packs = new ArrayList<>();
        // Thirty packs make the list taller than the screen, so it can scroll.
        for (int i = 0; i < 30; i++) packs.add("{\"name\":{\"en\":\"Pack " + i + "\"}}");
        new AppUtils(app()).storePrefString("CategoryData16", "[" + String.join(",", packs) + "]");
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        BottomFadingRecyclerView list = home.findViewById(R.id.recycler_view);
        list.scrollBy(0, 100);
        idle();
        // Both strength getters are protected on View, so reflection calls them on the list.
        Method top = View.class.getDeclaredMethod("getTopFadingEdgeStrength");
        Method bottom = View.class.getDeclaredMethod("getBottomFadingEdgeStrength");
        top.setAccessible(true);
        bottom.setAccessible(true);
        assertTrue(list.computeVerticalScrollOffset() > 0);
        // Even after a 100 px scroll the top strength is exactly 0 while the bottom strength is
        // positive, so only the bottom edge fades.
        assertEquals(0f, (float) top.invoke(list), 0f);
        assertTrue((float) bottom.invoke(list) > 0);
        assertTrue(list.isVerticalFadingEdgeEnabled());
    }

    @Test
    public void viewUtilsMeasuresAndReadsViews() {
        float density = activity.getResources().getDisplayMetrics().density;
        // dpToPx scales by the display density: 16 dp at density 2 gives 32 px.
        assertEquals(16 * density, ViewUtils.dpToPx(activity, 16), 0.001f);

        View view = new View(activity);
        // A view with no background returns null, and a ColorDrawable background returns its
        // colour.
        assertNull(ViewUtils.getBackgroundColor(view));
        view.setBackground(new ColorDrawable(Color.RED));
        assertEquals(Color.RED, (int) ViewUtils.getBackgroundColor(view));

        FrameLayout outer = new FrameLayout(activity);
        FrameLayout inner = new FrameLayout(activity);
        outer.setElevation(3);
        inner.setElevation(2);
        view.setElevation(10);
        outer.addView(inner);
        inner.addView(view);
        // Only ancestors count: outer 3 plus inner 2 gives 5, and the view's own 10 is left out.
        assertEquals(5f, ViewUtils.getParentElevationSum(view), 0f);

        // 5 maps to SRC_IN, and an unknown value such as 99 returns the default passed in.
        assertEquals(PorterDuff.Mode.SRC_IN, ViewUtils.parseTintMode(5, null));
        assertEquals(PorterDuff.Mode.ADD, ViewUtils.parseTintMode(99, PorterDuff.Mode.ADD));

        assertFalse(ViewUtils.isLayoutRtl(view));
        // RTL set on the outer frame is inherited through inner, so the view reads as RTL.
        outer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        assertTrue(ViewUtils.isLayoutRtl(view));
    }

    @Test
    public void insetsListenerGetsAFreshCopyOfTheFirstPadding() {
        View view = new View(activity);
        view.setPadding(1, 8, 3, 4);
        List<Integer> tops = new ArrayList<>();
        // The callback receives the padding recorded when the listener was attached; it adds 24 to
        // the top and applies the result.
        ViewUtils.applyWindowInsetsListener(view, (v, insets, padding) -> {
            tops.add(padding.top);
            padding.top += 24;
            v.setPadding(padding.start, padding.top, padding.end, padding.bottom);
            return insets;
        });
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder().build();
        ViewCompat.dispatchApplyWindowInsets(view, insets);
        ViewCompat.dispatchApplyWindowInsets(view, insets);
        // Both dispatches see a top of 8, so each call gets a fresh copy of the first padding and
        // not the one the previous call changed; the view ends at 8 + 24 = 32, not 56.
        assertEquals(Arrays.asList(8, 8), tops);
        assertEquals(32, view.getPaddingTop());
    }

    @Test
    public void focusAndShowKeyboardOpensTheSoftInput() {
        EditText field = new EditText(activity);
        activity.setContentView(field);
        // The looper runs before the checks, so focus and the soft input are asserted only after
        // queued work has finished.
        ViewUtils.focusAndShowKeyboard(field, false);
        idle();
        assertTrue(field.hasFocus());
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }
}
