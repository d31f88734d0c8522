/*
 * Downloads an image over a URL connection and decodes it into a Bitmap. It returns null instead
 * of throwing when the URL is malformed, the connection or read fails, or the bytes cannot be
 * decoded. Once the input stream is opened, the finally block closes it.
 */
package com.taobao.android.ssologinwrapper.remote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RemoteImageRequest {

    /**
     * get a remote picture by opening a http URLConnection
     */
    public Bitmap getRemoteBitMap(String urlStr) {
        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed URL leaves url null, so the caller gets null rather than an exception.
        if (url == null) {
            return null;
        }

        Bitmap bm = null;
        InputStream is = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            String host = url.getHost();
            if (!TextUtils.isEmpty(host)) {
                // getPort returns -1 when the URL names no port. Otherwise the Host header carries
                // the port, so host h with port 8080 gives h:8080.
                int port = url.getPort();
                if (port != -1) {
                    host = host + ":" + Integer.toString(port);
                }

                conn.setRequestProperty("Host", host);
            }
            conn.connect();
            is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }
}
