package com.alipay.mobile.quinox.api.activity;

/**
 * Holds the one ActivityRouter of the process, if any.
 */
public class ActivityRouterManager {

    private static final ActivityRouterManager sInstance = new ActivityRouterManager();
    private volatile ActivityRouter mRouter;

    public static ActivityRouterManager getInstance() {
        return sInstance;
    }

    public ActivityRouter getActivityRouter() {
        return mRouter;
    }

    public void setActivityRouter(ActivityRouter router) {
        mRouter = router;
    }
}
