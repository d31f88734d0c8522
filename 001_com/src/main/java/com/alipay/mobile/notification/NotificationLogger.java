package com.alipay.mobile.notification;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * 本地登录提醒通知的埋点：注册、展示、点击
 */
final class NotificationLogger {
    static void logEvent(String seedId, String action) {
        Behavor behavor = new Behavor();
        behavor.setSeedID(seedId);
        behavor.setParam1(action);
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }
}
