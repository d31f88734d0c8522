package com.alipay.mobile.healthcommon.H5Plugin;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.pipeline.ValveDescription;

/**
 * 注册计步的Valve：客户端启动后注册H5计步插件、计步上传广播和配置监听。
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        ValveDescription stepCounterValve = new ValveDescription();
        stepCounterValve.setClassName(StepCounterVavle.class.getName());
        stepCounterValve.setThreadName(StepCounterVavle.class.getSimpleName());
        stepCounterValve.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(stepCounterValve);
    }
}
