/*
 * Wraps the MicroService lifecycle in final create and destroy methods that call the subclass
 * hooks onCreate and onDestroy and keep the activated flag that isActivated reports.
 */
package com.alipay.mobile.framework.service.ext;

import android.os.Bundle;

import com.alipay.mobile.framework.service.MicroService;

/**
 * MicroService扩展，增加活着和挂死两种状态
 *
 */
public abstract class ExternalService extends MicroService {

    // 保活状态
    private boolean activated = false;

    /**
     * 声明为 final, 让子类无法覆盖
     */
    @Override
    final public void create(Bundle params) {
        this.onCreate(params);
        // Set only after onCreate returns, so an exception in onCreate leaves the service
        // inactive.
        this.activated = true;
    }

    @Override
    public final void destroy(Bundle params) {
        // 在执行用户的代码之前，做一些配套事情
        getMicroApplicationContext().onDestroyContent(this);

        this.onDestroy(params);

        // 修改状态
        activated = false;
    }

    @Override
    public final boolean isActivated() {
        return activated;
    }
}
