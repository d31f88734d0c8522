/*
 * Package-private holder pairing a string key with an enabled flag.
 */
package com.alipay.mobile.healthcommon.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.stepcounter.APProcessPrivateSP;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.samsung.android.sdk.internal.healthdata.ReadRequestImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

public class SamsungPedometer
  implements IPedometer
{
  /**
   * Cached answer of isDeviceSupported, shared by every instance: -1 until the first check, then 1
   * or 0, and never set back to -1.
   */
  private static int deviceSupported = -1;
  private Timer timer;
  Context context;
  private long requestStartTime;
  HealthDataStore healthDataStore;
  /**
   * Created anew by each getStepCount call, which waits on it until cancelPendingRead or another
   * holder counts it down.
   */
  CountDownLatch stepLatch;
  int stepCount;
  /**
   * getStepCount stores the range here because readStepCount takes it from the instance, not from
   * parameters.
   */
  long startDate;
  long endDate;
  /**
   * Null means requestConnection must build the key set and initialise the service again.
   */
  Set<HealthPermissionManager.PermissionKey> permissionKeys;
  SamsungPedometer.PermissionListener permissionListener;
  boolean requesting = false;
  
  /**
   * Each listener holds a reference back to this instance and is reused across calls rather than
   * made per request.
   */
  final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> readResultListener = new StepCountReadListener(this);
  private final HealthDataStore.ConnectionListener connectionListener = new PermissionConnectionListener(this);
  final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> permissionResultListener = new PermissionResultListener(this);
  
  /** Gets the answer of a permission request: granted or not, and the error type (0 none, 1 refused, 2..5 connection). */
  public interface PermissionListener
  {
    void onPermissionResult(Boolean permissionStatus, int errorCode);
  }
  
  SamsungPedometer(Context context)
  {
    this.context = context;
  }
  
  /**
   * Stores the flag that isSdkEnabled and getStepCount read; nothing is cached in memory, so it
   * applies from the next getStepCount call.
   */
  public static void setUserSdkEnable(Context context, boolean enable) {
    boolean flag = APProcessPrivateSP.putBoolean(
      context, 
      "sdk_enable", enable);
    
    LoggerFactory.getTraceLogger().info(
      "PedoMeter", 
      "SDK#setUserSDKEnable : " + 
      enable + 
      " isSuccess : " + 
      Boolean.valueOf(flag));
  }
  
  // Maps a failed connection to an error type for the permission listener (-1 when not resolvable)
  static void onConnectionFailed(SamsungPedometer pedometer, HealthConnectionErrorResult result)
  {
    // Codes 6 and 9 always map, 2 and 4 map unless result.a() is true and result.c is false, and
    // anything else ends as -1; the mapping is 2 to 2, 4 to 3, 6 to 4 and 9 to 5, so code 4 with
    // a() false gives error type 3.
    int errorType = 2;
    boolean resolvable = true;
    if (result.b != 6 && result.b != 9) {
      if (result.b != 2 && result.b != 4) {
        resolvable = false;
      } else if (result.a()) {
        resolvable = result.c;
      }
    }
    if (resolvable) {
      switch (result.b) {
        case 2:
          break;
        case 4:
          errorType = 3;
          break;
        case 6:
          errorType = 4;
          break;
        case 9:
          errorType = 5;
          break;
        default:
          errorType = -1;
          break;
      }
    } else {
      errorType = -1;
    }
    // The listener gets false with the error type and is then dropped; with no listener set,
    // nothing is reported.
    if (pedometer.permissionListener != null) {
      pedometer.permissionListener.onPermissionResult(false, errorType);
      pedometer.permissionListener = null;
    }
  }
  
  public static boolean isSdkEnabled(Context context)
  {
    return APProcessPrivateSP.getBoolean3(context, "sdk_enable");
  }
  
  public static boolean isDeviceSupported() {
    int i = 0;
    if (deviceSupported == -1) {
      boolean flag = false;
      try
      {
        flag = LoggerFactory.getDeviceProperty().isSamsungDevice();
      } catch (Throwable e) {
    	  LoggerFactory.getTraceLogger().error(
          "PedoMeter", "SDK#isDeviceSupported", e);
      } finally {
    	  LoggerFactory.getTraceLogger().info(
          "PedoMeter", "SDK#isDeviceSupported: " + flag);
        deviceSupported = 
          (flag ? 
          1 : 
          0);
      }
    }
    
    if (deviceSupported == 1) {
      i = 1;
    }
    return (i != 0 ? true : false);
  }
  
  
  private void disconnectService() {
    try {
      // Swallows any failure, so getStepCount can call this before any store exists and again
      // after a read.
      if (healthDataStore != null) healthDataStore.a(); 
    } catch (Throwable e) {
      LoggerFactory.getTraceLogger().error(
        "PedoMeter", "SDK#SamsungPedometer disconnectService error", e);
    }
  }
  
  private void requestConnection()
  {
    // Permission keys and service initialisation are built once, or again after a failed
    // initialisation; every later call reuses them and creates only a new store.
    if (permissionKeys == null) {
      permissionKeys = new HashSet();
      permissionKeys.add(new HealthPermissionManager.PermissionKey(
        "com.samsung.health.step_count", 
        HealthPermissionManager.PermissionType.READ));
      new HealthDataService();
      try {
        HealthDataService.a(context);
      } catch (Exception e) {
        LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#requestConnection", e);
        permissionKeys = null;
      }
    }
    // A new store replaces the field on every call; getStepCount disconnects the previous one
    // before calling here.
    healthDataStore = new HealthDataStore(context, connectionListener);
    // Bind to the health data service; failures are reported through the store's handler
    HealthDataStore store = healthDataStore;
    long connectToken = HealthDataStore.d;
    // These preconditions throw IllegalStateException to the caller instead of posting a message
    // code.
    if (store.b == null) {
      throw new IllegalStateException("Context is not specified(null)");
    }
    if (!HealthDataService.a) {
      throw new IllegalStateException("HealthDataService is not initialized correctly");
    }
    // The package and signature checks run only when HealthDataStore.a differs from the fixed
    // package name; a missing package posts code 2, a signature mismatch or error posts code 8,
    // and both return without binding.
    if (!"com.samsung.android.sdkapp.health".equals(HealthDataStore.a)) {
      PackageInfo packageInfo;
      String packageName;
      try {
        packageInfo = store.b.getPackageManager().getPackageInfo(HealthDataStore.a, 64);
        packageName = store.b.getPackageName();
      } catch (PackageManager.NameNotFoundException e) {
        store.c.sendEmptyMessageDelayed(2, 2L);
        return;
      } catch (Exception e) {
        throw new IllegalStateException("Context is not valid. " + e.toString());
      }
      if (!HealthDataStore.a.equals(packageName)) {
        try {
          if (!HealthDataStore.a(packageInfo.signatures)) {
            store.c.sendEmptyMessageDelayed(8, 2L);
            return;
          }
        } catch (Exception e) {
          e.printStackTrace();
          e.toString();
          store.c.sendEmptyMessageDelayed(8, 2L);
          return;
        }
      }
    }
    Intent intent = new Intent("com.samsung.android.sdk.healthdata.IHealthDataStore");
    intent.setPackage(HealthDataStore.a);
    boolean bound;
    try {
      bound = store.b.bindService(intent, store.g, 65);
    } catch (Exception e) {
      throw new IllegalStateException("Context is not valid. " + e.toString());
    }
    // On success only the token read earlier is recorded in store.e; no message is posted.
    if (bound) {
      store.e = connectToken;
      return;
    }
    // After a failed bind, the installed package picks the code: versionCode below 4000000 posts
    // 4, an enabled app posts 1, a disabled one posts 6 and a missing one posts 2. Each code is
    // posted with a 2 ms delay, so it is handled later on the handler's thread.
    try {
      PackageInfo packageInfo = store.b.getPackageManager().getPackageInfo(HealthDataStore.a, 128);
      if (packageInfo.versionCode < 4000000) {
        store.c.sendEmptyMessageDelayed(4, 2L);
        return;
      }
      if (packageInfo.applicationInfo.enabled) {
        store.c.sendEmptyMessageDelayed(1, 2L);
        return;
      }
      store.c.sendEmptyMessageDelayed(6, 2L);
    } catch (PackageManager.NameNotFoundException e) {
      store.c.sendEmptyMessageDelayed(2, 2L);
    } catch (Exception e) {
      throw new IllegalStateException("Context is not valid. " + e.toString());
    }
  }
  
  /**
   * Stops the timer and releases getStepCount's wait, which then returns the current stepCount;
   * either field may still be null before the first read.
   */
  final void cancelPendingRead() {
    if (timer != null)
      timer.cancel();
    if (stepLatch != null)
      stepLatch.countDown();
  }
  
  static boolean clearRequesting(SamsungPedometer pedometer)
  {
    pedometer.requesting = false;
    return false;
  }
  
  static SamsungPedometer.PermissionListener clearPermissionListener(SamsungPedometer pedometer)
  {
    pedometer.permissionListener = null;
    return null;
  }
  
  // Reads the step counts between startDate and endDate; the result goes to readResultListener
  static void readStepCount(SamsungPedometer pedometer)
  {
    HealthDataResolver resolver = new HealthDataResolver(pedometer.healthDataStore);
    // Both conditions are on start_time, one with startDate and one with endDate, so records are
    // picked by when they began.
    HealthDataResolver.Filter filter = HealthDataResolver.Filter.a(
      HealthDataResolver.Filter.b("start_time", Long.valueOf(pedometer.startDate)),
      HealthDataResolver.Filter.a("start_time", Long.valueOf(pedometer.endDate)));
    HealthDataResolver.ReadRequest.Builder builder = new HealthDataResolver.ReadRequest.Builder();
    builder.a = "com.samsung.health.step_count";
    String[] properties = { "count" };
    builder.l = new String[properties.length];
    // A null or empty property stores an error text in builder.n and stops copying, and the check
    // below turns it into an exception; the single property count never takes this branch.
    for (int i = 0; i < properties.length; i++) {
      String property = properties[i];
      if (property == null || property.isEmpty()) {
        builder.n = "Null or empty property for read request is not allowed";
        break;
      }
      builder.l[i] = property;
    }
    builder.c = filter;
    // Validation failures throw before the try block below, so they leave without calling
    // cancelPendingRead.
    if (builder.q && builder.p < 0L) {
      throw new IllegalStateException("Illegal setTimeAfter value is specified");
    }
    if (builder.r && builder.h < 0L) {
      throw new IllegalStateException("Illegal setTimeBefore value is specified");
    }
    if (builder.a == null || "".equals(builder.a)) {
      throw new IllegalStateException("No data type or invalid data type is specified");
    }
    if (builder.o != null) {
      throw new IllegalStateException(builder.o);
    }
    if (builder.n != null) {
      throw new IllegalStateException(builder.n);
    }
    for (ReadRequestImpl.Projection projection : builder.m) {
      if (projection.b == null || projection.b.isEmpty()) {
        throw new IllegalStateException("Null or empty alias for read request is not allowed");
      }
    }
    if (builder.f != null) {
      for (String uuid : builder.f) {
        if (uuid == null) {
          throw new IllegalStateException("Null device uuid");
        }
      }
    }
    String sort = null;
    if (builder.d != null) {
      if (builder.e != null) {
        sort = builder.d + " " + builder.e.a();
      } else {
        sort = builder.d;
      }
    }
    if (builder.k == 1) {
      if (builder.j <= 0) {
        throw new IllegalStateException("Wrong count (zero or negative number)");
      }
      if (builder.i < 0) {
        throw new IllegalStateException("Wrong offset (negative number)");
      }
    } else {
      builder.j = 0;
    }
    int size = builder.m.size();
    ReadRequestImpl request;
    // Each property is matched case-insensitively against builder.m; a match is moved out of m,
    // otherwise a new Projection is made. With l = {count} and m empty, the request gets one
    // Projection(count) and mode byte 0. Leftover entries in m raise Not matched aliases.
    if (builder.l != null && builder.l.length != 0) {
      List projections = new ArrayList(builder.l.length);
      for (String property : builder.l) {
        int index;
        for (index = 0; index < size; index++) {
          String name = builder.m.get(index).a;
          if (property != null && property.equalsIgnoreCase(name)) {
            break;
          }
        }
        if (index < size) {
          projections.add(builder.m.remove(index));
          size--;
        } else {
          projections.add(new ReadRequestImpl.Projection(property));
        }
      }
      if (size != 0 && builder.m.size() > 0) {
        throw new IllegalStateException("Not matched aliases");
      }
      request = new ReadRequestImpl(builder.a, builder.b, builder.c, projections, builder.f, (byte) 0, sort, builder.g,
        builder.h, builder.i, builder.j, builder.p);
    } else {
      List projections;
      if (size > 0) {
        projections = builder.m;
      } else {
        projections = null;
      }
      request = new ReadRequestImpl(builder.a, builder.b, builder.c, projections, builder.f, (byte) 1, sort, builder.g,
        builder.h, builder.i, builder.j, builder.p);
    }
    try {
      // Any exception is logged, and cancelPendingRead releases the waiting getStepCount.
      resolver.a(request).a(pedometer.readResultListener);
    } catch (Exception e) {
      LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#Getting step count fails", e);
      pedometer.cancelPendingRead();
    }
  }
  

  @Override
  public final int getTodayStepCount() {
    // Calendar fields 11 to 14 (hour of day, minute, second, millisecond) are zeroed, so the range
    // runs from local midnight to now; the -1 and -2 codes pass through the int cast unchanged.
    Calendar calendar = Calendar.getInstance();calendar.set(11, 0);calendar.set(12, 0);calendar.set(13, 0);calendar.set(14, 0);
    return (int)getStepCount(calendar.getTimeInMillis(), System.currentTimeMillis())[0];
  }
  

  public final void requestPermissions(SamsungPedometer.PermissionListener listener)
  {
    // A null listener keeps any listener set earlier.
    if (listener != null)
      permissionListener = listener;
    requesting = true;
    requestConnection();
  }
  

  @Override
  public final long[] getStepCount(long startDate, long endDate)
  {
    // The end is clamped to now, so an end 10 minutes ahead becomes the current time, and that is
    // what is returned.
    long curTime = System.currentTimeMillis();
    if (endDate > curTime) {
      endDate = curTime;
    }
    // An inverted range returns -1 with the clamped end in both positions; an empty range returns
    // 0 without touching the service.
    if (startDate > endDate) {
      LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#getStepCount: STEP_FAILURE");
      return new long[] { -1L, endDate, endDate };
    }
    if (startDate == endDate) {
      LoggerFactory.getTraceLogger().warn("PedoMeter", "SDK#getStepCount: startDate=endDate");
      return new long[] { 0L, startDate, endDate };
    }
    if ((isDeviceSupported()) && (APProcessPrivateSP.getBoolean3(context, "sdk_enable")))
    {
      this.startDate = startDate;
      this.endDate = endDate;
      requestStartTime = System.currentTimeMillis();
      disconnectService();
      requestConnection();
      stepLatch = new CountDownLatch(1);
      
      try
      {
        timer = new Timer();
        timer.schedule(new StepTimeoutTask(this), 3000L);
      } catch (Throwable t) {
        LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#getStepCount", t);
      }
      try {
        // await() has no time limit of its own and returns only once the latch is counted down; an
        // interrupt gives -1.
        stepLatch.await();
      } catch (Throwable e) {
        LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#getStepCount", e);
        return new long[] { -1L, startDate, endDate };
      }
      
      disconnectService();
      LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#SamsungPedometer getStepCount cost : " + 
        (System.currentTimeMillis() - requestStartTime));
      return new long[] { stepCount, startDate, endDate };
    }
    LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#getStepCount: STEP_UNSUPPORTED");
    return new long[] { -2L, startDate, endDate };
  }
  

  @Override
  public final void showPermissionDialog() {
    LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#showPermissionDialog: just invoked, just show once");
    // The flag is written before the request, so the request runs at most once per stored
    // preferences, even if it fails.
    if (!APProcessPrivateSP.getBoolean3(context, "permission_alerted")) {
      APProcessPrivateSP.putBoolean(context, "permission_alerted", true);
      LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#SamsungPedometer first need showPermissionDialog !!!");
      requestPermissions(null);
    }
  }
}
