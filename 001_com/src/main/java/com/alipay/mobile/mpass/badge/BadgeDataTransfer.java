package com.alipay.mobile.mpass.badge;

import java.util.List;

/**
 * server ack interface
 */
public interface BadgeDataTransfer {

    /**
     * response callback
     */
    interface Callback {
        
        /**
         * ack success
         */
        void success();
        
        /**
         * ack fail
         */
        void fail();
    }
    
    /**
     * send ack ids to server  
     * @param ackIds list of badge ids 
     * @param callback notified of the ack result
     */
    void ack(List<String> ackIds, BadgeDataTransfer.Callback callback);
}
