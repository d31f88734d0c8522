package com.alipay.android.phone.mobilesdk.mtop;

import com.alipay.android.phone.mobilesdk.mtop.impl.MtopServiceImpl;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.service.ServiceDescription;

/**
 * Registers the mtop request service.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        ServiceDescription mtop = new ServiceDescription();
        mtop.setInterfaceClass(MtopService.class.getName());
        mtop.setClassName(MtopServiceImpl.class.getName());
        mtop.setLazy(true);
        addService(mtop);
    }
}
