package com.alipay.android.phone.mobilesdk.permission.guide;

/**
 * The system permissions a permission guide can lead the user to: starting by itself, staying in the background,
 * and reading health data.
 */
public enum PermissionType {
    SELFSTARTING,
    BACKGROUNDER,
    SHINFO
}
