package com.alipay.pushcore.biz.service.impl.rpc.model;

/**
 * One switch: its name and 1 for on, 0 for off.
 */
public class EntryStringInt32 {
    public String key;
    public Integer value;
}
