package com.alipay.pushsdk.amnetproxy;

import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.pushsdk.push.NotificationService;

/**
 * Whether the app is in front, as told to amnet when it is activated.
 */
public class AlipayVisibleHelper {
    public static boolean isVisibleAlipay() {
        return NotificationService.getContext() != null && MiscUtils.isAtFrontDesk(NotificationService.getContext());
    }
}
