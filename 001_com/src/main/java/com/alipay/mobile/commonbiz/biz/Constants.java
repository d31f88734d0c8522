/*
 * Shared string constants: the broadcast action and extra key that LaunchReceiver checks, and the
 * fully qualified activity names it hands to ComponentUtils.setComponentArrayDisable.
 */
package com.alipay.mobile.commonbiz.biz;

public class Constants {
    /**
     * A broadcast must carry exactly this action, or LaunchReceiver ignores it.
     */
    public final static String SCHEME_ACTION = "com.alipay.mobile.commonbiz.biz.SET_SCHEME";
    public final static String PACKAGE_NAME = "PACKAGE_NAME";

    /**
     * 替换 scheme 的activity
     */
    public final static String[] schemeActivitys = new String[]{
            "com.alipay.mobile.quinox.LauncherActivity.alias",//url scheme
            "com.alipay.mobile.command.trigger.WebViewTrigger",//口令
            "com.alipay.android.app.pay.PageForBrowser",//钱包的 protocol
            "com.alipay.mobile.alipassapp.ui.AlipassSchemeTransferActivity" //卡包码
    };

    public final static String[] LAUNCH_SCHEME_APP_ID = new String[]{"20000015"};
}
