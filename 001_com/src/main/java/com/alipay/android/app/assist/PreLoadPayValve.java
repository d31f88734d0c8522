package com.alipay.android.app.assist;

/**
 * Valve run after the client started: the cash desk is made ready for the first payment.
 */
public class PreLoadPayValve implements Runnable {

    @Override
    public void run() {
        MspAssistUtil.preLoadPay();
    }
}
