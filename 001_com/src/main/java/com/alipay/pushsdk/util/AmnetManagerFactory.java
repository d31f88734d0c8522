/*
 * Gets the AmnetManager from AmnetBeanFactory once and caches it in a static field. A second check
 * inside the class lock means concurrent first callers end up with the same instance.
 */
package com.alipay.pushsdk.util;

import com.alipay.mobile.common.amnet.api.AmnetBeanFactory;
import com.alipay.mobile.common.amnet.api.AmnetManager;

public class AmnetManagerFactory {
    private static AmnetManager            manager;

    /**
     * 获取通道manager
     */
    public final static AmnetManager getAmnetManager() {
        if (null != manager) {
            return manager;
        }
        synchronized (AmnetManagerFactory.class) {

            if (null != manager) {
                return manager;
            }
            manager = AmnetBeanFactory.getAmnetManager();
            return manager;
        }

    }
}
