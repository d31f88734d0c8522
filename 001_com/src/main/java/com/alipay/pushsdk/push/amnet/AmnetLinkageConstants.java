/*
 * Integer codes for amnet link states, from -1 (nothing done yet) to 5 (shutting down), plus a log
 * string built from each code and a lookup from code to string. Example: stateCodeToHumanString(4)
 * returns "amnet state :4 ssl handshake finish", and a code outside -1..5 such as 7 returns
 * "unknown state 7".
 */
package com.alipay.pushsdk.push.amnet;

public class AmnetLinkageConstants {
	public static final int STATE_UNINIT = -1; // 什么都没做的时候定义为-1
	
	public static final int STATE_BROKEN = 0;
	public static final int STATE_LINKING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_HANDSHAKING = 3;
	public static final int STATE_ESTABLISHED = 4;
	public static final int STATE_SHUTTING = 5;

	/**
	 * Each string embeds its numeric code, so changing a code also changes the text logged for it.
	 */
	public final static String STR_STATE_UNINIT = "amnet state :" + STATE_UNINIT + " un init"; // amnet什么都没做的时候定义为-1
	public final static String STR_STATE_BROKEN = "amnet state :" + STATE_BROKEN + " connect break";
	public final static String STR_STATE_LINKING = "amnet state :" + STATE_LINKING + " connecting";
	public final static String STR_STATE_CONNECTED = "amnet state :" + STATE_CONNECTED + " connected";
	public final static String STR_STATE_HANDSHAKING = "amnet state :" + STATE_HANDSHAKING + " ssl handshaking";
	public final static String STR_STATE_ESTABLISHED = "amnet state :" + STATE_ESTABLISHED + " ssl handshake finish";
	public final static String STR_STATE_SHUTTING = "amnet state :" + STATE_SHUTTING + " shutting down ssl";


	
	public static final String stateCodeToHumanString(int state) {
		switch (state) {
		case STATE_UNINIT:
			return STR_STATE_UNINIT;
		case STATE_BROKEN:
			return STR_STATE_BROKEN;
		case STATE_LINKING:
			return STR_STATE_LINKING;
		case STATE_CONNECTED:
			return STR_STATE_CONNECTED;
		case STATE_HANDSHAKING:
			return STR_STATE_HANDSHAKING;
		case STATE_ESTABLISHED:
			return STR_STATE_ESTABLISHED;
		case STATE_SHUTTING:
			return STR_STATE_SHUTTING;
		default:
			return "unknown state " + state;
		}
	}
}
