/*
 * Plain holder for a follow-related message: user and public ids, a data payload, a command string
 * and a timestamp, with three named command values.
 */
package com.alipay.mobile.publicplatform.relation.model;

public class FollowMessageModel {
	public static final String COMMAND_FOLLOW = "follow";
	public static final String COMMAND_UNFOLLOW = "unfollow";
	public static final String COMMAND_MODIFYFOLLOWINFO = "modifyFollowInfo";
	
	public String userId;
	public String publicId;
	public String data;
	public String command;
	public long timestamp;
}
