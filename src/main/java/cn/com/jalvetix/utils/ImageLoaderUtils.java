/*
 * Shows a network image in an ImageView. display first checks an optional memory cache keyed by
 * url. On a miss it starts a thread that downloads and decodes the bitmap, then posts it to the
 * main thread through mainHandler. The view's tag holds the url of the latest request, and a
 * finished load is dropped unless the tag still matches, so reused views in lists show the right
 * picture.
 */
package cn.com.jalvetix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads network images on a background thread and sets them on the main thread.
 */
public class ImageLoaderUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Memory cache of up to 4 MB of bitmaps, keyed by url. */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes are counted in bytes, so the 4 MB limit is a byte budget; a single bitmap
            // larger than that is evicted as soon as it is put.
            return value.getByteCount();
        }
    };

    /**
     * @param cache use the memory cache for this url (read and write)
     */
    public static void display(final String url, final ImageView imageView, final boolean cache) {
        // A null or empty url leaves the view as it is.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        if (cache) {
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null) {
                imageView.setTag(url);
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        // The tag marks the latest request, so a slower earlier load does not overwrite it.
        imageView.setTag(url);
        // One new thread per uncached request; there is no pool and no limit on how many run at
        // once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                if (bitmap == null) {
                    return;
                }
                if (cache) {
                    // The put happens on the background thread; LruCache synchronises its methods,
                    // so this may overlap reads on the main thread.
                    memoryCache.put(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // equals also returns false once another url or a null tag has been set on
                        // the view.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Behaves exactly like display, with no handling specific to avatars.
     */
    public static void displayAvatar(String url, ImageView imageView, boolean cache) {
        display(url, imageView, cache);
    }

    private static Bitmap loadBitmap(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, and error statuses throw from
            // getInputStream; both end with no bitmap, so the view keeps what it had.
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
