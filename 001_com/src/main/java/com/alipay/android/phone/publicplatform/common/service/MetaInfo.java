package com.alipay.android.phone.publicplatform.common.service;

import com.alipay.android.phone.publicplatform.common.api.PublicPlatformService;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.service.ServiceDescription;

/**
 * Registers the public platform service of the public-platform common part.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();

        // 公众号服务
        ServiceDescription publicPlatformService = new ServiceDescription();
        publicPlatformService.setInterfaceClass(PublicPlatformService.class.getName());
        publicPlatformService.setClassName(PublicPlatformServiceImpl.class.getName());
        addService(publicPlatformService);
    }
}
