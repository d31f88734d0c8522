/*
 * RPC contract for fetching templates, with two operations that are both signature-checked and
 * bound to operation types. queryTemplate takes the plain Java request and result models.
 * querySyncTpls takes and returns the Wire protobuf Request and Response messages instead.
 */
package com.alipay.mobiletms.common.service.facade.rpc;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.alipay.mobiletms.common.service.facade.rpc.pb.Request;
import com.alipay.mobiletms.common.service.facade.rpc.pb.Response;

public interface TemplateRpcService {

    /**
     * 更新最新版本的模板
     * @param templateReq
     * templateReq中的tplVersion为代表当前客户端的模板版本号
     * @return 返回更新之后的templatejson
     */
    @SignCheck
    @OperationType("alipay.mobile.mobiletms.queryTemplate")
    public TemplateRes queryTemplate (TemplateReq templateReq);

    /**
     * 拉取需要同步的模版
     */
    @SignCheck
    @OperationType("alipay.mobile.mobiletms.querySyncTpls")
    public Response querySyncTpls(Request request);
}
