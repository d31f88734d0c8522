package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.transport.Transport;
import com.alipay.mobile.framework.service.CommonService;

/**
 * A framework service that is an HTTP Transport.
 */
public abstract class HttpTransportSevice extends CommonService implements Transport {
}
