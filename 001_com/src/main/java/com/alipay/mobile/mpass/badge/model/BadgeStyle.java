/*
 * Enumerates the badge styles, each with the lowercase string that BadgeInfo stores as its style.
 * fromString maps that string back through a table the static block fills at class load.
 */
package com.alipay.mobile.mpass.badge.model;

import java.util.HashMap;
import java.util.Map;

public enum BadgeStyle {
	NONE("none"),
	POINT("point"),
	NEW("new"),
	NUM("num"),
	HUI("hui"),
	XIN("xin"),
	RE("re"),
	HONGBAO("hongbao"),
	WUFU("wufu");

	private String desc;

	BadgeStyle(String desc) {
		this.desc = desc;
	}

	/**
	 * get description
	 */
	public final String getDes() {
		return this.desc;
	}

	private static final Map<String, BadgeStyle> sStringToEnum = new HashMap<String, BadgeStyle>();

	/**
	 * Unknown or null strings return null.
	 */
	public static BadgeStyle fromString(String symbol) {
		return sStringToEnum.get(symbol);
	}

	static {
		for (BadgeStyle state : values()) {
			sStringToEnum.put(state.getDes(), state);
		}
	}
}
