package com.alipay.mobile.common.info;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * The device: screen, model, system, network and the ids the client reports. The ids (imei,
 * imsi, device id) are made once on the device and kept in the "device_info" preferences.
 */
public class DeviceInfo {

    private static final String PREFS = "device_info";

    private static DeviceInfo sInstance;

    private final Context context;
    private final SharedPreferences prefs;
    private String mDid;
    private String imei;
    private String imsi;
    private final int mScreenWidth;
    private final int mScreenHeight;

    private DeviceInfo(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        imei = stored("imei", 15);
        imsi = stored("imsi", 15);
        refreashUtDid();
    }

    public static synchronized DeviceInfo createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceInfo(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public static DeviceInfo getInstance(Context context) {
        return createInstance(context);
    }

    /** A value kept under key, made of random digits the first time. */
    private String stored(String key, int digits) {
        String value = prefs.getString(key, null);
        if (value == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digits; i++) {
                sb.append(random.nextInt(10));
            }
            value = sb.toString();
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    /** Reads the device id again (made once, 24 characters). */
    public void refreashUtDid() {
        String did = prefs.getString("did", null);
        if (did == null) {
            did = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            prefs.edit().putString("did", did).apply();
        }
        mDid = did;
    }

    public Context getApplicationContext() {
        return context;
    }

    public String getmDid() {
        return mDid;
    }

    public String getDeviceId() {
        return mDid;
    }

    public String getImei() {
        return imei;
    }

    public String getDefImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    /** "imsi|imei". */
    public String getClientId() {
        return imsi + "|" + imei;
    }

    public int getmScreenWidth() {
        return mScreenWidth;
    }

    public int getmScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getmSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getmMobileBrand() {
        return Build.BRAND;
    }

    public String getmMobileModel() {
        return Build.MODEL;
    }

    public String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
    }

    /** Whether an su binary is in one of the usual places. */
    public boolean ismRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** "wifi", the mobile access point name (cmnet, 3gnet ...) or "unknown" offline. */
    public String getAccessPoint() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "unknown";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            String extra = info.getExtraInfo();
            return extra != null ? extra.toLowerCase() : "mobile";
        } catch (Exception e) {
            return "unknown";
        }
    }

    private WifiInfo wifiInfo() {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public String getMacAddress() {
        WifiInfo info = wifiInfo();
        return info == null ? null : info.getMacAddress();
    }

    public String getSSID() {
        WifiInfo info = wifiInfo();
        return info == null ? null : info.getSSID();
    }

    /** The cell the phone is on, as the network operator code, or null. */
    public String getCellInfo() {
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getNetworkOperator();
            return operator == null || operator.length() == 0 ? null : operator;
        } catch (Exception e) {
            return null;
        }
    }

    private Location lastLocation() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            return location;
        } catch (Exception e) {
            return null;
        }
    }

    /** The last known latitude as text, or null. */
    public String getLatitude() {
        Location location = lastLocation();
        return location == null ? null : String.valueOf(location.getLatitude());
    }

    /** The last known longitude as text, or null. */
    public String getLongitude() {
        Location location = lastLocation();
        return location == null ? null : String.valueOf(location.getLongitude());
    }
}
