/*
 * Handles the dialog's confirm button. It raises the music stream to the activity's target level
 * when the current level is lower, then logs an "ok" behavior event and shows a toast.
 */
package com.alipay.android.phone.businesscommon.voice;

import android.media.AudioManager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

final class VolumeConfirmListener implements AUNoticeDialog.OnClickPositiveListener {
	private final VoiceSettingActivity activity;

	VolumeConfirmListener(VoiceSettingActivity activity)	{
		this.activity = activity;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	public final void onClick()	{
		LoggerFactory.getTraceLogger().info("VoiceSettingActivity", "max = " + this.activity.maxVolume + " current = " + this.activity.currentVolume);

		// The volume only goes up, never down. For example, with max 10 and current 6 the stream
		// is set to 10, while with current 12 it is left alone. When there is no audio manager
		// both values are 0, so nothing is set.
		if (this.activity.maxVolume > this.activity.currentVolume){
			try	{
				LoggerFactory.getTraceLogger().info("VoiceSettingActivity", "setStreamVolume");
				// FLAG_PLAY_SOUND makes the system play a sound at the new level. Any failure
				// here, including a null audioManager, is only logged.
				this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.activity.maxVolume, AudioManager.FLAG_PLAY_SOUND);
			}
			catch (Throwable t)	{
				LoggerFactory.getTraceLogger().error("VoiceSettingActivity", t);
			}
		}
		Behavor behavor = new Behavor();
		behavor.setSeedID("GuideVoiceSetting");
		// Param1 is the volume before any change, not the new level.
		behavor.setParam1(String.valueOf(this.activity.currentVolume));
		behavor.setParam2("ok");
		LoggerFactory.getBehavorLogger().event(null, behavor);

		this.activity.toast(this.activity.getString(R.string.voice_play_setting_toast), 1);
	}
}
