/*
 * Looks up the framework time service and returns its server time, or 0 when no time service can
 * be found.
 */
package com.alipay.mobile.nebulaappproxy.api.util;

import com.alipay.mobile.framework.service.common.TimeService;
import com.alipay.mobile.nebula.util.H5Utils;

public class H5AppProxyUtil {

    public static long getServerTime() {
        TimeService timeService =(TimeService) H5Utils.findServiceByInterface(TimeService.class.getName());
        if (timeService != null) {
            return timeService.getServerTime();
        }
        return 0;
    }
}
