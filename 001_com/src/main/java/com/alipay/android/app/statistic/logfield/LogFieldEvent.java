/*
 * Builds one "event" log entry whose fields start as "-" and are filled in by setters, then joined
 * by the inherited format into a log string. A static counter numbers events in creation order
 * until resetEventCount sets it back to zero. A static timestamp, shared by all instances and set
 * by setEventData, setSourceTag and setBizState, is the starting point that recordCostTime and
 * recordTotalCost subtract from the current time.
 */
package com.alipay.android.app.statistic.logfield;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFieldEvent extends LogField{
	private int eventSeq;
	private static int eventCounter = 0;
	private static long lastEventTime = -1;
	private String time;
	private String eventData;
	private String sourceTag;
	private String resultTag;
	private String extraInfo;
	private String costTime;
	private String errorCode;
	private String errorMsg;
	private String bizState;
	private String totalCost;
	private String bizCode;
	private String extraTwo;
	public static enum PackageState{
		zip,
		encrypt,
		net_start
	}
	
	public static enum UnPackageState{
		net_end,
		decrypt,
		unzip,
		showform,
		cssUpdate
	}
	public LogFieldEvent() {
		super("event");
		time = "";
		eventData = "-";
		sourceTag = "-";
		resultTag = "-";
		extraInfo = "-";
		costTime = "-";
		errorCode = "-";
		errorMsg = "-";
		bizState = "-";
		totalCost = "-";
		bizCode = "-";
		extraTwo = "-";
		isArray = true;		
		eventCounter++;
		eventSeq = eventCounter;
		Date curDate = new Date();
		// Time of day with milliseconds, for example 14:03:07:045; it has no date part.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss:SSS");
		time = format.format(curDate);
	}

	public LogFieldEvent(String packaging, String unpackaging, String rendering){
		this();
		// Joins the three stage values with commas, so ("a", "b", "c") becomes "a,b,c".
		this.eventData = packaging + "," + unpackaging + "," + rendering;
		eventCounter++;
		eventSeq = eventCounter;
	}
	
	public static void resetEventCount(){
		eventCounter = 0;
	}
	
	@Override
	public final String toLogString() {
		// The argument order fixes the column order of the log string, with eventData first and
		// time last.
		return format(eventData, costTime, sourceTag, resultTag, bizState, bizCode, extraInfo, totalCost, errorCode, errorMsg, extraTwo, time);
	}

	public final void setEventData(String packaging, String unpackaging, String rendering){
		this.eventData = packaging + "," + unpackaging + "," + rendering;
		lastEventTime = System.currentTimeMillis();
	}

	@Override
	public final String getType() {
		return "";
	}

	public final void setSourceTag(String src){
		this.sourceTag = src;
		lastEventTime = System.currentTimeMillis();
	}
	
	public final void setResultTag(String result){
		this.resultTag = result;
	}
	
	@Override
	public final int getSeq() {
		return eventSeq;
	}
	
	public final void setExtraInfo(String extra){
		this.extraInfo = format(extra);
	}
	
	public final void setErrorCode(String code){
		this.errorCode = code;
	}
	
	public final void setErrorMsg(String msg){
		this.errorMsg = msg;
	}
	
	public final void recordCostTime(){
		// Measures milliseconds since the last shared timestamp update made by any event. Before
		// any such update lastEventTime is -1, so the result is the current epoch time plus one.
		this.costTime = (System.currentTimeMillis() - lastEventTime) + "";
	}
	
	public final void setExtraTwo(String extra){
		this.extraTwo = extra;
	}
	
	public final void recordTotalCost(){
		// Uses the same shared starting point as recordCostTime, so both values depend on which
		// setter last reset it.
		this.totalCost = (System.currentTimeMillis() - lastEventTime) + "";
	}
	
	public final void setBizState(String state){
		this.bizState = state;
		lastEventTime = System.currentTimeMillis();
	}
	
	public final void setBizCode(String code){
		this.bizCode = code;
	}	
	
}
