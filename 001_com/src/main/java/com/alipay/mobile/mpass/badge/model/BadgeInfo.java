/*
 * Holds one badge entry: a badge path, a style string and two counts, temporary and persistent,
 * whose sum is the displayed total. deflateToMsg and inflateFromMsg turn the style and counts into
 * a comma-separated key=value string and back. The path is not part of that string, so callers set
 * it after inflating.
 */
package com.alipay.mobile.mpass.badge.model;

import android.text.TextUtils;

/**
 * local or remote badge information
 */
public class BadgeInfo {
	private String badgePath;
	@Deprecated
	private int persistentBadgeNumber;
	private int temporaryBadgeNumber;
	private String style;

	@Deprecated 
	public BadgeInfo(String badgePath, int persistentBadgeNumber, int temporaryBadgeNumber, String style) {
		this.badgePath = badgePath;
		this.temporaryBadgeNumber = temporaryBadgeNumber;
		this.persistentBadgeNumber = persistentBadgeNumber;
		this.style = style;
	}

	/**
	 * Only the temporary count is set here, so the persistent count stays 0. A null style leaves
	 * style null, which makes isValid false.
	 */
	public BadgeInfo(String badgePath, int num, BadgeStyle style) {
		this.badgePath = badgePath;
		this.temporaryBadgeNumber = num;
		if (style != null) {
			this.style = style.getDes();
		}
	}

	public BadgeInfo() {
	}

	public BadgeInfo(BadgeInfo b) {
		if (b != null) {
			this.badgePath = b.getBadgePath();
			this.temporaryBadgeNumber = b.getTemporaryBadgeNumber();
			this.persistentBadgeNumber = b.getPersistentBadgeNumber();
			this.style = b.getStyle();
		}
	}

	/**
	 * deflate to message
	 */
	public String deflateToMsg(){
		// For style "num", persistent 1 and temporary 2, this yields "s=num,p=1,t=2".
		StringBuilder msg = new StringBuilder();
		msg.append("s=").append(this.style).append(',')
				.append("p=").append(this.persistentBadgeNumber).append(',')
				.append("t=").append(this.temporaryBadgeNumber);
		
		return msg.toString();
	}

	public String getBadgePath() {
		return badgePath;
	}

	public int getPersistentBadgeNumber() {
		return persistentBadgeNumber;
	}

	public String getStyle() {
		return style;
	}
	
	public int getTemporaryBadgeNumber() {
		return temporaryBadgeNumber;
	}
	
	/**
	 * get total badge number
	 */
	public int getTotalBadgeNumber(){
		return this.temporaryBadgeNumber + this.persistentBadgeNumber;
	}

	/**
	 * inflate from message
	 * 
	 * @param msg message written by deflateToMsg
	 */
	public BadgeInfo inflateFromMsg(String msg){
		if(msg == null)
			return this;
		
        // A pair that does not split into exactly two parts, such as a style containing '=' or
        // ',', is skipped, and unknown keys are ignored. Fields absent from msg keep their current
        // values.
        String values[] = msg.split(",");
        
	    for (String singleVal : values) {
	    	String valuePair[] = singleVal.split("=");
			if (valuePair.length == 2) {
				String key = valuePair[0];
				String value = valuePair[1];

				if ("s".equals(key)) {
					this.style = value;
				} else if ("p".equals(key)) {
					// A non-numeric count throws NumberFormatException, and fields parsed before
					// it stay updated.
					this.persistentBadgeNumber = Integer.parseInt(value);
				} else if ("t".equals(key)) {
					this.temporaryBadgeNumber = Integer.parseInt(value);
				}
			}
		}
		
		return this;
	}

	/**
	 * Is valid
	 */
	public boolean isValid(){
		// An entry is valid only with a positive total and a non-empty path and style. For
		// example, p=0 with t=0 is invalid.
		if (this.getTotalBadgeNumber() > 0 
				&& !TextUtils.isEmpty(this.badgePath) 
				&& !TextUtils.isEmpty(this.style)) {
			return true;
		} else {
			return false;
		}
	}

	public void setBadgePath(String badgePath) {
		this.badgePath = badgePath;
	}

	public void setPersistentBadgeNumber(int persistentBadgeNumber) {
		this.persistentBadgeNumber = persistentBadgeNumber;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setTemporaryBadgeNumber(int temporaryBadgeNumber) {
		this.temporaryBadgeNumber = temporaryBadgeNumber;
	}
	
	@Override
	public String toString() {
		return this.badgePath + deflateToMsg();
	}
	
}
