/*
 * Builds the hotpatch request sent to the dynamic-release service. It carries the HOTPATCH
 * business type, the hotpatch version currently in effect as updateVersion, and an issue
 * description read from the "DynamicReleaseTools" preferences.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestParameter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;

public class HotpatchRequestParameter implements DynamicReleaseRequestParameter {

    private final Context context;

    public HotpatchRequestParameter(Context context) {
        this.context = context;
    }

    @Override
    public DynamicResourceParam getRequestParam() {
        DynamicResourceParam dynamicResourceParam = new DynamicResourceParam();
        dynamicResourceParam.bizType = DynamicResourceBizType.HOTPATCH;
        dynamicResourceParam.updateVersion = LoggerFactory.getLogContext().getHotpatchVersion();
        SharedPreferences sp = context.getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE);
        // An issue description is sent only while a real version (not empty and not "0") is in
        // effect. Otherwise the stored description is deleted and an empty string is sent, so a
        // stale description is never paired with no patch.
        if(!StringUtil.isEmpty(dynamicResourceParam.updateVersion) && !"0".equals(dynamicResourceParam.updateVersion)){
            dynamicResourceParam.issueDesc = sp.getString("hotpatch_issue_desc","");
        }else{
            sp.edit().remove("hotpatch_issue_desc").apply();
            dynamicResourceParam.issueDesc = "";
        }
        return dynamicResourceParam;
    }

}
