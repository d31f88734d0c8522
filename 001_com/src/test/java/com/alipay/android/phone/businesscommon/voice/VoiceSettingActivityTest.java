package com.alipay.android.phone.businesscommon.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class VoiceSettingActivityTest {

    private AudioManager startWithVolume(int volume) {
        Application app = ServiceFixture.bootedApp();
        new AlipayApplication(app, null);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        return audio;
    }

    private ActivityController<VoiceSettingActivity> confirm() {
        ActivityController<VoiceSettingActivity> controller = Robolectric.buildActivity(VoiceSettingActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void confirmingRaisesMediaVolumeToSeventyPercentAndCloses() {
        AudioManager audio = startWithVolume(1);
        ActivityController<VoiceSettingActivity> controller = confirm();
        int target = (int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.7);
        assertEquals(target, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aLouderVolumeIsNeverLowered() {
        AudioManager audio = startWithVolume(15);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        confirm();
        assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
