/*
 * Registers the H5 container's stand-in service (see H5ServiceStandIn) with the framework, as the container's
 * own bundle would.
 */
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.service.ServiceDescription;

public class MetaInfo extends BaseMetaInfo {
    public MetaInfo() {
        super();
        ServiceDescription h5 = new ServiceDescription();
        h5.setInterfaceClass(H5Service.class.getName());
        h5.setClassName(H5ServiceStandIn.class.getName());
        h5.setLazy(true);
        addService(h5);
    }
}
