package com.alipay.mobile.personalbase.notification;

import android.net.Uri;

/**
 * Hears changes of the social data behind a uri.
 */
public interface DataContentObserver {

    /** The data of uri changed; isSelf when this process changed it, tag as the changer gave it. */
    void onChanged(Uri uri, boolean isSelf, Object tag);
}
