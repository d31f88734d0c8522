package com.alipay.mobileappcommon.biz.rpc.sync.model.proto;

import com.squareup.wire.Message;

/**
 * Answer of the sync-data RPC (alipay.client.getSyncData). Nothing in the tree reads or sets its fields, so it
 * carries none.
 */
public final class SyncDataResp extends Message {
}
