/*
 * Records per-request traffic and power consumption, logs each event, and decides which events to
 * report to the monitor logger. Traffic events are first normalised by preHandleDataflowModel
 * (host, diagnose tag, selected response headers), then queued by recordDataflow and handed to the
 * monitor service in batches by flushTrafficConsume. recordDataflow also flags image downloads
 * that appear to fetch full-size media. isTrafficConsumeAccept consults per-host and per-URL
 * degrade entries in shared preferences and raises a rate-limited warning when a request is
 * refused. The singleton must be created with createInstance before getInstance is called.
 */
package com.alipay.mobile.logmonitor.analysis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.BatteryID;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.NetUtil;
import com.alipay.mobile.logmonitor.analysis.traffic.OriginalMediaMonitor;
import com.alipay.mobile.logmonitor.analysis.traffic.TrafficRecord;
import com.alipay.mobile.monitor.analysis.power.TrafficConsumeInfo;
import com.alipay.mobile.monitor.util.MonitorUtils;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

public class TrafficPowerHandler {
    /**
     * Set once by createInstance; getInstance throws until then.
     */
    private static TrafficPowerHandler instance;
    public Context context;
    /**
     * Traffic records waiting to be sent to the monitor service; it is only touched inside methods
     * synchronized on this instance.
     */
    private ArrayList<TrafficRecord> pendingRecords;
    
    /**
     * Divides wall-clock millis into a whole-day index so warnDegraded can count warnings per day.
     */
    private static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    
    private TrafficPowerHandler(Context paramContext) {
        this.context = paramContext;
        this.pendingRecords = new ArrayList();
    }
    
    public static TrafficPowerHandler getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }
    
    /**
     * Only the first caller's Context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static TrafficPowerHandler createInstance(Context paramContext) {
        synchronized (TrafficPowerHandler.class) {
            if (instance == null) {
                instance = new TrafficPowerHandler(paramContext);
            }
            return instance;
        }
    }
    
    /**
     * Called with the lock held by noteTrafficConsume, so the nested call to the synchronized
     * flushTrafficConsume re-enters the same lock. The record is queued before the flush check, so
     * the record that triggers a flush is sent with that batch.
     */
    private void recordDataflow(DataflowModel model, TrafficRecord trafficRecord) {
        pendingRecords.add(trafficRecord);
        
        String strBkState = MonitorUtils.getBackgroundStatus("1", "0", ", ");
        String strNetType = NetUtil.getNetworkTypeOptimized(context);
        String strParams = MonitorUtils.serializeMap(model.params, ", ", "=");
        String strExtParams = MonitorUtils.serializeMap(model.extParams, ", ", "=");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("noteTraficConsume");
        stringBuilder.append(", ").append(strBkState);
        stringBuilder.append(", ").append(strNetType);
        stringBuilder.append(", ").append(trafficRecord);
        stringBuilder.append(", ").append(model.type);
        stringBuilder.append(", bundle=").append(model.bundle);
        stringBuilder.append(", diagnose=").append(model.diagnose);
        stringBuilder.append(", isUpload=").append(model.isUpload);
        stringBuilder.append(", fileId=").append(model.fileId);
        stringBuilder.append(", bizId=").append(model.bizId);
        stringBuilder.append(", ").append(strParams);
        stringBuilder.append(", ").append(strExtParams);
        LoggerFactory.getTraceLogger().info("TrafficPowerHandler", stringBuilder.toString());
        
        // Flushes at once outside the main process, or when 15 records are queued, or when this
        // single record exceeds 51200 bytes. Example: 30000 sent plus 25000 received is 55000
        // bytes, so it flushes even if the queue holds only this record.
        if (!LoggerFactory.getProcessInfo().isMainProcess() || pendingRecords.size() >= 15 || trafficRecord.bytesSent+trafficRecord.bytesReceived > 51200L) {
            flushTrafficConsume();
        }
        
    	OriginalMediaMonitor originalMediaMonitor = OriginalMediaMonitor.getInstance();
    	DataflowID dataflowID = model.type;
    	// These channels are never checked for original media, so the feature flag is not even
    	// refreshed for them.
    	if ((dataflowID == DataflowID.STATISTIC) || (dataflowID == DataflowID.SAMPLE_STATS)
    			|| (dataflowID == DataflowID.AMNET_SYNC) || (dataflowID == DataflowID.AMNET_PUSH)
    			|| (dataflowID == DataflowID.HTTPCLIENT_RPC) || (dataflowID == DataflowID.MONITOR)
    			|| (dataflowID == DataflowID.MDAP_LOG) || (dataflowID == DataflowID.UNKNOWN)) {
    		return;
    	}
    	long currentTimeMillis = System.currentTimeMillis();
    	// Re-reads the close-feature config at most once per MARK_WINDOW_MS; Math.abs also forces
    	// a refresh if the clock moves backwards by more than the window.
    	if (Math.abs(currentTimeMillis - originalMediaMonitor.lastUpdateTime) > OriginalMediaMonitor.MARK_WINDOW_MS) {
    		originalMediaMonitor.lastUpdateTime = currentTimeMillis;
    		originalMediaMonitor.enabled = !"true".equals(TianyanLoggingStatus.getConfigValueByKey("OriginalMediaMonitor_CloseFeature", ""));
    	}
    	if (!originalMediaMonitor.enabled)
    		return;
    	
    	try {
    		// NBNET requests are judged only by the "thumb" extra param. A missing or non-"true"
    		// value marks the request as original media, and a null extParams map marks nothing.
    		if (dataflowID == DataflowID.HTTPCLIENT_NBNET) {
    			if ((model.extParams != null) && (!"true".equalsIgnoreCase(model.extParams.get("thumb")))) {
    				model.putParam("nbnet_media", "true");
    				OriginalMediaMonitor.markOriginalMedia(model, "thumb_false");
    				return;
    			}
    			return;
    		}
    		String s1 = model.url;
    		if (TextUtils.isEmpty(s1))
    			return;
    		String s2 = model.getParam("Content-Type");
    		// Content-Type was copied into the params from the response headers by
    		// preHandleDataflowModel, which runs before this method because it is evaluated as its
    		// argument.
    		if ((TextUtils.isEmpty(s2)) || (!s2.startsWith("image/"))) {
    			return;
    		}
    		boolean bool2;
    		// A request counts as Django media if it came through the Django client or its host is
    		// in the monitor's known media hosts.
    		if ((dataflowID == DataflowID.HTTPCLIENT_DJANGO) || (originalMediaMonitor.mediaHosts.contains(model.host)))
    			bool2 = true;
    		else {
    			bool2 = false;
    		}
    		if (!bool2) {
    			model.putParam("django_media", "false");
    			OriginalMediaMonitor.markOriginalMedia(model, "not_django");
    			return;
    		}
    		// Both raw "&zoom=" and HTML-escaped "&amp;zoom=" forms of the query are matched.
    		if ((!s1.contains("&zoom=")) && (!s1.contains("&amp;zoom="))) {
    			model.putParam("django_media", "true");
    			OriginalMediaMonitor.markOriginalMedia(model, "no_zoom");
    			return;
    		}
    		// A zoom parameter with any other value is treated as a resized image and left
    		// unmarked.
    		if ((s1.contains("&zoom=original")) || (s1.contains("&amp;zoom=original"))) {
    			model.putParam("django_media", "true");
    			OriginalMediaMonitor.markOriginalMedia(model, "zoom_orgin");
    		}
    	}
    	catch (Throwable e) {
    		LoggerFactory.getTraceLogger().error("OriginalMediaMonitor", "noteTraficConsume", e);
    	}
    }
    
    /**
     * Sends at most one degrade warning per process per day. The first call on a new day index
     * stores count 1 and reports. Any later call that day finds a stored count of 1 or more and
     * returns.
     */
    private void warnDegraded(String key, String faildetail, String stacktrace) {
        try {
            String prefsName = "trafficDegradeWarning_" + LoggerFactory.getProcessInfo().getProcessAlias();
            SharedPreferences prefs = 
                    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            long days = prefs.getLong("mtbiz_days", 0);
            long currentDays = System.currentTimeMillis() / ONE_DAY_MILLIS;
            long count;
            if (days == currentDays) {
                // check count
                long storedCount = prefs.getLong("mtbiz_count", 0);
                long previousCount = 0;
                // A negative stored count is treated as zero, so the call is permitted with count
                // 1.
                if (storedCount >= 0) {
                    if (storedCount >= 1) {
                        // refused, too much count
                        LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", "warningTraficDegradedOrThrowable, refused by count "+storedCount);
                        return;
                    }
                    previousCount = storedCount;
                }
                count = previousCount + 1;
                prefs.edit().putLong("mtbiz_count", count).commit();
            } else {
                prefs.edit().putLong("mtbiz_days", currentDays).putLong("mtbiz_count", 1).commit();
                count = 1;
            }
            
            LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", "warningTraficDegradedOrThrowable, permitted by count "+count+" and reason "+faildetail);
            
            // The stack trace is attached as "detail" only when one is given; otherwise the report
            // carries null attributes.
            Map outattrs = null;
            if (!TextUtils.isEmpty(stacktrace)) {
                outattrs = new HashMap();
                outattrs.put("detail", stacktrace);
            }
            LoggerFactory.getMonitorLogger().mtBizReport("mtbiz_trafic_degrade", key, faildetail, outattrs);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "warningTraficDegradedOrThrowable", e);
        }
    }
    
    /**
     * Mutates the model in place (host and params) and returns the record to queue. For most types
     * the diagnose label is the URL. Push and sync use the type description joined to the model's
     * diagnose with "_".
     */
    private static TrafficRecord preHandleDataflowModel(DataflowModel model) {
        String diagnose = model.url;
        
        // Placeholder hosts for NBNET, push and sync keep these channels from being parsed as URLs
        // below, since their host is then non-empty.
        if (model.type == DataflowID.HTTPCLIENT_NBNET) {
            if (model.host == null) {
                model.host = "__host_nbnet__";
            }
        } else if (model.type == DataflowID.AMNET_PUSH) {
            if (model.host == null) {
                model.host = "__host_push__";
            }
            diagnose = DataflowID.AMNET_PUSH.getDes() + "_" + model.diagnose;
        } else if (model.type == DataflowID.AMNET_SYNC) {
            if (model.host == null) {
                model.host = "__host_sync__";
            }
            diagnose = DataflowID.AMNET_SYNC.getDes() + "_" + model.diagnose;
        }
        // If parsing fails, host stays empty and the record is created with that empty host; only
        // the error is logged.
        if (TextUtils.isEmpty(model.host)) {
            try {
                URL url = new URL(model.url);
                model.host = url.getHost();
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "preHandleDataflowModel, url: " + model.url + ", " + e);
            }
        }
        
        // Only Content-Type, Cache-Control and Expires are copied into params, using exact
        // case-sensitive header names. Null entries are skipped, and each non-null entry is cast
        // to an HTTP Header.
        if (model.respHeaders != null) {
            for (Object o : model.respHeaders) {
                if (o == null) {
                    continue;
                }
                Header h = (Header) o;
                String name = h.getName();
                String value = h.getValue();
                if ("Content-Type".equals(name)) {
                    model.putParam(name, value);
                } else if ("Cache-Control".equals(name)) {
                    model.putParam(name, value);
                } else if ("Expires".equals(name)) {
                    model.putParam(name, value);
                }
            }
        }

        return TrafficRecord.create(diagnose, model.host, model.reqSize, model.respSize);
    }
    
    /**
     * Sets the upload size of both the dataflow and battery log categories to 100.
     */
    public static void configureUploadSize() {
        LoggerFactory.getMonitorLogger().setUploadSize("dataflow", 100);
        LoggerFactory.getMonitorLogger().setUploadSize("battery", 100);
    }
    
    /**
     * Push is reported only when background monitoring is on and the diagnose tag is not "chat".
     * Sync follows the same rule but excludes the "UCHAT" and "UCHAT-G" tags.
     */
    private void reportIfNeeded(DataflowModel model) {
        boolean report = true;
        if (model.type == DataflowID.AMNET_PUSH) {
            if (!TianyanLoggingStatus.isMonitorBackground()
                    || "chat".equalsIgnoreCase(model.diagnose)) {
                report = false;
            }
        } else if (model.type == DataflowID.AMNET_SYNC) {
            if (!TianyanLoggingStatus.isMonitorBackground()
                    || "UCHAT".equalsIgnoreCase(model.diagnose)
                    || "UCHAT-G".equalsIgnoreCase(model.diagnose)) {
                report = false;
            }
        } else {
            // for not push-sync
            if (!TianyanLoggingStatus.isMonitorBackground()
                    && "WIFI".equals(NetUtil.getNetworkTypeOptimized(context))
                    && model.reqSize+model.respSize < 20480L) {
                // Other traffic is skipped only when all three hold: background monitoring is off,
                // the network is WIFI, and the total is under 20480 bytes. For example, 8000 plus
                // 10000 bytes on WIFI is skipped, but the same request on a mobile network is
                // reported.
                report = false;
            }
        }
        if (report) {
            model.report();
        }
    }
    
    /**
     * Flushes both categories before requesting upload, so buffered entries are written before the
     * upload after sync.
     */
    public static void flushAndUploadLogs() {
        LoggerFactory.getLogContext().flush("dataflow", false);
        LoggerFactory.getLogContext().flush("battery", false);
        LoggerFactory.getLogContext().uploadAfterSync("dataflow");
        LoggerFactory.getLogContext().uploadAfterSync("battery");
    }
    
    /**
     * All work happens under the instance lock, so queueing, flushing and reporting do not
     * interleave across threads, and any exception is logged rather than thrown to the caller.
     */
    public final void noteTrafficConsume(DataflowModel model) {
        synchronized (this) {
            try {
                // A sync event whose diagnose holds several comma-separated tags is split into one
                // mirrored model per tag, with sizes shared out evenly.
                if (model.type == DataflowID.AMNET_SYNC && !TextUtils.isEmpty(model.diagnose)) {
                    boolean handled = false;
                    do {
                        String[] split = model.diagnose.split(",");
                        // A single tag, or a string such as "a," that split reduces to one
                        // element, falls through to the ordinary path with the original model.
                        if (split.length <= 1) {
                            break;
                        }
                        int length = split.length;
                        int i = 0;
                        while (i < length) {
                            String tag = split[i];
                            DataflowModel finalModel = model.cloneMirror();
                            finalModel.diagnose = tag;
                            // Integer division drops the remainder. Example: 100 bytes over tags
                            // "a,b,c" gives 33 bytes each, 99 in total.
                            finalModel.reqSize = (finalModel.reqSize / split.length);
                            finalModel.respSize = (finalModel.respSize / split.length);
                            recordDataflow(finalModel, preHandleDataflowModel(finalModel));
                            reportIfNeeded(finalModel);
                            i++;
                            handled = true;
                        }
                    } while (false);
                    if (handled) {
                        return;
                    }
                }
                recordDataflow(model, preHandleDataflowModel(model));
                reportIfNeeded(model);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "noteTraficConsume", e);
            }
        }
    }

    /**
     * Always returns true, even when logging or reporting throws.
     */
    public final boolean notePowerConsume(BatteryModel model) {
        synchronized (this) {
            try {
                // Only a warning with a stack trace is logged here; the event is still logged and
                // reported afterwards.
                if (model.type != BatteryID.AMNET_ALARM 
                        && model.type != BatteryID.NORMAL_ALARM 
                        && TianyanLoggingStatus.isMonitorBackground()
                        && !LoggerFactory.getProcessInfo().isMainProcess()) {
                    String exstr = LoggerFactory.getProcessInfo().getProcessAlias() + " process should not invoke this, " + model.diagnose + ", notePowerConsume";
                    exstr = LoggingUtil.stackTraceToString(exstr);
                    LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", exstr);
                }
                
                String strBkState = MonitorUtils.getBackgroundStatus("1", "0", ", ");
                String strParams = MonitorUtils.serializeMap(model.params, ", ", "=");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("notePowerConsume");
                stringBuilder.append(", ").append(strBkState);
                stringBuilder.append(", ").append(model.type);
                stringBuilder.append(", time=").append(model.time);
                stringBuilder.append(", power=").append(model.power);
                stringBuilder.append(", bundle=").append(model.bundle);
                stringBuilder.append(", diagnose=").append(model.diagnose);
                stringBuilder.append(", ").append(strParams);
                LoggerFactory.getTraceLogger().info("TrafficPowerHandler", stringBuilder.toString());
                
                model.report();
                return true;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "notePowerConsume", e);
                return true;
            }
        }
    }
    
    /**
     * Returns false only when traffic limiting is enabled and either the URL is empty or a degrade
     * entry matches. Any exception makes it return true after a warning.
     */
    public final boolean isTrafficConsumeAccept(String host, String url) {
        try {
            if (!LoggerFactory.getLogContext().isEnableTrafficLimit()) {
                return true;
            }
            
            // An empty URL is refused before any lookup and without a degrade warning.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            
            boolean isTrafficConsumeAccept = true; // default is true
            // If no host is given it is taken from the URL. A parse failure leaves it empty, which
            // skips the host check.
            if (TextUtils.isEmpty(host)) {
                try {
                    host = new URL(url).getHost();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "TraficConsumeAccept, url: "+url+", "+e);
                }
            }
            // Keys in this store are hosts or full URLs. An entry blocks only when its value
            // contains "host" for a host key or "url" for a URL key.
            SharedPreferences settings = context.getSharedPreferences("trafficDegrade",
                    Context.MODE_MULTI_PROCESS);
            
            if (!TextUtils.isEmpty(host)) {
                String degradeByHost = settings.getString(host, null);
                if (degradeByHost != null && degradeByHost.contains("host")) {
                    LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", "un TraficConsumeAccept, host: "+host+", degrade: "+degradeByHost);
                    isTrafficConsumeAccept = false;
                    warnDegraded("degrade_by_host", host, degradeByHost);
                    return isTrafficConsumeAccept;
                }
            }
            
            // The URL entry is checked only after the host check has passed, so a host-level block
            // takes precedence and is reported as "degrade_by_host".
            String degradeByUrl = settings.getString(url, null);
            if (degradeByUrl != null && degradeByUrl.contains("url")) {
                LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", "un TraficConsumeAccept, url: "+url+", degrade: "+degradeByUrl);
                isTrafficConsumeAccept = false;
                warnDegraded("degrade_by_url", url, degradeByUrl);
                return isTrafficConsumeAccept;
            }
            
            return isTrafficConsumeAccept;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "isTraficConsumeAccept", e);
            String stacktrace = LoggingUtil.throwableToString(e);
            // The exception text and its stack trace go through the same daily limit as degrade
            // warnings.
            warnDegraded("occur_exception", e.toString(), stacktrace);
            return true;
        }
    }
    
    /**
     * Returns the info object even if loading throws, so callers get whatever state load reached.
     */
    public final TrafficConsumeInfo loadTrafficConsumeInfo() {
        TrafficConsumeInfo trafficConsumeInfo = new TrafficConsumeInfo(context);
        try {
            long start = System.currentTimeMillis();
            trafficConsumeInfo.load(true);
            long spend = System.currentTimeMillis() - start;
            LoggerFactory.getTraceLogger().info("TrafficPowerHandler", "loadTrafficConsumeInfo, spend: "+spend);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "loadTrafficConsumeInfo", e);
        }
        return trafficConsumeInfo;
    }
    
    /**
     * Sends every pending record to the monitor service in one intent. An empty queue sends
     * nothing.
     */
    public final void flushTrafficConsume() {
        synchronized (this) {
            try {
                if (pendingRecords.size() == 0) {
                    return;
                }

                Intent intent = buildServiceIntent(".monitor.action.NOTE_TRAFIC_CONSUME");
                // The intent gets its own copy of the records, so clearing pendingRecords
                // afterwards leaves the list in the extra intact.
                intent.putParcelableArrayListExtra("TrafficRecordList", new ArrayList<TrafficRecord>(pendingRecords));
                context.startService(intent);
                LoggerFactory.getTraceLogger().info("TrafficPowerHandler",
                        "flushTraficConsume, push service will upload, records count: "+pendingRecords.size());
                // Runs only after startService returns. If that call throws, the records stay
                // queued for the next flush.
                pendingRecords.clear();
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "flushTraficConsume", e);
            }
        }
    }
    
    /**
     * Targets the monitor service by class name in this package. The action is the package name
     * followed by the given suffix, e.g. ".monitor.action.NOTE_TRAFIC_CONSUME".
     */
    public final Intent buildServiceIntent(String action) {
	    Intent intent = new Intent();
        intent.setClassName(context, "com.alipay.mobile.logmonitor.ClientMonitorService");
        intent.setAction(context.getPackageName() + action);
        try {
            // A failure to set the package is ignored, and the intent is returned with only its
            // class name and action set.
            intent.setPackage(context.getPackageName());
        } catch (Throwable e) {
        }
        return intent;
    }
}
