package com.alipay.mobile.commonbiz.locpermissionsetting;

import android.content.DialogInterface;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * Reports cancel as code 2 and logs it; without a listener nothing happens.
 */
final class LocationPermissionSetting$2 implements DialogInterface.OnCancelListener {
    final LocationPerSettingListener listener;
    final String biztype;

    LocationPermissionSetting$2(LocationPerSettingListener locationPerSettingListener, String str) {
        this.listener = locationPerSettingListener;
        this.biztype = str;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.listener != null) {
            LoggerFactory.getTraceLogger().info("LocationPermissionSetting", "dialog.setOnCancelListener listener.onLocationPerSettinged(2)");
            this.listener.onLocationPerSettinged(2);
            Behavor behavor = new Behavor();
            behavor.setSeedID("openlbscancel-" + this.biztype);
            behavor.setUserCaseID("UC-FFC-openlbscancel-" + this.biztype);
            LoggerFactory.getBehavorLogger().click(behavor);
        }
    }
}
