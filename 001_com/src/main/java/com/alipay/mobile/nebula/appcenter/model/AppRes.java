package com.alipay.mobile.nebula.appcenter.model;

import java.util.List;
import java.util.Map;

/**
 * The answer to an AppReq: the app infos, the ids of apps to remove, the app center config, or why the RPC
 * failed.
 */
public class AppRes {
    public List<AppInfo> data;
    public List<String> removeAppIdList;
    public Map<String, String> config;
    public String rpcFailDes;
}
