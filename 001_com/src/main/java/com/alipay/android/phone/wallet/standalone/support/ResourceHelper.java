/*
 * Resolves resource ids at runtime by name and type within the calling context's own package,
 * through Resources.getIdentifier.
 */
package com.alipay.android.phone.wallet.standalone.support;

import android.content.Context;
import android.view.View;

/**
 * Looks up resources by name
 * 
 */
public final class ResourceHelper {

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists, and the int getters
	 * here pass that 0 back unchanged.
	 */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	/**
	 * The lookup id comes from getIdentifier, so an unknown name hands 0 to findViewById.
	 */
	public static View getViewIdByName(View parent, Context context, String name) {
		return parent
				.findViewById(context.getResources().getIdentifier(name, "id",
						context.getPackageName()));
	}

	public static int getDimenId(Context context, String name) {
		return context.getResources().getIdentifier(name, "dimen",
				context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}

	/**
	 * An unknown name resolves to id 0, for which getString throws Resources.NotFoundException.
	 */
	public static String getStringByName(Context context, String name) {
		return context.getResources().getString(getStringId(context, name));
	}

}
