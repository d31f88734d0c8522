/*
 * Turns a FlyBird pay-progress event into a PhoneCashierPaymentResult. It delivers that result
 * through onPaySuccess to the callback that PhoneCashierServiceImpl holds for the event's biz id,
 * and does nothing when no callback is held.
 */
package com.alipay.mobile.phonecashier.service;

import com.alipay.android.app.flybird.ui.FlyBirdPayProgressListener;
import com.alipay.android.app.json.JSONObject;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierPayProgressType;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierPaymentResult;

final class PayProgressListener implements FlyBirdPayProgressListener {
    final PhoneCashierServiceImpl serviceImpl;

    PayProgressListener(PhoneCashierServiceImpl phoneCashierServiceImpl) {
        this.serviceImpl = phoneCashierServiceImpl;
    }

    @Override
    public final void onPayProgress(int i, String str, String str2, String str3) {
        PhoneCashierCallback listenerByBizId = this.serviceImpl.getListenerByBizId(i);
        if (listenerByBizId != null) {
            PhoneCashierPaymentResult phoneCashierPaymentResult = new PhoneCashierPaymentResult();
            // The code string is parsed before the result text is checked, so a null or
            // non-numeric code throws NumberFormatException here even when no result would be
            // filled.
            int intValue = Integer.valueOf(str).intValue();
            // With null or empty result text the object is still delivered, but blank.
            if (!(str3 == null || str3.equals(""))) {
                phoneCashierPaymentResult.setResultCode(intValue);
                phoneCashierPaymentResult.setResult(str3);
                phoneCashierPaymentResult.setMemo(str2);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("isDisplayResult", (Object) Boolean.valueOf(true));
                phoneCashierPaymentResult.setExtendInfo(jSONObject.toString());
                // Only code 9000 also sets progress to payfinish; for example, code "6001" with
                // result text gets code, result, memo and the display flag but no progress.
                if (intValue == 9000) {
                    phoneCashierPaymentResult.setProgress(PhoneCashierPayProgressType.payfinish);
                }
            }
            listenerByBizId.onPaySuccess(phoneCashierPaymentResult);
        }
    }
}
