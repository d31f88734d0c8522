/*
 * Tracks message counts per style in a map keyed by style string. Callers can add to a count,
 * overwrite it, read one style, or read the total across all styles; an absent style reads as
 * zero.
 */
package com.alipay.mobile.mpass.badge.ui;

import com.alipay.android.hackbyte.ClassVerifier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WidgetInfo {
	private Map<String, Integer> msgCounts;

	public WidgetInfo() {
		this.msgCounts = new HashMap();
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	/**
	 * Adds to the stored count, starting from 0 when the style is absent; for example, a stored 3
	 * plus 2 becomes 5.
	 */
	public void addMsgCount(String paramString, int paramInt) {
		int i = 0;
		if (msgCounts.get(paramString) != null)
			i = ((Integer) msgCounts.get(paramString)).intValue();
		msgCounts.put(paramString, i + paramInt);
	}

	/**
	 * Two instances are equal when their maps hold the same styles and counts; any other object
	 * falls back to identity.
	 */
	public boolean equals(Object paramObject) {
		if ((paramObject instanceof WidgetInfo))
			return this.msgCounts.equals(((WidgetInfo) paramObject)
					.getMsgCountMap());
		return super.equals(paramObject);
	}

	/**
	 * Sums all stored counts; an empty map yields 0.
	 */
	public int getMsgCount() {
		int i = 0;
		Iterator localIterator = this.msgCounts.values().iterator();
		while (true) {
			if (!localIterator.hasNext())
				return i;
			i += ((Integer) localIterator.next()).intValue();
		}
	}

	public int getMsgCountByStyle(String paramString) {
		Integer localInteger = (Integer) this.msgCounts.get(paramString);
		if (localInteger != null)
			return localInteger.intValue();
		return 0;
	}

	/**
	 * Returns the live map, so changes made through it change this object's counts.
	 */
	public Map<String, Integer> getMsgCountMap() {
		return this.msgCounts;
	}

	public void putMsgCount(String paramString, int paramInt) {
		this.msgCounts.put(paramString, Integer.valueOf(paramInt));
	}

	public String toString() {
		return "msgCout=" + this.msgCounts;
	}
}
