/*
 * Declares two RPC calls for sync data, one that fetches a batch and one that handles a single
 * request, each tied to its operation type by @OperationType.
 */
package com.alipay.mobileappcommon.biz.rpc.sync;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobileappcommon.biz.rpc.sync.model.proto.BatchSyncDataReq;
import com.alipay.mobileappcommon.biz.rpc.sync.model.proto.BatchSyncDataResp;
import com.alipay.mobileappcommon.biz.rpc.sync.model.proto.SyncDataReq;
import com.alipay.mobileappcommon.biz.rpc.sync.model.proto.SyncDataResp;

public interface MobileSyncDataService {
    public static Class sInjector = begin$sInjector();

    /**
     * Always returns String.class because Boolean.TRUE unboxes to true; sInjector takes this value
     * when the interface initializes.
     */
    static Class begin$sInjector() {
        Class c;
        if (Boolean.TRUE) {
            c = String.class;
        } else {
            c = ClassVerifier.class;
        }
        return c;
    }

    @OperationType("alipay.client.getBatchSyncData")
    public BatchSyncDataResp getBatchSyncData(BatchSyncDataReq req);

    @OperationType("alipay.client.getSyncData")
    public SyncDataResp getSyncData(SyncDataReq req);
}
