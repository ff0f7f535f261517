/*
 * One cache serves the process: getInstance hands out a single instance per application context,
 * and loadDrawable answers from the LRU map or queues a decode on a background thread. A finished
 * photo is stored first and then handed to its ThumbnailRequest through a post to the main looper,
 * where views may be touched.
 */
package com.midetec.skull.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the app's photos, decoded from the assets, in memory, up to an eighth of the heap. A photo
 * that is not cached yet is decoded off the main thread and handed to its request on the main
 * thread.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    /**
     * The limit and sizeOf are both in bytes: a 256 MB heap gives a 32 MB budget, which holds four
     * 1080 by 1920 ARGB_8888 bitmaps of 8,294,400 bytes each.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };
    /**
     * One daemon thread runs the decodes one after another in the order they were requested, and
     * it does not hold the JVM open at exit.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ImageCache");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        this.context = context;
    }

    /**
     * One cache for the application.
     */
    public static synchronized ImageCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application context gets a fresh, empty cache bound to it.
        if (instance == null || instance.context != application) {
            instance = new ImageCache(application);
        }
        return instance;
    }

    /**
     * Returns the cached photo, or null after starting to load it for the request.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailRequest request) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Every miss queues its own decode, so two requests for the same uncached path decode it
        // twice, and the later put replaces the earlier entry.
        loader.execute(() -> {
            final BitmapDrawable drawable = decode(assetPath);
            // A failed decode caches nothing and never calls the request, so the view keeps
            // whatever it showed before.
            if (drawable != null) {
                cache.put(assetPath, drawable);
                mainHandler.post(() -> request.deliver(drawable));
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
