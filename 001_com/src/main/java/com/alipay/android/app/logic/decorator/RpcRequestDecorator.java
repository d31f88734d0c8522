package com.alipay.android.app.logic.decorator;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.trans.config.RequestConfig;

/**
 * Wraps a request's data for the cash-desk gateway: the api and its version, the trade it belongs
 * to, whether it opens the trade, and the data.
 */
public class RpcRequestDecorator {
    public String decorate(RequestConfig config, String data, int sequence) {
        JSONObject envelope = new JSONObject();
        envelope.put("api", config.getApiName());
        envelope.put("version", config.getApiVersion());
        envelope.put("bizId", config.getBizId());
        envelope.put("first", config.isFirstRequest());
        envelope.put("seq", sequence);
        envelope.put("bizCode", GlobalContext.getInstance().getBizCode());
        envelope.put("data", data);
        return envelope.toString();
    }
}
