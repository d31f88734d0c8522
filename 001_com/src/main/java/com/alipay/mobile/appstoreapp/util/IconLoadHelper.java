/*
 * Wraps an app icon in a StateListDrawable for the detail page. The mask drawable is loaded from
 * the openplatform bundle's resources on the first call and kept in a static field for later
 * calls.
 */
package com.alipay.mobile.appstoreapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.openplatform.R;

public class IconLoadHelper {
    private static Drawable maskDrawable = null;
    /**
     * Resolved once at class initialisation, so AlipayApplication must already exist when this
     * class is first touched.
     */
    private static Context appContext = AlipayApplication.getInstance().getApplicationContext();

    public static StateListDrawable createStateIcon(Drawable paramDrawable, boolean paramBoolean) {
        Object localObject = paramDrawable;
        if (maskDrawable == null)
            maskDrawable = LauncherApplicationAgent.getInstance().getBundleContext().getResourcesByBundle("android-phone-wallet-openplatform").getDrawable(R.drawable.icon_mask);
        // When the flag is false the icon is wrapped in a one-layer LayerDrawable, and when it is
        // true the raw drawable is used.
        if (!paramBoolean)
            localObject = new LayerDrawable(new Drawable[]{paramDrawable});
        StateListDrawable localStateListDrawable = new StateListDrawable();
        // An empty state set matches every state, so this single entry is the icon shown in all
        // states.
        localStateListDrawable.addState(new int[0], (Drawable)localObject);
        return localStateListDrawable;
    }
}
