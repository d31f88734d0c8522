package com.alipay.mobile.framework.permission;

/**
 * Gets the user's answer to a permission request made through ActivityResponsable.
 */
public interface RequestPermissionsResultCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
