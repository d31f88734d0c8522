package com.alipay.mobile.common.logging.render;

import com.alipay.mobile.common.logging.api.LogContext;

/**
 * A builder of positional log lines; the log context gives the client's fields.
 */
public abstract class BaseRender {
    protected LogContext mContext;

    public BaseRender(LogContext context) {
        this.mContext = context;
    }
}
