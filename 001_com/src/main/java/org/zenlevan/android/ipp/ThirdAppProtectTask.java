/*
 * Runs IppFacade.doProtectThirdApps with the isForce flag fixed at construction; performProtectNew
 * starts it on a new thread. Exceptions are logged, but errors other than Exception still
 * propagate.
 */
package org.zenlevan.android.ipp;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 在线程中执行第三方应用保活
 */
final class ThirdAppProtectTask implements Runnable {
    final IppFacade facde;

    final boolean isForce;

    ThirdAppProtectTask(IppFacade facde, boolean isForce) {
        this.facde = facde;
        this.isForce = isForce;
        // 永不执行，仅保留对 ClassVerifier 的引用
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public final void run() {
        try {
            facde.doProtectThirdApps(isForce);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("ippFaced", e);
        }

    }
}
