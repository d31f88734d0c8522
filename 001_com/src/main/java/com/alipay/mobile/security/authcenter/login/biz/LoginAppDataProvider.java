/*
 * Supplies the login SDK with app, device and build details through AppDataProvider, mostly by
 * reading the app, device and locale singletons on each call. The device service is looked up
 * once, when the provider is built, and queried each time a TidInfo is requested. The app key is
 * cached only in debuggable builds, and SSO is reported as unused, though SSO request parameters
 * are still built on demand.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import android.text.TextUtils;

import com.ali.user.mobile.dataprovider.AppDataProvider;
import com.ali.user.mobile.info.TidInfo;
import com.ali.user.mobile.login.sso.SSORequestParam;
import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.locale.LocaleHelper;
import com.alipay.mobile.framework.service.ext.security.DeviceService;
import com.alipay.mobile.framework.service.ext.security.domain.MspDeviceInfoBean;
import com.alipay.mobile.security.securitycommon.ResourcesUtil;
import com.alipay.mobilesecurity.taobao.sso.util.TaobaoSsoLoginUtils;

final public class LoginAppDataProvider implements AppDataProvider {
    /**
     * Looked up once, at construction, from the micro-application context; getTidInfo reuses this
     * reference on every call.
     */
    private DeviceService deviceService = (DeviceService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(DeviceService.class.getName());
    private String appKey = "";

    public String getAppName() {
        String string = ResourcesUtil.getStringResource(R.string.application_name);
        // With locale flag 4 the name comes back with one leading space, so "X" becomes " X"; any
        // other flag returns the resource string unchanged.
        if (4 != LocaleHelper.getInstance().getAlipayLocaleFlag()) {
            return string;
        }
        return " " + string;
    }

    public Object getEnvInfo() {
        return "";
    }

    public String getProductId() {
        return AppInfo.getInstance().getProductID();
    }

    public String getAppKey() {
        // Debuggable builds pick the key by product id once and cache it
        if (AppInfo.getInstance().isDebuggable()) {
            if (TextUtils.isEmpty(this.appKey)) {
                // The match ignores case, so "android-container-dev" also selects 4272, while any
                // other product id gets 12501616. The choice then stays for this instance.
                if ("Android-container-DEV".equalsIgnoreCase(AppInfo.getInstance().getProductID())) {
                    this.appKey = "4272";
                } else {
                    this.appKey = "12501616";
                }
            }
            return this.appKey;
        }
        // Non-debuggable builds return this key directly and never read or write the cached field.
        return "12501616";
    }

    public boolean isUseSso() {
        return false;
    }

    public boolean isAlipayApp() {
        return true;
    }

    public String getProductVersion() {
        return AppInfo.getInstance().getmProductVersion();
    }

    public SSORequestParam getSsoRequestParam() {
        return TaobaoSsoLoginUtils.getSsoRequestParam(LauncherApplicationAgent.getInstance().getApplicationContext());
    }

    public TidInfo getTidInfo() {
        MspDeviceInfoBean queryCertification = this.deviceService.queryCertification();
        TidInfo tidInfo = new TidInfo();
        // With no certification, the TidInfo is still returned, not null, but with none of these
        // fields set.
        if (queryCertification != null) {
            tidInfo.setMspTid(queryCertification.getTid());
            tidInfo.setMspClientKey(queryCertification.getMspkey());
            tidInfo.setMspImei(queryCertification.getImei());
            tidInfo.setMspImsi(queryCertification.getImsi());
            tidInfo.setVImei(queryCertification.getVimei());
            tidInfo.setVImsi(queryCertification.getVimsi());
        }
        return tidInfo;
    }

    public String getDeviceId() {
        return DeviceInfo.getInstance().getClientId();
    }
}
