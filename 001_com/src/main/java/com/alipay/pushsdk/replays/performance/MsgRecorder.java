/*
 * Reports message state changes as performance logs keyed by msgKey2. The NotifierInfo overload
 * unwraps the key and delegates to the string overload. The string overload puts the key, the
 * state and the background state in param1 to param3, and sets the tunnel from useAmnet. It then
 * uploads through MonitorLoggerUtils and logs the record.
 */
package com.alipay.pushsdk.replays.performance;

import android.text.TextUtils;

import com.alipay.mobile.common.transport.monitor.MonitorLoggerUtils;
import com.alipay.pushsdk.data.MsgInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 消息性能记录工具
 * 
 * 功能简介：消息性能记录工具
 */
public class MsgRecorder {
	
	/**
	 * msg_st_rcvd 收到消息
	 * msg_st_ackd 收到ACK
	 * msg_st_2_sync 发送sync
	 * msg_st_noti_cliked 点击通知消息
	 * msg_st_noti_dspched 转发点击通知消息
	 * msg_st_snt_main notifier传给main
	 * msg_st_rcvd_main notifier收到main返回
	 * msg_st_rcvd_brdcst notifier收到broadcast
	 * msg_st_noti_called notifier调用通知栏
	 * msg_st_loc_vbrt_on 本地振动开
	 * msg_st_loc_vbrt_off 本地振动关
	 * msg_st_loc_push_on 本地推送开
	 * msg_st_loc_push_off 本地推送关
	 * msg_st_social_show			社交消息展现
	 * msg_st_social_show_not		社交消息不展现
	 * msg_st_unq_true				msgkey2唯一
	 * msg_st_unq_false				msgkey2不唯一
	 * msg_st_loc_snd_on 本地声音开
	 * msg_st_loc_snd_off 本地声音关
	 */
	public final static String MSG_STATE_RECEIVED = "msg_st_rcvd";
	/**
	 * These values travel verbatim as param2, so changing a string changes the state code the
	 * monitor receives.
	 */
	public final static String MSG_STATE_ACKED = "msg_st_ackd";
	public final static String MSG_STATE_SENT_SYNC = "msg_st_2_sync";
	public final static String MSG_STATE_NOTIFICATION_CLICKED = "msg_st_noti_cliked";
	public final static String MSG_STATE_NOTIFICATION_CLICKED_DISPATCHED = "msg_st_noti_dspched";	
	public final static String MSG_STATE_SENT_2_MAIN = "msg_st_snt_main";
        public final static String MSG_STATE_RECEIVED_MAIN = "msg_st_rcvd_main";
        public final static String MSG_STATE_RECEIVED_BROADCAST = "msg_st_rcvd_brdcst";
        public final static String MSG_STATE_NOTIFICATION_BAR_CALL = "msg_st_noti_called";
        public final static String MSG_STATE_LOCAL_VIBRATE_ON = "msg_st_loc_vbrt_on";
        public final static String MSG_STATE_LOCAL_VIBRATE_OFF = "msg_st_loc_vbrt_off";
        public final static String MSG_STATE_LOCAL_PUSH_ON = "msg_st_loc_push_on";
        public final static String MSG_STATE_LOCAL_PUSH_OFF = "msg_st_loc_push_off";
        public final static String MSG_STATE_LOCAL_SOUND_ON = "msg_st_loc_snd_on";
        public final static String MSG_STATE_LOCAL_SOUND_OFF = "msg_st_loc_snd_off";
        public final static String MSG_STATE_SOCIAL_SHOW = "msg_st_social_show";
        public final static String MSG_STATE_SOCIAL_SHOW_NOT = "msg_st_social_show_not";
        public final static String MSG_STATE_UNIQUE = "msg_st_unq_true";
        public final static String MSG_STATE_NOT_UNIQUE = "msg_st_unq_false";
    
    /**
     * A null noteInfo or null message info logs an error and reports nothing; a null msgKey2 is
     * passed on as param1.
     */
    public static void record(NotifierInfo noteInfo, String state, String from) {
    	if(noteInfo==null){
    		LogUtil.e("record noteInfo is null");
    		return;
    	}
    	MsgInfo msgInfo = noteInfo.getMsgInfo();
		if (msgInfo == null) {
			LogUtil.e("recordmsgInfo is null");
			return;
		}
    	String msgKey2 = msgInfo.getMsgKey2();
    	
    	record(msgKey2, state, from);
    }
    
    /**
     * 上传接口
     * @param msgKey2 消息key
     * @param state 状态
     * @param from 来源
     */
    public static void record(String msgKey2, String state, String from) {
        MsgRecordPerformance msgPerformance = new MsgRecordPerformance();
        msgPerformance.setParam1(msgKey2);
        msgPerformance.setParam2(state);
        msgPerformance.setParam3(String.valueOf(LogUtil.bgState));
        // The tunnel comes from the global useAmnet flag, not the connection in use: useAmnet true
        // gives tunnel:1.
        if (PushConnectConfig.getInstance().useAmnet) {
        	msgPerformance.setTunnel(1);
        } else {
        	msgPerformance.setTunnel(0);
        }
        // Null or empty from leaves no from key in the ext params.
        if (!TextUtils.isEmpty(from)) {
            msgPerformance.addExtParam("from", from);
        }
        // Set by hand because the message base has no report step that would fill the subtype.
        msgPerformance.setSubType(msgPerformance.getSubTypeName());
        // Every call uploads, unlike ConnectPerformanceBase.report, which uploads only when
        // isBreak is true.
        MonitorLoggerUtils.uploadPerfLog(msgPerformance);
        LogUtil.d("pmsg_replay " + msgPerformance.toString());
    }
}
