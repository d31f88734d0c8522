/*
 * Receives sync callbacks from the long link service and ignores commands. It logs each non-null
 * message with its biz and data, then passes it to the shared NewsRecv instance, which
 * acknowledges it and schedules any news load.
 */
package com.alipay.mobile.publicplatform.news;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

public class NewsSycnCallbackImpl implements ISyncCallback {


    @Override
    public void onReceiveCommand(SyncCommand arg0) {
        
    }

    @Override
    public void onReceiveMessage(SyncMessage syncMessage) {
        LoggerFactory.getTraceLogger().debug("NewsSycnCallbackImpl", "NewsSycnCallbackImpl onReceiveMessage");
        if(null != syncMessage){
            
            LoggerFactory.getTraceLogger().debug("NewsSycnCallbackImpl", "NewsSycnCallbackImpl onReceiveMessage biz="+syncMessage.biz+" data="+syncMessage.msgData);
            // Runs on the callback's thread; the delayed work is handed off inside NewsRecv.
            NewsRecv.getInstance().processSyncMsg(syncMessage);
            
        }

    }

}
