package com.alipay.mobile.base.scene;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The user's scene as the server's flow control sees it: RPC throttling, the flow-control screen, and the
 * parts of the app that may take a throttle over.
 */
public abstract class UserSceneService extends ExternalService {

    /** A part of the app that may handle a throttle itself. */
    public interface ThrottleInterceptor {

        /** False when this part takes the throttle over, so the flow-control screen is not shown. */
        boolean handleThrottle();
    }

    public abstract void addThrottleInterceptor(ThrottleInterceptor interceptor);

    public abstract void removeThrottleInterceptor(ThrottleInterceptor interceptor);

    /** Whether an interceptor has taken the current throttle over. */
    public abstract boolean isIntercepted();

    public abstract boolean isThrottlePrevent();

    /** Handles the flow-control instruction of an RPC result. */
    public abstract void processRpcControl(String control);
}
