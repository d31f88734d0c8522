package com.alipay.pushsdk.push.events;

import com.alipay.mobile.common.utils.LogCatUtil;

import java.util.Observable;

/**
 * Observable that marks itself changed before every broadcast, so each call reaches observers even
 * when the data is unchanged.
 */
public final class NotificationServiceStateEvent$NotificationServiceStateObservable extends
		Observable {
	final NotificationServiceStateEvent owner;

	NotificationServiceStateEvent$NotificationServiceStateObservable(NotificationServiceStateEvent owner) {
		this.owner = owner;
	}

	@Override
	public final void notifyObservers(Object data) {
		// Without setChanged the base notifyObservers returns without calling anyone.
		setChanged();
		try {
			super.notifyObservers(data);
		} catch (Throwable throwable) {
			// An observer that throws is logged instead of propagating into notifyState's caller;
			// observers after it in this broadcast are not called.
			LogCatUtil.error(NotificationServiceStateEvent.LOG_TAG, throwable);
		}
	}
}
