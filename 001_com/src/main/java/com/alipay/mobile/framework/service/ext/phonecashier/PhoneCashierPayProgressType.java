package com.alipay.mobile.framework.service.ext.phonecashier;

/**
 * How far a payment has come.
 */
public enum PhoneCashierPayProgressType {
    /** The payment is done (result code 9000). */
    payfinish
}
