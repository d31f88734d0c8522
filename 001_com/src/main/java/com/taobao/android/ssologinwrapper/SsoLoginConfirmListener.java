package com.taobao.android.ssologinwrapper;

/**
 * 确认界面的按钮回调：登录、取消、使用其它账号登录
 */
public interface SsoLoginConfirmListener {
    void onFinished();

    void onCanceled();

    void onChangeAccountLogin();
}
