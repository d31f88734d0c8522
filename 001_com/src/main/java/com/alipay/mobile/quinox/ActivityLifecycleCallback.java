/*
 * Tracks how many activities are created, started and resumed, using static counters shared by all
 * instances, so the static queries can report foreground or background state. When the started
 * count falls to zero, it logs and invokes the registered no-argument onBackground by reflection.
 * Every stop calls SharedPrefLagFix.timeWait. When the live count drops to zero, it calls
 * SharedPrefLagFix.waitToFinish.
 */
package com.alipay.mobile.quinox;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.alipay.mobile.quinox.utils.SharedPrefLagFix;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

	private static int startedCount;
	public static boolean didOnResumeBefore = false;
	private static int resumedCount;

	public static int sAlive = 0;
	
	/**
	 * Below API 14 these callbacks are not delivered, so both queries return false instead of
	 * reading counters that stay zero.
	 */
	public static boolean isApplicationInBackground() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return false;
		}
		return startedCount == 0;
	}
	
	public static boolean isApplicationInForeground() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return false;
		}
		return resumedCount > 0;
	}

	private static Object backgroundCallback;
	private static Method backgroundMethod;
	public static void setBackgroundCallback(Object callback) {
		if (callback != null) {
			backgroundCallback = callback;
			try {
				// getDeclaredMethod searches only the callback's own class, so an inherited
				// onBackground is not found; the callback is then kept with a null method and is
				// never invoked.
				backgroundMethod = backgroundCallback.getClass().getDeclaredMethod("onBackground");
				backgroundMethod.setAccessible(true);
			}catch (Throwable e){
				backgroundMethod = null;
				TraceLogger.w("ActivityLifecycleCallback", e);
			}
		}else {
			backgroundCallback = null;
			backgroundMethod = null;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		sAlive++;
	}

	@Override
	public void onActivityDestroyed(Activity arg0) {
		sAlive--;
		if(sAlive <= 0) {
			SharedPrefLagFix.waitToFinish();
		}
	}

	@Override
	public void onActivityPaused(Activity arg0) {
		resumedCount--;
	}

	@Override
	public void onActivityResumed(Activity arg0) {
		resumedCount++;
		didOnResumeBefore = true;
	}

	@Override
	public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {

	}

	@Override
	public void onActivityStarted(Activity arg0) {
		startedCount++;
	}

	@Override
	public void onActivityStopped(Activity arg0) {
		startedCount--;
		// Example: A starts (1), B starts (2), A stops (1), B stops (0); only that last stop fires
		// onBackground.
		if (startedCount == 0) {
			TraceLogger.w("ActivityLifecycleCallback", "application is being background");
			// exec onBackground method if it exists.
			if (backgroundCallback != null && backgroundMethod != null) {
				try {
					backgroundMethod.invoke(backgroundCallback);
				}catch (Throwable e){
					TraceLogger.w("ActivityLifecycleCallback", e);
				}
			}
		}
		SharedPrefLagFix.timeWait();
	}
}
