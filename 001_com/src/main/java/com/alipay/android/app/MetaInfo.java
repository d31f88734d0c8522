package com.alipay.android.app;

import com.alipay.android.app.assist.PreLoadPayValve;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.pipeline.ValveDescription;

/**
 * Registers the cash desk's valves.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        // 客户端启动后预加载支付
        ValveDescription preLoadPay = new ValveDescription();
        preLoadPay.setClassName(PreLoadPayValve.class.getName());
        preLoadPay.setThreadName(PreLoadPayValve.class.getSimpleName());
        preLoadPay.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(preLoadPay);
    }
}
