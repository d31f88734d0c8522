/*
 * Supplies a title-menu entry whose icon and title come from the commonbiz my_qrcode resources and
 * whose click passes the fixed target "20000123" to the framework's startApp.
 */
package com.alipay.mobile.payee.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alipay.android.launcher.TitleMenuItem;
import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.framework.AlipayApplication;

public class LauncherQrCodeItem extends TitleMenuItem {

    /**
     * Kept so getIcon and getTitle can resolve resources; the same context also goes to the super
     * constructor.
     */
    private final Context context2;

    public LauncherQrCodeItem(Context context) {
        super(context);
        context2 = context;
    }

    @Override
    public Drawable getIcon() {
        return context2.getResources().getDrawable(R.drawable.my_qrcode);
    }

    @Override
    public String getTitle() {
        return context2.getString(R.string.my_qrcode);
    }

    @Override
    public void onClick() {
        AlipayApplication.getInstance().getMicroApplicationContext()
            .startApp(null, "20000123", null);
    }
}
