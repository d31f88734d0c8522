/*
 * Sends a flow-authorization request for the logged-in user and reports the outcome through the
 * caller's OnResultCallback. request fills a FlowAuthRequestPB on the calling thread, using the
 * account service for the user id. It then hands the RPC to an executor from the task schedule
 * service, and the result comes back on that executor's thread. Each missing dependency before
 * scheduling jumps out of the labelled block to a single onException(null). Once the task is
 * queued, the callback is driven only from inside the task.
 */
package com.alipay.securityassistant;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.securityassistant.common.service.FlowAuthorizationService;
import com.alipay.securityassistant.common.service.facade.flow.FlowAuthorizeService;
import com.alipay.securityassistant.common.service.facade.flow.OnResultCallback;
import com.alipay.securityassistant.common.service.facade.flow.domain.ExternKVParam;
import com.alipay.securityassistant.common.service.facade.flow.domain.FlowAuthRequestPB;
import com.alipay.securityassistant.common.service.facade.flow.domain.FlowAuthResultPB;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class FlowAuthorizationServiceImpl extends FlowAuthorizationService {

    public static final String sTag = "FlowAuthorizationService";

    /**
     * Every message goes to the trace logger at info level under the sTag tag.
     */
    static void logMessage(String msg) {
        LoggerFactory.getTraceLogger().info(sTag, msg);
    }

    @Override
    public void request(final String sceneCode, final String bizId, final String flowId,
                        final String systemName, final long expireTime,
                        final Map<String, String> bizParams,
                        final OnResultCallback callback) {
        // A request with no callback is not sent at all, since its result would have nowhere to
        // go.
        if (callback == null) {
            logMessage("no callback");
            return;
        }
        // 任一依赖服务缺失时跳出，统一回调失败
        failed:
        {
            try {
                final FlowAuthRequestPB request = new FlowAuthRequestPB();
                final AccountService account = (AccountService) AlipayApplication.getInstance()
                        .getMicroApplicationContext().getExtServiceByInterface(AccountService.class.getName());
                if (account == null) {
                    logMessage("no account service");
                    break failed;
                }
                request.userId = account.getCurrentLoginUserId();
                request.sceneCode = sceneCode;
                request.bizId = bizId;
                request.flowId = flowId;
                request.systemName = systemName;
                request.expireTime = expireTime;
                // A null map leaves request.bizParams unset. Otherwise each entry becomes one
                // ExternKVParam in the map's key order, so {"a":"1"} gives a single param with key
                // a and value 1.
                if (bizParams != null) {
                    request.bizParams = new ArrayList<ExternKVParam>();
                    for (String key : bizParams.keySet()) {
                        ExternKVParam kvParam = new ExternKVParam();
                        kvParam.key = key;
                        kvParam.value = bizParams.get(key);
                        request.bizParams.add(kvParam);
                    }
                }
                final TaskScheduleService service = (TaskScheduleService) AlipayApplication.getInstance()
                        .getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());

                if (service == null) {
                    logMessage("no schedule service");
                    break failed;
                }

                // The RPC schedule type's executor runs the call, so request returns without
                // waiting for the network.
                final ThreadPoolExecutor executor = service.acquireExecutor(TaskScheduleService.ScheduleType.RPC);
                if (executor == null) {
                    logMessage("no executor");
                    break failed;
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        logMessage("start rpc " + JSON.toJSONString(request));
                        FlowAuthResultPB result = null;
                        RpcException rpcException = null;
                        try {
                            final RpcService rpcService = (RpcService) AlipayApplication.getInstance().getMicroApplicationContext()
                                    .findServiceByInterface(RpcService.class.getName());
                            // Returning inside the try still runs the finally block, so the caller
                            // gets onException(null) here.
                            if (rpcService == null) {
                                logMessage("no rpc service");
                                return;
                            }
                            FlowAuthorizeService service = rpcService.getRpcProxy(FlowAuthorizeService.class);
                            result = service.authorizePB(request);
                            logMessage("rpc success " + JSON.toJSONString(result));
                        } catch (RpcException e) {
                            logMessage("exception");
                            rpcException = e;
                        } finally {
                            // The finally block ends each run with one callback: onResult when
                            // authorizePB returned a non-null result, and otherwise onException
                            // with the caught RpcException. That exception is null when the RPC
                            // service was missing, the result was null, or another throwable is on
                            // its way out.
                            if (result == null) {
                                callback.onException(rpcException);
                            } else {
                                callback.onResult(result);
                            }
                        }
                    }
                });
                // Returning here skips the fallback below, because the scheduled task now owns the
                // callback.
                return;
            } catch (Throwable e) {
                callback.onException(null);
                throw e;
            }
        }
        // Reached only through one of the break failed jumps above.
        callback.onException(null);
    }

    /**
     * Both lifecycle hooks are empty.
     */
    @Override
    protected void onCreate(Bundle bundle) {

    }

    @Override
    protected void onDestroy(Bundle bundle) {

    }
}
