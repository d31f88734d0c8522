package com.alipay.mobileappcommon.biz.rpc.sync.model.proto;

import com.squareup.wire.Message;

/**
 * Request of the batch sync-data RPC (alipay.client.getBatchSyncData). Nothing in the tree reads or sets its fields, so it
 * carries none.
 */
public final class BatchSyncDataReq extends Message {
}
