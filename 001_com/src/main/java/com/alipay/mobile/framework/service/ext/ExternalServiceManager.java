package com.alipay.mobile.framework.service.ext;

import com.alipay.mobile.framework.service.CommonService;
import com.alipay.mobile.framework.service.ServiceDescription;

/**
 * MicroService管理器
 *
 */
public abstract class ExternalServiceManager extends CommonService{

    /**
     * 创建扩展服务
     * 业务方通过传入服务描述信息，能构造出一个扩展服务
     *
     * @param desc 服务描述信息
     * @return true / false
     */
    public abstract boolean createExternalService(ServiceDescription desc);

    /**
     * 注册服务
     *
     * @param desc 服务描述信息
     */
    public abstract void registerExternalService(ServiceDescription desc);

    /**
     * 仅注册服务信息
     *
     * @param desc
     */
    public abstract void registerExternalServiceOnly(ServiceDescription desc);

    /**
     * 查询指定扩展服务
     *
     * @param key
     * @return
     */
    public abstract ExternalService getExternalService(String key);
}
