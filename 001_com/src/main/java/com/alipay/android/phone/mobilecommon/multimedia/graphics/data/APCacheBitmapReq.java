package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

/**
 * A look-up of an image in the bitmap cache by its url (or cache key).
 */
public class APCacheBitmapReq {

    public String path;

    public APCacheBitmapReq(String path) {
        this.path = path;
    }
}
