package com.alipay.mobilelbs.rpc.locateoptimize;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobilelbs.rpc.locateoptimize.req.LocateOptimizeRequestPB;
import com.alipay.mobilelbs.rpc.locateoptimize.resp.LocateOptimizeResponsePB;

/**
 * The server that refines a coarse fix with the Wi-Fi access points around it.
 */
public interface LocateOptimizeService {
    @OperationType("alipay.mobilelbs.locateoptimize.locate")
    LocateOptimizeResponsePB locate(LocateOptimizeRequestPB request);
}
