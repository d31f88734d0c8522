/*
 * Broadcast receiver whose onReceive ignores its context and intent, so deliveries to it have no
 * effect.
 */
package com.alipay.mobile.appstoreapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageReplacedReceiver extends BroadcastReceiver {
    public void onReceive(Context paramContext, Intent paramIntent) {
    }
}
