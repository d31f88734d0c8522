package com.alipay.pushsdk.push.events;

import com.alipay.pushsdk.util.log.LogUtil;

public class NotificationServiceStateEvent {
	static final String LOG_TAG = LogUtil.makeLogTag(NotificationServiceStateEvent.class);
	private static NotificationServiceStateEvent instance;

	private NotificationServiceStateEvent() {
	}

	/**
	 * Lazily creates the single shared instance; the second check inside the lock stops two
	 * threads that both saw null from each building one.
	 */
	public static final NotificationServiceStateEvent getInstance() {
		if (instance != null)
			return instance;
		synchronized (NotificationServiceStateEvent.class) {
			if (instance != null)
				return instance;
			instance = new NotificationServiceStateEvent();
		}
		return instance;
	}

	/**
	 * Boxes the state so observers receive it as an Integer argument.
	 */
	public final void notifyState(int state) {
		Integer stateValue = Integer.valueOf(state);
		getObservable().notifyObservers(stateValue);
	}

	private NotificationServiceStateEvent$NotificationServiceStateObservable observable;
	/**
	 * Created on first use and reused afterwards, so every observer registered here receives every
	 * later notifyState call.
	 */
	public final NotificationServiceStateEvent$NotificationServiceStateObservable getObservable() {
		if (this.observable == null) {
			this.observable = new NotificationServiceStateEvent$NotificationServiceStateObservable(this);
		}
		return this.observable;
	}
}
