/*
 * Holds per-message push state, with the image, merge and business detail objects created by the
 * constructor so none is null right after construction.
 */
package com.alipay.mobile.rome.pushservice.integration;

public final class PushState {
    boolean bizType;
    BizInfo dispatcher;
    boolean downloading;
    boolean enabled;
    MergeInfo extras;
    RichInfo imageInfo;
    boolean mergeType;
    String msgId;
    int retryCount;

    /**
     * bizType is checked first, so a message flagged as both biz and merge reports push_type_biz.
     */
    public final String getPushType() {
        if (this.bizType) {
            return "push_type_biz";
        }
        if (this.mergeType) {
            return "push_type_merge";
        }
        return "push_type_normal";
    }

    public PushState() {
        this.enabled = false;
        this.downloading = false;
        this.retryCount = 0;
        this.mergeType = false;
        this.bizType = false;
        this.imageInfo = new RichInfo();
        this.extras = new MergeInfo();
        this.dispatcher = new BizInfo();
    }
}
