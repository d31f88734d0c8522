/*
 * Android service that returns the DynamicReleaseContext singleton as its binder and, when
 * created, registers processors for the BUNDLE, HOTPATCH and CMD types, unregistering them when
 * destroyed. BUNDLE is built directly, while HOTPATCH and CMD are obtained by reflection, each in
 * its own try block, so a missing class loses only that one type. Because registration replays
 * queued entities, anything the context is holding for these types is processed during onCreate.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleProcessor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.lang.reflect.Constructor;

public class DynamicReleaseProcessService
  extends Service
{
  /**
   * Every bind gets the same singleton, so all clients share one processor table.
   */
  public IBinder onBind(Intent intent)
  {
    DynamicReleaseContext dynamicReleaseContext = DynamicReleaseContext.getInstance(getApplicationContext());
    LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseProcessService.onBind(intent=" + intent + ")");
    return dynamicReleaseContext;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseProcessService.onCreate()");
    DynamicReleaseContext dynamicReleaseContext = DynamicReleaseContext.getInstance(getApplicationContext());
    // Registered first and unconditionally; registration runs any entities already queued for this
    // type on the calling thread.
    dynamicReleaseContext.registerDynamicReleaseProcessor(DynamicResourceBizType.BUNDLE.name(), new BundleProcessor(getApplicationContext()));
    //hotpatch
    try {
      Class processorClass = Class.forName("com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch.HotpatchProcessor");
      // HOTPATCH needs a public constructor that takes a Context; any reflection failure ends in
      // the catch below and is logged as an error.
      Constructor ct = processorClass.getConstructor(new Class[]{Context.class});
      ct.setAccessible(true);
      DynamicReleaseProcessor processor = (DynamicReleaseProcessor)ct.newInstance(new Object[]{getApplicationContext()});
      if (processor != null) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "register hotpatchProcessor");
        dynamicReleaseContext.registerDynamicReleaseProcessor(DynamicResourceBizType.HOTPATCH.name(), processor);
      } else {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "no hotpatchProcessor");
      }
    } catch (Throwable e) {
      LoggerFactory.getTraceLogger().error("DynamicRelease", "no hotpatchProcessor ", e);
    }

    //cmd
    try {
      Context context = getApplicationContext();
      // CMD is obtained through ReflectUtil by invoking method g of the named class with the
      // application context; a null result leaves the type unregistered, so its requests keep
      // being queued.
      DynamicReleaseProcessor processor = (DynamicReleaseProcessor)ReflectUtil.invokeMethod("com.alipay.android.phone.mobilesdk.cmd.CmdProcessor", "g", new Class[]{Context.class}, new Object[]{context});
      if (processor != null) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "register cmdProcessor");
        dynamicReleaseContext.registerDynamicReleaseProcessor(DynamicResourceBizType.CMD.name(), processor);
      } else {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "no cmdProcessor");
      }
    } catch (Throwable e) {
      LoggerFactory.getTraceLogger().error("DynamicRelease", "no cmdProcessor ", e);
    }
    return;
  }
  
  @Override
  public void onDestroy()
  {
    // Unregistering leaves the singleton and its queues in place; later requests for these types
    // are queued until the service is created again.
    DynamicReleaseContext dynamicReleaseContext = DynamicReleaseContext.getInstance(getApplicationContext());
    dynamicReleaseContext.unregisterDynamicReleaseProcessor(DynamicResourceBizType.HOTPATCH.name());
    dynamicReleaseContext.unregisterDynamicReleaseProcessor(DynamicResourceBizType.BUNDLE.name());
    dynamicReleaseContext.unregisterDynamicReleaseProcessor(DynamicResourceBizType.CMD.name());
    LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseProcessService.onDestroy()");
    super.onDestroy();
  }
  
  @Override
  public boolean onUnbind(Intent intent)
  {
    LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseProcessService.onUnbind(intent=" + intent + ")");
    // Only logs; the default return value is kept, so a later rebind does not get an onRebind
    // call.
    return super.onUnbind(intent);
  }
}
