package com.alipay.android.phone.wallet.standalone.support;

import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Releases a wake lock and restores the overridden brightness of a window.
 * 
 */
public final class BrightnessManager {
	/**
	 * The wake lock to release
	 */
	public PowerManager.WakeLock wakeLock = null;

	/**
	 * Current window
	 */
	public Window window;

	/**
	 * The original brightness to restore
	 */
	public float originalBrightness;

	/**
	 * Whether the brightness has been overridden
	 */
	public boolean overridden;

	public BrightnessManager(Window window) {
		this.window = window;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
	
	/**
	 * Setting the field to null after release means a second call does nothing, even if release
	 * threw.
	 */
	public final void releaseWakeLock() {
		if (wakeLock != null) {
			try {
				wakeLock.release();
			} catch (Exception e) {
				LoggerFactory.getTraceLogger().error(
						"BrightnessManager", e);
			}
			wakeLock = null;
		}
	}

	/**
	 * Does nothing unless overridden is set, and clears the flag first so the saved brightness is
	 * applied only once.
	 */
	public final void restoreBrightness() {
		if (overridden) {
			overridden = false;
			WindowManager.LayoutParams params = window.getAttributes();
			params.screenBrightness = originalBrightness;
			window.setAttributes(params);
		}
	}
}
