/*
 * Fills list-row ImageViews with web images. A cached bitmap is set at once. Otherwise a
 * placeholder is shown while one of three shared worker threads downloads the image, stores it in
 * a shared 100-entry LRU cache and posts it back to the main thread. Each view remembers the last
 * URL asked for it, so a late download for a recycled row is dropped.
 */
package com.taltania.mobilelivetv.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.taltania.mobilelivetv.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the web in list rows: a placeholder at once, then the image once it has been
 * downloaded off the main thread. Downloaded images are kept in a memory cache.
 */
public class ImageLoader {
    /**
     * sizeOf is not overridden, so the limit is 100 bitmaps whatever their byte size; it is
     * static, so every loader shares it.
     */
    private static final LruCache<String, Bitmap> onbellek = new LruCache<String, Bitmap>(100);
    private static final ExecutorService indirici = Executors.newFixedThreadPool(3);
    /**
     * Weak keys let discarded views be garbage-collected instead of staying reachable through this
     * map.
     */
    private final Map<ImageView, String> istenenResimler = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded before the cache check, so a download still running for this view's previous
        // URL is ignored when it ends.
        istenenResimler.put(imageView, url);
        Bitmap bitmap = onbellek.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.drawable.yer_tutucu);
        indirici.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap indirilen = Indir(url);
                // On failure the placeholder stays and nothing is cached, so the next request
                // downloads again.
                if (indirilen == null) {
                    return;
                }
                onbellek.put(url, indirilen);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled row may want another image by now.
                        if (url.equals(istenenResimler.get(imageView))) {
                            imageView.setImageBitmap(indirilen);
                        }
                    }
                });
            }
        });
    }

    private Bitmap Indir(String url) {
        try {
            HttpURLConnection baglanti = (HttpURLConnection) new URL(url).openConnection();
            baglanti.setConnectTimeout(10000);
            baglanti.setReadTimeout(10000);
            // try-with-resources closes the stream and finally then disconnects; decodeStream
            // returns null for data it cannot decode, which is handled like a failed download.
            try (InputStream girdi = baglanti.getInputStream()) {
                return BitmapFactory.decodeStream(girdi);
            } finally {
                baglanti.disconnect();
            }
        } catch (Exception ex) {
            return null;
        }
    }
}
