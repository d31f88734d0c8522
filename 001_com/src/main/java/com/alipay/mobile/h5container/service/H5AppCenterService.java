package com.alipay.mobile.h5container.service;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.nebula.appcenter.H5AppDBService;

/**
 * The H5 app center: knows the H5 apps, their versions and packages.
 */
public abstract class H5AppCenterService extends ExternalService {

    public abstract H5AppDBService getAppDBService();
}
