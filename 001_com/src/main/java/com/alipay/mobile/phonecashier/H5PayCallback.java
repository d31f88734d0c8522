package com.alipay.mobile.phonecashier;

import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierPaymentResult;
import com.alipay.mobile.h5container.api.H5BridgeContext;

import org.json.JSONObject;

/**
 * Sends the payment's end back to the H5 page that asked for it; the page's callback URL comes
 * from the result's extend info ("callBackUrl"), when there is one.
 */
final class H5PayCallback implements PhoneCashierCallback {
    private final H5PayPlugin plugin;
    private final H5BridgeContext context;

    H5PayCallback(H5PayPlugin plugin, H5BridgeContext context) {
        this.plugin = plugin;
        this.context = context;
    }

    @Override
    public void onInstallFailed() {
    }

    @Override
    public void onPaySuccess(PhoneCashierPaymentResult result) {
        send(result);
    }

    @Override
    public void onPayFailed(PhoneCashierPaymentResult result) {
        send(result);
    }

    private void send(PhoneCashierPaymentResult result) {
        String callBackUrl = "";
        try {
            callBackUrl = new JSONObject(result.getExtendInfo()).optString("callBackUrl");
        } catch (Exception e) {
            // no extend info
        }
        plugin.sendPayResult(context, result.getResultCode(), result.getResult(), result.getMemo(), callBackUrl);
    }
}
