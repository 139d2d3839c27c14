/*
 * Wraps one app-private SharedPreferences file with typed read and write helpers, and adds static
 * helpers that check connectivity, pick a cache folder and extract a zip in place. The string
 * constants are preference keys and a URL that callers pass in; instance methods share the
 * preferences opened in the constructor, while the static helpers keep no state.
 */
package com.aldabex.stickersforwa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AppUtils {
    public static final String POSITION = "position";
    public static final String PREF_NOTIFICATION_ENABLED = "pref_notification_enabled";
    public static final String PREF_NOTIFICATION_REQUESTED = "notification_requested";

    public static final String API_ENDPOINT = "https://stickerdata.example/CS/ALD/16/";

    public static final String CATEGORYDATA = "CategoryData16";
    public static final String CATEGORYVERSION = "CategoryVersion16";
    public static final String ADSDATA = "AdsData16";
    public static final String APPLIVEDATA = "AppLiveData16";
    public static final String ADSVERSION = "AdsVersion16";

    private Context context;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    public AppUtils(Context context) {
        this.context = context;
        // The file is named after the package, so every AppUtils instance in the app reads and
        // writes the same preferences.
        sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, 0 or an empty string, so a stored default can't be told apart
     * from a key that was never written.
     */
    public boolean readPrefBoolean(String mKey) {
        return sharedPref.getBoolean(mKey, false);
    }

    public int readPrefInt(String mKey) {
        return sharedPref.getInt(mKey, 0);
    }

    public String readPrefString(String mKey) {
        return sharedPref.getString(mKey, "");
    }

    public void storePrefBoolean(String mKey, boolean bl) {
        // A fresh editor is taken on each write and apply() saves it asynchronously, so the editor
        // field carries nothing between calls.
        editor = sharedPref.edit();
        editor.putBoolean(mKey, bl);
        editor.apply();
    }

    public void storePrefInt(String mKey, int i) {
        editor = sharedPref.edit();
        editor.putInt(mKey, i);
        editor.apply();
    }

    public void storePrefString(String mKey, String value) {
        editor = sharedPref.edit();
        editor.putString(mKey, value);
        editor.apply();
    }


    /**
     * Counts the device as online when an active network exists and, from API 23 on, uses Wi-Fi,
     * cellular, Ethernet or Bluetooth transport; older versions ask the deprecated NetworkInfo
     * whether it is connected.
     */
    public static boolean isOnline(final Activity context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }

            final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            return networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
        } else {
            @SuppressWarnings("deprecation") final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    /**
     * Prefers the external cache folder and falls back to the internal one when
     * getExternalCacheDir returns null, as it does when external storage isn't available.
     */
    public static String getInternalPath(final Context context) {
        final File cacheFolder = context.getExternalCacheDir();
        return cacheFolder != null ? cacheFolder.getPath() : context.getCacheDir().getPath();
    }

    /**
     * Extracts path/zipname into path, deletes the zip only after every entry is written, then
     * reports success to the listener and returns true; any exception returns false with no
     * listener call.
     */
    public static boolean unpackZip(String path, String zipname, FileDownloader.DownloadListener mListener)
    {
        InputStream is;
        ZipInputStream zis;
        File fileZIP = new File(path+File.separator+zipname);
        // Every ".zip" in the name is removed, so "pack.zip" gives folder "pack"; entries are
        // still written relative to path, so they fall in this folder only when their own names
        // begin with it.
        File location = new File(path, zipname.replace(".zip",""));
        if (!location.exists())
            location.mkdirs();

        try
        {
            String filename;
            is = new FileInputStream(path+File.separator+zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[5 * 1024];
            int count;

            // Each entry name is lowercased first, so "Pack/A.PNG" becomes "pack/a.png", and two
            // entries differing only in case write the same file, the later one winning.
            while ((ze = zis.getNextEntry()) != null)
            {
                // zapis do souboru
                filename = ze.getName().toLowerCase();

                // Skip entries that would end up outside the target folder
                File target = new File(path + File.separator + filename);
                // An entry such as "../x" resolves outside path and is skipped; the trailing
                // separator stops a sibling folder like path + "-old" from passing the prefix
                // test.
                if (!target.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
                    continue;
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = new File(path+ File.separator+filename);
                    fmd.mkdirs();
                    continue;
                }

                // A zip may hold no entry for the file's folder, so the folder is made here.
                target.getParentFile().mkdirs();
                // An existing file of the same name is overwritten.
                FileOutputStream fout = new FileOutputStream(path+File.separator+filename);

                // cteni zipu a zapis
                while ((count = zis.read(buffer)) != -1)
                {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();

            // Reached only when every entry extracted without an exception, so a failed run leaves
            // the zip in place for another attempt.
            if (fileZIP.exists()){
                fileZIP.delete();
            }

            if(mListener != null)
                mListener.onDownloadComplete(true);

            return true;
        }

        catch(Exception e)
        {
            // A missing zip, unreadable entry or write error all end here; files already extracted
            // are left on disk.
            e.printStackTrace();
        }

        return false;
    }
}
