/*
 * Holds the settings of one display object as a plain bean with one private field per key
 * constant. Each constant's value equals the field name, and the suffix in the constant's name
 * gives the field's type (STRING, LONG, INT, BOOLEAN). So a caller can read a keyed source with
 * the constant and store the result through the matching setter. The accessors only read and write
 * the fields, with no validation or cross-field checks.
 */
package com.alipay.mobile.quinox.splash;

public class SpaceObjectInfo {
	/**
	 * The constants are key names, not values; keep each one equal to its field name when adding
	 * or renaming a field.
	 */
	public static final String OBJECTID_STRING = "objectId";
	public static final String USERID_STRING = "userId";
	public static final String WIDGETID_STRING = "widgetId";
	/**
	 * Stored in a long field, so a caller reading the value under this key must read it as a long.
	 */
	public static final String GMTSTART_LONG = "gmtStart";
	public static final String GMTEND_LONG = "gmtEnd";
	public static final String CONTENTTYPE_STRING = "contentType";
	public static final String WIDGETCOLOR_STRING = "widgetColor";
	public static final String BGCOLOR_STRING = "bgColor";
	public static final String TEXTCOLOR_STRING = "textColor";
	public static final String FGCOLOR_STRING = "fgColor";
	public static final String CONTENT_STRING = "content";
	public static final String MD5_STRING = "md5";
	public static final String ACTIONURL_STRING = "actionUrl";
	public static final String HREFURL_STRING = "hrefUrl";
	public static final String HOVERTIME_INT = "hoverTime";
	public static final String PRIORITY_INT = "priority";	
	public static final String PRELOAD_BOOLEAN = "preload";
	public static final String REALTIMEREPORT_BOOLEAN = "realTimeReport";
	public static final String SHOWTIMESEVERYDAY_INT = "showTimesEveryday";
	public static final String SHOWTIMESAFTER_INT = "showTimesAfter";
	public static final String RESVERSION_STRING = "resVersion";
	
	/**
	 * Fields not set through a setter keep the Java defaults: null for Strings, 0 for the int and
	 * long fields, false for booleans.
	 */
	private String objectId;
	private String userId;
	private String widgetId;
	/**
	 * No check here that gmtStart lies before gmtEnd; a caller comparing a time against this
	 * window must handle any ordering itself.
	 */
	private long gmtStart;
	private long gmtEnd;
	private String contentType;
	private String widgetColor;
	private String bgColor;
	private String textColor;
	private String fgColor;
	private String content;
	/**
	 * Held only as the string given; nothing in this class compares it with content.
	 */
	private String md5;
	private String actionUrl;
	private String hrefUrl;
	/**
	 * Several int fields share defaults of zero, so a reader cannot tell an unset hoverTime,
	 * priority or show count from an explicit zero.
	 */
	private int hoverTime;
	private int priority;
	private boolean preload;
	private boolean realTimeReport;
	private int showTimesEveryday;
	private int showTimesAfter;
	private String resVersion;
	
	/**
	 * The getters return the stored references directly; the String fields are immutable, so a
	 * returned value cannot change the object.
	 */
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getWidgetId() {
		return widgetId;
	}
	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}
	public long getGmtStart() {
		return gmtStart;
	}
	/**
	 * Any long is accepted, including negatives, because no range check is done.
	 */
	public void setGmtStart(long gmtStart) {
		this.gmtStart = gmtStart;
	}
	public long getGmtEnd() {
		return gmtEnd;
	}
	public void setGmtEnd(long gmtEnd) {
		this.gmtEnd = gmtEnd;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getWidgetColor() {
		return widgetColor;
	}
	public void setWidgetColor(String widgetColor) {
		this.widgetColor = widgetColor;
	}
	public String getBgColor() {
		return bgColor;
	}
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	public String getTextColor() {
		return textColor;
	}
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
	public String getFgColor() {
		return fgColor;
	}
	public void setFgColor(String fgColor) {
		this.fgColor = fgColor;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMd5() {
		return md5;
	}
	/**
	 * Stored exactly as given, with no format or length check on the string.
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	public String getHrefUrl() {
		return hrefUrl;
	}
	public void setHrefUrl(String hrefUrl) {
		this.hrefUrl = hrefUrl;
	}
	public int getHoverTime() {
		return hoverTime;
	}
	public void setHoverTime(int hoverTime) {
		this.hoverTime = hoverTime;
	}
	public int getPriority() {
		return priority;
	}
	/**
	 * Any int is accepted, and nothing in this class orders objects by it.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public boolean isPreload() {
		return preload;
	}
	public void setPreload(boolean preload) {
		this.preload = preload;
	}
	public boolean isRealTimeReport() {
		return realTimeReport;
	}
	public void setRealTimeReport(boolean realTimeReport) {
		this.realTimeReport = realTimeReport;
	}
	public int getShowTimesEveryday() {
		return showTimesEveryday;
	}
	/**
	 * Counters are plain ints with no upper bound or reset logic in this class.
	 */
	public void setShowTimesEveryday(int showTimesEveryday) {
		this.showTimesEveryday = showTimesEveryday;
	}
	public int getShowTimesAfter() {
		return showTimesAfter;
	}
	public void setShowTimesAfter(int showTimesAfter) {
		this.showTimesAfter = showTimesAfter;
	}
	public String getResVersion() {
		return resVersion;
	}
	/**
	 * Last setter; every field stays mutable for the object's whole life, so callers that share an
	 * instance see each other's changes.
	 */
	public void setResVersion(String resVersion) {
		this.resVersion = resVersion;
	}
	

}
