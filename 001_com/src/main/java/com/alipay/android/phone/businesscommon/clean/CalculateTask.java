package com.alipay.android.phone.businesscommon.clean;

import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheParams;
import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.personalbase.util.MultiCleanTag;

import java.util.Map;

/**
 * Cleans the chat media older than 90 days, then shows the freed space.
 */
final class CalculateTask implements Runnable {
    final CleanUI ui;

    CalculateTask(CleanUI ui) {
        this.ui = ui;
    }

    @Override
    public final void run() {
        long deleted = 0L;
        try {
            CleanUI.queryOldCacheSize(ui);
            if (ui.totalCachedSize > 0L) {
                for (Map.Entry<String, APCacheResult> entry : ui.oldCacheResults.entrySet()) {
                    String key = entry.getKey();
                    if (key == null || !(key.startsWith(MultiCleanTag.ID_PERSONAL_PREFIX) || key.startsWith(MultiCleanTag.ID_GROUP_PREFIX))) {
                        continue;
                    }
                    APCacheParams params = new APCacheParams();
                    params.businessId = key;
                    params.cleanTypes = 86;
                    params.oldInterval = 7776000000L;
                    deleted += ui.cacheService.deleteCache(params, null);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("CleanUI", e);
        }
        final long freed = deleted;
        ui.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ui.dismissProgressDialog();
                if (freed <= 0L) {
                    ui.toast(ui.getString(R.string.alipay_no_3month_file), 0);
                    return;
                }
                ui.cleanedSize += freed;
                ui.alipaySize -= (float) freed;
                ui.availableSize += (float) freed;
                ui.updateUi();
                ui.toast(ui.getString(R.string.clean_success), 0);
            }
        });
    }
}
