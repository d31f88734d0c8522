// Stands in for the login SDK's login RPC, sent through the host's RpcService to the login server.
package com.ali.user.mobile.rpc.facade;

import com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginReq;
import com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginRes;
import com.alipay.mobile.framework.service.annotation.OperationType;

public interface UnifyLoginFacade {
    @OperationType("alipay.user.login")
    UnifyLoginRes unifyLogin(UnifyLoginReq req);
}
