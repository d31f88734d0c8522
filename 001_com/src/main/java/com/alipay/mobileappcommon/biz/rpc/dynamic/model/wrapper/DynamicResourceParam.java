/*
 * Carries a dynamic-resource request: the business type, a list of UUID strings, the update
 * version, an issue description, the business name, the DynamicResourceIdv pairs and a checkNew
 * flag.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import com.alipay.mobile.quinox.utils.StringUtil;

import java.util.List;

public class DynamicResourceParam {

    public DynamicResourceBizType bizType; //动态类型
    public List<String> UUID;
    public String updateVersion;
    public String issueDesc;
    public String business;
    public List<DynamicResourceIdv> dynamicResourceIdv; //客户端上传资源idv
    public Integer checkNew;

    public DynamicResourceParam() {

    }

    /**
     * Sets every field except checkNew, which stays null; both lists are stored exactly as passed
     * in, not copied.
     */
    public DynamicResourceParam(DynamicResourceBizType bizType, List<String> UUID, String updateVersion, String issueDesc, String business, List<DynamicResourceIdv> dynamicResourceIdv) {
        this.bizType = bizType;
        this.UUID = UUID;
        this.updateVersion = updateVersion;
        this.issueDesc = issueDesc;
        this.business = business;
        this.dynamicResourceIdv = dynamicResourceIdv;
    }

    @Override
    public String toString() {
        // checkNew is left out of this string, and both lists are printed through
        // StringUtil.collection2String.
        return "DynamicResourceParam{" +
                "bizType=" + bizType +
                ", UUID=" + StringUtil.collection2String(UUID) +
                ", updateVersion='" + updateVersion + '\'' +
                ", issueDesc='" + issueDesc + '\'' +
                ", business='" + business + '\'' +
                ", dynamicResourceIdv=" + StringUtil.collection2String(dynamicResourceIdv) +
                '}';
    }
}
