package com.alipay.mobile.quinox.api.activity;

import android.content.Context;
import android.content.Intent;

/**
 * May rewrite an intent before an Activity starts; null keeps the intent.
 */
public interface ActivityRouter {
    Intent execStartActivity(Context who, Intent intent, int requestCode);
}
