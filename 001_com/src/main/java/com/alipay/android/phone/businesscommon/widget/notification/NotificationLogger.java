package com.alipay.android.phone.businesscommon.widget.notification;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * Behaviour log of the notification-bar shortcut: its switch and the apps it opens.
 */
public final class NotificationLogger {
    public static void logEvent(String seedId, String param1, String param2) {
        Behavor behavor = new Behavor();
        behavor.setSeedID(seedId);
        behavor.setParam1(param1);
        behavor.setParam2(param2);
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }
}
