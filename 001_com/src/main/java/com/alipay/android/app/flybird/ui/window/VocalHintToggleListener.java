/*
 * Click listener for the speaker button that flips the vocal hint setting in SharedPreferences and
 * updates the icon, stopping TTS when switching off. It first closes a hint dialog that is showing
 * and cancels its timer.
 */
package com.alipay.android.app.flybird.ui.window;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.alipay.android.app.plugin.manager.PhonecashierMspEngine;
import com.alipay.android.app.util.ResUtils;

/** 语音提醒开关 */
final class VocalHintToggleListener implements OnClickListener {
	final SharedPreferences preferences;
	final FlyBirdWindowActivityAdapter adapter;
	final String hintFlag;
	final boolean defaultOn;
	final ImageView speakerIcon;

	VocalHintToggleListener(FlyBirdWindowActivityAdapter window, SharedPreferences pref, String str, boolean flag,ImageView i) {
		this.adapter = window;
		this.preferences = pref;
		this.hintFlag = str;
		this.defaultOn = flag;
		this.speakerIcon = i;
	}

	public void onClick(View v) {
		if(this.adapter.vocalHintDialog != null && this.adapter.vocalHintDialog.isShowing()) {
			this.adapter.vocalHintDialog.dismiss();
			this.adapter.vocalHintTimer.cancel();
		}
		
		SharedPreferences.Editor editor = this.preferences.edit();
		boolean vocalHintClosedEver = this.preferences.getBoolean("hasVocalHintClosedEver", false);
		boolean currentTurnOn;
		// The current state comes from the stored isVocalHintTurnOn if present, otherwise from
		// hintFlag ("1" is on, any other non-empty value is off), otherwise from defaultOn. For
		// example, with nothing stored and hintFlag "0", the state is off, so this click turns it
		// on.
		if (this.preferences.contains("isVocalHintTurnOn")) {
			currentTurnOn = this.preferences.getBoolean("isVocalHintTurnOn", true);
		} else if (!TextUtils.isEmpty(hintFlag)) {
			currentTurnOn = hintFlag.equals("1");
		} else {
			currentTurnOn = defaultOn;
		}
		if(currentTurnOn) {//语音提醒为开，则关闭
			speakerIcon.setImageResource(ResUtils.getDrawableId("alipay_msp_speaker_off"));
		    currentTurnOn = false;
		    editor.putBoolean("isVocalHintTurnOn",false);
		    PhonecashierMspEngine.getMspEngine().stopTTSReq();
		} else {//语音提醒为关，则打开
			speakerIcon.setImageResource(ResUtils.getDrawableId("alipay_msp_speaker_on"));
			currentTurnOn = true;
			editor.putBoolean("isVocalHintTurnOn", true);
		}

		// apply writes asynchronously. The hint toast appears only when switching off while the
		// stored hasVocalHintClosedEver is false.
		editor.apply();
		if(!vocalHintClosedEver && !currentTurnOn) {//第一次关闭语音提醒
			FlyBirdWindowActivityAdapter.showVocalHintToast(adapter,speakerIcon, adapter.activity);
		}
			
	}
}
