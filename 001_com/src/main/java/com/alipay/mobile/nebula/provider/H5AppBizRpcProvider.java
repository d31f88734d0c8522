package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.appcenter.model.AppReq;
import com.alipay.mobile.nebula.appcenter.model.AppRes;
import com.alipay.mobile.nebula.appcenter.model.ClientConfigReq;
import com.alipay.mobile.nebula.appcenter.model.ClientConfigRes;

/**
 * The RPCs the app center makes through the host app.
 */
public interface H5AppBizRpcProvider {

    AppRes app(AppReq req);

    ClientConfigRes clientConfig(ClientConfigReq req);

    /** Calls the operation with the JSON request; the JSON result, "limit" when throttled, or null. */
    String rpcCall(String operationType, String requestData);
}
