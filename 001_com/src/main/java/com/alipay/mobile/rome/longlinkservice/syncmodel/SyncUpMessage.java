package com.alipay.mobile.rome.longlinkservice.syncmodel;

/**
 * A message the client sends up to the sync server for one biz.
 */
public class SyncUpMessage {

    public String biz;
    public String bizId;
    public String msgData;
    /** When to send it (0: now). */
    public long sendTime;
    /** How long it may wait to be sent, ms. */
    public long expireTime;
}
