/*
 * Buffers step-counter samples in memory and condenses them into a JSON list of step records in
 * the multi-process stepRecord preference. addStepInfo collapses repeated counts and triggers a
 * flush once the gain over the last saved record reaches the configured threshold and passes the
 * speed check. Shutdown and upload requests also flush. Each flush adds at most a boot marker plus
 * the buffer's first and last samples, so the stored list keeps only turning points. All posted
 * work runs serially on one lazily started HandlerThread.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alipay.android.phone.businesscommon.healthcommon.util.CommonUtils;
import com.alipay.android.phone.businesscommon.healthcommon.util.JsonUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.log.ConfigModel;
import com.alipay.mobile.healthcommon.log.MdapLogger;

import java.util.ArrayList;
import java.util.List;

public class APExtStepManager {
    private static APExtStepManager instance;
    private static Handler mHandler;
    /**
     * Static reentrance guard: a flush requested while another is running is skipped, not queued.
     */
    private static boolean mIsFlushing = false;
    final Context context;
    /**
     * Last record known to be stored and the baseline for the flush threshold in addStepInfo. It
     * is loaded lazily from the preference and replaced after each successful write.
     */
    private APStepInfo mLastSaveStepInfo = null;
    /**
     * Samples waiting to be flushed. The list is created on the first addStepInfo call, so it is
     * null before then.
     */
    ArrayList<APStepInfo> stepInfoList;

    private APExtStepManager(Context context) {
        this.context = context;
    }

    public static APExtStepManager getInstance(Context context) {
        if (instance == null) {
            synchronized (APExtStepManager.class) {
                if (instance == null) {
                    instance = new APExtStepManager(context);
                }
            }
        }
        return instance;
    }

    public static void postTask(Runnable runnable) {
        // Every task goes to the same handler thread, so posted tasks never run concurrently with
        // each other.
        getHandler().post(new SafeRunnableWrapper(runnable));
    }

    private void flushStepInfo(ArrayList<APStepInfo> arrayList) {
        if (mIsFlushing) {
            LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#flushStepInfo isFlushing return");
            // A skipped flush leaves the buffer untouched, so its samples wait for the next flush.
            return;
        }
        try {
            // The flag is set inside the try, so the finally block resets it on every exit,
            // including the empty-list return below.
            mIsFlushing = true;
            if (arrayList == null || arrayList.isEmpty()) {
                // An empty or null buffer writes nothing, but the finally block still reloads
                // config and flushes the log.
                return;
            }
            // The whole stored list is read back, because the preference holds it as a single JSON
            // string that is rewritten in full.
            String json = MultiProcessSpUtils.getString5(this.context, "stepRecord");
            APStepInfo lastSaved = null;
            ArrayList records = new ArrayList();
            if (!TextUtils.isEmpty(json)) {
                List savedList = JsonUtils.parseArray(json, APStepInfo.class);
                if (savedList != null) {
                    int size = savedList.size();
                    if (size > 0) {
                        APStepInfo last = (APStepInfo) savedList.get(size - 1);
                        records.addAll(savedList);
                        lastSaved = last;
                    }
                }
            }
            boolean changed = false;
            int memSize = arrayList.size();
            if (memSize > 0) {
                APStepInfo head = (APStepInfo) arrayList.get(0);
                APStepInfo tail = (APStepInfo) arrayList.get(memSize - 1);
                if (lastSaved != null) {
                    // The boot check runs only when the multiRebootImprove switch is on; when it
                    // is off, the switch value is logged instead.
                    if (ConfigModel.multiRebootImprove) {
                        long bootTimeMillis = CommonUtils.getBootTimeMillis();
                        // the saved record predates the boot: insert a zero-step record after it
                        if (lastSaved.getTime() < bootTimeMillis) {
                            APStepInfo resetInfo = new APStepInfo();
                            // Example: boot time B gives a marker at B + 3000 with 0 steps.
                            resetInfo.setTime(3000 + bootTimeMillis);
                            resetInfo.setSteps(0);
                            records.add(resetInfo);
                            changed = true;
                            String bootFixInfo = "lastSpObject < shutdownTime : " + JsonUtils.toJsonString(lastSaved) + " " + bootTimeMillis;
                            LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#flushStepInfo bootfix : " + bootFixInfo);
                            new MdapLogger("flushStepInfo").addParam("bootfix", bootFixInfo).commit();
                        }
                    } else {
                        new MdapLogger("flushStepInfo").addParam("multiRebootImprove", Boolean.valueOf(ConfigModel.multiRebootImprove)).commit();
                    }
                    // The head is compared with the last stored record and the tail with the head,
                    // so an unchanged count within one day is not stored twice.
                    int steps = lastSaved.getSteps();
                    int headSteps = head.getSteps();
                    int tailSteps = tail.getSteps();
                    // Example: stored 1000 steps today, with head 1000 and tail 1500 also today,
                    // skips the head and appends the tail. A head on a different day is appended
                    // even when its steps are equal.
                    if (headSteps != steps || !CommonUtils.isSameDay(lastSaved.getTime(), head.getTime())) {
                        records.add(head);
                        changed = true;
                        LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#flushStepInfo append mem head objectinfo : " + JsonUtils.toJsonString(head));
                    } else {
                        LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#flushStepInfo append mem head steps == sp last steps, not add : " + JsonUtils.toJsonString(head));
                    }
                    if (tailSteps != headSteps || !CommonUtils.isSameDay(tail.getTime(), head.getTime())) {
                        records.add(tail);
                        changed = true;
                        LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#flushStepInfo append mem tail objectinfo : " + JsonUtils.toJsonString(tail));
                    } else {
                        LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#flushStepInfo append mem tail steps == mem head steps, not add : " + JsonUtils.toJsonString(head) + " size : " + memSize);
                    }
                } else {
                    // With no stored history, both head and tail are kept, or only the tail when
                    // their counts match. Example: head 200 and tail 200 store just the tail.
                    if (head.getSteps() != tail.getSteps()) {
                        records.add(head);
                        records.add(tail);
                    } else {
                        records.add(tail);
                    }
                    changed = true;
                }
            }
            if (changed) {
                if (MultiProcessSpUtils.putString(this.context, "stepRecord", JsonUtils.toJsonString(records))) {
                    // The baseline moves to the newest stored record, which is the boot marker
                    // when head and tail were both skipped.
                    this.mLastSaveStepInfo = (APStepInfo) records.get(records.size() - 1);
                    LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#save sp stepRecord success : " + JsonUtils.toJsonString(records));
                } else {
                    LoggerFactory.getTraceLogger().error("PedoMeter", "APExtStepManager#save sp stepRecord fail : " + JsonUtils.toJsonString(records));
                }
            } else {
                LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#save sp stepRecord no need : " + JsonUtils.toJsonString(records));
            }
            // The buffer is cleared once its samples have been considered, including when nothing
            // needed saving.
            this.stepInfoList.clear();
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "flushStepInfo error", th);
        } finally {
            mIsFlushing = false;
            // Runs after every flush that passed the reentrance guard, whether it wrote, skipped
            // or threw.
            ConfigModel.reloadAllConfigsInExtProc("time_to_trigger");
            LoggerFactory.getLogContext().flush("applog", false);
        }
    }

    private static Handler getHandler() {
        if (mHandler == null) {
            synchronized (APExtStepManager.class) {
                if (mHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("ext-step-thread");
                    // Priority 10 is Thread.MAX_PRIORITY.
                    handlerThread.setPriority(10);
                    handlerThread.start();
                    mHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return mHandler;
    }

    public static void postTaskDelayed(Runnable runnable) {
        // In this class, notifyUpload uses this to retry after the 500 ms delay while the buffer
        // is empty.
        getHandler().postDelayed(new SafeRunnableWrapper(runnable), 500);
    }

    private void sendCommand(boolean getSteps) {
        // The flush runs before the service starts, so buffered samples reach stepRecord first.
        flush();
        Intent intent = new Intent(this.context, APMainStepService.class);
        Bundle bundle = new Bundle();
        // The service receives either getSteps or upload in the cmd extra.
        bundle.putString("cmd", getSteps ? "getSteps" : "upload");
        intent.putExtras(bundle);
        try {
            // A startService failure is only logged; the config reload and log flush still run.
            this.context.startService(intent);
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", th);
        }
        ConfigModel.reloadAllConfigsInExtProc("time_to_trigger");
        LoggerFactory.getLogContext().flush("applog", false);
    }

    public final void flush() {
        flushStepInfo(this.stepInfoList);
    }

    public final void addStepInfo(APStepInfo stepInfo) {
        // Only samples with an even timestamp are logged.
        if ((stepInfo.getTime() & 1) == 0) {
            LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#add StepInfo : " + stepInfo.getBiz() + "|" + stepInfo.getSteps() + "|" + stepInfo.getTime());
        }
        // The baseline is loaded once per instance: the last stored record, or this sample when
        // nothing is stored, which makes the first gain 0.
        if (this.mLastSaveStepInfo == null) {
            String json = MultiProcessSpUtils.getString5(this.context, "stepRecord");
            APStepInfo lastSaved = null;
            if (!TextUtils.isEmpty(json)) {
                List savedList = JsonUtils.parseArray(json, APStepInfo.class);
                if (savedList != null) {
                    int size = savedList.size();
                    if (size > 0) {
                        lastSaved = (APStepInfo) savedList.get(size - 1);
                    }
                }
            }
            if (lastSaved != null) {
                this.mLastSaveStepInfo = lastSaved;
            } else {
                this.mLastSaveStepInfo = stepInfo;
            }
        }
        if (this.stepInfoList == null) {
            this.stepInfoList = new ArrayList<>();
        }
        int listSize = this.stepInfoList.size();
        if (listSize > 0) {
            APStepInfo lastInfo = this.stepInfoList.get(listSize - 1);
            // A count equal to the newest buffered sample only moves that sample's time forward.
            // Example: buffered 800 at t1 and a new 800 at t2 leave one entry with 800 at t2.
            if (stepInfo.getSteps() == lastInfo.getSteps()) {
                LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#addStepInfo:same steps, not add");
                lastInfo.setTime(stepInfo.getTime());
                return;
            }
        }
        this.stepInfoList.add(stepInfo);
        if (this.mLastSaveStepInfo == null) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "APExtStepManager#addStepInfo mLastSaveStepInfo == null !!!");
        } else if (stepInfo.getSteps() - this.mLastSaveStepInfo.getSteps() >= ConfigModel.stepCountToFlush && CommonUtils.verifySpeed(this.context, this.mLastSaveStepInfo, stepInfo)) {
            flushStepInfo(this.stepInfoList);
        }
    }

    public final void notifyUpload(boolean getSteps) {
        // With an empty buffer, a NotifyUploadTask is posted with the 500 ms delay instead of
        // sending the command now.
        if (this.stepInfoList == null || this.stepInfoList.isEmpty()) {
            LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#notifyUpload stepInfoList isEmpty");
            postTaskDelayed(new NotifyUploadTask(this, getSteps));
            return;
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#notifyUpload stepInfoList has value");
        sendCommand(getSteps);
    }
}
