package com.alipay.mobilechat.biz.group.rpc;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobilechat.biz.group.rpc.request.pb.ExitReq;
import com.alipay.mobilechat.biz.group.rpc.response.pb.CommonResult;

/**
 * The server's discussion-group operations the client calls.
 */
public interface DisGroupRpcService {
    /** Leaves the discussion group named in the request. */
    @OperationType("alipay.mobilechat.disgroup.exit")
    CommonResult exit(ExitReq req);
}
