/*
 * Starts dynamic-release (hot patch and upgrade) update requests. Every public trigDynamicRelease
 * overload ends in the five-argument version. That version drops the request while the shared
 * delay window in sDelay is still open, and otherwise hands the work to an async task.
 * trigDynamicReleaseSync does the actual request. On a first request it decides from startup and
 * crash counters whether the service should delay, then either starts DynamicReleaseRequestService
 * with extras or, when callbacks are given, binds to it through a connection that carries them.
 * Triggers at start time also clean ResManager disk resources.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 热更/升级包操作辅助工具
 */
public final class HotPatchUtils {
    /**
     * 记录延迟触发DynamicRelease的起始时间戳和延迟时长
     */
    static DelayRecord sDelay = null;

    private HotPatchUtils() {
    }

    /**
     * 触发热更新。参考 {@link #trigDynamicRelease}
     */
    @Deprecated
    public static void trigHotPatchRpc(final Context context, boolean force) {
        trigDynamicRelease(context, force);
    }

    /**
     * 用户触发动态更新，请求服务完成后通过callback通知。
     *
     * @param instance 请求服务的标识
     * @param callback 回调
     */
    public static void trigDynamicRelease(Context context, final String instance,
                                          final TransportCallback callback) {
        // The single-entry map ties the callback to the instance key. A non-null map makes the
        // sync step bind to the service instead of starting it, so the callback can be notified;
        // the request is forced and tagged as user-triggered.
        Map<String, TransportCallback> map = new HashMap<String, TransportCallback>(1);
        map.put(instance, callback);
        trigDynamicRelease(context, true, false, StartTiming.WHEN_USER, map);
    }

    /**
     * 触发一次动态更新。
     *
     * @param context 上下文对象
     * @param isForce 是否强制更新
     */
    public static void trigDynamicRelease(Context context, boolean isForce) {
        trigDynamicRelease(context, isForce, false);
    }

    /**
     * 触发一次动态更新。
     *
     * @param context 上下文对象
     * @param isForce 是否强制更新
     * @param isFirst 是否第一次发送rpc，调用#trigDynamicRelease会直接false
     */
    public static void trigDynamicRelease(Context context, boolean isForce, boolean isFirst) {
        trigDynamicRelease(context, isForce, isFirst, StartTiming.WHEN_START);
    }

    /**
     * 指定触发时机，触发一次动态更新。
     *
     * @param context 上下文对象
     * @param isForce 是否强制更新
     * @param isFirst 是否第一次发送rpc，调用#trigDynamicRelease会直接false
     * @param when 动态更新开始时机
     */
    public static void trigDynamicRelease(Context context, boolean isForce, boolean isFirst,
                                   StartTiming when) {
        trigDynamicRelease(context, isForce, isFirst, when, null);
    }

    /**
     * 指定触发时机，触发一次动态更新；延迟时间未到时放弃。
     *
     * @param context 上下文对象
     * @param isForce 是否强制更新
     * @param isFirst 是否第一次发送rpc，调用#trigDynamicRelease会直接false
     * @param when 动态更新开始时机
     * @param map instance:callback
     */
    static void trigDynamicRelease(Context context, boolean isForce, boolean isFirst,
                                   StartTiming when, Map<String, TransportCallback> map) {
        LoggerFactory.getTraceLogger().warn("DynamicRelease",
            new StringBuilder("Trig start dynamic release rpc:").append(" isForce=").append(isForce)
                .append(", isFirst=").append(isFirst).append(", when=").append(when)
                .append(", sDelay=").append(sDelay).append(", callbacks=")
                .append(StringUtil.map2String(map)).toString());

        if (null != sDelay) {
            // Time elapsed since the delay record started, in whole seconds, and mDelay is
            // compared against it as seconds. Example: started 10 s ago with mDelay 30 gives
            // remain -20, so the trigger is dropped; after 31 s remain is 1 and it proceeds.
            long begin = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - sDelay.mStart);
            long remain = begin - sDelay.mDelay;
            if (remain <= 0) {
                //  延迟时间未到，放弃激活
                TraceLogger.i("DynamicRelease", "Give up trigDynamicRelease : sDelay=" + sDelay);
                return;
            }
        }

        // The request itself runs on the async executor, so this method returns without waiting
        // for it.
        AsyncTaskExecutor.getInstance().execute(new DynamicReleaseTask(context, isForce, isFirst, when, map),
            "HotPatchUtils-trigDynamicRelease");
    }

    /**
     * DynamicRelease更新请求发起点
     * @param map instance:callback
     * */
    static void trigDynamicReleaseSync(Context context, boolean isForce, boolean isFirst,
                                       StartTiming when, Map<String, TransportCallback> map) {
        String app = context.getPackageName();
        boolean delay = false;
        // Only a first request reads the counters; any other call leaves delay false.
        if (isFirst) {
            try {
                SharedPreferences prefs = context.getSharedPreferences("framework_preferences", 0);
                // Both counters default to 0 when absent, so a fresh install with no recorded
                // startups and no native crashes yields delay=true. A read failure is logged and
                // delay stays false.
                int record = prefs.getInt("key_startup_record_times", 0);
                int crash = prefs.getInt("native_crash_times", 0);
                // running=first、crash=0 首次启动时，delay=true
                delay = (0 == record) && (0 == crash);

            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
            }
        }

        try {
            Intent intent = new Intent();
            intent.setClassName(app, "com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestService");
            // Without callbacks a plain startService is enough, and the extras carry the force,
            // delay and timing values.
            if (null == map) {
                intent.putExtra("hotpatch_isforce", isForce);
                intent.putExtra("delay", delay);
                if (null != when) {
                    intent.putExtra("dynamicrelease_when", when.getValue());
                }
                context.startService(intent);
            } else {
                // With callbacks the service is bound, so the connection object receives the
                // force, delay, timing and callback map; binding is serialized on the class lock.
                synchronized (HotPatchUtils.class) {
                    context.bindService(intent, new DynamicReleaseConnection(isForce, delay, when, map),
                        Context.BIND_AUTO_CREATE);
                }
            }
        } catch (Throwable t) {
            // Failures to start or bind are only logged, and the start-time disk cleanup below
            // still runs.
            LoggerFactory.getTraceLogger().warn("DynamicRelease", t);
        }

        //如果是启动时触发
        if (when == StartTiming.WHEN_START) {
            // 清理ResManager的磁盘资源
            ResManager.cleanDiskOnStart(context);
        }
    }
}
