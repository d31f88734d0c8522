/*
 * Holds process-wide LBS upload settings in static fields and decides whether a location or Wi-Fi
 * string is worth uploading. checkNewSwitch first judges by mode. newSwitchProcess then loads the
 * JSON switch from preferences once and, when ll_upload is on, may override that answer with a
 * distance check against the last stored point. The switch also sets positiveLocate, distanceLimit
 * and interval, which PushLBSProviderInfo reads.
 */
package com.alipay.pushsdk.push.lbs;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：LBS采集控制
 *
 */
public class PushLBSSetting {
    private static int MAX_FREQUENCY = 288;
    private static int DEFAULT_FREQUENCY = 3;
    
    public static int MODE_DEFAULT = 0;
    public static int MODE_WIFI_ONLY = 1;
    public static int MODE_ALL = 0x3;
    
    private static int mode = MODE_DEFAULT;
    
    private static int frequency = DEFAULT_FREQUENCY; 
    
    private static boolean uploadEnabled = false;
    
    public static double distanceLimit = 0.5;
    public static long interval = 5 * 60 * 1000;
    public static boolean positiveLocate = false;
    
    /**
     * get PushLBSSetting mode
     * @return
     */
    public static int getMode() {
    	return mode;
    }
    
    /**
     * set PushLBSSetting mode
     * @param mode
     */
    public static void setMode(int mode) {
        PushLBSSetting.mode = mode;
    }
    
    /**
     * get PushLBSSetting frequency
     * @return
     */
    public static int getFrequency() {
    	return frequency;
    }
    
    /**
     * set PushLBSSetting frequency
     * @param frequency
     */
    public static void setFrequency(int frequency) {
    	// Only values from 1 to 287 are kept; 0 or 300 leave the previous frequency in place.
    	if (frequency > 0 && frequency < MAX_FREQUENCY) {
    		PushLBSSetting.frequency = frequency;
    	}
    }
    
    public static boolean switchLoaded = false;

    // 判断wifi数据的有效性
    public static boolean checkNewSwitch(Context context, String locationInfo,
                                         String wifiInfo) {
        boolean locConditon = false;
        // In MODE_ALL, a move of at least 0.5 gives true, an unparseable location falls back to
        // Wi-Fi validity, and a short move gives false. MODE_WIFI_ONLY uses Wi-Fi validity alone,
        // and any other mode, including MODE_DEFAULT, gives false.
        if (mode == MODE_ALL) {
            int result = PushLBSValidator.needsUpload(locationInfo);
            if (result == -1 && wifiInfo != null && wifiInfo.length() > 0) {
                locConditon = PushLBSValidator.isWifiInfoValid(wifiInfo);
            } else if (result > 0) {
                locConditon = true;
            }
        } else if (mode == MODE_WIFI_ONLY && wifiInfo != null
                && wifiInfo.length() != 0) {
            locConditon = PushLBSValidator.isWifiInfoValid(wifiInfo);
        }
        return newSwitchProcess(context, wifiInfo, locationInfo, locConditon);
    }

    private static boolean newSwitchProcess(Context context, String wifiInfo,
                                            String locationInfo, boolean result) {
        loadSwitchInfo(context);
        boolean realRet = false;
        if (uploadEnabled) {
            // needsUpload above may already have stored this location, and then checkDistance
            // measures from it. An unparseable location with no Wi-Fi text, or a short move, keeps
            // the mode result.
            int ret = PushLBSValidator.checkDistance(locationInfo, distanceLimit);
            if (ret == -1 && wifiInfo != null && wifiInfo.length() > 0) {
                realRet = PushLBSValidator.isWifiInfoValid(wifiInfo);
            } else if (ret > 0) {
                realRet = true;
            } else {
                realRet = result;
            }
            LogUtil.d("newSwitchProcess lbsInfo:" + locationInfo + " result"
                    + ret);
            return realRet;
        }
        LogUtil.d("newSwitchProcess ll_upload  false;");
        return result;
    }

    public static boolean isUploadEnabled(Context context) {
        loadSwitchInfo(context);
        return uploadEnabled;
    }

    private static void loadSwitchInfo(Context context) {
        // The flag is set even when reading or parsing throws, so the switch is read at most once
        // until something resets the public flag.
        if (switchLoaded) {
            return;
        }
        try {
            PushPreferences prefs = PushPreferences.getInstance(context);
            String gpsSwitch = prefs.getString3("LBS_SWITCH_INFO");
            parseSwitchInfo(gpsSwitch);
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
        switchLoaded = true;
    }

    public static void parseSwitchInfo(String gpsSwitch) throws JSONException {
    	LogUtil.d("setNewLbsSwitch strLBS:" + gpsSwitch);
        if (TextUtils.isEmpty(gpsSwitch)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(gpsSwitch);
        // A key missing from the JSON overwrites its field with the org.json default (false, NaN
        // or 0), not the initial value. Interval 0 makes any location older than the current
        // millisecond count as stale in PushLBSProviderInfo.
        uploadEnabled = jsonObject.optBoolean("ll_upload");
        positiveLocate = jsonObject.optBoolean("ll_postive_locate");
        distanceLimit = jsonObject.optDouble("ll_distanceLimit");
        interval = jsonObject.optLong("ll_interval");
    }
}
