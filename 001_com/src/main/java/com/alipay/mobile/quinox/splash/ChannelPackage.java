/*
 * Reads splash launch options from the channel.config asset and the user-tip preference, and holds
 * the boot thread until the user answers the user-tip screen. isShowUnlogin and isShowUserTip each
 * reopen and parse the asset. needUserConfirm and setUserConfirm read and write the "showTip" flag
 * in the "usertip" preferences. waitForUserConform combines these: it releases StartupSafeguard's
 * latch. When the tip is on, still unconfirmed and this is a UI-entry launch, it waits on the
 * Application object, the monitor it shares with whoever answers.
 */
package com.alipay.mobile.quinox.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.SystemUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class ChannelPackage {
    public static final String TAG = "ChannelPackage";

    /**
     * The asset is read again on every call. If it is missing or unreadable, the properties stay
     * empty, so the key is null and the result is false.
     */
    public static boolean isShowUnlogin(Context activity) {
        Properties properties = new Properties();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(activity.getResources().getAssets().open("channel.config"));
            bufferedReader = new BufferedReader(inputStreamReader);
            properties.load(bufferedReader);
        } catch (IOException e) {
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        try {
            return Boolean.parseBoolean(properties.getProperty("isShowUnlogin"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads the asset the same way as isShowUnlogin. A missing or unreadable asset, an absent key,
     * or any value other than "true" in any letter case gives false.
     */
    public static boolean isShowUserTip(Context activity) {
        Properties properties = new Properties();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(activity.getResources().getAssets().open("channel.config"));
            bufferedReader = new BufferedReader(inputStreamReader);
            properties.load(bufferedReader);
        } catch (IOException e) {
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        String property = properties.getProperty("isShowUserTip");
        boolean parseBoolean = Boolean.parseBoolean(property);
        new StringBuilder("ChannelPackage: userTipValue=").append(property).append(", isShowUserTip=").append(parseBoolean);
        return parseBoolean;
    }

    /**
     * Defaults to true, so confirmation is needed until setUserConfirm stores false.
     */
    public static boolean needUserConfirm(Context activity) {
        return activity.getSharedPreferences("usertip", 0).getBoolean("showTip", true);
    }

    public static void setUserConfirm(Activity activity, boolean showTip) {
        // commit writes synchronously, so the value is stored before the call returns.
        activity.getSharedPreferences("usertip", 0).edit().putBoolean("showTip", showTip).commit();
    }

    /**
     * Called on the boot thread (the agent application's preInit): lets the launcher's
     * "show_user_tip_dialog" thread go on (StartupSafeguard's latch) and, when this launch shows
     * the screen and the user tip is still to be confirmed, waits until the launcher wakes the
     * Application's waiters with the user's answer (confirmed, and storage permission settled).
     */
    public static void waitForUserConform(Context context) {
        Application application = (Application) context.getApplicationContext();
        synchronized (application) {
            // Counted down while holding the monitor, so the answer can't be given before the
            // wait below has started.
            StartupSafeguard.getInstance().getCountDownLatch().countDown();
            // Returns after the countdown when any condition fails, so the boot thread blocks only
            // when all three hold.
            if (!isShowUserTip(context) || !needUserConfirm(context) || !SystemUtil.isUIEntryLaunch(context)) {
                return;
            }
            Log.i(TAG, "waitForUserConform: waiting for the user's answer");
            try {
                // wait releases the monitor while blocked; an interrupt also ends the wait, and
                // startup then goes on.
                application.wait();
            } catch (InterruptedException e) {
                Log.w(TAG, e);
            }
            Log.i(TAG, "waitForUserConform: answered");
        }
    }
}
