package com.alipay.mobile.common.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Bundles from URL query strings.
 */
public class BundleUtil {

    /** "a=1&b=x%20y" as a Bundle of decoded strings {a: "1", b: "x y"}; empty for no query. */
    public static Bundle serialBundle(String query) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(query)) {
            return bundle;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = index >= 0 ? pair.substring(0, index) : pair;
            String value = index >= 0 ? pair.substring(index + 1) : "";
            bundle.putString(Uri.decode(key), Uri.decode(value));
        }
        return bundle;
    }
}
