/*
 * Loads the user's message-subscription settings on a background thread and reports back through
 * the activity's handler. A shared DataOperater timestamp throttles server queries. A successful
 * query clears the "subscribe" preferences, flattens the nested server list into activity.models,
 * saves per-row JSON strings and posts message 5. A fresh cache, a server failure or a network
 * error posts message 1 instead. Failures reset the timestamp so the next run queries again.
 */
package com.alipay.android.phone.businesscommon.subscribe;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.couriercore.biz.model.MsgSubscribePbRes;
import com.alipay.couriercore.biz.model.MsgSubscribeResutlPbRes;
import com.alipay.couriercore.biz.service.MsgSubscribeFacade;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class SubScribeQueryTask implements Runnable {
   final SubScribeSettingActivity activity;

   SubScribeQueryTask(SubScribeSettingActivity activity) {
      this.activity = activity;
      // never runs; only keeps a reference to ClassVerifier
      if (Boolean.FALSE) {
         ClassVerifier.class.toString();
      }
   }

   @Override
   public final void run() {
      // This running row counter is shared by parents and children, so each row in the flattened
      // list gets a unique, consecutive index.
      int idx = 0;
      long now = System.currentTimeMillis();
      // query the server at most once every 10 minutes, otherwise use the cache
      if(now - DataOperater.getInstance().timestamp > 600000L) {
         // The timestamp is stamped before the call, so a run that starts while this one is in
         // flight sees a fresh time and takes the cache path.
         DataOperater.getInstance().timestamp = now;
         LoggerFactory.getTraceLogger().info("SubScribe", "over 10 minutes send rpc");

         MsgSubscribeResutlPbRes result;
         try {
            MsgSubscribeFacade facade = ((RpcService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName())).getPBRpcProxy(MsgSubscribeFacade.class);
            result = facade.queryMsgSubcribe();
         } catch (RpcException rpcException) {
            // Resetting to zero makes the next run's elapsed time exceed 600000 ms, which forces a
            // retry instead of waiting out the ten minutes.
            DataOperater.getInstance().timestamp = 0L;
            Message failMsg = new Message();
            failMsg.what = 1;
            this.activity.handler.sendMessage(failMsg);
            // Code 2 ends quietly after a toast. Any other code is rethrown, but message 1 has
            // already been posted, so the activity is notified either way.
            if(rpcException.getCode() == 2) {
               LauncherApplicationAgent.getInstance().getMicroApplicationContext().Toast("网络无法连接", 0);
               return;
            }

            throw rpcException;
         }

         if(result.success) {
            DataOperater operater = DataOperater.getInstance();
            // The store is emptied before this rebuild writes anything, so nothing from earlier
            // loads is left in the "subscribe" preferences.
            operater.preferences = this.activity.getSharedPreferences("subscribe", 0);
            if (operater.preferences != null) {
               operater.preferences.edit().clear().commit();
            }
            // A new list replaces the old one instead of being appended to. Rows go in display
            // order, with each parent directly followed by its children.
            this.activity.models = new ArrayList();
            LoggerFactory.getTraceLogger().info("SubScribe", "msgSubscribeResutlPbRes.success");
            List bizList = result.msgSubscribeList;
            HashMap parentMap = new HashMap();

            // Worked example: parent A with two children and parent B with none give A index 0,
            // its children 1 and 2, and B index 3. parentMap then holds keys "0" and "3", and A's
            // subMap holds "1" and "2".
            for(int bizIndex = 0; bizIndex < bizList.size(); ++bizIndex) {
               MsgSubscribePbRes subList = (MsgSubscribePbRes)bizList.get(bizIndex);
               LoggerFactory.getTraceLogger().info("SubScribe", subList.bizId + " " + subList.bizName + " " + subList.memo + " " + subList.subscribe);
               List children = subList.subMsgSubscribeList;
               SwitchModel switchModel = new SwitchModel();
               switchModel.bizId = subList.bizId;
               switchModel.bizName = subList.bizName;
               switchModel.memo = subList.memo;
               switchModel.subscribe = subList.subscribe;
               switchModel.index = idx;
               JSONObject parentJson = new JSONObject();
               parentJson.put("bizId", subList.bizId);
               parentJson.put("bizName", subList.bizName);
               parentJson.put("memo", subList.memo);
               parentJson.put("subscribe", subList.subscribe);
               parentJson.put("index", idx);
               // Only a null child list marks a plain row. An empty list still takes the else
               // branch and yields a parent with hasSubItem true.
               if(children == null) {
                  switchModel.hasSubItem = false;
                  switchModel.hasParent = false;
                  this.activity.models.add(switchModel);
                  parentJson.put("hasSubItem", false);
                  parentJson.put("hasParent", false);
                  parentMap.put(String.valueOf(idx), parentJson.toJSONString());
                  idx++;
               } else {
                  switchModel.hasSubItem = true;
                  switchModel.hasParent = false;
                  this.activity.models.add(switchModel);
                  parentJson.put("hasSubItem", true);
                  parentJson.put("hasParent", false);
                  parentMap.put(String.valueOf(idx), parentJson.toJSONString());
                  idx++;
                  ArrayList subBizIds = new ArrayList();
                  HashMap subMap = new HashMap();

                  for(int i = 0; i < children.size(); ++i) {
                     MsgSubscribePbRes subRes = (MsgSubscribePbRes)children.get(i);
                     LoggerFactory.getTraceLogger().info("SubScribe", subRes.bizId + " " + subRes.bizName + " " + subRes.memo + " " + subRes.subscribe);
                     SwitchModel subModel = new SwitchModel();
                     subModel.bizId = subRes.bizId;
                     subModel.bizName = subRes.bizName;
                     subModel.memo = subRes.memo;
                     subModel.subscribe = subRes.subscribe;
                     subModel.index = idx;
                     subModel.hasSubItem = false;
                     subModel.hasParent = true;
                     this.activity.models.add(subModel);
                     JSONObject subJson = new JSONObject();
                     subJson.put("bizId", subRes.bizId);
                     subJson.put("bizName", subRes.bizName);
                     subJson.put("memo", subRes.memo);
                     subJson.put("subscribe", subRes.subscribe);
                     subJson.put("hasSubItem", false);
                     subJson.put("hasParent", true);
                     subJson.put("index", idx);
                     // Child JSON has the same keys as parent JSON, with hasParent true, matching
                     // the shape the switch listeners send.
                     subMap.put(String.valueOf(idx), subJson.toJSONString());
                     subBizIds.add(subRes.bizId);
                     idx++;
                  }

                  // Each parent's children are saved in their own call right after that parent's
                  // loop, while all parents are saved together after every group.
                  DataOperater.getInstance().saveData(this.activity, subMap);
               }
            }

            DataOperater.getInstance().saveData(this.activity, parentMap);
            Message doneMsg = new Message();
            // Message 5 is posted only on this path, after every save call has been made.
            doneMsg.what = 5;
            this.activity.handler.sendMessage(doneMsg);
         } else {
            LoggerFactory.getTraceLogger().info("SubScribe", "msgSubscribeResutlPbRes.hasFailure");
            // A response with success false is handled like a network failure: the throttle is
            // cleared and message 1 is posted.
            DataOperater.getInstance().timestamp = 0L;
            Message msg = new Message();
            msg.what = 1;
            this.activity.handler.sendMessage(msg);
         }
      } else {
         LoggerFactory.getTraceLogger().info("SubScribe", "do not rpc use cache");
         Message cacheMsg = new Message();
         cacheMsg.what = 1;
         this.activity.handler.sendMessage(cacheMsg);
      }
   }
}
