package com.taobao.android.ssologinwrapper;

import com.taobao.android.sso.UserInfo;

/**
 * 单点登录结果回调；onConfirmUIShowed可返回替换默认确认界面的View（返回null则使用默认界面）
 */
public interface SsoLoginResultListener {
    SsoLoginConfirmView onConfirmUIShowed(SsoLoginConfirmView view);

    void onSsoLoginClicked(UserInfo userInfo);

    void onChangeSsoLoginClicked();

    void onFailedResult(String reason);
}
