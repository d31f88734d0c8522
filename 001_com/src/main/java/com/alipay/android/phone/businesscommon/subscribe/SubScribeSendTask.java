/*
 * Sends one subscription change upstream as a sync message, then hands the same key and JSON to
 * the activity so it can record the setting.
 */
package com.alipay.android.phone.businesscommon.subscribe;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncUpMessage;

final class SubScribeSendTask implements Runnable {
   final String msgJson;
   final String sendKey;
   final SubScribeSettingActivity activity;

   SubScribeSendTask(SubScribeSettingActivity activity, String msgJson, String sendKey) {
      this.activity = activity;
      this.msgJson = msgJson;
      this.sendKey = sendKey;
      // never runs; only keeps a reference to ClassVerifier
      if (Boolean.FALSE) {
         ClassVerifier.class.toString();
      }
   }

   @Override
   public final void run() {
      SyncUpMessage msg = new SyncUpMessage();
      msg.biz = "UP-MSG-SUBSCRIBE";
      // bizId is filled in only when the JSON parses to an object. Otherwise the message still
      // goes out, carrying the raw JSON as its data but no bizId.
      JSONObject java = JSONObject.parseObject(this.msgJson);
      if(java != null) {
         msg.bizId = java.getString("bizId");
      }

      msg.sendTime = 0L;
      msg.expireTime = 6000000L;
      msg.msgData = this.msgJson;
      LoggerFactory.getTraceLogger().info("SubScribe", "send msg : " + this.msgJson);
      SubScribeSync.getInstance();
      String msgId = SubScribeSync.getSyncService().sendSyncMsgNeedCallback(msg);
      LoggerFactory.getTraceLogger().info("SubScribe", "send msgId : " + msgId);
      // This runs once the send call has returned a message id, whatever that id is.
      this.activity.updateSetting(this.sendKey, this.msgJson);
   }
}
