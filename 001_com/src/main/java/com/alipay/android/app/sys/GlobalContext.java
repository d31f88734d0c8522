package com.alipay.android.app.sys;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alipay.android.app.helper.MspConfig;
import com.ta.utdid2.device.UTDevice;

/**
 * The cash desk's process-wide state: the app context it runs in, its config and the current
 * trade's UI state.
 */
public class GlobalContext {
    private static final GlobalContext instance = new GlobalContext();
    private static String currentTplId;
    private static String pa;

    private Context context;
    private MspConfig config;
    private String bizCode;
    private boolean processing;
    private boolean loadingShowing;
    private boolean loadingDisabled;
    private boolean submitState;
    private boolean background;
    private final UaBuilder uaBuilder = new UaBuilder();

    public static GlobalContext getInstance() {
        return instance;
    }

    public static GlobalContext a() {
        return instance;
    }

    /** Binds the cash desk to the app context and its config. */
    public void a(Context context, MspConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
    }

    public static Context getContext() {
        return instance.context;
    }

    public MspConfig getConfig() {
        return config;
    }

    public UaBuilder getUaBuilder() {
        return uaBuilder;
    }

    /** The device id the utdid SDK gives this install. */
    public String getUtdid() {
        return UTDevice.getUtdid(context);
    }

    /** Screen density of the app context. */
    public static float f() {
        return instance.context.getResources().getDisplayMetrics().density;
    }

    /** App name (its package) for the web page's user agent. */
    public static String j() {
        return instance.context.getPackageName();
    }

    /** App version for the web page's user agent. */
    public static String k() {
        try {
            PackageInfo info = instance.context.getPackageManager().getPackageInfo(instance.context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPa() { return pa; }
    public static void setPa(String value) { pa = value; }

    public static String getCurrentTplId() { return currentTplId; }
    public static void setCurrentTplId(String tplId) { currentTplId = tplId; }

    public String getBizCode() { return bizCode; }
    public void setBizCode(String bizCode) { this.bizCode = bizCode; }

    public boolean isProcessing() { return processing; }
    public void setProcessing(boolean processing) { this.processing = processing; }

    public boolean isLoadingShowing() { return loadingShowing; }
    public void setLoadingShowing(boolean showing) { this.loadingShowing = showing; }

    public boolean isLoadingDisabled() { return loadingDisabled; }
    public void setLoadingDisabled(boolean disabled) { this.loadingDisabled = disabled; }

    public boolean isSubmitState() { return submitState; }
    public void setSubmitState(boolean submitState) { this.submitState = submitState; }

    /** Set when the cash desk's page went to the background. */
    public void b(boolean background) { this.background = background; }
    public boolean isBackground() { return background; }
}
