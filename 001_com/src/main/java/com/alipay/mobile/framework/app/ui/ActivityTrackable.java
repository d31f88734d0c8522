/*
 * Implementers return three string ids: app, source and activity track ids.
 */
package com.alipay.mobile.framework.app.ui;

/**
 * 用于记录Activity统计信息的接口 
 */
public interface ActivityTrackable
{
	String getAppTrackId();
	String getSourceTrackId();	
	String getActivityTrackId();
}
