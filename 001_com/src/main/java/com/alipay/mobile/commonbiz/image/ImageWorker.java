package com.alipay.mobile.commonbiz.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by url (http(s) or a local file path) on a background thread, keeps them in a memory cache, and
 * hands them to an ImageView (showing the default image until then) or to a callback on the main thread.
 */
public class ImageWorker {

    private static final String TAG = "ImageWorker";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Context context;
    private final Integer defaultResId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageWorker(Context context, Integer defaultResId) {
        this.context = context;
        this.defaultResId = defaultResId;
    }

    public void loadImage(final String url, final ImageView view) {
        if (defaultResId != null && defaultResId != 0) {
            view.setImageResource(defaultResId);
        }
        // Tagged even when empty, so a load started earlier for this view no longer matches.
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadImage(url, new ImageWorkerCallback() {
            @Override
            public void onStart(String path) {
            }

            @Override
            public void onProgress(String path, double progress) {
            }

            @Override
            public void onSuccess(String path, BitmapDrawable drawable) {
                // The view may have been reused for another url meanwhile.
                if (url.equals(view.getTag())) {
                    view.setImageDrawable(drawable);
                }
            }

            @Override
            public void onFailure(String path, int errorCode, String msg) {
            }

            @Override
            public void onCancel(String path) {
            }
        });
    }

    public void loadImage(final String url, final ImageWorkerCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(url, -1, "empty url");
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            callback.onSuccess(url, new BitmapDrawable(context.getResources(), cached));
            return;
        }
        callback.onStart(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    bitmap = decode(url);
                } catch (Exception e) {
                    error = String.valueOf(e);
                    LoggerFactory.getTraceLogger().warn(TAG, "load " + url + ": " + e);
                }
                final Bitmap result = bitmap;
                final String message = error != null ? error : "not an image";
                if (result != null) {
                    CACHE.put(url, result);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onProgress(url, 100);
                            callback.onSuccess(url, new BitmapDrawable(context.getResources(), result));
                        } else {
                            callback.onFailure(url, -1, message);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) throws Exception {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring("file://".length()) : url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
