/*
 * Works out when a push notification should be shown and when its display window ends, and writes
 * the results into the given NotifierInfo. The connection config's useAmnet flag picks the branch.
 * Without it, the JSON gives millisecond offsets from now. With it, the JSON gives start and
 * expire times in seconds, and a random moment inside that window is chosen.
 */
package com.alipay.pushsdk.util;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class DataHelperUtil {
	
	public static void applyDelaySchedule(JSONObject info, NotifierInfo notifierInfo){
		if(!PushConnectConfig.getInstance().useAmnet){
			long nowTime = new Date().getTime();
			long showOffset = info.optLong("showOffset");
			if(showOffset>0){
				notifierInfo.setDelayOffset(showOffset);
				notifierInfo.setDelayToTime(nowTime + showOffset);
			}
			long showTimeout = info.optLong("showTimeout");
			// The timeout is set only if a delay was scheduled and now plus the timeout does not
			// fall before it.
			if(notifierInfo.getDelayToTime()>0 && nowTime+showTimeout>=notifierInfo.getDelayToTime()){
				notifierInfo.setDisplayTimeout(nowTime+showTimeout);
			}
		} else {
			long nowTime = new Date().getTime();
			// Seconds are scaled to milliseconds, and a missing key reads as 0 from optLong.
			long startTime = info.optLong("startTime")*1000;
			long expireTime = info.optLong("expireTime")*1000;
			long delayToTime = 0;
			long delayOffset = 0;
			if(expireTime > startTime){
				if(startTime-nowTime >= 0){
					// Example: start 1000 and expire 5000 ms with nextDouble 0.25 give delayToTime
					// 2000.
					delayToTime = startTime + (long)(new Random().nextDouble()*(expireTime-startTime));
					delayOffset = delayToTime - nowTime;
				} else {
					// The start has already passed, so the random delay is drawn only over what
					// remains of the window from now.
					delayOffset = (long)(new Random().nextDouble()*(expireTime-nowTime));
					if(delayOffset>=0){
						delayToTime = nowTime + delayOffset;
					} else {
						delayOffset = 30001;
						delayToTime = nowTime;
					}
				}
			} else {
				delayOffset = 30001;
				delayToTime = startTime;
			}
			
			notifierInfo.setDelayOffset(delayOffset);
			notifierInfo.setDelayToTime(delayToTime);
			notifierInfo.setDisplayTimeout(expireTime);
			if(LogUtil.isCanLog()){
				LogUtil.d("delayToTime:"+delayToTime+" "+TimeUtils.formatTime(delayToTime)
						+" delayTimeOut:"+expireTime+" "+TimeUtils.formatTime(expireTime)
						+" delayOffset:"+delayOffset
						+"  startTime:"+startTime+" "+TimeUtils.formatTime(startTime)
						+" expireTime:"+expireTime+" "+TimeUtils.formatTime(expireTime));
			}
		}
	}
}
