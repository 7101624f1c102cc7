// Stand-in for the afinal image loader as com.zhufeng.FinalBitmap (not available from any
// registry): shows the loading image, fetches the URL with HttpURLConnection off the main thread,
// decodes it with BitmapFactory and sets it on the main thread, or the fail image on error.
package com.zhufeng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {
    private static final ExecutorService LOADERS = Executors.newFixedThreadPool(3,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable work) {
                    Thread thread = new Thread(work, "FinalBitmap");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private int loadingImage;
    private int failImage;
    /** The last URL asked for each view, so a reused list row shows only its newest image. */
    private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

    private FinalBitmap() {
    }

    /**
     * context is ignored in this stub; afinal uses it to place its disk cache.
     */
    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        failImage = resId;
        return this;
    }

    /**
     * Every call fetches the URL again, because this stub keeps no cache, unlike afinal's
     * FinalBitmap, which keeps loaded images in memory and on disk.
     */
    public void display(ImageView imageView, String url) {
        display(imageView, url, 0, 0);
    }

    /**
     * As display(imageView, url), but a picture much larger than width x height pixels is decoded
     * at a reduced size (0 means no limit).
     */
    public void display(final ImageView imageView, final String url, final int width,
            final int height) {
        if (imageView == null) {
            return;
        }
        final int fail = failImage;
        synchronized (wanted) {
            wanted.put(imageView, url);
        }
        if (url == null || url.isEmpty()) {
            setImage(imageView, null, fail);
            return;
        }
        if (loadingImage != 0) {
            imageView.setImageResource(loadingImage);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        LOADERS.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, width, height);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (wanted) {
                            if (!url.equals(wanted.get(imageView))) {
                                return;
                            }
                        }
                        setImage(imageView, bitmap, fail);
                    }
                });
            }
        });
    }

    private static void setImage(ImageView imageView, Bitmap bitmap, int fail) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (fail != 0) {
            imageView.setImageResource(fail);
        }
    }

    /** Fetches and decodes the image; null on any failure. */
    private static Bitmap load(String url, int width, int height) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() >= 400) {
                return null;
            }
            byte[] data;
            try (InputStream in = conn.getInputStream()) {
                data = in.readAllBytes();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= width
                        && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
