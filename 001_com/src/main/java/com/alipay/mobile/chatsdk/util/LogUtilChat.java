/*
 * Forwards a tag and a message to the framework trace logger at error, debug, info or warn level,
 * fetching the logger from LoggerFactory on each call.
 */
package com.alipay.mobile.chatsdk.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class LogUtilChat {
	public static final String PRETAG = "chatsdk" + "_";

	public static void e(String tag,String msg) {

		LoggerFactory.getTraceLogger().error(tag, msg);
	}
	
	public static void d(String tag,String msg){
		LoggerFactory.getTraceLogger().debug(tag, msg);
	}
	
	public static void i(String tag,String msg){
		LoggerFactory.getTraceLogger().info(tag, msg);
	}
	
	public static void w(String tag,String msg){
		LoggerFactory.getTraceLogger().warn(tag, msg);
	}
}
