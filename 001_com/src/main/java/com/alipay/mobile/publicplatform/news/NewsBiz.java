/*
 * Builds a message query from a public account id and a message id, sends it through a background
 * RPC proxy taken from the framework's RpcService, and returns the server's result unchanged.
 */
package com.alipay.mobile.publicplatform.news;

import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.publiccore.biz.service.impl.rpc.MessageInfoFacade;
import com.alipay.publiccore.client.req.MessageQueryReq;
import com.alipay.publiccore.client.result.MessageQueryResult;

/**
 * @ClassName: NewsBiz
 * @Description: 推送消息biz
 *
 **/
public class NewsBiz {

    /**
     * 消息rpc facade
     *
     * @return
     */
    private MessageInfoFacade obtainMessageFacade() {

        // A fresh proxy is looked up on every call; nothing is cached in the instance.
        RpcService rpcService = (RpcService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        MessageInfoFacade messageFacade = rpcService.getBgRpcProxy(MessageInfoFacade.class);
        return messageFacade;
    }

    /**
     * 根据消息id加载消息
     *
     * @param publicId
     * @param msgId
     * @return
     */
    public MessageQueryResult loadNewsbyId(String publicId, String msgId) {

        // Runs synchronously on the caller's thread; the caller must check the result, including
        // its success flag.
        MessageInfoFacade messageFacade = obtainMessageFacade();
        MessageQueryReq messageQueryReq = new MessageQueryReq();
        messageQueryReq.msgId = msgId;
        messageQueryReq.publicId = publicId;
        MessageQueryResult messageQueryResult = messageFacade.queryMessageById(messageQueryReq);
        return messageQueryResult;
    }
}
