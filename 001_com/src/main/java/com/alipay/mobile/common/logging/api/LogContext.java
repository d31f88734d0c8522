package com.alipay.mobile.common.logging.api;

import android.content.Context;

import com.alipay.mobile.common.logging.api.abtest.AbtestInfoGetter;

/**
 * The state shared by all logs of a process (product, client, user, device, the current page and
 * action) and the actions on the log files (flush, upload).
 */
public interface LogContext {

    Context getApplicationContext();

    String getProductId();

    void setProductId(String productId);

    String getProductVersion();

    void setProductVersion(String productVersion);

    String getClientId();

    void setClientId(String clientId);

    String getUserId();

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getChannelId();

    void setChannelId(String channelId);

    String getReleaseCode();

    String getReleaseType();

    void setReleaseType(String releaseType);

    String getLanguage();

    void setLanguage(String language);

    String getHotpatchVersion();

    void setHotpatchVersion(String hotpatchVersion);

    String getApkUniqueId();

    String getBundleVersion();

    void setBundleVersion(String bundleVersion);

    String getBirdNestVersion();

    void setBirdNestVersion(String birdNestVersion);

    String getLogHost();

    String getStorageParam(String key);

    String getContextParam(String key);

    void putContextParam(String key, String value);

    void putLocalParam(String key, String value);

    String getClientStatus(boolean shouldExit, boolean isNative, String message);

    int getDevicePerformanceScore();

    boolean isEnableTrafficLimit();

    boolean isPositiveDiagnose();

    void setAbtestInfoGetter(AbtestInfoGetter abtestInfoGetter);

    void setupExceptionHandler(UncaughtExceptionCallback callback, int flag);

    void notifyClientEvent(String event, Object value);

    void flush(boolean sync);

    void flush(String logCategory, boolean sync);

    void upload(String logCategory);

    void uploadAfterSync(String logCategory);

    void traceNativeCrash(String filePath, String callStack, boolean isBoot);
}
