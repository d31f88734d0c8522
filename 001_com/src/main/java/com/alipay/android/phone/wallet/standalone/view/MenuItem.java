/*
 * One popup menu row: its text, an icon resource or drawable, and optional badge extras that
 * PopupMenu reads.
 */
package com.alipay.android.phone.wallet.standalone.view;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

 public final class MenuItem {
	HashMap<String, Object> badges;
	public CharSequence text;
	Drawable icon;
	int iconRes = 0;

	public MenuItem( String text) {
		this.text = text;
		this.icon = null;
	}
}
