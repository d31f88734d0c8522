/* Stand-in for the vendor push SDK (MiPush): there is no vendor push service here, so a registration gets no id. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
