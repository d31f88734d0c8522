package com.alipay.mobile.appstoreapp.manager;

import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;

/**
 * After a language change: the app centre's names and stages come in the client's language, so
 * the market stage is fetched again.
 */
final class LanguageSettingTask implements Runnable {
    final LanguageSettingReceiver receiver;
    final AppManageService appManageService;

    LanguageSettingTask(LanguageSettingReceiver receiver, AppManageService appManageService) {
        this.receiver = receiver;
        this.appManageService = appManageService;
    }

    @Override
    public final void run() {
        boolean refreshed = appManageService.getRpcForTool(new String[] { "marketStage" });
        LogCatLog.d("LanguageSettingReceiver", "marketStage refreshed: " + refreshed);
    }
}
