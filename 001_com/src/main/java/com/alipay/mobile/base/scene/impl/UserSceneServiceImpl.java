/*
 * Decides whether an RPC-control string should show the throttle waiting screen, and if so records
 * a throttle window and starts the screen. processRpcControl holds the instance lock while it
 * checks, in order, that the app is in the foreground, that throttling is not prevented, that no
 * window is active and that no registered interceptor vetoes. It then reads the wait time and
 * display fields from the JSON string, sets throttleStart and throttleEnd, and posts
 * ThrottleFlowStarter to the main looper. onCreate also gives the RpcService a five-second active
 * scene.
 */
package com.alipay.mobile.base.scene.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.base.scene.UserSceneService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.common.RpcService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSceneServiceImpl extends UserSceneService
{
    private static final String logTag = UserSceneService.class.getSimpleName();

    /** throttle interceptor list */
    private List<UserSceneService.ThrottleInterceptor> interceptors;
    /**
     * Set by preventThrottle; while true, processRpcControl ignores every control message.
     */
    private boolean throttlePrevented;
    /**
     * Bounds of the current throttle window in epoch milliseconds. Both start at 0, so isThrottle
     * is false until a window is set.
     */
    private long throttleStart;
    private long throttleEnd;

    public UserSceneServiceImpl()
    {
        throttlePrevented = false;
        interceptors = new ArrayList();
    }

    /**
     * Treats the app as backgrounded when the top activity of the most recent task belongs to
     * another package, when no task is returned, or when any other exception occurs. Only a
     * platform SecurityException is rethrown, wrapped in the framework's own type.
     */
    private boolean isBackgroundRunning() throws com.alipay.mobile.framework.permission.SecurityException
    {
        try
        {
            // 判断当前程序是不是在前台
            Context ctx = getMicroApplicationContext().getApplicationContext();
            try
            {
                ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                if (runningTasks.isEmpty())
                    return true;
                return !runningTasks.get(0).topActivity.getPackageName().equals(ctx.getPackageName());
            }
            catch (Exception e)
            {
                LoggerFactory.getTraceLogger().error(logTag, e);
                return true;
            }
        }
        catch(java.lang.SecurityException se){
            LoggerFactory.getTraceLogger().error(logTag, "GET_TASKS PERMISSION_DENIED");
            throw new com.alipay.mobile.framework.permission.SecurityException(se);
        }
    }

    /**
     * ArrayList keeps duplicates, so an interceptor added twice is checked twice.
     */
    public void addThrottleInterceptor(UserSceneService.ThrottleInterceptor throttleinterceptor)
    {
        synchronized (this)
        {
            LoggerFactory.getTraceLogger().info(logTag, "addThrottleInterceptor:" + throttleinterceptor);
            interceptors.add(throttleinterceptor);
        }
    }

    /**
     * Any non-null interceptor whose handleThrottle returns false vetoes the throttle, and
     * iteration stops at that first veto. Null entries are skipped, and an empty list means not
     * intercepted.
     */
    public boolean isIntercepted()
    {
        boolean flag;
        synchronized (this)
        {
            for (Iterator<ThrottleInterceptor> iterator = interceptors.iterator(); iterator.hasNext();)
            {
                UserSceneService.ThrottleInterceptor throttleinterceptor = (UserSceneService.ThrottleInterceptor)iterator.next();
                if (throttleinterceptor != null && !throttleinterceptor.handleThrottle())
                {
                    flag = true;
                    return flag;
                }
            }

            flag = false;
        }
        return flag;
    }

    public boolean isThrottle()
    {
        long l = System.currentTimeMillis();
        // Both bounds are exclusive. For a five-second window set at 1000, the times 1000 and 6000
        // return false while 5999 returns true.
        return l > throttleStart && l < throttleEnd;
    }

    public boolean isThrottlePrevent()
    {
        boolean flag;
        synchronized (this)
        {
            flag = throttlePrevented;
        }
        return flag;
    }

    protected void onCreate(Bundle bundle)
    {
        setupRpcActiveScene();
    }

    protected void onDestroy(Bundle bundle)
    {
    }

    public void preventThrottle(boolean flag)
    {
        synchronized (this)
        {
            LoggerFactory.getTraceLogger().info(logTag, "preventThrottle:" + flag);
            throttlePrevented = flag;
        }
    }

    public void processRpcControl(String s)
    {
        // The lock is reentrant, so the nested isThrottlePrevent and isIntercepted calls, which
        // lock the same object, proceed inside it.
        synchronized (this)
        {
            boolean backgroundRunning;
            try
            {
                backgroundRunning = isBackgroundRunning();
            }
            catch(com.alipay.mobile.framework.permission.SecurityException se){
                LoggerFactory.getTraceLogger().error(logTag, "GET_TASKS PERMISSION_DENIED");
                backgroundRunning = false;
            }
            // Nothing is shown while the app is in the background.
            if (backgroundRunning)
            {
                LoggerFactory.getTraceLogger().warn(logTag, "isBackgroundRunning is true");
            }
            else
            { if (isThrottlePrevent())
            {
                LoggerFactory.getTraceLogger().warn(logTag, "isThrottlePrevent is true");
                return;
            }
                if (isThrottle())
                {
                    LoggerFactory.getTraceLogger().warn(logTag, "isThrottleScene is true");
                    return;
                }
                if (isIntercepted())
                {
                    LoggerFactory.getTraceLogger().warn(logTag, "isIntercepted is true");
                    return;
                }
                LoggerFactory.getTraceLogger().info(logTag, "processRpcControl:" + s);
                int waitSecs;
                Intent intent = new Intent();
                waitSecs = 0;
                try {
                    JSONObject json = new JSONObject(s);
                    try{
                        // waittime must be a string holding an integer. A missing or unparsable
                        // value leaves 0, and the message is then dropped.
                        waitSecs = Integer.parseInt(json.getString("waittime"));
                    }catch (Exception e){
                    }
                    if(waitSecs <= 0) {
                        return;
                    }
                    // Example: a waittime of 90 becomes 60, which gives a window of 60000 ms.
                    if (waitSecs > 60) waitSecs = 60; // max 60 secs
                    intent.putExtra("waittime", waitSecs);
                    // Display extras are optional, and each missing key is skipped on its own.
                    try{
                        intent.putExtra("title", json.getString("title"));
                    }catch (JSONException je){}
                    try{
                        intent.putExtra("color", json.getString("color"));
                    }catch (JSONException je){}
                    try{
                        intent.putExtra("background", json.getString("background"));
                    }catch (JSONException je){}
                    try{
                        intent.putExtra("icon", json.getString("icon"));
                    }catch (JSONException je){}
                }catch (Exception e){
                    LoggerFactory.getTraceLogger().error(logTag, e);
                }
                long l = System.currentTimeMillis();
                // The window starts now, so another message within waitSecs is rejected by
                // isThrottle above. The screen itself starts later on the main thread through
                // ThrottleFlowStarter.
                throttleStart = l;
                throttleEnd = l + TimeUnit.SECONDS.toMillis(waitSecs);
                (new Handler(Looper.getMainLooper())).post(new ThrottleFlowStarter(this, intent));
            }

        }
    }

    public void removeThrottleInterceptor(UserSceneService.ThrottleInterceptor throttleinterceptor)
    {
        synchronized (this)
        {
            LoggerFactory.getTraceLogger().info(logTag, "removeThrottleInterceptor:" + throttleinterceptor);
            // Removes only the first matching entry, so an interceptor added twice stays
            // registered once.
            interceptors.remove(throttleinterceptor);
        }
    }

    public void setupRpcActiveScene()
    {
        // Does nothing when no RpcService is registered; otherwise passes 5000 ms and the scene
        // name active.
        RpcService rpcService = (RpcService)getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        if (rpcService != null)
        {
            rpcService.setScene(TimeUnit.SECONDS.toMillis(5L), "active");
        }
    }
}
