package com.alibaba.wlc.service.sms.bean;

/**
 * One SMS to classify: id, sender number, text and whether the sender is a contact.
 */
public class SmsScanParam {
    public String id;
    public String number;
    public String content;
    public boolean contact;
}
