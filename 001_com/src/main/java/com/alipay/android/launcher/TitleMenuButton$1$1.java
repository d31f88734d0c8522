package com.alipay.android.launcher;

import com.alipay.mobile.commonui.widget.APPopMenu;

class TitleMenuButton$1$1 implements APPopMenu.OnItemClickListener {
	final TitleMenuButton$1 listener;

	TitleMenuButton$1$1(TitleMenuButton$1 listener) {
		this.listener = listener;
	}

	public void onItemClick(int index) {
		// Only an upper bound is checked; indices match popMenuItems because both lists are filled
		// together.
		if ( index < listener.button.menuItems.size()) {
			listener.button.menuItems.get(index).onClick();
			TitleMenuButton.logMenuItemClick(listener.button, listener.button.menuItems.get(index).getClass().getName());
		}
	}
}
