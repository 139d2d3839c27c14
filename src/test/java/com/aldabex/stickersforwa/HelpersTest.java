package com.aldabex.stickersforwa;

import static com.aldabex.stickersforwa.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.aldabex.stickersforwa.customview.CTextView;
import com.aldabex.stickersforwa.utils.AppInfoSubmitter;
import com.aldabex.stickersforwa.utils.AppUtils;
import com.aldabex.stickersforwa.utils.FileDownloader;
import com.aldabex.stickersforwa.utils.NetworkClient;
import com.aldabex.stickersforwa.utils.WebPConverter;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Jobs 14 to 17: download, preferences and zips, WebP, form post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final File dir = activity.getFilesDir();

    private static MockWebServer serve(MockResponse response) throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(response);
        // Port 0 lets the system pick a free port, and server.url builds addresses that use it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    @Test
    public void downloadWritesTheFileShowsProgressAndTellsTheListenerOnce() throws Exception {
        // A 4096-byte body lets the test check the exact file length and the final "100.0%"
        // progress text.
        MockWebServer server = serve(new MockResponse().setBody(new Buffer().write(new byte[4096])));
        CTextView progress = new CTextView(activity, null);
        List<Boolean> results = new ArrayList<>();
        File file = new File(dir, "pack.zip");
        new FileDownloader(activity, server.url("/pack.zip").toString(), file.getPath(), progress, results::add).execute();
        waitFor(() -> results.size() == 1);
        assertEquals(true, results.get(0));
        assertEquals(4096, file.length());
        assertEquals(activity.getString(R.string.label_downloading) + "100.0%", progress.getText().toString());
        // With the server shut down the second download fails, and the listener receives false; a
        // null progress view is accepted.
        server.shutdown();

        new FileDownloader(activity, server.url("/gone.zip").toString(), file.getPath(), null, results::add).execute();
        waitFor(() -> results.size() == 2);
        assertEquals(false, results.get(1));
    }

    @Test
    public void preferencesAndNetworkState() {
        AppUtils prefs = new AppUtils(activity);
        prefs.storePrefString("s", "v");
        prefs.storePrefInt("i", 7);
        prefs.storePrefBoolean("b", true);
        assertEquals("v", new AppUtils(activity).readPrefString("s"));
        assertEquals(7, new AppUtils(activity).readPrefInt("i"));
        assertTrue(new AppUtils(activity).readPrefBoolean("b"));
        // A missing string key reads as the empty string.
        assertEquals("", prefs.readPrefString("missing"));
        assertTrue(new File(AppUtils.getInternalPath(activity)).isDirectory());
        assertTrue(AppUtils.isOnline(activity));
        // After offline() the same check reports no network.
        offline();
        assertFalse(AppUtils.isOnline(activity));
    }

    @Test
    public void unpackZipExtractsLowerCasedNamesInsideTheFolderOnly() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "Pack.zip")))) {
            // The archive holds a directory entry, a mixed-case file and an entry that climbs out
            // of the folder with "../".
            for (String name : new String[] {"Pack/", "Pack/Tray.PNG", "../outside.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) zip.write(name.getBytes());
            }
        }
        List<Boolean> results = new ArrayList<>();
        assertTrue(AppUtils.unpackZip(dir.getPath(), "Pack.zip", results::add));
        // Names are lower-cased on extraction, so Pack/Tray.PNG becomes pack/tray.png, while the
        // file content keeps its case.
        assertEquals("Pack/Tray.PNG", new String(Files.readAllBytes(new File(dir, "pack/tray.png").toPath())));
        // The "../" entry must not be written beside the files directory.
        assertFalse(new File(dir.getParentFile(), "outside.txt").exists());
        // The zip is deleted after a successful unpack, so a second call finds no file, returns
        // false and doesn't call the listener.
        assertFalse(new File(dir, "Pack.zip").exists());
        assertEquals(1, results.size());
        assertFalse(AppUtils.unpackZip(dir.getPath(), "Pack.zip", results::add));
        assertEquals(1, results.size());
    }

    private Uri image(int size, boolean noisy) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same noise on every run, and OR with 0xFF000000 keeps every
        // pixel opaque; random colours make the PNG hard to compress, unlike the plain red image.
        Random random = new Random(1);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) bitmap.setPixel(x, y, noisy ? random.nextInt() | 0xFF000000 : Color.RED);
        }
        File file = new File(dir, "in" + size + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void assertWebP(Uri uri, int size) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(uri.getPath()).toPath());
        // A WebP file is a RIFF container whose bytes 8 to 11 read "WEBP".
        assertEquals("WEBP", new String(bytes, 8, 4));
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(size, decoded.getWidth());
        assertEquals(size, decoded.getHeight());
    }

    @Test
    public void webPConverterResizesLargeImagesAndCopiesSmallOnes() throws Exception {
        // The 200 px tray icon is scaled down to 96 px and stored as cats/cats-tray.webp in the
        // files directory.
        Uri tray = WebPConverter.convertIconTrayToWebP(image(200, false), "cats", "tray", activity);
        assertEquals(new File(dir, "cats/cats-tray.webp").getPath(), tray.getPath());
        assertWebP(tray, 96);

        Uri small = image(50, false);
        // An image that isn't larger than 100 KB is copied byte for byte, not re-encoded.
        Uri copy = WebPConverter.convertImageToWebP(small, "cats", "small", activity);
        assertArrayEquals(Files.readAllBytes(new File(small.getPath()).toPath()), Files.readAllBytes(new File(copy.getPath()).toPath()));

        Uri large = image(400, true);
        assertTrue(WebPConverter.isFileLargerThan100KB(activity, large));
        // The noisy 400 px image is over 100 KB, so it is encoded as a 512 px WebP under 100000
        // bytes.
        Uri sticker = WebPConverter.convertImageToWebP(large, "cats", "01", activity);
        assertWebP(sticker, 512);
        assertTrue(new File(sticker.getPath()).length() < 100000);

        Uri picked = Uri.parse("content://picker/2");
        // A content uri registered on the resolver shadow is read through the resolver and copied
        // the same way as a file uri.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(small.getPath()));
        Uri stored = WebPConverter.convertImageToWebP(picked, "cats", "picked", activity);
        assertArrayEquals(Files.readAllBytes(new File(small.getPath()).toPath()), Files.readAllBytes(new File(stored.getPath()).toPath()));
        Uri content = Uri.parse("content://media/1");
        // For a content uri with no registered stream, saveFile hands back the very same Uri
        // instance.
        assertSame(content, WebPConverter.saveFile(content, "cats", "x", activity));
    }

    @Test
    public void largerThan100KBIsMeasuredInWholeKilobytes() throws Exception {
        File file = new File(dir, "edge.bin");
        // The boundary sits at 101 × 1024 bytes: one byte less counts as not larger, which matches
        // a size cut to whole kilobytes (103423 / 1024 = 100) and compared with 100.
        Files.write(file.toPath(), new byte[101 * 1024 - 1]);
        assertFalse(WebPConverter.isFileLargerThan100KB(activity, Uri.fromFile(file)));
        Files.write(file.toPath(), new byte[101 * 1024]);
        assertTrue(WebPConverter.isFileLargerThan100KB(activity, Uri.fromFile(file)));
    }

    @Test
    public void appInfoIsPostedToTheFormAndItsCookieKept() throws Exception {
        MockWebServer server = serve(new MockResponse().setBody("\"ok\"")
                .addHeader("Set-Cookie", "session=abc; Max-Age=3600; Path=/"));
        // The system property points the submitter at the mock server, and the request below shows
        // that it posts there.
        System.setProperty("form.server.url", server.url("/").toString());
        new AppInfoSubmitter(activity).submitAppInfo("com.example.pack", "Example Pack");
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("/forms/d/e/YOUR_FORM_ID/formResponse", post.getPath());
        // The body is form-encoded, and the space in the pack name is sent as %20.
        assertEquals("entry.1403788985=com.example.pack&entry.1715292084=Example%20Pack", post.getBody().readUtf8());

        HttpUrl url = server.url("/forms");
        // A new jar built over the same SharedPrefs persistor is polled until it loads the session
        // cookie, so the cookie must have been persisted and not only held in memory.
        waitFor(() -> !new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(activity)).loadForRequest(url).isEmpty());
        new AppInfoSubmitter(activity).submitAppInfo("com.example.other", "Other");
        // The second post sends the saved session cookie back.
        assertEquals("session=abc", server.takeRequest().getHeader("Cookie"));
        server.shutdown();
    }
}
