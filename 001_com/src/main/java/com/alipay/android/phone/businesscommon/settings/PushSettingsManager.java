/*
 * Stores the show-detail and feeds-notify switches in the private "PushSettingsPage"
 * shared-preferences file. One lazily created instance holds the preferences and a single reusable
 * editor. putSetting writes a boolean with apply, and getSetting reads it back, treating unknown
 * keys as true.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

public class PushSettingsManager {
    private SharedPreferences preferences;
    private static PushSettingsManager instance;
    private SharedPreferences.Editor editor ;

    private PushSettingsManager(){
        MicroApplicationContext mcontext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        preferences = mcontext.getApplicationContext().getSharedPreferences("PushSettingsPage",Context.MODE_PRIVATE);
        editor = preferences.edit();
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static PushSettingsManager getInstance(){
        // Creation and lookup both happen under the class lock, so concurrent first calls from the
        // UI and background threads still get a single instance.
        synchronized (PushSettingsManager.class) {
            if(instance == null){
                instance = new PushSettingsManager();
            }
            return instance;
        }
    }

    public  final void putSetting(String key, boolean isOpen){
        if (TextUtils.isEmpty(key)){
            LoggerFactory.getTraceLogger().info("PushSettingsManager","putKey,key is null");
            return ;
        }
        if (editor != null){
            editor.putBoolean(key, isOpen);
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so a following getSetting already sees the new value.
            editor.apply();
        }else{
            LoggerFactory.getTraceLogger().info("PushSettingsManager","mEditor is null");
        }
    }

    public  final boolean getSetting(String key){
        if (TextUtils.isEmpty(key)){
            LoggerFactory.getTraceLogger().info("PushSettingsManager","getSetting,key is null");
            return false;
        }
        if (preferences != null){
            // A switch that was never stored reads as on, whereas an empty key returns false
            // above.
            return preferences.getBoolean(key,true);
        }
        return true;
    }
}
