/*
 * Reports connection start, success and break events, and uses preferences to link them by track
 * id. recordStart gives the connection a new track id and reports a start. recordSuccess saves
 * that id and time as the last success. recordBroken compares its id with the saved success to
 * measure how long the connection lived. recordStart also reports how the last success and break
 * ids relate, once for each distinct state.
 */
package com.alipay.pushsdk.replays.performance;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.pushsdk.push.amnet.AmnetConnection;
import com.alipay.pushsdk.push.connection.PushConnection;
import com.alipay.pushsdk.util.NetworkHelper;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 连接性能记录工具
 * 
 * 功能简介：连接性能记录工具
 */
public class ConnectRecorder {
	// 连接开始
	
	/**
	 * 连接开始
	 */
	public static void recordStart(PushConnection connection) {
		// A fresh track id per start, so the start, success and break of one attempt share param2.
		connection.initTrackID();
		String insId = connection.getTrackID();
		ConnectStart start = new ConnectStart();
		start.setParam2(insId);
		start.setParam1(String.valueOf(LogUtil.bgState));
               if(connection instanceof AmnetConnection){
			start.setTunnel(1);
		}else{
			start.setTunnel(0);
		}
		start.setParam3(connection.getTrackTrigger());
		start.report(true);
		
		Context ctx = connection.getCtx();
		if (ctx != null) {
			ConnectLCBR lcbr = new ConnectLCBR();
			lcbr.setParam1(String.valueOf(LogUtil.bgState));
			String lcSucId = PushPreferences.getInstance(ctx).getString3("PUSH_CNT_SUC_ID");
			String lcBrokenId = PushPreferences.getInstance(ctx).getString3("PUSH_CNT_BK_ID");
			String key = "";
			// With no stored success the key is first_run. Otherwise equal ids mean the break of
			// the last successful connection was recorded. Success id A with break id A gives key
			// A_A and broken_konwn.
			if (TextUtils.isEmpty(lcSucId)) {
				key = "first_run";
			} else {
				String type = "";
				if (lcSucId.equals(lcBrokenId)) {
					type = "broken_konwn";
				} else {
					type = "broken_unkonwn";
				}
				lcbr.setParam3(type);
				key = lcSucId + "_" + lcBrokenId;
			}
			lcbr.setParam2(key);
			String lastKey = PushPreferences.getInstance(ctx).getString3("lcbr_last");
			// Reported only when the key differs from the stored lcbr_last, so repeated starts in
			// the same state report once.
			if (!key.equals(lastKey)) {
				PushPreferences.getInstance(ctx).putString3("lcbr_last", key);
				lcbr.report(true);
			}
		}
	}
	
		
	public static void recordSuccess(PushConnection connection, boolean isBg) {
		String insId = connection.getTrackID();
		ConnectSuccess success = new ConnectSuccess();
		success.setParam2(insId);
		success.setParam1(String.valueOf(LogUtil.bgState));
		long tm = System.currentTimeMillis();
		success.addExtParam("PUSH_CNT_SUC_TIME", String.valueOf(tm));
		success.report(isBg);
		Context ctx = connection.getCtx();
		if (ctx == null) {
			return;
		}
		// Saved so that a later recordBroken with the same track id can measure duration; with no
		// context nothing is saved.
		PushPreferences.getInstance(ctx).putString3("PUSH_CNT_SUC_ID", insId);
		PushPreferences.getInstance(ctx).putLong3("PUSH_CNT_SUC_TIME", tm);
	}
	
	public static void recordBroken(PushConnection connection) {
		recordBroken(connection, true);
	}
	
	public static void recordBroken(PushConnection connection, boolean isBg) {
		String insId = connection.getTrackID();
		ConnectBroken broken = new ConnectBroken();
		broken.setParam2(insId);
		broken.setParam1(String.valueOf(LogUtil.bgState));
		Context ctx = connection.getCtx();
		if (ctx != null) {
			String lastSUCId = PushPreferences.getInstance(ctx).getString3("PUSH_CNT_SUC_ID");
			// Only a break of the connection that last succeeded gets a time and duration: success
			// at 1000 ms and break at 61000 ms give PUSH_CNT_BK_DUR 60000.
			if (insId.equals(lastSUCId)) {
				long surTime = PushPreferences.getInstance(ctx).getLongValue("PUSH_CNT_SUC_TIME");
				long tm = System.currentTimeMillis();
				broken.addExtParam("PUSH_CNT_BK_TIME", String.valueOf(tm));
				broken.addExtParam("PUSH_CNT_BK_DUR", String.valueOf(tm - surTime));
				broken.setLastSuccessMatched(1);
				PushPreferences.getInstance(ctx).putString3("PUSH_CNT_BK_ID", insId);
			}else {
				broken.setLastSuccessMatched(0);
			}
			if(NetworkHelper.isNetworkAvailable(ctx)){
				broken.addExtParam("reason", "other");
			} else {
				broken.addExtParam("reason", "nonet");
			}
		} else {
			LogUtil.e("recordFail ctx is null");
		}
		
		broken.report(isBg);
	}
}
