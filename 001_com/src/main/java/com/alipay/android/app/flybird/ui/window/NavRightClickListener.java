/*
 * Click listener for the right nav text button that runs the creating task's rightAction, and
 * ignores clicks when that action is null.
 */
package com.alipay.android.app.flybird.ui.window;

import android.view.View;
import android.view.View.OnClickListener;

final class NavRightClickListener implements OnClickListener{
	final NavButtonShowTask task;
	NavRightClickListener(NavButtonShowTask task) {
		this.task = task;
	}
	@Override
	public void onClick(View v) {
		if(this.task.rightAction != null) {
			this.task.rightAction.onClick();
       }
	}
	
}
