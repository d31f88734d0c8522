/*
 * Keeps a process-wide instance holding a fixed set of media host names, an enabled flag and a
 * last-update time. It also offers a static helper that tags a dataflow record as original media.
 * The instance must be made with createInstance before getInstance is called, but the tagging
 * helper needs no instance.
 */
package com.alipay.mobile.logmonitor.analysis.traffic;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class OriginalMediaMonitor {

    /**
     * Fifteen minutes, or 900000 ms.
     */
    public final static long MARK_WINDOW_MS = TimeUnit.MINUTES.toMillis(15);
    public long lastUpdateTime;
    public Set<String> mediaHosts;
    public boolean enabled;
    private Context context;
    private static OriginalMediaMonitor instance;

    public static OriginalMediaMonitor getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }

    /**
     * Creates under the class lock so concurrent callers share one instance; a context passed
     * later is ignored.
     */
    public static OriginalMediaMonitor createInstance(Context context) {
        synchronized (OriginalMediaMonitor.class) {
            if (instance == null) {
                instance = new OriginalMediaMonitor(context);
            }
            return instance;
        }
    }

    private OriginalMediaMonitor(Context context) {
        this.context = context;
        mediaHosts = new HashSet<>();
        mediaHosts.add("api.media.example");
        mediaHosts.add("up.media.example");
        mediaHosts.add("dl.media.example");
        mediaHosts.add("up-mirror.media.example");
        mediaHosts.add("api-mirror.media.example");
        mediaHosts.add("dl-cdn.media.example");
        mediaHosts.add("dl2.media.example");
        mediaHosts.add("up.media2.example");
        mediaHosts.add("dl.media2.example");
    }

    /**
     * Logs the url and reason, then adds four params to the model: the marker, the reason, the
     * model's bizId, and the appID read from the log context storage.
     */
    public static void markOriginalMedia(DataflowModel model, String reason){
        LoggerFactory.getTraceLogger().info("OriginalMediaMonitor", "markOriginalMedia by " + reason + ", url: " + model.url);
        model.putParam("original_media", "true");
        model.putParam("original_reason", reason);
        model.putParam("mm_biztype", model.bizId);
        model.putParam("current_appid", LoggerFactory.getLogContext().getStorageParam("appID"));
    }
}
