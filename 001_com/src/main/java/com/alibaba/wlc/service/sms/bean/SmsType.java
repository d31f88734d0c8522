package com.alibaba.wlc.service.sms.bean;

/**
 * Class of an SMS; ERROR when it could not be classified.
 */
public enum SmsType {
    NORMAL, SPAM, FRAUD, PHISHING, ERROR
}
