/*
 * Caches images at two levels: a synchronized in-memory map keyed by URL, and one file per URL in
 * a cache folder. Downloads run on a shared pool of worker threads. DisplayImage records the URL
 * each ImageView last asked for and shows a memory hit at once. Otherwise it clears the view and
 * queues getBitmap, and the result is posted to the main thread and set only if the view still
 * wants that URL.
 */
package com.belbevik.myfleetvigil.swipeimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from their URLs in ImageViews without blocking the main thread: each image is
 * downloaded once into the app's cache folder (Utils.CopyStream), decoded, kept in memory and set
 * on the ImageView that last asked for that URL (a recycled row may have moved on to another).
 */
public class ImageLoader {

    /**
     * Decoded images keyed by URL. This class only adds entries.
     */
    private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Weak keys let the ImageViews of discarded rows be collected. Each value is the URL that view
     * last requested.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Static, so every loader shares the same five worker threads.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "swipeimages");
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // This is recorded first, so a download still running for the view's previous URL sees the
        // change and does not overwrite the view.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageDrawable(null);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = getBitmap(url);
                // A failed load caches nothing and leaves the view empty, so the next DisplayImage
                // for that URL tries again.
                if (loaded == null) {
                    return;
                }
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a row asks for URL A, is recycled, and then asks for B.
                        // When A arrives, the map holds B for this view, so A is cached but not
                        // shown.
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    /** The image from the cache file, downloaded first when there is none; null when it fails. */
    private Bitmap getBitmap(String url) {
        // The file name is the URL's hash code, so two URLs with equal hashes would map to the
        // same file.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!file.exists()) {
            File tmp = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                // The download goes to a temporary file that is renamed at the end, so a
                // half-written image never appears under the name the exists check relies on.
                tmp = File.createTempFile("img" + file.getName(), ".tmp", cacheDir);
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                is = conn.getInputStream();
                os = new FileOutputStream(tmp);
                Utils.CopyStream(is, os);
                os.close();
                is.close();
                conn.disconnect();
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (tmp != null) {
                    tmp.delete();
                }
                return null;
            } finally {
                // Closing again here does no harm after the normal path, and it releases the
                // streams and connection when an exception stopped the download early.
                closeQuietly(os);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Decodes at full size. decodeFile returns null when the file is not a decodable image.
        return BitmapFactory.decodeFile(file.getPath());
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
