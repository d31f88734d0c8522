/*
 * Collects timestamps for the named phases of one business link, plus string parameters, and on
 * commit packs them into a Performance record with sub-type MainLinkRecord for the monitor logger.
 * Phases come in through setClientStartupTime and recordPhase, parameters through addParam and
 * removeParam. commit reads both maps, clears the parameters, and reports only if shouldReport
 * allows. A static map shared by every instance limits reports to one per link ID every six hours.
 * Scan links first copy phase times from the LINK_SCAN_CODE_IND record held by MainLinkRecorder.
 */
package com.alipay.mobile.performance.mainlink;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName: LinkRecord
 * @Declaration: 业务链埋点, 记录业务链的步骤
 * 
 */
public class LinkRecord {
    
    private static final String TAG = LinkRecord.class.getSimpleName();
    private static final String MAIN_LINK_RECORD = "MainLinkRecord";
    
    /**
     * Keyed by link ID, with the wall-clock millisecond time of the last accepted report as the
     * value; nothing in this class removes entries, so they last as long as the loaded class.
     */
    private static Map<String, Long> sReportedLinks = new HashMap<String, Long>();
    /**
     * Starts true and is cleared by the first shouldReport call that reaches it, which then
     * schedules the old-file deletion.
     */
    private static boolean sRemoveOldFile = true;

    /**
     * Set by setClientStartupTime and reset to -1 by destroy; the reported value comes from the
     * PHASE_CLIENT_STARTUP phase entry, not from this field.
     */
    private long mClientStartupTime = -1; // 启动时间
    private String mLinkId = "";
    /**
     * Phase times are stored as decimal strings. LinkedHashMap keeps first-insertion order, so ext
     * params and the debug string list phases in recording order; recording a phase again replaces
     * its time but keeps its position.
     */
    private Map<String, String> mPhaseMap = null;
    /**
     * No order guarantee; commit joins parameters in HashMap iteration order.
     */
    private Map<String, String> mParamsMap = null;

    public LinkRecord(String linkId) {
        mLinkId = linkId;
        mPhaseMap = new LinkedHashMap<String, String>();
        mParamsMap = new HashMap<String, String>();
    }
    
    /**
     * 判断是否需要上报,同一链路6小时内只上报一次
     */
    private boolean shouldReport() {
        // Example: the first commit of link A at time T stores T and reports; one at T+1h is
        // within six hours and is skipped; one at T+7h stores T+7h and reports. An empty link ID
        // returns false without touching the map.
        synchronized (this) {
            if (TextUtils.isEmpty(mLinkId) || sReportedLinks == null) {
                return false;
            }
            boolean report = false;
            if (!sReportedLinks.containsKey(mLinkId)) {
                sReportedLinks.put(mLinkId, System.currentTimeMillis());
                report=true;
            } else {
                long lastReport = sReportedLinks.get(mLinkId);
                long nowTime = System.currentTimeMillis();
                // The comparison is strict, so a commit exactly six hours after the last report is
                // still suppressed; if the clock moves backwards the difference is negative and
                // the report is skipped.
                if (nowTime - lastReport > TimeUnit.HOURS.toMillis(6)) {
                    sReportedLinks.put(mLinkId, nowTime);
                    report = true;
                }
            }
            // Runs whether or not this call reports, so the cleanup is tied to the first
            // shouldReport call rather than the first actual report.
            if (sRemoveOldFile) {
                sRemoveOldFile = false;
                try {
                    AsyncTaskExecutor.getInstance().execute(new Runnable() {
						
						@Override
						public void run() {
						   	// Builds shared_prefs next to the files directory and deletes
						   	// MainLinkRecorder.xml there if present; the delete result is ignored.
						   	File dataDir= new File(LauncherApplicationAgent.getInstance().getFilesDir().getParent(), "shared_prefs");  
					    	if (dataDir.exists()) {
								File oldFile = new File(dataDir,  "MainLinkRecorder.xml");
								if (oldFile.exists()) {
								  oldFile.delete();
								}
							}
						}
					}, "Delete MainLinkRecorder.xml");
                } catch (Throwable e) {
                	// The flag is already false at this point, so a scheduling failure is only
                	// logged and not retried.
                	LoggerFactory.getTraceLogger().warn(TAG, e);
                }
                
            }
            return report;
        }
    }

    /**
     * 添加参数
     * @param key
     * @param value
     */
    public void addParam(String key, String value) {
        // Null or empty keys and values are dropped silently; an existing key is overwritten.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            mParamsMap.put(key, value);
        }
    }
    
    /**
     * 删除参数，可用于覆盖参数
     * @param key
     */
    public void removeParam(String key){
        // Lets a caller drop a key before addParam sets it again; an empty key is ignored.
        if(!TextUtils.isEmpty(key)){
            mParamsMap.remove(key);
        }
    }

    /**
     * 上传本次业务链的数据
     */
    public void commit() {
        // destroy sets the link ID to empty, so commit after destroy does nothing.
        if (TextUtils.isEmpty(mLinkId)) {
            return;
        }
        // A record with no phases, or only the client startup phase, is not reported; its
        // parameters also remain, because the clear below is not reached.
        if(mPhaseMap == null || mPhaseMap.isEmpty() 
        		|| (mPhaseMap.size() == 1 && mPhaseMap.containsKey("PHASE_CLIENT_STARTUP"))){ //没有phase或仅有启动一个时间无效
            return;
        }

        //特殊处理扫一扫链路:将入口链路的时间加入到本链路的phaseMap中
        if(mLinkId.equals("LINK_SCAN_PAY") || mLinkId.equals("LINK_SCAN_PAY_FIXED")){
            // For LINK_SCAN_PAY and LINK_SCAN_PAY_FIXED, the three entry-link times are copied
            // under their original phase names; getPhaseTime returns -1 for a missing phase, and
            // that phase is skipped.
            LinkRecord scanIndLink = MainLinkRecorder.getInstance().getLinkRecord("LINK_SCAN_CODE_IND");
            if(scanIndLink != null){
                long phaseIndScanLaunch = scanIndLink.getPhaseTime("PHASE_SCAN_CODE_IND_LAUNCH");
                if(phaseIndScanLaunch != -1){
                    recordPhase("PHASE_SCAN_CODE_IND_LAUNCH", phaseIndScanLaunch);
                }
                long phaseIndScan = scanIndLink.getPhaseTime("PHASE_SCAN_CODE_IND_SCAN");
                if(phaseIndScan != -1){
                    recordPhase("PHASE_SCAN_CODE_IND_SCAN", phaseIndScan);
                }
                long phaseIndScanRpc = scanIndLink.getPhaseTime("PHASE_SCAN_CODE_IND_SCAN_RPC");
                if(phaseIndScanRpc != -1){
                    recordPhase("PHASE_SCAN_CODE_IND_SCAN_RPC", phaseIndScanRpc);
                }
            }
        }

        // Copies the same three times but under renamed keys, e.g. PHASE_SCAN_CODE_IND_SCAN
        // becomes PHASE_SCAN_CODE_SCAN.
        if(mLinkId.equals("LINK_SCAN_CODE")){//加入入口链路的扫一扫时间
            LinkRecord scanCodeLink = MainLinkRecorder.getInstance().getLinkRecord("LINK_SCAN_CODE_IND");
            if(scanCodeLink != null){
                long phaseIndScanLaunch = scanCodeLink.getPhaseTime("PHASE_SCAN_CODE_IND_LAUNCH");
                if(phaseIndScanLaunch != -1){
                    recordPhase("PHASE_SCAN_CODE_LAUNCH", phaseIndScanLaunch);
                }
                long phaseIndScan = scanCodeLink.getPhaseTime("PHASE_SCAN_CODE_IND_SCAN");
                if(phaseIndScan != -1){
                    recordPhase("PHASE_SCAN_CODE_SCAN", phaseIndScan);
                }
                long phaseIndScanRpc = scanCodeLink.getPhaseTime("PHASE_SCAN_CODE_IND_SCAN_RPC");
                if(phaseIndScanRpc != -1){
                    recordPhase("PHASE_SCAN_CODE_SCAN_RPC", phaseIndScanRpc);
                }
            }
        }

        // param1 carries the link ID and param3 the joined parameters; each phase becomes an ext
        // param.
        Performance performance = new Performance();
        performance.setSubType(MAIN_LINK_RECORD);
        performance.setParam1(mLinkId);
        
        //build param3
        StringBuilder paramBuilder = new StringBuilder();
        // Example: params {a=1, b=x^y} become "a=1^b=x y". Commas, carets and equals signs inside
        // keys and values become spaces so they cannot break the key=value^key=value format.
        boolean first = true;
        for(String key : mParamsMap.keySet()){
            String value = mParamsMap.get(key);
            if(key != null && value != null){
                if(first){
                    first = false;
                }else{
                    paramBuilder.append('^');
                }
                paramBuilder.append(key.replace(',', ' ').replace('^', ' ').replace('=', ' ')).append('=').append(value.replace(',', ' ').replace('^', ' ').replace('=', ' '));
            }
        }
        performance.setParam3(paramBuilder.toString());
        // Parameters are cleared before the report decision, so they are gone even when
        // shouldReport refuses; phases stay until destroy.
        mParamsMap.clear();
        
        //build phase ext params
        StringBuilder phaseSb = new StringBuilder();
        for (Entry<String, String> entry : mPhaseMap.entrySet()) {
            if(entry != null) {
                performance.addExtParam(entry.getKey(), entry.getValue());
                // Each pair is followed by a caret, so the string ends with one; it is used only
                // in the debug log lines below.
                phaseSb.append(entry.getKey()).append("=").append(entry.getValue()).append("^");
            }
        }
        // Only records that passed the phase checks above consume a six-hour slot in the shared
        // map.
        if (shouldReport()) {
            LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
            LoggerFactory.getTraceLogger().debug(MainLinkRecorder.TAG, "commit linkId:" + mLinkId + " phases:" + phaseSb.toString() + " params:" + paramBuilder.toString());
        }else{
            LoggerFactory.getTraceLogger().debug(MainLinkRecorder.TAG, "not commit linkId:" + mLinkId + " phases:" + phaseSb.toString() + " params:" + paramBuilder.toString());
        }
    }

    /**
     * 清除数据
     */
    public void destroy() {
        // Leaves both maps empty but non-null; with the link ID now empty, commit on this instance
        // returns at once.
        mClientStartupTime = -1;
        mLinkId = "";
        mPhaseMap.clear();
        mParamsMap.clear();
    }

    /**
     * 获取phase对应的时间，PhaseId为空或时间无法解析时返回-1
     * @param phaseId
     */
    public long getPhaseTime(String phaseId) {
        if(TextUtils.isEmpty(phaseId)){
            return -1;
        }else {
            // An unrecorded phase gives null, and Long.parseLong(null) throws
            // NumberFormatException, so it also yields -1; a phase actually recorded as -1 looks
            // the same as a missing one.
            String phaseTime = mPhaseMap.get(phaseId);
            try {
                return Long.parseLong(phaseTime);
            }catch (NumberFormatException e){
            }
        }
        return -1;
    }

    /**
     * 记录准备启动时间
     * @param timestamp
     */
    public void setClientStartupTime(long timestamp) {
        mClientStartupTime = timestamp;
        // Stored as a phase so it is reported with the others; on its own it does not make commit
        // report.
        mPhaseMap.put("PHASE_CLIENT_STARTUP", String.valueOf(mClientStartupTime));
    }

    /**
     * 记录每个步骤的时间戳
     * @param phaseId
     * @param timestamp
     */
    public void recordPhase(String phaseId, long timestamp) {
        // Unlike getPhaseTime, the phase ID is not checked here; a repeated ID replaces the
        // earlier time.
        mPhaseMap.put(phaseId, String.valueOf(timestamp));
    }

}
