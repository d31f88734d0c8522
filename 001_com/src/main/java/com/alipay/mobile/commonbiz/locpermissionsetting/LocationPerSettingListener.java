package com.alipay.mobile.commonbiz.locpermissionsetting;

/**
 * Told how the location-settings guide ended: 1 the user went to the settings, 2 the dialog was
 * cancelled, 3 the guide could not be shown.
 */
public interface LocationPerSettingListener {
    void onLocationPerSettinged(int code);
}
