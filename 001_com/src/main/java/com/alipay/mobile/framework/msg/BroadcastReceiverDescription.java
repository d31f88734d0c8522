package com.alipay.mobile.framework.msg;

import com.alipay.mobile.framework.MicroDescription;

import java.util.Arrays;

/**
 * A receiver of the framework's local broadcasts: its class and the message codes (intent
 * actions) it listens to.
 */
public class BroadcastReceiverDescription extends MicroDescription<BroadcastReceiverDescription> {

    private String[] mMsgCode;

    public BroadcastReceiverDescription setMsgCode(String[] msgCode) {
        mMsgCode = msgCode;
        return this;
    }

    public String[] getMsgCode() {
        return mMsgCode;
    }

    @Override
    public String toString() {
        return "BroadcastReceiverDescription{className=" + getClassName() + ", msgCode=" + Arrays.toString(mMsgCode) + "}";
    }
}
