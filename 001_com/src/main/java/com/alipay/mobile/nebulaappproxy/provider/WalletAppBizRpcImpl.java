/*
 * Fetches app package information through a gateway RPC and turns the JSON reply into an AppRes.
 * app() checks the parameter and login state, picks the operation type and calls rpcCall(). It
 * then maps a resultCode 100 reply into AppInfo entries, removed app ids and config, and refreshes
 * stored update times for the queried apps. rpcCall() resolves the gateway URL, sets up a
 * compressed SimpleRpcService call, and turns failures into null or the marker "limit". Callers
 * get an AppRes whose rpcFailDes names the failure, or null when the reply holds nothing.
 */
package com.alipay.mobile.nebulaappproxy.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.helper.ReadSettingServerUrl;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;
import com.alipay.mobile.h5container.service.H5AppCenterService;
import com.alipay.mobile.nebula.appcenter.H5AppDBService;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.appcenter.model.AppReq;
import com.alipay.mobile.nebula.appcenter.model.AppRes;
import com.alipay.mobile.nebula.appcenter.model.ClientConfigReq;
import com.alipay.mobile.nebula.appcenter.model.ClientConfigRes;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.provider.H5AppBizRpcProvider;
import com.alipay.mobile.nebula.provider.H5EnvProvider;
import com.alipay.mobile.nebula.provider.H5LoginProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappcenter.api.util.H5AppCenterLog;
import com.alipay.mobile.nebulaappproxy.api.H5AppConfigUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WalletAppBizRpcImpl implements H5AppBizRpcProvider {

    private static String logTag = "H5AppBizRpcProvider";


    @Override
    public AppRes app(AppReq param) {
        if (param == null) {
            AppRes appRes = new AppRes();
            appRes.rpcFailDes = "invalid_param";
            return appRes;
        }

        H5LoginProvider h5LoginProvider = (H5LoginProvider) H5Utils.getProvider(H5LoginProvider.class.getName());
        // The call is blocked only when a login provider exists and reports not logged in; with no
        // provider registered the request goes ahead.
        if (h5LoginProvider != null && !h5LoginProvider.isLogin()) {
            H5Log.d(logTag, "!h5LoginProvider.isLogin() not handle rpc data ");
            AppRes appRes = new AppRes();
            appRes.rpcFailDes = "not_login";
            return appRes;
        }

        // Requests whose nbsource is "debug" use a separate operation type; every other request
        // uses the client service operation.
        String rpcId = "com.alipay.wapcenter.rpc.clientService.app";
        if (TextUtils.equals(param.nbsource, "debug")) {
            rpcId = "com.alipay.hpmweb.app";
        }
        JSONObject yesQuery = null;
        // The query is parsed only for stable RPC requests; its keys are later treated as app ids
        // whose stored update times are refreshed.
        if (TextUtils.equals(param.stableRpc, "YES")) {
            yesQuery = H5Utils.parseObject(param.query);
        }


        H5Log.d(logTag, "rpc:" + rpcId + " req:" + H5Utils.toJSONString(param));

        // The serialized request is wrapped in brackets, so the RPC gets a one-element JSON array
        // as its argument list, e.g. [{...}].
        String data = rpcCall(rpcId, "[" + H5Utils.toJSONString(param) + "]");

        // rpcCall returns the marker "limit" for RpcException code 1002, so it is checked before
        // any JSON parsing.
        if ("limit".equals(data)) {
            AppRes appRes = new AppRes();
            appRes.rpcFailDes = "limit";
            return appRes;
        }
        JSONObject result = H5Utils.parseObject(data);
        // A missing or empty parsed reply returns null rather than an AppRes, so callers must
        // handle both null and rpcFailDes.
        if (result == null || result.isEmpty()) {
            return null;
        }

        H5Log.d(logTag, "result:" + result);

        // Only resultCode 100 counts as success; a reply without resultCode reads as 0 and takes
        // the failure branch.
        if (H5Utils.getInt(result, "resultCode", 0) == 100) {
            AppRes appRes = new AppRes();
            JSONArray jsonArray = H5Utils.getJSONArray(result, "data", null);
            if (jsonArray != null) {
                List<AppInfo> list = new ArrayList<AppInfo>();
                // Each element is cast to JSONObject, and entries for which toAppInfo returns null
                // are left out of the list.
                for (int index = 0; index <= jsonArray.size() - 1; index++) {
                    AppInfo appInfo = H5AppUtil.toAppInfo((JSONObject) jsonArray.get(index));
                    if (appInfo != null) {
                        list.add(appInfo);
                    }
                }
                appRes.data = list;
            }
            JSONArray removeList = H5Utils.getJSONArray(result, "removeAppIdList", null);
            H5Log.d(logTag, "removeAppIdList:" + removeList);
            // Non-string ids are dropped; removeAppIdList stays unset when the array is missing or
            // empty.
            if (removeList != null &&!removeList.isEmpty()) {
                List<String> rmList = new ArrayList<String>();
                for (int i = 0; i <= removeList.size() - 1; i++) {
                    if (removeList.get(i) instanceof String) {
                        rmList.add((String) removeList.get(i));
                    }
                }
                appRes.removeAppIdList = rmList;
            }
            H5AppConfigUtil.setConfig(result, appRes);
            if (yesQuery != null &&!yesQuery.isEmpty()) {
                H5AppCenterService appCenterService = (H5AppCenterService) H5Utils.findServiceByInterface(H5AppCenterService.class.getName());
                if (appCenterService != null) {
                    H5AppDBService appDBService = appCenterService.getAppDBService();
                    Iterator iterator = yesQuery.keySet().iterator();
                    while (iterator.hasNext()) {
                        // The try sits inside the loop, so a bad entry, such as a value that is
                        // not an object, is logged and the other app ids are still processed.
                        try {
                            String appId = (String) iterator.next();
                            JSONObject queryItem = (JSONObject) yesQuery.get(appId);
                            String version = H5Utils.getString(queryItem, "version");
                            // Each queried app id gets its update time refreshed with the version
                            // sent in the request query, not one from the reply.
                            if (appDBService != null) {
                                appDBService.updateUpdateTime(appId, version);
                            }
                        } catch (Exception e) {
                            H5Log.e(logTag, e);
                        }
                    }
                }
            }
            return appRes;
        } else {
            AppRes appRes = new AppRes();
            appRes.rpcFailDes = "result_code_not_100";
            H5Log.d(logTag, "resultCode !== 100");
            return appRes;
        }
    }

    @Override
    public ClientConfigRes clientConfig(ClientConfigReq param) {
        // This provider does not serve client config requests and always returns null.
        return null;
    }

    @Override
    public String rpcCall(String operationType, String requestData) {
        Context context = H5Utils.getContext();
        RpcService rpcService = (RpcService) H5Utils.findServiceByInterface(RpcService.class.getName());
        // The URL and compression set on this proxy's invoke context below apply to the executeRPC
        // call made through the same proxy.
        SimpleRpcService myRpcService = rpcService.getRpcProxy(SimpleRpcService.class);

        H5EnvProvider h5EnvProvider = (H5EnvProvider) H5Utils.getProvider(H5EnvProvider.class.getName());
        String url;
        // A non-empty RPC URL from the environment provider overrides the gateway URL read from
        // settings.
        if (h5EnvProvider != null && !TextUtils.isEmpty(h5EnvProvider.getRpcUrl())) {
            url = h5EnvProvider.getRpcUrl();
        } else {
            url = ReadSettingServerUrl.getInstance().getGWFURL(context);
        }
        RpcInvokeContext context1 = rpcService.getRpcInvokeContext(myRpcService);
        context1.setGwUrl(url);
        context1.setCompress(true);
        // Empty or null request data becomes "[{}]", an argument list holding one empty object.
        String data = "[{}]";
        if (!TextUtils.isEmpty(requestData)) {
            data = requestData;
        }
        try {
            String result = myRpcService.executeRPC(operationType, data, null);
            return result;
        } catch (Exception e) {
            // RpcException failures are logged to the app-center log with their code and message;
            // code 1002 maps to "limit", which app() reports as rpcFailDes "limit".
            if (e instanceof RpcException) {
                RpcException rpcException = (RpcException) e;
                H5AppCenterLog.appCenterLog("H5_APP_REQUEST", new AppInfo(), "^step=fail^err=[" + rpcException.getCode() + "]" + rpcException.getMsg());
                if (rpcException.getCode() == 1002) {
                    return "limit";
                }
            }
            H5Log.d(logTag, String.valueOf(e));
        }
        // Any other failure returns null, which app() turns into a null result.
        return null;
    }
}
