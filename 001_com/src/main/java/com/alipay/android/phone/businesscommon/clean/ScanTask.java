package com.alipay.android.phone.businesscommon.clean;

import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheParams;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.personalbase.util.MultiCleanTag;

import java.util.HashMap;
import java.util.Map;

/**
 * Scans the storage figures and the chat media caches, then shows the result.
 */
final class ScanTask implements Runnable {
    final CleanUI ui;

    ScanTask(CleanUI ui) {
        this.ui = ui;
    }

    @Override
    public final void run() {
        try {
            CleanUI.calculateSize(ui);
            CleanUI.updateProgress(ui, 3, 1);
            ui.queryResults = ui.cacheService.queryCacheInfos(new APCacheParams(), null);
            for (Map.Entry<String, ?> entry : ui.queryResults.entrySet()) {
                String key = entry.getKey();
                if (key != null && (key.startsWith(MultiCleanTag.ID_PERSONAL_PREFIX) || key.startsWith(MultiCleanTag.ID_GROUP_PREFIX))) {
                    ui.businessIds.add(key);
                }
            }
            CleanUI.updateProgress(ui, 3, 2);
            ui.socialInfoMap = ui.cacheCleanerService != null ? ui.cacheCleanerService.querySocialInfos(ui.businessIds) : null;
            if (ui.socialInfoMap == null) {
                ui.socialInfoMap = new HashMap();
            }
            if (ui.stopped) {
                return;
            }
            CleanUI.doGetChatInfos(ui, ui.queryResults);
            CleanUI.updateProgress(ui, 3, 3);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("CleanUI", e);
        }
        ui.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ui.stopped) {
                    ui.progressWheel.stopSpinning();
                    ui.updateUi();
                }
            }
        });
    }
}
