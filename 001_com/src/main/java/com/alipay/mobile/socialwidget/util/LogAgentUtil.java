/*
 * Records click behaviour logs for the social chat entry points. Each method fills a new Behavor
 * with the "SocialChat" product, a logger level, a user case ID and a seed ID, then reports it as
 * a click through the behaviour logger. Only the friend chat click adds a parameter, which it gets
 * by passing the message type through mapActionCode.
 */
package com.alipay.mobile.socialwidget.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class LogAgentUtil {
	
	/**
	 * 消息盒子入口点击
	 */
	public static void logMessageBoxClick(){
		Behavor behavor = new Behavor(); //创建行为日志（Behavor）对象
		behavor.setBehaviourPro("SocialChat");
		// The message box and message list entry clicks use level 1; every other click in this
		// class uses level 2.
		behavor.setLoggerLevel(1);
		behavor.setUserCaseID("UC-PM-160926-C01");
		behavor.setSeedID("messagebox");
		LoggerFactory.getBehavorLogger().click(behavor); //记录点击行为日志(Behavor)  
	}
	
	/**
	 * 好友聊天入口点击
	 * @param type 触发点击的消息类型
	 */
	public static void logFriendChatClick(int type, boolean isFrom){
		Behavor behavor = new Behavor(); //创建行为日志（Behavor）对象  
		behavor.setBehaviourPro("SocialChat");
		behavor.setLoggerLevel(2);
		behavor.setUserCaseID("UC-SHP-160314-C01");
		behavor.setSeedID("friendchat");
		// param1 holds the mapped code as a decimal string, for example type -3 is logged as "5".
		behavor.setParam1(String.valueOf(mapActionCode(type, isFrom)));	
		LoggerFactory.getBehavorLogger().click(behavor); //记录点击行为日志(Behavor)  
	}
	
	/**
	 * Maps a message type to the code logged as param1. isFrom only matters for type 1: type 1
	 * gives 4 when isFrom is true and 1 otherwise. Type -1 also gives 4, so both cases share one
	 * code. Types with no case, such as 5 or 0, fall through and are returned unchanged.
	 */
	public static int mapActionCode(int type, boolean isFrom) {
		switch(type){
		case 1:
			if(isFrom){
				return 4;
			}
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 6:
			return 8;
		case -9:
			return 6;
		case -6:
			return 11;
		case -5:
			return 9;
		case -4:
			return 7;
		case -3:
			return 5;
		case -1:
			return 4;
		}
		return type;
	}
	
	/**
	 * 消息列表入口点击
	 */
	public static void logMessageListClick(){
		Behavor behavor = new Behavor(); //创建行为日志（Behavor）对象
		behavor.setBehaviourPro("SocialChat");
		behavor.setLoggerLevel(1);
		behavor.setUserCaseID("UC-PM-160926-C02");
		behavor.setSeedID("messagelist");
		LoggerFactory.getBehavorLogger().click(behavor); //记录点击行为日志(Behavor)  
	}
	
	/**
	 * 无消息点击
	 */
	public static void logEmptyMessageClick(){
		Behavor behavor = new Behavor(); //创建行为日志（Behavor）对象  
		behavor.setBehaviourPro("SocialChat");
		behavor.setLoggerLevel(2);
		behavor.setUserCaseID("UC-PM-160926-C04");
		behavor.setSeedID("emptymessage");
		LoggerFactory.getBehavorLogger().click(behavor); //记录点击行为日志(Behavor)  
	}
	/**
	 * 全部已读点击
	 */
	public static void logMarkAsReadClick(){
		Behavor behavor = new Behavor(); //创建行为日志（Behavor）对象  
		behavor.setBehaviourPro("SocialChat");
		behavor.setLoggerLevel(2);
		behavor.setUserCaseID("UC-PM-160926-C05");
		behavor.setSeedID("Markasread");
		LoggerFactory.getBehavorLogger().click(behavor); //记录点击行为日志(Behavor)  
	}
	
	/**
	 * 消息列表删除点击
	 */
	public static void logListDeleteClick(){
		Behavor behavor = new Behavor(); //创建行为日志（Behavor）对象  
		behavor.setBehaviourPro("SocialChat");
		behavor.setLoggerLevel(2);
		behavor.setUserCaseID("UC-PM-160926-C06");
		behavor.setSeedID("listdelete");
		LoggerFactory.getBehavorLogger().click(behavor); //记录点击行为日志(Behavor)  
	}
	
	/**
	 * 消息列表举报点击
	 */
	public static void logListComplainClick(){
		Behavor behavor = new Behavor(); //创建行为日志（Behavor）对象  
		behavor.setBehaviourPro("SocialChat");
		behavor.setLoggerLevel(2);
		behavor.setUserCaseID("UC-PM-160926C07");
		behavor.setSeedID("listcomplain");
		LoggerFactory.getBehavorLogger().click(behavor); //记录点击行为日志(Behavor)  
	}
}
