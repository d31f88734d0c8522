/*
 * Callbacks a monitoring implementation receives for pipeline startup, foreground switches, and
 * activity leave-hint and resume events.
 */
package com.alipay.tianyan.mobilesdk;

public interface TianyanContext {

    /**
     * Pipeline 客户端启动回调
     */
    void onPipelineClientStartup();

    /**
     * 切前台
     */
    void onFrameworkBroughtToForeground();

    /**
     * activity 退出回调
     */
    void onFrameworkActivityUserLeavehint();

    /**
     * activity 恢复回调
     */
    void onFrameworkActivityResume(String className);

}
