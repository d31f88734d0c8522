package com.alipay.mobile.quinox.splash;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class ChannelPackage {
    public static final String TAG = "ChannelPackage";

    /**
     * Reads isShowUnlogin from the channel.config asset; a missing asset or key yields false.
     */
    public static boolean isShowUnlogin(Activity activity) {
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
            // Closing the reader after the underlying stream is harmless; both closes swallow
            // errors.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        try {
            // parseBoolean returns false for null and for anything but "true" ignoring case.
            return Boolean.parseBoolean(properties.getProperty("isShowUnlogin"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same lookup as isShowUnlogin, for the isShowUserTip key.
     */
    public static boolean isShowUserTip(Activity activity) {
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
        // The built string is never logged or used.
        new StringBuilder("ChannelPackage: userTipValue=").append(property).append(", isShowUserTip=").append(parseBoolean);
        return parseBoolean;
    }

    /**
     * Defaults to true, so the tip is shown until setUserConfirm stores otherwise.
     */
    public static boolean needUserConfirm(Activity activity) {
        return activity.getSharedPreferences("usertip", 0).getBoolean("showTip", true);
    }

    public static void setUserConfirm(Activity activity, boolean showTip) {
        // commit writes synchronously, so the value is persisted before returning.
        activity.getSharedPreferences("usertip", 0).edit().putBoolean("showTip", showTip).commit();
    }
}
