/*
 * Runs IppFacade.doBind on whichever thread executes this task; performProtectOld starts it on a
 * new thread. Any throwable from the bind is caught and logged, so it never escapes the thread.
 */
package org.zenlevan.android.ipp;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 在线程中执行绑定
 */
final class BindTask implements Runnable {
    private final IppFacade facde;

    BindTask(IppFacade ippFacde) {
        this.facde = ippFacde;
        // 永不执行，仅保留对 ClassVerifier 的引用
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public final void run() {
        try {
            this.facde.doBind();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("rome_ipp_IppFacde", e);
        }

    }
}
