package com.alipay.mobile.personalbase.service;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Routes shares to the channels (groups, life circle ...) that bundles provide.
 */
public abstract class ShareRouteService extends ExternalService {

    /** A channel shares can be routed to. */
    public interface IShareChannel {
    }
}
