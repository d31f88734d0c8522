package com.alipay.pushcore.biz.service.impl.rpc;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.pushcore.biz.service.impl.rpc.model.PushRegIdModel;
import com.alipay.pushcore.biz.service.impl.rpc.model.RpcResponse;

/**
 * RPC binding the vendor push registration id to the user and device.
 */
public interface DeviceBindService {
    @OperationType("alipay.pushcore.deviceBind.registMiPushRegId")
    RpcResponse registMiPushRegId(PushRegIdModel req);
}
