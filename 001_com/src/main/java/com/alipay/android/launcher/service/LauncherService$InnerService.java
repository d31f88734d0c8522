/*
 * A helper Service that, when started with a non-null intent while LauncherService.sCore is set,
 * puts sCore and itself into the foreground under the same notification id and then takes sCore
 * out of the foreground. Each of onStartCommand and onBind builds a join point and hands it to a
 * static advice method. The advice logs through the trace logger under the "Monitor" tag and then
 * calls a static body method that does the real work. The static initializer must build the
 * join-point descriptors before any of these lifecycle calls run.
 */
package com.alipay.android.launcher.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.alipay.mobile.aspect.Monitor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class LauncherService$InnerService extends Service {
    // join points woven for the Monitor aspect
    private static JoinPoint.StaticPart onStartCommandJoinPoint;
    private static JoinPoint.StaticPart onBindJoinPoint;

    public LauncherService$InnerService() {
    }

    public int onStartCommand(Intent intent,
        int flags, int startId) {
        // The int arguments are boxed so the join point's argument array holds all three values;
        // the advice returns an Object that is unboxed back to int.
        JoinPoint call = Factory.makeJP(onStartCommandJoinPoint, this, this, new Object[]{intent, Conversions.intObject(flags), Conversions.intObject(startId)});
        return Conversions.intValue(onStartCommandAdvice(this, intent, flags, startId, call, Monitor.aspectOf(), (AroundClosure) null, call));
    }

    public IBinder onBind(Intent intent) {
        JoinPoint call = Factory.makeJP(onBindJoinPoint, this, this, intent);
        // The advice returns onBindBody's null, so binding clients receive no IBinder.
        return (IBinder) onBindAdvice(this, intent, call, Monitor.aspectOf(), (AroundClosure) null, call);
    }

    public void onCreate() {
        LoggerFactory.getTraceLogger().debug(LauncherService.TAG, "InnerService.onCreate");
        super.onCreate();
    }

    public void onDestroy() {
        LoggerFactory.getTraceLogger().debug(LauncherService.TAG, "InnerService.onDestroy");
        // stopForeground(true) also removes the notification; any exception is ignored so
        // super.onDestroy still runs.
        try {
            stopForeground(true);
            LoggerFactory.getTraceLogger().debug(LauncherService.TAG, "InnerService.stopForeground: " + Build.VERSION.SDK_INT);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    static {
        // Runs at class load, so both static parts exist before Factory.makeJP first reads them.
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("LauncherService.java", LauncherService$InnerService.class);
        onStartCommandJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStartCommand", "com.alipay.android.launcher.service.LauncherService$InnerService", "android.content.Intent:int:int", "intent:flags:startId", "", "int"), 137);
        onBindJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBind", "com.alipay.android.launcher.service.LauncherService$InnerService", "android.content.Intent", "intent", "", "android.os.IBinder"), 165);
    }

    private static final int onStartCommandBody(LauncherService$InnerService core, Intent intent,
        int flags, int startId, JoinPoint proceedingJoinPoint) {
        LoggerFactory.getTraceLogger().debug(LauncherService.TAG, "InnerService.onStartCommand");
        // A null intent or an unset sCore skips the foreground steps and goes straight to the
        // return.
        if (!(intent == null || LauncherService.sCore == null)) {
            try {
                // Order matters: sCore enters the foreground first, then this service with the
                // same id, then sCore leaves it with its notification removed.
                LauncherService.sCore.startForeground(LauncherService.NOTIFICATION_ID, new Notification());
                core.startForeground(LauncherService.NOTIFICATION_ID, new Notification());
                LauncherService.sCore.stopForeground(true);
                LoggerFactory.getTraceLogger().debug(LauncherService.TAG, "InnerService.startForeground: " + Build.VERSION.SDK_INT);
            } catch (Exception e) {
            }
        }
        // START_NOT_STICKY means the system does not recreate this service after killing it unless
        // a new start request arrives.
        return Service.START_NOT_STICKY;
    }

    private static final Object onStartCommandAdvice(LauncherService$InnerService core, Intent intent,
        int flags, int startId, JoinPoint proceedingJoinPoint, Monitor monitor,
        AroundClosure ajc$aroundClosure, JoinPoint jp) {
        TraceLogger service = LoggerFactory.getTraceLogger();
        Object[] args = jp.getArgs();
        Object signature = jp.getThis();
        Object target = args[0];
        // A null intent fails the instanceof check, so nothing is logged, but the body below still
        // runs.
        boolean shouldDo = target instanceof Intent;
        if (shouldDo) {
            service.info("Monitor", new StringBuilder().append("onStartCommand:").append(signature.getClass().getName()).append(",").append(((Intent) target).getAction()).toString());
        }
        // The int result is boxed because the advice returns Object.
        return Conversions.intObject(onStartCommandBody(core, intent, flags, startId, proceedingJoinPoint));
    }

    private static final IBinder onBindBody(LauncherService$InnerService core, Intent intent,
        JoinPoint proceedingJoinPoint) {
        return null;
    }

    private static final Object onBindAdvice(LauncherService$InnerService core, Intent intent,
        JoinPoint proceedingJoinPoint, Monitor monitor,
        AroundClosure ajc$aroundClosure, JoinPoint jp) {
        TraceLogger service = LoggerFactory.getTraceLogger();
        Object[] args = jp.getArgs();
        Object signature = jp.getThis();
        // args[0] is appended as is, so a null intent logs as "null" rather than failing.
        service.info("Monitor", new StringBuilder().append("onBind:").append(signature.getClass().getName()).append(",Intent:").append(args[0]).toString());
        return onBindBody(core, intent, proceedingJoinPoint);
    }
}
