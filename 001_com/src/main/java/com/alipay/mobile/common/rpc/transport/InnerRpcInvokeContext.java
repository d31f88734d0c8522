package com.alipay.mobile.common.rpc.transport;

import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvokeContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of one RPC proxy; interceptors read and change the fields directly.
 */
public class InnerRpcInvokeContext implements RpcInvokeContext {

    public long timeout = 30000;
    public String gwUrl;
    public Map<String, String> requestHeaders;
    public Boolean compress;
    public String appKey;
    public Boolean resetCookie;
    public Boolean bgRpc = false;
    public Map<String, String> responseHeader;
    public Boolean allowRetry = true;
    public boolean isUrgent;
    public boolean isRpcV2;
    public boolean allowBgLogin;
    public boolean allowNonNet;
    protected List<RpcInterceptor> rpcInterceptorList;

    @Override
    public void setGwUrl(String gwUrl) {
        this.gwUrl = gwUrl;
    }

    @Override
    public String getGwUrl() {
        return gwUrl;
    }

    @Override
    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    @Override
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public void addRequestHeader(String name, String value) {
        if (requestHeaders == null) {
            requestHeaders = new HashMap<String, String>();
        }
        requestHeaders.put(name, value);
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return responseHeader;
    }

    @Override
    public void setAllowBgLogin(boolean allowBgLogin) {
        this.allowBgLogin = allowBgLogin;
    }

    @Override
    public boolean isAllowBgLogin() {
        return allowBgLogin;
    }

    public List<RpcInterceptor> getRpcInterceptorList() {
        return rpcInterceptorList;
    }

    public void setRpcInterceptorList(List<RpcInterceptor> rpcInterceptorList) {
        this.rpcInterceptorList = rpcInterceptorList;
    }
}
