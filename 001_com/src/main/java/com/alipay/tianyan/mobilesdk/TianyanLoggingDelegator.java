package com.alipay.tianyan.mobilesdk;

import com.alipay.mobile.common.logging.api.http.BaseHttpClient;

/**
 * Setters through which the monitor and its adapters hand their states and delegates to the
 * logging side; TianyanLoggingStatus reads them back.
 */
public class TianyanLoggingDelegator {

    /**
     * 读取配置
     */
    public interface ConfigServiceDelegate {
        String getConfigValueByKey(String key, String defVal);
    }

    /**
     * 日志上传所用的 http client
     */
    public interface LoggingHttpClientGetter {
        BaseHttpClient getHttpClient();
    }

    /**
     * 监控进程的时钟与类名到 bundle 的映射
     */
    public interface CommonSimpleDelegate {
        void acceptTimeTicksMadly();

        String getBundleByClass(String className);
    }

    public static void setMonitorBackground(boolean background) {
        TianyanLoggingStatus.monitorBackground = background;
    }

    public static void setFrameworkBackground(boolean background) {
        TianyanLoggingStatus.frameworkBackground = background;
    }

    public static void setStrictBackground(boolean background) {
        TianyanLoggingStatus.strictBackground = background;
    }

    public static void setRelaxedBackground(boolean background) {
        TianyanLoggingStatus.relaxedBackground = background;
    }

    public static void putConfigServiceDelegate(ConfigServiceDelegate delegate) {
        TianyanLoggingStatus.configServiceDelegate = delegate;
    }

    public static void putCommonSimpleDelegate(CommonSimpleDelegate delegate) {
        TianyanLoggingStatus.commonSimpleDelegate = delegate;
    }
}
