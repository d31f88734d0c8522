/*
 * Process-wide broadcaster of integer service states: callers take the single instance from
 * getInstance, add java.util.Observer objects to the Observable from getObservable, and call
 * notifyState, which boxes the int and passes it to each observer. The Observable is built lazily
 * and then reused.
 */
package com.alipay.pushsdk.push.events;

import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.Observable;

public class NotificationServiceStateEvent {
	static final String LOG_TAG = LogUtil.makeLogTag(NotificationServiceStateEvent.class);
	private static NotificationServiceStateEvent instance;

	private NotificationServiceStateEvent() {
	}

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

	public final void notifyState(int state) {
		getObservable().notifyObservers(Integer.valueOf(state));
	}

	private NotificationServiceStateObservable observable;
	public final NotificationServiceStateObservable getObservable() {
		if (this.observable == null) {
			this.observable = new NotificationServiceStateObservable(this);
		}
		return this.observable;
	}

	public static final class NotificationServiceStateObservable extends
			Observable {
		final NotificationServiceStateEvent owner;

		NotificationServiceStateObservable(NotificationServiceStateEvent owner) {
			this.owner = owner;
		}

		@Override
		public final void notifyObservers(Object data) {
			// Without setChanged, Observable.notifyObservers delivers nothing, so the flag is set
			// before each notification.
			setChanged();
			// An exception thrown by an observer is logged and swallowed, so it does not reach the
			// caller of notifyState.
			try {
				super.notifyObservers(data);
			} catch (Throwable throwable) {
				LogCatUtil.error(NotificationServiceStateEvent.LOG_TAG, throwable);
			}
		}
	}
}
