// Stands in for the login SDK's login request: the account, the client's data and the host's extra
// data (appData) that the host's DexHandler fills in.
package com.ali.user.mobile.rpc.vo.mobilegw.login;

import java.util.HashMap;
import java.util.Map;

public class UnifyLoginReq {
    public String logonId;
    public String password;
    public String appKey;
    public String productId;
    public String productVersion;
    public String deviceId;
    public Map<String, String> appData = new HashMap<String, String>();
}
