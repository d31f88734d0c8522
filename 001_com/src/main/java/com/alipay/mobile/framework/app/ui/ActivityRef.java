/*
 * A weak reference to an Activity that also records its owning ActivityCollections; toString
 * reports the activity's class name while it is alive, and the default reference text otherwise.
 */
package com.alipay.mobile.framework.app.ui;

import android.app.Activity;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class ActivityRef extends WeakReference<Activity> {
	final ActivityCollections owner;
	public ActivityRef(ActivityCollections owner, Activity enclosing) {
		super(enclosing);
		this.owner = owner;
	}
	public ActivityRef(ActivityCollections owner, Activity enclosing, ReferenceQueue<Activity> q) {
		super(enclosing, q);
		this.owner = owner;
	}
	
	@Override
	public String toString() {
		Activity activity = get();
		if (activity != null) {
			return activity.getClass().getName();
		}
		return super.toString();
	}
}
