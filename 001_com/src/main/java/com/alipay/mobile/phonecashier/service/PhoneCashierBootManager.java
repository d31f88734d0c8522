package com.alipay.mobile.phonecashier.service;

import android.os.Binder;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.pay.PayEntrance;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.pay.ResultStatus;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.Utils;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierOrder;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierPaymentResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Boots one payment at the cash desk: opens its trade under the biz id PhoneCashierTaskHelper.exitPay
 * looks for, keeps the caller's callback under that id and hands the order to the cash desk's
 * message bus (type 11, a submit). The trade's end (a type-16 message, as FlybirdWindowManager.exit
 * sends it, data "resultStatus={..};memo={..};result={..}") or exit() tells the callback once.
 */
public class PhoneCashierBootManager implements MsgSubject.MsgObserver {
    private static final Pattern FIELD = Pattern.compile("(resultStatus|memo|result)=\\{(.*?)\\}(?=;|$)");

    private final String orderInfo;
    private int bizId;
    private boolean ended;

    /** The app context and the order object are the cash desk's to use; the order string is booted. */
    public PhoneCashierBootManager(MicroApplicationContext context, PhoneCashierOrder order, String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void start(PhoneCashierCallback callback) {
        String tradeKey = Utils.extractTradeKey(orderInfo);
        bizId = tradeKey != null ? tradeKey.hashCode() : 0;
        int payId = PayEntrance.getPayId(bizId);
        if (payId > 0) {
            bizId = payId;
        }
        LogUtils.record(4, "phonecashier#MspPayApp", "PhoneCashierBootManager.start", "bizId=" + bizId);
        TradeManager.getInstance().addTrade(new Trade(bizId, Binder.getCallingPid()));
        PhoneCashierPayAssist.getInstance().putCallback(String.valueOf(bizId), callback);
        MsgSubject.getInstance().addObserver(this);
        MspMessage submit = new MspMessage();
        submit.bizId = bizId;
        submit.type = 11;
        submit.data = orderInfo;
        MsgSubject.getInstance().sendMessage(submit);
    }

    @Override
    public void onMessage(MspMessage message) {
        if (message.type == 16 && message.bizId == bizId) {
            end(message.data instanceof String ? (String) message.data : null);
        }
    }

    /** The payment is left: the caller hears it was cancelled. */
    public void exit(boolean isForce) {
        end(null);
    }

    private void end(String result) {
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
        }
        MsgSubject.getInstance().removeObserver(this);
        TradeManager.getInstance().removeTrade(bizId);
        PhoneCashierCallback callback = PhoneCashierPayAssist.getInstance().removeCallback(String.valueOf(bizId));
        if (callback == null) {
            return;
        }
        PhoneCashierPaymentResult paymentResult = new PhoneCashierPaymentResult();
        paymentResult.setResultCode(ResultStatus.CANCELED.getStatus());
        paymentResult.setMemo(ResultStatus.CANCELED.getMemo());
        Matcher m = FIELD.matcher(result == null ? "" : result);
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                paymentResult.setResultCode(Integer.parseInt(m.group(2)));
            } else if ("memo".equals(m.group(1))) {
                paymentResult.setMemo(m.group(2));
            } else {
                paymentResult.setResult(m.group(2));
            }
        }
        if (paymentResult.getResultCode() == ResultStatus.SUCCEEDED.getStatus()) {
            callback.onPaySuccess(paymentResult);
        } else {
            callback.onPayFailed(paymentResult);
        }
    }
}
