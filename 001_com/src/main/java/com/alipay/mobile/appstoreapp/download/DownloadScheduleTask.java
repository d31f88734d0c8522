package com.alipay.mobile.appstoreapp.download;

import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.download.DownloadRequest;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Hands all queued download requests to the download service in one batch.
 */
final class DownloadScheduleTask extends TimerTask {

    final ExternalDownloadManagerImpl manager;

    DownloadScheduleTask(ExternalDownloadManagerImpl externalDownloadManagerImpl) {
        super();
        manager = externalDownloadManagerImpl;
    }

    @Override
    public final void run() {
        try {
            LoggerFactory.getTraceLogger().debug("ExternalDownloadManagerImpl", "start-ExternalDownloadIntentService");
            Context applicationContext = AlipayApplication.getInstance().getApplicationContext();
            Intent intent = new Intent(applicationContext, ExternalDownloadIntentService.class);
            intent.putExtra("command", "add");
            intent.putExtra("isUsedInAppCenter", true);
            // The intent takes a copy of the shared list: the clear() below must not empty the
            // batch where the intent is not parcelled at once (as in a local host). Holding the
            // list's lock keeps addDownload from adding between the copy and the clear.
            synchronized (ExternalDownloadManagerImpl.downloadRequestList) {
                intent.putParcelableArrayListExtra("request", new ArrayList<DownloadRequest>(ExternalDownloadManagerImpl.downloadRequestList));
                // Emptying the list lets the next addDownload schedule a new task, also where
                // startService throws and this batch is dropped.
                ExternalDownloadManagerImpl.downloadRequestList.clear();
                applicationContext.startService(intent);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("ExternalDownloadManagerImpl", e.getMessage());
        }
    }

}
