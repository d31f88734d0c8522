/*
 * String constants for the push code: intent action names, extra keys for an app id and an
 * extension payload, and business id values for direct messages and dynamic info.
 */
package com.alipay.mobile.rome.pushservice;

import com.alipay.android.hackbyte.ClassVerifier;

public class PushMsgConstants {
	public static final String PUSH_ACTION_CMD_RESUPDATE = "com.alipay.mobile.push.CMD_RESUPDATE";
	public static final String PUSH_ACTION_CMD_TRANSFER = "com.alipay.mobile.push.CMD_TRANSFERD";
	public static final String PUSH_APPID = "push_appId";
	public static final String PUSH_EXT = "push_ext";
	public static final String PUSH_BIZ_ID_DIRECT_MESSAGE = "directMessage";
	public static final String PUSH_BIZ_ID_DYNAMIC_INFO = "dynamicInfo";

	public PushMsgConstants() {
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
}
