/*
 * Measures elapsed wall-clock time per named task in a static map. startTimer records the current
 * time, and stopTimer logs the difference and removes the entry, so each start pairs with one
 * stop.
 */
package com.alipay.android.phone.wallet.standalone.otp;

import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;

import java.util.HashMap;
import java.util.Locale;

public final class TickTimer {
	private static HashMap<String, Long> startTimes = new HashMap<String, Long>();

	public static void startTimer(String workName) {
		// Starting a name twice only logs a debug note and overwrites the earlier start time.
		if (startTimes.containsKey(workName)) {
			StandAloneLogger.getInstance().logDebug("StandAlone_tick", workName + " is already started");
		}
		startTimes.put(workName, System.currentTimeMillis());
	}

	public static void stopTimer(String workName) {
		if (startTimes.containsKey(workName)) {
			long value = startTimes.get(workName);
			long now = System.currentTimeMillis();
			StandAloneLogger.getInstance().logDebug("StandAlone_tick",
					String.format(Locale.getDefault(), "work %s cost %d ms",
							workName, (now - value)));
			startTimes.remove(workName);
		} else {
			// Stopping an unknown or already stopped name logs and changes nothing.
			StandAloneLogger.getInstance().logDebug("StandAlone_tick", workName + "is NOT started");
		}
	}

}
