/*
 * Sends the stored principal id and reg id to the server through the DeviceBindService RPC. The
 * upload is skipped when either id is empty, when no proxy is available, or when the pair equals
 * the last pair the server accepted. The static fields hold shared state across calls: the context
 * and call source that RegIdUploadTask sets, the last accepted pair, and a failure counter. Each
 * failure reschedules the upload through uploadRegIdAsync with a longer delay, until three
 * failures reset all of that state.
 */
package com.alipay.pushsdk.thirdparty.xiaomi.join;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.pushcore.biz.service.impl.rpc.DeviceBindService;
import com.alipay.pushcore.biz.service.impl.rpc.model.PushRegIdModel;
import com.alipay.pushcore.biz.service.impl.rpc.model.RpcResponse;
import com.alipay.pushsdk.thirdparty.xiaomi.XiaoMiUtil;
import com.alipay.pushsdk.util.PushRpcFactory;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class XiaoMiRPC {
    public static Context             context;
    public static String              callSource;
    public static String              boundPrincipalId;
    public static String              boundRegId;
    /**
     * Counts consecutive failed attempts. A success sets it back to 0, and so does reaching 3.
     */
    public static AtomicInteger       failCount = new AtomicInteger(0);

    private static void logDebug(String msg) {
        LogUtil.d("XiaoMiRPC " + msg);
    }

    public static void uploadRegId(Context context) {
        try {
            PushRegIdModel pb = new PushRegIdModel();
            pb.appId = PushUtil.getClientType(context);
            pb.clientId = DeviceInfo.getInstance().getClientId();
            pb.principalId = XiaoMiPreference.getPrincipalId(context);
            pb.regId = XiaoMiPreference.getRegId(context);
            boolean shouldInvoke = true;

            DeviceBindService deviceBindService = PushRpcFactory.getRpcFactory(context).getBgRpcProxy(DeviceBindService.class);
            if (TextUtils.isEmpty(pb.principalId)) {
                logDebug("pb.principalId is null or empty");
                shouldInvoke = false;
            } else if (TextUtils.isEmpty(pb.regId)) {
                logDebug("pb.regId is null or empty");
                shouldInvoke = false;
            } else if (deviceBindService == null) {
                logDebug("uploadRegid DeviceBindService is null");
                shouldInvoke = false;
            } else if (TextUtils.isEmpty(boundPrincipalId) || TextUtils.isEmpty(boundRegId)) {
                // nothing bound yet, upload
            } else {
                // The upload is skipped only when both ids match the last accepted pair. A change
                // in either one sends it again.
                boolean sameReq = boundPrincipalId.equals(pb.principalId) && boundRegId.equals(pb.regId);
                if (sameReq) {
                    logDebug("uploadRegid already binded");
                    shouldInvoke = false;
                }
            }
            // An early return here also skips the retry block below, so failCount does not change.
            if (shouldInvoke == false) {
                return;
            }
            // The transport layer needs a context before the RPC runs, so the caller's context is
            // given to it when none is set.
            if (TransportEnvUtil.getContext() == null) {
                logDebug("uploadRegid TransportEnvUtil.getContext() is null");
                TransportEnvUtil.setContext(context);
            }
            RpcResponse rpcResponse = deviceBindService.registMiPushRegId(pb);
            // A null response returns before the retry logic runs, so this case is neither counted
            // as a failure nor retried.
            if (rpcResponse == null) {
                logDebug("uploadRegid RpcResponse is null");
                return;
            }
            logDebug("uploadRegid data" + pb.toString());
            logDebug("uploadRegid RpcResponse status " + rpcResponse.resultStatus + " call from:" + callSource);
            // Only status 100 counts as success and records the bound pair. Any other status
            // clears the pair, so the next attempt uploads again.
            if (rpcResponse.resultStatus == 100) {
                failCount.set(0);
                boundPrincipalId = pb.principalId;
                boundRegId = pb.regId;
                callSource = null;
            } else {
                failCount.addAndGet(1);
                boundPrincipalId = null;
                boundRegId = null;
            }
        } catch (Exception e) {
            failCount.addAndGet(1);
            LogUtil.printErr(e);
        }
        // Trace: the first failure sets the count to 1 and retries after 3000 ms. The second sets
        // it to 2 and retries after 6000 ms. The third reaches 3, which clears the state with no
        // further retry.
        if (failCount.get() > 0 && failCount.get() < 3) {
            try {
                int sec = failCount.get();
                // Each retry appends "retry" to the source, so "boot" becomes "bootretry" and then
                // "bootretryretry".
                uploadRegIdAsync(XiaoMiRPC.context, callSource + "retry", sec * 3 * 1000L);
            } catch (Exception e) {
                LogUtil.printErr(e);
            }
        } else if (failCount.get() >= 3) {
            failCount.set(0);
            boundPrincipalId = null;
            boundRegId = null;
            callSource = null;
        }
    }

    public static void uploadRegIdAsync(Context context, String source, long mills) {
        try {
            // When MiPush is disabled, nothing is scheduled and no log is written.
            if (!XiaoMiUtil.isMiPushEnabled(context)) {
                return;
            }
            logDebug("uploadRegidAsync called from:" + source);
            XiaoMiRpcWorker.schedule(new RegIdUploadTask(context, source), mills);
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
    }
}
