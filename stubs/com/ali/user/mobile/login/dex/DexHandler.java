// Stands in for the login SDK's hook by which the host adds its integrity data to a login request.
package com.ali.user.mobile.login.dex;

import com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginReq;

public interface DexHandler {
    void setDevInfo(UnifyLoginReq req);
}
