/*
 * Launches the voice setting screen as a micro-application. onStart builds an intent for
 * VoiceSettingActivity on the launcher's application context and starts it through the
 * micro-application context. The other lifecycle callbacks do nothing, and getEntryClassName
 * returns null.
 */
package com.alipay.android.phone.businesscommon.voice;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ActivityApplication;

public class VoiceSettingApp extends ActivityApplication  {
	public VoiceSettingApp() {
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public String getEntryClassName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle bundle) {
	}

	@Override
	protected void onDestroy(Bundle bundle) {
	}

	@Override
	protected void onRestart(Bundle bundle) {

	}

	@Override
	protected void onStart() {
		Intent intent = new Intent(LauncherApplicationAgent.getInstance().getApplicationContext(), VoiceSettingActivity.class);
		getMicroApplicationContext().startActivity(this,intent);
	}

	@Override
	protected void onStop() {
	}
}
