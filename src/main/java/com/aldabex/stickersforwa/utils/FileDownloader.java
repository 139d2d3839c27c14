/*
 * Downloads a URL into a local file on a background thread, posting a percentage to an optional
 * progress view and the final result to an optional listener, with both updates delivered on the
 * main thread. The only entry point is execute(), and each call runs one download. Any exception
 * during connecting, reading or writing ends the run with success false. The listener is still
 * told exactly once.
 */
package com.aldabex.stickersforwa.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aldabex.stickersforwa.R;
import com.aldabex.stickersforwa.customview.CTextView;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {
    private final String downloadUrl;
    private final String destinationPath;
    private final Context context;
    private final CTextView progressTextView;
    /**
     * Bound to the main looper, so every progress update and the completion callback reach callers
     * on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DownloadListener listener;

    public interface DownloadListener {
        void onDownloadComplete(boolean success);
    }

    public FileDownloader(Context context, String url, String path, CTextView tv, DownloadListener listener) {
        // Only the application context is kept, so the background task holds no other reference to
        // the passed-in context. It is used only to look up the progress label.
        this.context = context.getApplicationContext();
        this.downloadUrl = url;
        this.destinationPath = path;
        this.progressTextView = tv;
        this.listener = listener;
    }

    public void execute() {
        // Each call makes its own single-thread executor, and the task shuts it down at the end so
        // its thread can finish.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            boolean success = false;
            try {
                URL url = new URL(downloadUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileSize = connection.getContentLength();

                try (InputStream in = new BufferedInputStream(connection.getInputStream());
                     FileOutputStream fos = new FileOutputStream(destinationPath)) {
                    byte[] buffer = new byte[1024];
                    long downloadedSize = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        downloadedSize += read;
                        fos.write(buffer, 0, read);
                        // With no length from the server (-1) there is no percentage to show.
                        if (fileSize <= 0) continue;
                        // For example, 51,200 of 204,800 bytes gives 25.0, shown after the label
                        // as "25.0%".
                        float progress = downloadedSize * 100.0F / fileSize;
                        // Views may only be touched on the main thread, so each chunk's update is
                        // posted there.
                        mainHandler.post(() -> {
                            if (progressTextView != null) {
                                progressTextView.setText(context.getString(R.string.label_downloading) + String.format("%.1f%%", progress));
                            }
                        });
                    }
                    fos.flush();
                    // This is reached only after every byte has been written and flushed, so a
                    // failure at any step leaves it false.
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The lambda below needs an effectively final copy of the flag.
            final boolean finalSuccess = success;
            // This runs whether or not the download worked, so the listener hears about every
            // call.
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onDownloadComplete(finalSuccess);
                }
            });
            // Shutting down from inside the task lets this run finish while the executor accepts
            // no new tasks.
            executor.shutdown();
        });
    }
}
