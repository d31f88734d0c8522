/*
 * Builds the two app-store RPC request objects from the current device and app info. Both methods
 * create a DeviceInfo from the application context on each call. Both set the platform to Android
 * and the resolution to width*height, e.g. 1080*1920. The store request also carries the caller's
 * list of app ids, while the my-app request adds channel, system version, product id, product
 * version and user agent.
 */
package com.alipay.mobile.appstoreapp.util;

import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobileapp.biz.rpc.app.facade.QueryAppstoreReq;
import com.alipay.mobileapp.biz.rpc.app.facade.QueryMyAppReq;

import java.util.List;

public class GeneralRequestBuilder {
    public static QueryAppstoreReq buildAppstoreRequest(List<String> paramList) {
        DeviceInfo localDeviceInfo = DeviceInfo.createInstance(AlipayApplication.getInstance().getApplicationContext());
        QueryAppstoreReq localQueryAppstoreReq = new QueryAppstoreReq();
        localQueryAppstoreReq.platform = "Android";
        localQueryAppstoreReq.resolution = (localDeviceInfo.getmScreenWidth() + "*" + localDeviceInfo.getmScreenHeight());
        // The list reference is stored as given, so the request and the caller hold the same list,
        // and null passes through.
        localQueryAppstoreReq.myAppIds = paramList;
        return localQueryAppstoreReq;
    }

    public static QueryMyAppReq buildMyAppRequest() {
        DeviceInfo localDeviceInfo = DeviceInfo.createInstance(AlipayApplication.getInstance().getApplicationContext());
        AppInfo localAppInfo = AppInfo.getInstance();
        QueryMyAppReq localQueryMyAppReq = new QueryMyAppReq();
        localQueryMyAppReq.channel = localAppInfo.getmChannels();
        localQueryMyAppReq.platform = "Android";
        localQueryMyAppReq.platformVersion = localDeviceInfo.getmSystemVersion();
        localQueryMyAppReq.productID = localAppInfo.getProductID();
        localQueryMyAppReq.productVersion = localAppInfo.getmProductVersion();
        localQueryMyAppReq.resolution = (localDeviceInfo.getmScreenWidth() + "*" + localDeviceInfo.getmScreenHeight());
        localQueryMyAppReq.userAgent = localDeviceInfo.getUserAgent();
        return localQueryMyAppReq;
    }
}
