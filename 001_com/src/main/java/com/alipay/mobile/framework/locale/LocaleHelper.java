package com.alipay.mobile.framework.locale;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.LauncherApplication;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The client's language, chosen in the language settings: a flag of availableLanguage, kept in
 * preferences and applied to the application's resources at start (initSavedLocale) and on a
 * change (setNewLocale, which also restarts the home screen).
 */
public class LocaleHelper {

    public static final int FLAG_FOLLOW_SYSTEM = 0;
    public static final int FLAG_ZH_HANS = 1;
    public static final int FLAG_ZH_TW = 2;
    public static final int FLAG_ZH_HK = 3;
    public static final int FLAG_EN = 4;

    /** In the order of the language names (array language_list). */
    public static final int[] availableLanguage = {FLAG_FOLLOW_SYSTEM, FLAG_ZH_HANS, FLAG_ZH_TW, FLAG_ZH_HK, FLAG_EN};

    private static final String SP = "locale_setting";
    private static final String KEY_FLAG = "locale_flag";
    private static final String KEY_UPLOAD = "upload_locale_flag";

    private static LocaleHelper sInstance;

    public static synchronized LocaleHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocaleHelper();
        }
        return sInstance;
    }

    private static Context context() {
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        if (agent != null) {
            return agent.getApplicationContext();
        }
        return LauncherApplication.getInstance();
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE);
    }

    /** The chosen flag (FLAG_FOLLOW_SYSTEM when none was chosen). */
    public int getCurrentLanguage() {
        Context c = context();
        return c == null ? FLAG_FOLLOW_SYSTEM : sp(c).getInt(KEY_FLAG, FLAG_FOLLOW_SYSTEM);
    }

    /** The language in use: the chosen one, or the system's when following the system. */
    public int getAlipayLocaleFlag() {
        int flag = getCurrentLanguage();
        if (flag != FLAG_FOLLOW_SYSTEM) {
            return flag;
        }
        Locale system = Locale.getDefault();
        if (!"zh".equals(system.getLanguage())) {
            return FLAG_EN;
        }
        String country = system.getCountry();
        if ("TW".equals(country)) {
            return FLAG_ZH_TW;
        }
        if ("HK".equals(country) || "MO".equals(country)) {
            return FLAG_ZH_HK;
        }
        return FLAG_ZH_HANS;
    }

    /** The language in use as the server names it. */
    public String getAlipayLocaleDes() {
        switch (getAlipayLocaleFlag()) {
            case FLAG_ZH_HANS: return "zh-Hans";
            case FLAG_ZH_TW: return "zh-TW";
            case FLAG_ZH_HK: return "zh-HK";
            default: return "en";
        }
    }

    public ArrayList<Integer> getAvailableLocaleFlagList() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int flag : availableLanguage) {
            list.add(flag);
        }
        return list;
    }

    /** Whether the chosen language still has to be sent to the server. */
    public boolean getUploadLocaleFlag() {
        Context c = context();
        return c != null && sp(c).getBoolean(KEY_UPLOAD, false);
    }

    public void setUploadLocaleFlag(boolean upload) {
        Context c = context();
        if (c != null) {
            sp(c).edit().putBoolean(KEY_UPLOAD, upload).apply();
        }
    }

    private static Locale toLocale(int flag) {
        switch (flag) {
            case FLAG_ZH_HANS: return Locale.SIMPLIFIED_CHINESE;
            case FLAG_ZH_TW: return Locale.TRADITIONAL_CHINESE;
            case FLAG_ZH_HK: return new Locale("zh", "HK");
            case FLAG_EN: return Locale.ENGLISH;
            default: return Locale.getDefault();
        }
    }

    /** At start: the chosen language goes to the application's resources. */
    public void initSavedLocale(Application application) {
        int flag = sp(application).getInt(KEY_FLAG, FLAG_FOLLOW_SYSTEM);
        if (flag != FLAG_FOLLOW_SYSTEM && application instanceof LauncherApplication) {
            ((LauncherApplication) application).setLocaleToApplicationResources(toLocale(flag));
        }
    }

    /**
     * The user chose a language: it is kept, to be sent to the server (marked pending in "locale"
     * "change" and announced by the global broadcast com.alipay.mobile.language.CHANGE, which the
     * upload and the app centre hear), applied to the resources, and the home screen restarts in it
     * (then the source app, with its bundle, when given).
     */
    public void setNewLocale(int flag, Activity activity, String sourceId, Bundle bundle) {
        Context c = activity.getApplicationContext();
        sp(c).edit().putInt(KEY_FLAG, flag).putBoolean(KEY_UPLOAD, true).commit();
        c.getSharedPreferences("locale", Context.MODE_PRIVATE).edit().putInt("change", 1).commit();
        c.sendBroadcast(new Intent("com.alipay.mobile.language.CHANGE"));
        LauncherApplication app = LauncherApplication.getInstance();
        if (app != null) {
            app.setLocaleToApplicationResources(toLocale(flag));
        }
        LocaleUtils.refreshHomeActivity(activity, sourceId, bundle);
    }
}
