package com.alipay.mobile.commonbiz.locpermissionsetting;

import android.content.Context;
import android.view.View;

import com.alipay.mobile.antui.dialog.AUImageDialog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * 弹层里跳转到设置页面
 */
final class LocationPermissionSetting$1 implements View.OnClickListener {
    final LocationPerSettingListener listener;
    final String biztype;
    final Context context;

    LocationPermissionSetting$1(LocationPerSettingListener locationPerSettingListener, String str, Context context, AUImageDialog aUImageDialog) {
        this.listener = locationPerSettingListener;
        this.biztype = str;
        this.context = context;
        this.dialog = aUImageDialog;
    }

    final AUImageDialog dialog;

    /**
     * The listener gets 1 and the click is logged only when a listener exists; the settings jump
     * and dismiss happen either way.
     */
    @Override
    public final void onClick(View view) {
        if (this.listener != null) {
            this.listener.onLocationPerSettinged(1);
            Behavor behavor = new Behavor();
            behavor.setSeedID("openlbsset-" + this.biztype);
            behavor.setUserCaseID("UC-FFC-openlbsset-" + this.biztype);
            LoggerFactory.getBehavorLogger().click(behavor);
        }
        LocationPermissionSetting.jumpPermissionPage(this.context);
        this.dialog.dismiss();
    }
}
