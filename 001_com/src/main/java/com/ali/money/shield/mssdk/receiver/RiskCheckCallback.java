package com.ali.money.shield.mssdk.receiver;

import com.ali.money.shield.mssdk.api.ISecurityCheckCallBack;

/**
 * Callback for the install-triggered risk check; the result is ignored.
 */
class RiskCheckCallback implements ISecurityCheckCallBack {

    final InstallEventThread installThread;

    RiskCheckCallback(InstallEventThread installThread) {
        this.installThread = installThread;
    }

    @Override
    public void onResult(int code, String prefixKey, String RiskInfoJsonString) {
    }
}
