/*
 * Runs a one-shot config poll on a worker thread. After a 10-second pause it builds a
 * ConfigPolicy, and if config polling is switched on and a network is up, it uses three stored
 * timestamps to decide whether a request is due. DELAY_CONFIG_TIME is the earliest allowed poll
 * time and may be re-randomised inside a daily window. LAST_CONFIG_TIME gates polls on the poll
 * interval, and CREATE_CONFIG_TIME blocks a new request within 30 minutes of the last one. When a
 * poll is due, it posts a Command carrying the JSON request to the HttpReqHelper's controller and
 * then enters the thread's message loop.
 */
package com.alipay.pushsdk.push;

import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.alipay.pushsdk.config.ConfigPolicy;
import com.alipay.pushsdk.config.ConfigRequest;
import com.alipay.pushsdk.config.HttpReqHelper;
import com.alipay.pushsdk.data.PubMsgRecord;
import com.alipay.pushsdk.net.Command;
import com.alipay.pushsdk.net.Controller;
import com.alipay.pushsdk.util.Constants;
import com.alipay.pushsdk.util.NetworkHelper;
import com.alipay.pushsdk.util.TimeUtils;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Threaded handling of ConfigPollTask
 */
final class ConfigPollTask implements Runnable {
    final NotificationService service;
    
    ConfigPollTask(
        NotificationService paramNotificationService) {
        service = paramNotificationService;
    }
    
    public final void run() {
        // 拉取Config配置
    	
    	try {
    		// Delays the poll 10 seconds after the task starts; an interrupt only cuts the wait
    		// short.
    		Thread.sleep(10000);
    	} catch (InterruptedException e) {
    		LogUtil.printErr(e);
    	}
    	
        ConfigPolicy policy = new ConfigPolicy(NotificationService.appContext);
        if (policy.switchConfig.isConfigEnabled()) {
            boolean networkAvailable = false;
            // Both checks must pass: active network info must exist and the network must report as
            // available.
            if (NetworkHelper.getActiveNetworkInfo2(policy.context) != null
                    && NetworkHelper.isNetworkAvailable(policy.context)) {
                networkAvailable = true;
            }
            if (networkAvailable && ("0".equals("0") || "0".equals("13") || "0".equals("14"))) {
                boolean shouldPoll = true;
                long currentTime = System.currentTimeMillis();
                long delayTime = policy.preferences.getLong3("DELAY_CONFIG_TIME");
                long createPollTime = policy.preferences.getLong3("CREATE_CONFIG_TIME");
                long delayPollTime = delayTime;
                // The delay time is recomputed only when the stored one is at least one full
                // window (delayWindowUnits × 15 minutes) in the past and random delay is enabled.
                if ((currentTime - delayTime) / 1000L >= policy.delayWindowUnits * 15 * 60
                        && policy.switchConfig.isRandomDelayEnabled()) {
                    // 在延时窗口内随机选择一个拉取时间
                    long windowMinutes = policy.delayWindowUnits * 15;
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    // Minutes elapsed since the window's start hour today; this is negative before
                    // that hour.
                    long minutesIntoWindow = calendar.get(Calendar.MINUTE) + hour * 60
                            - policy.switchConfig.getDelayStartHour() * 60;
                    // A new delay is drawn only inside the window; outside it, the stored delay
                    // time is re-read unchanged.
                    if (hour >= policy.switchConfig.getDelayStartHour() && minutesIntoWindow < windowMinutes) {
                        long randomDelaySeconds = (long) (windowMinutes * Math.random() * 60.0);
                        long timeInMillis = calendar.getTimeInMillis();
                        // Stored time = window start + 30 minutes + a random 0..window minutes.
                        // Example: 4 units (60 min), start hour 8, now 8:20 gives
                        // minutesIntoWindow 20, so the value falls between 8:30 and 9:30.
                        policy.preferences.putLong3("DELAY_CONFIG_TIME",
                                randomDelaySeconds * 1000L + timeInMillis - (minutesIntoWindow - 30L) * 60L * 1000L);
                    }
                    delayPollTime = policy.preferences.getLong3("DELAY_CONFIG_TIME");
                }
                long lastPollTime = policy.preferences.getLong3("LAST_CONFIG_TIME");
                long waitedSeconds = (currentTime - lastPollTime) / 1000L;
                // Polling is blocked before the delay time, or until pollIntervalMinutes have
                // passed since LAST_CONFIG_TIME. With a 60-minute interval, 3599 waited seconds
                // gives 59 minutes and still blocks.
                if (currentTime < delayPollTime) {
                    shouldPoll = false;
                } else if (waitedSeconds / 60L < policy.pollIntervalMinutes) {
                    shouldPoll = false;
                }
                // A separate 1800-second guard since the last request was created, applied even
                // when the other checks pass.
                if ((currentTime - createPollTime) / 1000L < 1800L) {
                    shouldPoll = false;
                }
                LogUtil.d("ConfigPolicy_getPolicy() delayPollTime=" + TimeUtils.formatTime(delayPollTime)
                        + ", lastPollTime=" + TimeUtils.formatTime(lastPollTime) + ", createPollTime="
                        + TimeUtils.formatTime(createPollTime) + ", curTime=" + TimeUtils.formatTime(currentTime)
                        + ", waitedTime=" + waitedSeconds + "s, ret=" + shouldPoll);
                // CREATE_CONFIG_TIME is stamped before sending, so a request that fails still
                // blocks another attempt for 30 minutes.
                if (shouldPoll) {
                    // 申请配置
                    policy.preferences.putLong3("CREATE_CONFIG_TIME", System.currentTimeMillis());
                    ConfigRequest request = new ConfigRequest(policy.context);
                    String userId = request.userInfo.getUserId();
                    String configUrl = Constants.getConfigUrl(request.context);
                    LogUtil.d("ConfigRequest request() getConfigURL=" + configUrl);
                    try {
                        JSONObject jsonRequest = request.clientInfo.toJson();
                        jsonRequest.put("userId", userId);
                        jsonRequest.put("lastPubMsgId", new PubMsgRecord(request.context).getLastPubMsgId());
                        jsonRequest.put("pushCfgId", request.clientInfo.getConfig().configId);
                        LogUtil.d("ConfigRequest getReqData() jsonRequest=" + jsonRequest.toString());
                        ConfigRequest.ConfigListenerImpl listener = new ConfigRequest.ConfigListenerImpl(request);
                        HttpReqHelper helper = new HttpReqHelper(request.context, listener);
                        // The Messenger wraps helper.handler, so messages sent through the Command
                        // reach that handler.
                        Command command = new Command(new Messenger(helper.handler));
                        command.url = configUrl;
                        command.data = jsonRequest;
                        Controller controller = helper.controller;
                        // Message what 0 with the Command as obj, handled asynchronously by the
                        // controller's handler.
                        Message message = controller.handler.obtainMessage(0, command);
                        controller.handler.sendMessage(message);
                        // Blocks this thread in its message loop until that Looper quits, so it
                        // must stay last in the try block.
                        Looper.loop();
                    } catch (Exception e) {
                        LogUtil.printErr(e);
                    }
                }
            }
        }
    }
}
