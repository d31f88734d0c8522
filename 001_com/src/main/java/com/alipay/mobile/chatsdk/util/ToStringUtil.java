/*
 * Builds a debug string of "[ name=value ]" pairs for an object's fields, which are read by
 * reflection.
 */
package com.alipay.mobile.chatsdk.util;

import java.lang.reflect.Field;

public class ToStringUtil {
	private static final String LOGTAG = "chatsdk" + "_" + ToStringUtil.class.getSimpleName();
	
	public static String toString(Object obj) {
		// getFields returns public fields only, inherited ones included, and a null obj throws
		// NullPointerException here.
		Field[] fields = obj.getClass().getFields();
		StringBuffer buf = new StringBuffer();
		for (Field field : fields) {
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			// A field that cannot be read is logged and left out, so the other fields still
			// appear.
			try {
				buf.append("[ " + field.getName() + "=" + field.get(obj) + " ]");
			} catch (IllegalArgumentException e) {
				LogUtilChat.e(LOGTAG, "toString:[ IllegalArgumentException=" + e + " ]");
			} catch (IllegalAccessException e) {
				LogUtilChat.e(LOGTAG, "toString:[ IllegalAccessException=" + e + " ]");
			}
		}
		return buf.toString();
	}
}
