package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.framework.service.CommonService;

/**
 * The server's clock, as far as the client knows it.
 */
public abstract class TimeService extends CommonService {

    public abstract long getServerTime();

    /** fromServer: only a time learnt from the server will do (-1 when none is known yet). */
    public abstract long getServerTime(boolean fromServer);
}
