package com.alipay.mobile.base.config;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The channel settings this package was built with (channel_id, autoShortcut, ...).
 */
public abstract class ChannelConfig extends ExternalService {

    /** The value of the key, or null. */
    public abstract String getConfig(String key);
}
