/*
 * Extends RpcAppModle with a public list of PBAppBaseInfo records for passing app base info
 * around.
 */
package com.alipay.mobile.appstoreapp.manager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.service.ext.openplatform.modle.RpcAppModle;
import com.alipay.mobileappconfig.core.model.v96.PBAppBaseInfo;

import java.util.List;

public class RpcAppsModle extends RpcAppModle {
    public List<PBAppBaseInfo> appBaseInfos;

    public RpcAppsModle() {
        // Boolean.FALSE unboxes to false, so this body never runs.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
