/*
 * Names the intent extra keys and command values shared by the download manager and its intent
 * service.
 */
package com.alipay.mobile.nebulaappproxy.api.download.api;

public interface H5ExtDownloadConstants {

	public static final String COMMAND = "command";
	public static final String REQUEST = "request";
	public static final String CMD_ADD_TASK = "add";
	public static final String CMD_CANCEL_TASK = "cancel";
	public static final String DOWNLOAD_URL = "downloadUrl";
	public static final String CANCEL_DOWNLOAD_CONFIRM = "cancelDownloadConfirm";
}
