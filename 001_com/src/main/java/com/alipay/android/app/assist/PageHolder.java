package com.alipay.android.app.assist;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The activity an H5 page is wanted for, and the container it goes into once ready.
 */
final class PageHolder {
    final Activity activity;
    final ViewGroup container;

    PageHolder(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }
}
