/*
 * Shows a confirm/cancel dialog and lets VolumeConfirmListener raise the music stream volume on
 * confirm. onCreate builds and shows the dialog, reads the audio state, then attaches
 * VolumeConfirmListener and DismissCancelListener. Both listeners read the package-private fields
 * audioManager, maxVolume and currentVolume directly. onDestroy dismisses the dialog if one was
 * created.
 */
package com.alipay.android.phone.businesscommon.voice;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ui.BaseActivity;

public class VoiceSettingActivity extends BaseActivity {

	/**
	 * Left null when the audio service lookup returns null. The confirm listener uses it only
	 * inside a catch-all block.
	 */
	AudioManager audioManager;
	/**
	 * Target level is 70% of the music stream maximum, truncated; for example, max 15 gives (int)
	 * 10.5 = 10. It stays 0 when there is no audio manager.
	 */
	int maxVolume;
	/**
	 * Music stream volume when the screen opened. Both behavior events report it.
	 */
	int currentVolume;
	AUNoticeDialog confirmDialog;

	public VoiceSettingActivity() {
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除掉标题
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is created at most once per activity instance, with an empty title, the
		// message and the confirm and cancel labels. A failure while creating or showing it is
		// logged rather than thrown out of onCreate.
		try{
			if (confirmDialog==null){
				confirmDialog = new AUNoticeDialog(this,"",getString(R.string.voice_play_setting_msg),getString(R.string.confirm),getString(R.string.cancel),false);
			}

			confirmDialog.show();
		}catch (Throwable e){
			LoggerFactory.getTraceLogger().error("VoiceSettingActivity", e);
		}

		// The audio service is looked up on the application context, not on this activity.
		audioManager = (AudioManager) LauncherApplicationAgent.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		if (audioManager != null) {
			maxVolume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.7);
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		// The listeners are attached after the volume fields are filled, since both read those
		// fields when they run.
		confirmDialog.setPositiveListener(new VolumeConfirmListener(this));
		confirmDialog.setOnDismissListener(new DismissCancelListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// This closes the dialog if the activity is destroyed while the dialog is still showing.
		// Errors from dismiss are only logged.
		if (confirmDialog!=null){
			try{
				confirmDialog.dismiss();
			}catch (Throwable e){
				LoggerFactory.getTraceLogger().error("VoiceSettingActivity", e);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
