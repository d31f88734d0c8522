/*
 * Runs IppFacade.rescue for the package given at construction on whichever thread executes this
 * task, logging any throwable so it stays inside the thread. rescue needs doBind to have loaded
 * the config map first.
 */
package org.zenlevan.android.ipp;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 在线程中重新绑定指定包名对应的服务
 */
final class RescueTask implements Runnable {
    final IppFacade facde;

    /** 包名 */
    String packageName;

    public RescueTask(IppFacade ippFacade, String packageName) {
        this.facde = ippFacade;
        this.packageName = packageName;
        // 永不执行，仅保留对 ClassVerifier 的引用
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public final void run() {
        try {
            this.facde.rescue(packageName);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("rome_ipp_IppFacde", e);
        }
    }
}
