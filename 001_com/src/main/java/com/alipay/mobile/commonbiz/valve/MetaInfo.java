package com.alipay.mobile.commonbiz.valve;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.pipeline.ValveDescription;

/**
 * Registers the common business valves.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        // 客户端启动后按开关启用或禁用安全辅助组件
        ValveDescription helperValve = new ValveDescription();
        helperValve.setClassName(HelperValve.class.getName());
        helperValve.setThreadName(HelperValve.class.getSimpleName());
        helperValve.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(helperValve);
    }
}
