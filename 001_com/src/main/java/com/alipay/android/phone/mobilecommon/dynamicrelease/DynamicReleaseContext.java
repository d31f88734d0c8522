/*
 * Receives dynamic-release requests over a binder and hands each one to the
 * DynamicReleaseProcessor registered under its type string. processDynamicRelease looks up the
 * processor under the instance lock; if none is registered, rollback and apply entities are queued
 * per type, and registerDynamicReleaseProcessor later drains that queue and replays it. Every
 * request, whether processed or queued, ends in handleResult, which passes the outcome on by
 * starting DynamicReleaseRequestService. processRpcLimit separately sets a delay record shared
 * through HotPatchUtils and schedules its clearing followed by a new background sync.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Binder-side entry point: routes entities to the processor registered for their type, or holds
 * them until one registers. The maps are plain HashMaps guarded by this instance's lock.
 */
public class DynamicReleaseContext
  extends IDynamicReleaseProcessor.Stub
{
  /**
   * Lazily created singleton; the first caller of getInstance decides which application context is
   * kept.
   */
  private static DynamicReleaseContext instance;
  Context context;
  /**
   * Entities waiting for a processor, keyed by type; a type's list is removed in one step when a
   * processor registers.
   */
  private HashMap<String, List<DynamicReleaseEntity>> pendingApplies = new HashMap();
  private HashMap<String, List<DynamicReleaseEntity>> pendingRollbacks = new HashMap();
  /**
   * Maps a type string to its processor; registering again for the same type replaces the earlier
   * one.
   */
  private HashMap<String, DynamicReleaseProcessor> processors = new HashMap();
  
  /**
   * Keeps the application context rather than the one passed in, so a service or activity is not
   * held by the singleton.
   */
  private DynamicReleaseContext(Context context)
  {
    this.context = context.getApplicationContext();
  }
  
  public static DynamicReleaseContext getInstance(Context context)
  {
    if (instance == null) {
      synchronized (DynamicReleaseContext.class) {
        if (instance == null) {
          instance = new DynamicReleaseContext(context);
        }
      }
    }
    return instance;
  }
  
  public void handleResult(String dynamicReleaseType, List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities, Parcelable result)
  {
    Object version = null;

      // The reported version comes from the first apply entity, or from the first rollback entity
      // when there are no applies; if both lists are empty it stays null.
      if ((applyEntities != null) && (!applyEntities.isEmpty())) {
          version = ((DynamicReleaseEntity)applyEntities.get(0)).getDynamicReleaseVersion();
      }
      else if ((rollbackEntities != null) && (!rollbackEntities.isEmpty())) {
          version = ((DynamicReleaseEntity)rollbackEntities.get(0)).getDynamicReleaseVersion();
      }

    LoggerFactory.getTraceLogger().info("DynamicRelease", "go to start DynamicReleaseRequestService process result: result=" + result + ", drt=" + dynamicReleaseType + ", drv=" + (String)version);
    Intent intent = new Intent("com.alipay.android.phone.mobilecommon.dynamicrelease.PROCESS_RESULT");
    intent.setComponent(new ComponentName(this.context.getPackageName(), "com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestService"));
    intent.putExtra("dynamic_release_process_result", result);
    intent.putExtra("dynamic_release_process_type", dynamicReleaseType);
    intent.putExtra("dynamic_release_process_version", (String)version);
    // The lists are cast to ArrayList for the extras, so callers pass ArrayList instances or null.
    intent.putParcelableArrayListExtra("dynamic_release_process_rollback", (ArrayList)rollbackEntities);
    intent.putParcelableArrayListExtra("dynamic_release_process_apply", (ArrayList)applyEntities);
    this.context.startService(intent);
  }
  
  @Override
  public DynamicReleaseProcessResult processDynamicRelease(String dynamicReleaseType, List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities)
  {
    LoggerFactory.getTraceLogger().info("DynamicRelease", "DynamicReleaseContext.processDynamicRelease(dynamicReleaseType=" + dynamicReleaseType + ", rollbackEntities=" + StringUtil.collection2String(rollbackEntities) + ", applyEntities=" + StringUtil.collection2String(applyEntities) + ")");
    DynamicReleaseProcessor processor;
    // Lookup and queueing share one lock with registration, so a processor registering at the same
    // time either is found here or drains what is queued here.
    synchronized (this)
    {
      processor = this.processors.get(dynamicReleaseType);
      if (processor == null)
      {
        // no processor registered yet: keep the entities until one is registered
        if ((rollbackEntities != null) && (!rollbackEntities.isEmpty()))
        {
          List<DynamicReleaseEntity> pending = this.pendingRollbacks.get(dynamicReleaseType);
          if (pending == null)
          {
            pending = new ArrayList<DynamicReleaseEntity>();
            this.pendingRollbacks.put(dynamicReleaseType, pending);
          }
          // Repeated requests for the same type accumulate; entities are appended without removing
          // duplicates.
          pending.addAll(rollbackEntities);
        }
        if ((applyEntities != null) && (!applyEntities.isEmpty()))
        {
          List<DynamicReleaseEntity> pending = this.pendingApplies.get(dynamicReleaseType);
          if (pending == null)
          {
            pending = new ArrayList<DynamicReleaseEntity>();
            this.pendingApplies.put(dynamicReleaseType, pending);
          }
          pending.addAll(applyEntities);
        }
      }
    }
    DynamicReleaseProcessResult result;
    // Queued requests report NOT_PROCESSED; the same entities are processed again once a processor
    // registers.
    if (processor == null)
    {
      result = DynamicReleaseProcessResult.NOT_PROCESSED;
    }
    else if (((rollbackEntities != null) && (!rollbackEntities.isEmpty())) || ((applyEntities != null) && (!applyEntities.isEmpty())))
    {
      // The processor runs outside the lock, so slow processing does not block registration or
      // requests for other types.
      if (processor.processDynamicRelease(rollbackEntities, applyEntities)) {
        result = DynamicReleaseProcessResult.SUCCESS;
      } else {
        result = DynamicReleaseProcessResult.FAILED;
      }
    }
    else
    {
      // If a processor is registered but both lists are null or empty, the result is FAILED and
      // the processor is never called.
      result = DynamicReleaseProcessResult.FAILED;
    }
    // Called for every outcome, including NOT_PROCESSED, so the request service also hears about
    // queued entities.
    handleResult(dynamicReleaseType, rollbackEntities, applyEntities, result);
    return result;
  }
  
  @Override
  public void processRpcLimit(long limit){
    // Zero or negative limits are ignored; the limit is in seconds, per the TimeUnit below.
    if(limit > 0L){
        HotPatchUtils.sDelay = new DelayRecord(limit);
        TraceLogger.d("DynamicRelease", "processRpcLimit : limit=" + limit + ", delay=" + HotPatchUtils.sDelay);
        // After limit seconds, e.g. 600 seconds for a limit of 600, the task clears the record and
        // triggers a sync timed for background. A second call before then replaces the record, and
        // each scheduled task clears whatever record is current when it runs.
        AsyncTaskExecutor.getInstance().schedule(new Runnable(){
        @Override
        public void run() {
            TraceLogger.d("DynamicRelease", "processRpcLimit : delay=" + HotPatchUtils.sDelay + " => null.");
            HotPatchUtils.sDelay = null;
            HotPatchUtils.trigDynamicReleaseSync(context,true,false, StartTiming.WHEN_BACKGROUND,null);
        }
        }, "time_limit_rpc", limit, TimeUnit.SECONDS);
    }
    return;
  }

  
  public void registerDynamicReleaseProcessor(String dynamicReleaseType, DynamicReleaseProcessor processor)
  {
    List<DynamicReleaseEntity> rollbackEntities;
    List<DynamicReleaseEntity> applyEntities;
    synchronized (this)
    {
      // Registering and draining in one locked step means no request can be queued for this type
      // after the drain while the processor is present.
      this.processors.put(dynamicReleaseType, processor);
      rollbackEntities = this.pendingRollbacks.remove(dynamicReleaseType);
      applyEntities = this.pendingApplies.remove(dynamicReleaseType);
    }
    LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseContext.registerDynamicReleaseProcessor(drt=" + dynamicReleaseType + ", processor=" + processor + ")");
    if (((rollbackEntities != null) && (!rollbackEntities.isEmpty())) || ((applyEntities != null) && (!applyEntities.isEmpty()))) {
        try {
            // The replay goes through processDynamicRelease, which now finds the processor and
            // reports through handleResult; failures are only logged, so registration itself does
            // not throw.
            processDynamicRelease(dynamicReleaseType, rollbackEntities, applyEntities);
        } catch (Throwable e) {
            TraceLogger.w("DynamicRelease", e);
        }

    }
    return;
  }
  
  public void unregisterDynamicReleaseProcessor(String dynamicReleaseType)
  {
    synchronized (this)
    {
      // Entities for this type that arrive after removal are queued again until a processor
      // registers.
      this.processors.remove(dynamicReleaseType);
    }
  }
}
