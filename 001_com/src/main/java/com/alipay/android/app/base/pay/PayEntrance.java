package com.alipay.android.app.base.pay;

import android.os.Binder;
import android.util.SparseIntArray;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;

import java.util.concurrent.CountDownLatch;

/**
 * Where payments enter the cash desk: the pay id each trade key's hash was given.
 */
public class PayEntrance {
    private static final SparseIntArray payIds = new SparseIntArray();

    public static synchronized void putPayId(int tradeKeyHash, int payId) {
        payIds.put(tradeKeyHash, payId);
    }

    /** The pay id given to this trade key's hash, or 0. */
    public static synchronized int getPayId(int tradeKeyHash) {
        return payIds.get(tradeKeyHash, 0);
    }

    /**
     * Runs one pay at the cash desk and waits for its end: the trade is opened under bizId, the
     * order string goes to the message bus as a submit (type 11), and the trade's end message
     * (type 16, as FlybirdWindowManager.exit sends it) gives the result text, null when it has none.
     */
    public static String pay(String orderStr, final int bizId, boolean silent) throws InterruptedException {
        MspAssistUtil.preLoadPay();
        Trade trade = new Trade(bizId, Binder.getCallingPid());
        trade.setSilent(silent);
        TradeManager.getInstance().addTrade(trade);
        final CountDownLatch ended = new CountDownLatch(1);
        final String[] result = new String[1];
        MsgSubject.MsgObserver observer = new MsgSubject.MsgObserver() {
            @Override
            public void onMessage(MspMessage message) {
                if (message.type == 16 && message.bizId == bizId && ended.getCount() > 0) {
                    result[0] = message.data instanceof String ? (String) message.data : null;
                    ended.countDown();
                }
            }
        };
        MsgSubject.getInstance().addObserver(observer);
        try {
            MsgSubject.getInstance().sendMessage(new MspMessage(bizId, 11, 0, orderStr));
            ended.await();
        } finally {
            MsgSubject.getInstance().removeObserver(observer);
            TradeManager.getInstance().removeTrade(bizId);
        }
        return result[0];
    }
}
