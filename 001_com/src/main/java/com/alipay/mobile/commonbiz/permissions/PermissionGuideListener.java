package com.alipay.mobile.commonbiz.permissions;

/**
 * Told which button closed the permission guide: 1 confirm (the guide was opened), 2 cancel.
 */
public interface PermissionGuideListener {
    void onClickButton(int which);
}
