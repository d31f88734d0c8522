/*
 * Applies an icon delivered through AppDetailIconCallback to the detail page's icon view.
 */
package com.alipay.mobile.appstoreapp.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.appstoreapp.util.IconLoadHelper;

final class IconLoadUiTask implements Runnable {
    final Drawable icon;
    final AppDetailIconCallback holder;

    IconLoadUiTask(AppDetailIconCallback paramAppDetailIconCallback, Drawable paramDrawable) {
        this.holder = paramAppDetailIconCallback;
        this.icon = paramDrawable;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        // The helper wraps the drawable in a single-state StateListDrawable. The isAlipayApp flag
        // decides whether the raw drawable or a one-layer LayerDrawable around it goes inside.
        StateListDrawable localStateListDrawable = IconLoadHelper.createStateIcon(this.icon, this.holder.activity.app.isAlipayApp());
        this.holder.activity.iconView.setImageDrawable(localStateListDrawable);
    }
}
