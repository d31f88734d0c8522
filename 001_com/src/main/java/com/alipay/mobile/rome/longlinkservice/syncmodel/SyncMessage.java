package com.alipay.mobile.rome.longlinkservice.syncmodel;

/**
 * A message the sync server delivered for one biz and user; reported received by its id.
 */
public class SyncMessage {

    public String userId;
    public String biz;
    public String id;
    public String msgData;
    /** More messages of this biz are waiting on the server. */
    public boolean hasMore;

    @Override
    public String toString() {
        return "SyncMessage[userId=" + userId + ", biz=" + biz + ", id=" + id + ", hasMore=" + hasMore
                + ", msgData=" + msgData + "]";
    }
}
