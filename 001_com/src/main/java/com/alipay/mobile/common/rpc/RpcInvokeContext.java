package com.alipay.mobile.common.rpc;

import java.util.Map;

/**
 * Per-proxy settings of an RPC facade: where its calls go and how.
 */
public interface RpcInvokeContext {

    void setGwUrl(String gwUrl);

    String getGwUrl();

    void setCompress(boolean compress);

    void setTimeout(long timeout);

    void addRequestHeader(String name, String value);

    Map<String, String> getResponseHeaders();

    void setAllowBgLogin(boolean allowBgLogin);

    boolean isAllowBgLogin();
}
