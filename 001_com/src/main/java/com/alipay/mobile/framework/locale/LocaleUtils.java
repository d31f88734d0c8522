/*
 * Restarts the app's home flow after a locale change. It finishes all activities through the
 * micro-application context and, if that succeeds, relaunches a fixed app id on the main thread,
 * followed by an optional app id given by the caller.
 */
package com.alipay.mobile.framework.locale;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.quinox.utils.TraceLogger;

public class LocaleUtils {
    static final String logTag = LocaleHelper.class.getSimpleName();

    /**
     * Returns true only when the activities were finished and the relaunch was posted. It returns
     * false when the agent or context is missing or the finish step reports false. The result does
     * not show whether startApp later succeeds, since that runs after the method returns.
     */
    public static boolean refreshHomeActivity(final Activity currentActivity, final String appId, final Bundle bundle) {
        LauncherApplicationAgent applicationAgent = LauncherApplicationAgent.getInstance();
        if (applicationAgent != null) {
            final MicroApplicationContext microApplicationContext = applicationAgent.getMicroApplicationContext();
            if (microApplicationContext != null) {
                final boolean closeAll = microApplicationContext.finishAllActivities(currentActivity);
                TraceLogger.i(logTag, "refreshHomeActivity: " + closeAll);
                if (closeAll) {
                    // Posting to the main looper runs the relaunch on the UI thread, after the
                    // current call has returned.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public final void run() {
                            try {
                                Bundle welcomeBundle = new Bundle();
                                // The fixed-id launch gets its own bundle carrying this flag. The
                                // caller's bundle goes only to appId, whose launch is skipped when
                                // appId is empty.
                                welcomeBundle.putBoolean("disableWelcomeFromLocaleHelper", true);
                                microApplicationContext.startApp(null, "20000001", welcomeBundle);
                                if (!TextUtils.isEmpty(appId)) {
                                    microApplicationContext.startApp(null, appId, bundle);
                                }
                            } catch (Exception e) {
                                TraceLogger.w(logTag, "refreshHomeActivity", e);
                            }
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }
}
