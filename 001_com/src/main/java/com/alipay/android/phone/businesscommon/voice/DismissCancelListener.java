/*
 * Closes the voice setting screen whenever its dialog is dismissed, after recording a behavior
 * event that carries the starting music volume and the value "cancel".
 */
package com.alipay.android.phone.businesscommon.voice;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

final class DismissCancelListener implements DialogInterface.OnDismissListener{
	private final VoiceSettingActivity activity;

	DismissCancelListener(VoiceSettingActivity activity){
		this.activity = activity;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	/**
	 * Finishing here ties the activity's lifetime to the dialog, so the screen closes once the
	 * dialog goes away. Param1 is currentVolume as a decimal string.
	 */
	public final void onDismiss(DialogInterface dialog)	{
		Behavor behavor = new Behavor();
		behavor.setSeedID("GuideVoiceSetting");
		behavor.setParam1(String.valueOf(this.activity.currentVolume));
		behavor.setParam2("cancel");
		LoggerFactory.getBehavorLogger().event(null, behavor);
		this.activity.finish();
	}
}
