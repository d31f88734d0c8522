/*
 * Runs a throttled set of per-user recovery checks. Each pass reads flags and timestamps from
 * CacheSet under keys that end in the userId. It can queue background jobs to reload no-follow
 * relation data, repeat the first full sync, or invalidate an expired recommendation. It can also
 * call InitStatusCheck.markOverDayRead once more than 24 hours have passed since the stored
 * auto-cancel time. One lastRetryTime gates every pass on an instance, whatever the userId.
 */
package com.alipay.mobile.chatsdk.broadcastrecv;

import com.alipay.mobile.chatsdk.apiimpl.InitStatusCheck;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.CacheSet;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.publicplatform.recommend.RecommendRecv;
import com.alipay.mobile.publicplatform.relation.NofollowInfoLoader;
import com.alipay.mobile.publicplatform.relation.RelationRecv;
import com.googlecode.androidannotations.api.BackgroundExecutor;

/**
 * 统一检测入口
 */
public class ReTryHelper {
    /**
     * Set once by getInstance. The constructor is public, so other instances, each with its own
     * throttle, can still be made.
     */
    private static ReTryHelper instance = null;
    public final static String TAG = "ReTryHelper";
    /**
     * Starts at 0, so the first retry call always runs. It is shared by every userId passed to
     * this instance.
     */
    private long lastRetryTime = 0;
    /**
     * 15 000 ms is the minimum gap between two passes of retry.
     */
    public final static long RETRYDURING = 1000 * 15;
    /**
     * Prefix of the CacheSet key; the userId is appended, so user "u1" is stored under
     * "pp_autoCancelRedTime" + "u1".
     */
    public final static String AUTOCANCELREDTIME_FLAG = "pp_autoCancelRedTime";
    /**
     * Created on the first over-day cancellation and reused after that.
     */
    private InitStatusCheck initStatusCheck;
    
    public ReTryHelper() {
    }
    
    /**
     * Null is checked outside the lock and again inside it, so two threads that both pass the
     * first check still create only one instance.
     */
    public static ReTryHelper getInstance() {
        if (instance == null) {
            synchronized (ReTryHelper.class) {
                if (instance == null) {
                    instance = new ReTryHelper();
                }
            }
        }
        return instance;
    }
    
    public void retry(final String userId) {
        long currentTime = System.currentTimeMillis();
        // The test is strict. With a last run at 100000, a call at 115000 is skipped and one at
        // 115001 runs. The timestamp is updated before any check, so a pass that schedules nothing
        // still holds off the next 15 s.
        if (currentTime - lastRetryTime > RETRYDURING) {
            lastRetryTime = currentTime;
            // 如果有relation数据重试
            if (NofollowInfoLoader.getInstance().hasNoFollowInfoNeedLoad(userId)) {
                backgroundReLoad(userId);
            }
            // 如果全量同步第一次未成功，则重新请求拉取
            if (CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).getBoolean("pp_total_load_faild_flag" + userId, false)) {
                backgroundInitLoad(userId);
            }
            
            // 如果有推荐数据需要下线
            long publicRecommendInvalDate = CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).getLong("public_recommend_invalidate_date" + userId, 0);
            // A stored date of 0 means none is set. Invalidation is queued only once the current
            // time is past a set date.
            if (publicRecommendInvalDate > 0 && System.currentTimeMillis() > publicRecommendInvalDate) {
                String pubId = CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).getString("public_recommend_id" + userId);
                backgroundInvalidateRecommend(userId, pubId);
            }
            // If no time is stored the default is 0, so the first pass for a user always triggers
            // the cancellation below.
            long lastAutoCancelRedTime = CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).getLong(AUTOCANCELREDTIME_FLAG + userId, 0);
            // 86400000 ms is 24 × 60 × 60 × 1000, one day.
            if (System.currentTimeMillis() - lastAutoCancelRedTime > 86400000) {// 超过24小时
                // automatically cancel red point
                LoggerFactory.getTraceLogger().info(TAG, "auto cancel red Point");
                // Now is saved before marking, so the next cancellation waits another full day.
                CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).putLong(AUTOCANCELREDTIME_FLAG + userId, System.currentTimeMillis());
                if (initStatusCheck == null) {
                    initStatusCheck = new InitStatusCheck();
                }
                initStatusCheck.markOverDayRead();
            } else {
                // A stored time in the future, for example after the device clock moved back,
                // keeps the difference negative and would block cancellation. Resetting it to now
                // restarts the 24-hour window.
                if (lastAutoCancelRedTime > System.currentTimeMillis()) {
                    LoggerFactory.getTraceLogger().info(TAG, "lastAutoCancelRedTime is error ,reset");
                    CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).putLong(AUTOCANCELREDTIME_FLAG + userId, System.currentTimeMillis());
                } else {
                    LoggerFactory.getTraceLogger().info(TAG, "need not auto cancel red Point");
                }
            }
        }
    }
    
    /**
     * Each background helper catches and logs its own exception, so a failure ends only that task
     * and nothing is reported back to retry.
     */
    private void backgroundReLoad(final String userId) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NofollowInfoLoader.getInstance().loadNoFollowInfoList(userId);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, "loadNoFollowInfoList", e);
                }
            }
        });
    }
    
    private void backgroundInitLoad(final String userId) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RelationRecv.getInstance().initLoad(userId);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, "initLoad", e);
                }
            }
        });
    }
    
    private void backgroundInvalidateRecommend(final String userId,final String pubId) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RecommendRecv.getInstance().invalidateRecommend(userId, pubId);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, "invalidateRecommend", e);
                }
            }
        });
    }
}
