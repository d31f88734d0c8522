// Stands in for the multimedia SDK's image service: loads an image from a local file or an http(s) url
// off the UI thread (downloads go to the cache directory), keeps the bitmaps of this run by url, and
// shows the default drawable until the image is there.
package com.alipay.android.phone.mobilecommon.multimedia.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.mobile.framework.AlipayApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultimediaImageServiceImpl extends MultimediaImageService {

    private final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
    private final ExecutorService loader = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void loadImage(String url, ImageView view, Drawable defaultDrawable, String business) {
        loadOriginalImage(url, view, defaultDrawable, null);
    }

    @Override
    public void loadImage(String url, ImageView view, String business) {
        loadOriginalImage(url, view, null, null);
    }

    @Override
    public void loadImage(final String url, final APImageDownLoadCallback callback, ImageWorkerPlugin plugin) {
        loadOriginalImage(url, null, null, callback);
    }

    @Override
    public void loadOriginalImage(final String url, final ImageView view, Drawable defaultDrawable,
                                  final APImageDownLoadCallback callback) {
        if (view != null && defaultDrawable != null) {
            view.setImageDrawable(defaultDrawable);
        }
        if (url == null || url.length() == 0) {
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                APImageDownloadRsp rsp = new APImageDownloadRsp();
                rsp.setUrl(url);
                try {
                    File file = fetch(url);
                    rsp.setSourcePath(file.getAbsolutePath());
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap == null) {
                        throw new IllegalArgumentException("not an image: " + url);
                    }
                    cache.put(url, bitmap);
                    if (view != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                    if (callback != null) {
                        callback.onSucc(rsp);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(rsp, e);
                    }
                }
            }
        });
    }

    @Override
    public Bitmap loadCacheBitmap(APCacheBitmapReq req) {
        return req == null || req.path == null ? null : cache.get(req.path);
    }

    @Override
    public void optimizeView(AbsListView view, AbsListView.OnScrollListener listener) {
        // Images load as rows bind; only a given listener is passed on to the list.
        if (listener != null) {
            view.setOnScrollListener(listener);
        }
    }

    /** The local file of the image: the path itself, or the download of an http(s) url. */
    private static File fetch(String url) throws Exception {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return new File(url);
        }
        File dir = new File(AlipayApplication.getInstance().getApplicationContext().getCacheDir(), "images");
        dir.mkdirs();
        File file = new File(dir, Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        }
        return file;
    }
}
