package com.alipay.mobile.framework.service.notify.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alipay.mobile.framework.service.notify.NotifyBellService;

/**
 * The NotifyBellService over SharedPreferences "notifybell" (the store push reads when the service
 * is absent); every setting is on until turned off.
 */
public class NotifyBellServiceImpl extends NotifyBellService {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle params) {
        prefs = getMicroApplicationContext().getApplicationContext().getSharedPreferences("notifybell", Context.MODE_PRIVATE);
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    @Override
    public boolean isOpenSound() {
        return prefs.getBoolean("SoundOpen", true);
    }

    @Override
    public boolean isOpenVibration() {
        return prefs.getBoolean("VibrationOpen", true);
    }

    @Override
    public boolean isBusinessNotifyOpen() {
        return prefs.getBoolean("BusinessNotify", true);
    }

    @Override
    public boolean isSocialNotifyOpen() {
        return prefs.getBoolean("SocailNotify", true);
    }

    @Override
    public boolean isVoicePlayNotifyOpen() {
        return prefs.getBoolean("VoicePlayNotify", true);
    }

    @Override
    public void setVoicePlayNotifyOpen(boolean open) {
        prefs.edit().putBoolean("VoicePlayNotify", open).apply();
    }

    @Override
    public void setSoundOpen(boolean open) {
        prefs.edit().putBoolean("SoundOpen", open).apply();
    }

    @Override
    public void setVibrationOpen(boolean open) {
        prefs.edit().putBoolean("VibrationOpen", open).apply();
    }

    @Override
    public void setBusinessNotifyOpen(boolean open) {
        prefs.edit().putBoolean("BusinessNotify", open).apply();
    }

    @Override
    public void setSocialNotifyOpen(boolean open) {
        prefs.edit().putBoolean("SocailNotify", open).apply();
    }
}
