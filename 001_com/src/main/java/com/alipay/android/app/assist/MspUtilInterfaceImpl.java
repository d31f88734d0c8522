package com.alipay.android.app.assist;

import com.alipay.mobile.h5container.api.H5Plugin;

/**
 * What the cash desk's outside checks leave behind: the face check's session token and the H5
 * plugin that cash-desk web pages get.
 */
public class MspUtilInterfaceImpl {
    public static H5Plugin h5Plugin;
    String faceSession;
}
