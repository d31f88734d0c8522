/*
 * Times named phases of named links and files each measured cost into a per-link LinkRecord.
 * startLinkRecordPhase makes sure the link's record exists and stores
 * SystemClock.elapsedRealtime() under the key linkId+phaseId. endLinkRecordPhase subtracts that
 * start, tells PageFinishRecoder, drops the start and passes the cost to submitLinkRecordPhase;
 * commitLinkRecord then commits the record and usually discards it. One process-wide instance
 * holds both concurrent maps plus the client startup time, and its mutating methods lock on that
 * instance so a phase's start, end and submit do not interleave. releaseInstance wipes that state,
 * so the next getInstance builds an empty recorder.
 */
package com.alipay.mobile.performance.mainlink;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Title: MainLinkRecorder.java
 * @Description: 各个链路的记录器
 */
public class MainLinkRecorder {
	public static final String TAG = MainLinkRecorder.class.getSimpleName();
	
    /**
     * Created lazily and cleared under the class lock, not under the instance lock the other
     * methods use.
     */
    private static MainLinkRecorder sInstance = null;
    
	/**
	 * 链路记录，key是linkId
	 */
    private Map<String, LinkRecord> mLinkRecordMap;
    
    /**
     * 链路每个阶段的起始时间，key是linkId+phaseId
     */
    private Map<String, Long> mPhaseStartTimeMap;
    
	/**
	 * 客户端的启动时间
	 */
	private long mClientStartupTime = -1;
    
    /**
     * 构造函数
     */
    private MainLinkRecorder() {
    	mLinkRecordMap = new ConcurrentHashMap<String, LinkRecord>();
    	mPhaseStartTimeMap = new ConcurrentHashMap<String, Long>();
    }
    
    /**
     * 获取实例
     * @return
     */
    public static MainLinkRecorder getInstance() {
        // Locking on every call keeps two threads from each creating an instance on first use.
        synchronized (MainLinkRecorder.class) {
            if (sInstance == null) {
            	sInstance = new MainLinkRecorder();
            }
            return sInstance;
        }
    }
    
    /**
     * 释放实例
     */
    public static void releaseInstance() {
    	synchronized (MainLinkRecorder.class) {
	    	if (sInstance != null) {
	    		// -1 marks the startup time as unknown again; clearing the old instance's maps
	    		// means a caller still holding its reference sees no leftover links.
	    		sInstance.mClientStartupTime = -1;
	    		sInstance.mLinkRecordMap.clear();
	    		sInstance.mPhaseStartTimeMap.clear();
	    	}
	    	sInstance = null;
    	}
    }
    
	/**
	 * 链路某一阶段取消记录，如：扫码失败，系统崩溃等
	 * @param linkId
	 * @param phaseId
	 * @return 
	 */
	public long cancelLinkRecordPhase(String linkId, String phaseId) {
		synchronized(this) {
			// -1 is returned when either id is empty.
			long timeCost = -1;
			if (!TextUtils.isEmpty(linkId)
					&& !TextUtils.isEmpty(phaseId)) {
		    	Long value = mPhaseStartTimeMap.get(linkId + phaseId);
				timeCost = SystemClock.elapsedRealtime()
						- (value == null ? 0 : value);
				// Only the start time is dropped; unlike endLinkRecordPhase nothing reaches the
				// LinkRecord, so a cancelled phase leaves no cost on the link.
				mPhaseStartTimeMap.remove(linkId + phaseId);
			}
			return timeCost;
		}
	}

	/**
	 * 对一个链路的记录进行提交
	 * 
	 * @param linkId
	 */
	public void commitLinkRecord(String linkId) {
		synchronized(this) {
			if (!TextUtils.isEmpty(linkId)) {
				LinkRecord linkRecord = mLinkRecordMap.get(linkId);
				if (linkRecord == null) {
					LoggerFactory.getTraceLogger().info(TAG, "commitLinkRecord but no LinkRecord exist for linkId:" + linkId);
				} else {
					// Every found link is committed; only LINK_SCAN_CODE_IND, matched
					// case-insensitively, then stays in the map so later phases keep adding to the
					// same record, while any other link is destroyed and re-created by its next
					// startLinkRecordPhase.
					linkRecord.commit();
					
					// 聚焦扫码模式的记录在这里不销毁
					if (!linkId.equalsIgnoreCase("LINK_SCAN_CODE_IND")) {
						linkRecord.destroy();
						mLinkRecordMap.remove(linkId);
					}
				}
			}
		}
	}
	
	/**
	 * 链路某一阶段结束记录，如：获取结束或者界面渲染结束等
	 * @param linkId
	 * @param phaseId
	 * @return 阶段的耗时
	 */
	public long endLinkRecordPhase(String linkId, String phaseId) {
		synchronized(this) {
			long timeCost = -1;
			if (!TextUtils.isEmpty(linkId)
					&& !TextUtils.isEmpty(phaseId)) {
				
		    	Long value = mPhaseStartTimeMap.get(linkId + phaseId);
		    	// A start of 0 counts as missing, the same as null; either way -1 is returned and
		    	// nothing is submitted.
		    	if (value == null || value == 0) {
					LoggerFactory.getTraceLogger().error(TAG, "endLinkRecordPhase with no start linkId:" + linkId + " phaseId:" + phaseId);
		    	} else {
		    		// Example: a phase started at 10000 ms of uptime and ended at 10350 ms costs
		    		// 350 ms.
		    		timeCost = SystemClock.elapsedRealtime() - value;
		    		
					// 通知页面加载结束
					PageFinishRecoder.endPhase(linkId, phaseId);
					
			    	// Removing the start means a second end call for the same phase logs an error
			    	// and returns -1 instead of counting again; the submit that follows re-enters
			    	// this same lock.
			    	mPhaseStartTimeMap.remove(linkId + phaseId);
			    	
					// 缓存该阶段结束的记录
					submitLinkRecordPhase(linkId, phaseId, timeCost);

					LoggerFactory.getTraceLogger().debug(TAG, "endLinkRecordPhase linkId:" + linkId + " phaseId:" + phaseId + " timeCost:" + timeCost);
		    	}
			}
			return timeCost;
		}
	}
	
	/**
	 * 获取一个链路的记录
	 * 
	 * @param linkId
	 */
	public LinkRecord getLinkRecord(String linkId) {
		LinkRecord linkRecord = null;
		
		if (TextUtils.isEmpty(linkId)) {
			LoggerFactory.getTraceLogger().info(TAG, "getLinkRecord got null");
		} else {
			// Read without the instance lock; the concurrent map still gives a consistent lookup,
			// and an unknown link yields null.
			linkRecord = mLinkRecordMap.get(linkId);
		}
		
		return linkRecord;
	}
	
	/**
	 * 开始一个链路的记录
	 * @param linkId
	 * @return
	 */
	@Deprecated
	public LinkRecord initLinkRecord(String linkId) {
		synchronized(this) {
			// ConcurrentHashMap rejects null keys, so linkId must be non-null;
			// startLinkRecordPhase checks it is non-empty first. A link that already exists is
			// returned unchanged.
			LinkRecord linkRecord = mLinkRecordMap.get(linkId);
			if (linkRecord == null) {
				linkRecord = new LinkRecord(linkId);
				
				// 只有启动时间在合理范围内（0 到 150000ms）才记录
				if (mClientStartupTime > 0 && mClientStartupTime <= 150000) 
				{
					// Example: a startup time of 3200 ms is copied onto the new record, while -1
					// or 200000 ms is left off.
					linkRecord.setClientStartupTime(mClientStartupTime);
				}

				mLinkRecordMap.put(linkId, linkRecord);
			}
			return linkRecord;
		}
	}
	
	/**
	 * 记录客户端启动时间
	 * @param time (ms)
	 */
	public void recordClientStartupTime(long time) {
		synchronized(this) {
			// Zero or negative times are ignored but still logged. A positive time is pushed to
			// every existing record without the 150000 ms cap that initLinkRecord applies to new
			// ones.
			if (time > 0) {
				mClientStartupTime = time;
				for (Map.Entry<String, LinkRecord> entry : mLinkRecordMap.entrySet()) {
					if (entry != null) {
						LinkRecord linkrRecord = entry.getValue();
						if (linkrRecord != null) {
							linkrRecord.setClientStartupTime(mClientStartupTime);
						}
					}
				}
			}
			LoggerFactory.getTraceLogger().debug(TAG, "recordClientStartupTime : " + time);
		}
	}
	
	/**
	 * 链路某一阶段开始记录
	 * @param linkId
	 * @param phaseId
	 */
	public void startLinkRecordPhase(String linkId, String phaseId) {
		synchronized(this) {
			if (!TextUtils.isEmpty(linkId)
					&& !TextUtils.isEmpty(phaseId)) {
		    	// 初始化一个链路
		    	initLinkRecord(linkId);
		    	
		    	// Starting this phase also makes sure a LINK_SCAN_CODE record exists, even though
		    	// the timing below is keyed under linkId.
		    	if (phaseId.equalsIgnoreCase("PHASE_SCAN_CODE_USER_PROFILE")){
			    	initLinkRecord("LINK_SCAN_CODE");
		    	}
		    	    
				// 缓存该阶段开始的记录
				long time = SystemClock.elapsedRealtime();
				
				// Starting the same phase again before it ends overwrites the earlier start.
				mPhaseStartTimeMap.put(linkId + phaseId, time);
				
				LoggerFactory.getTraceLogger().debug(TAG, "startLinkRecordPhase linkId:" + linkId + " phaseId:" + phaseId);
			}
		}
	}

	/**
	 * 提交一个链路上某个阶段的时间消耗记录。
	 * @param linkId 链路的唯一ID
	 * @param phaseId 该链路阶段的ID
	 * @param timeCost 该阶段耗时多久
	 */
    public void submitLinkRecordPhase(String linkId, String phaseId, long timeCost) {
    	synchronized(this) {
			if (!TextUtils.isEmpty(linkId)
					&& !TextUtils.isEmpty(phaseId)) {
				// Also callable directly with a cost measured elsewhere; the link must have been
				// started first, or the cost is only logged and dropped.
				LinkRecord linkRecord = mLinkRecordMap.get(linkId);
				
				if (linkRecord == null) {
					LoggerFactory.getTraceLogger().info(TAG, "submitLinkRecordPhase but no LinkRecord exist for linkId:" + linkId);
				} else {
					linkRecord.recordPhase(phaseId, timeCost);
				}
			}
		}
	}
    
}
