/*
 * Adds a "miniwua" request header, fetched from RDSClient, to outgoing RPC calls and samples how
 * long the fetch takes. preHandle stops early unless isInAlipayClient passes, the ADD_WUA_HEADER
 * config equals "T", and the operation type is outside a fixed exclusion list. It then writes the
 * header into the InnerRpcInvokeContext that it reaches through the proxy's invocation handler.
 * Fetches slower than 50 ms are buffered by recordPerformance and reported in batches of 20, and
 * every path returns true, so errors are only logged.
 */
package com.alipay.mobile.base.rpc.impl;

import android.app.Application;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.transport.InnerRpcInvokeContext;
import com.alipay.mobile.common.rpc.util.RpcInvokerUtil;
import com.alipay.mobile.common.transport.config.TransportConfigureItem;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.common.transport.monitor.TransportPerformance;
import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.rdssecuritysdk.v2.face.RDSClient;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能wua获取能力
 */
public class SecurityInterceptor extends RpcInterceptorAdaptor{

    /**
     * 不加miniwua头的接口
     */
    private List<String> noWuaOperations;

    // 性能统计
    private List<Long> timeCosts = new ArrayList<Long>(20);

    /**
     * 记录性能
     * @param time
     */
    private void recordPerformance(long time) {
        // Buffers samples until 20 are held, then joins them with "_" (60, 75, … gives "60_75_…_"
        // with a trailing underscore) into one WUA performance event and empties the buffer.
        try {
            timeCosts.add(time);
            if (timeCosts.size() < 20) {
                return;
            }
            List<Long> temp = timeCosts;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < temp.size(); i++) {
                sb.append(temp.get(i)).append("_");
            }
            Performance performance = new TransportPerformance();
            performance.setSubType("WUA");
            performance.getExtPramas().put("time", sb.toString());
            LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_NETWORK, performance);
            LogCatUtil.debug("SecurityInterceptor", "PERF:" + performance.toString());
            // Clearing comes after the report. If reporting throws, the buffer stays full, so the
            // next sample makes 21 and triggers another report.
            temp.clear();
        } catch (Throwable e) {
            LogCatUtil.error("SecurityInterceptor", "recordPerf ex:" + e.toString());
        }

    }

    @Override
    public boolean preHandle(Object proxy, ThreadLocal<Object> currentThreadLocal, byte[] reqData, Class<?> intfClazz, Method rpcMethod, Object[] rpcArgs, Annotation annotation, ThreadLocal<Map<String, Object>> rpcContext) {
        try {
            Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
            //非支付宝客户端不加wua
            if (!MiscUtils.isInAlipayClient(application)){
                return true;
            }
            String addWua = TransportConfigureManager.getInstance().getStringValue(TransportConfigureItem.ADD_WUA_HEADER);
            // Only the exact value "T" enables the header; null or any other value skips it.
            if (!TextUtils.equals(addWua, "T")) {
                return true;
            }
            // Expects proxy to be a java.lang.reflect.Proxy whose handler is an
            // RpcInvocationHandler holding an InnerRpcInvokeContext; a failed cast lands in the
            // catch and no header is added.
            RpcInvocationHandler rpcInvocationHandler = (RpcInvocationHandler)Proxy.getInvocationHandler(proxy);
            InnerRpcInvokeContext context = (InnerRpcInvokeContext)rpcInvocationHandler.getRpcInvokeContext();

            String opeType = RpcInvokerUtil.getOperationTypeValue(rpcMethod, rpcArgs);
            // Built lazily on the first call that gets this far, and rebuilt whenever it is found
            // empty.
            if (noWuaOperations == null || noWuaOperations.isEmpty()) {
                noWuaOperations = new ArrayList<String>(12);
                //登录
                noWuaOperations.add("alipay.user.login.pb");
                noWuaOperations.add("ali.user.gw.unifyLogin.pb");
                //收银台 cashier dispatch
                noWuaOperations.add("alipay.msp.cashier.dispatch.logincheck.v3");
                noWuaOperations.add("alipay.msp.cashier.dispatch.pb");
                noWuaOperations.add("alipay.msp.cashier.dispatch.pb.v2");
                noWuaOperations.add("alipay.msp.cashier.dispatch.pb.v3");
                noWuaOperations.add("alipay.mobile.ic.dispatch.pb.v2");
                noWuaOperations.add("alipay.wealth.home.queryWealthHomeInfoV996");
                noWuaOperations.add("alipay.mobile.transfer.consultBizChannel");
                noWuaOperations.add("alipay.mobile.transfer.queryReceiverInfo");
                noWuaOperations.add("alipay.mobilecodec.route");
            }
            // Exact match through List.contains: "alipay.msp.cashier.dispatch.pb" is excluded, but
            // "alipay.msp.cashier.dispatch.pb.v4" is not.
            if (noWuaOperations.contains(opeType)) {
                return true;
            }
            /** 请求安全插件 */
            String wua = null;
            // The timing covers only the RDSClient call.
            long s = System.currentTimeMillis();
            wua = RDSClient.getMiniWuaData(application);
            long e = System.currentTimeMillis();
            // A null or empty wua adds no header and records no timing.
            if (!TextUtils.isEmpty(wua)) {
                Map<String,String> headMaps = context.requestHeaders;
                // Creates the header map when the context has none, so the put below always has a
                // map to write into.
                if (headMaps == null) {
                    headMaps = new HashMap<String,String>();
                    context.requestHeaders = headMaps;
                }

                context.requestHeaders.put("miniwua", wua);
                // 进行数据收集
                LogCatUtil.debug("SecurityInterceptor", "wua opeType:"+opeType+",need:" + (e - s) + ",len:" + wua.length());
                // For example, a 40 ms fetch is logged but not buffered, while a 51 ms fetch is
                // buffered.
                if (e - s > 50) { // 只有耗时超过50ms才会将数据统计到监控点
                    recordPerformance(e - s);
                }
            }
        } catch (Throwable e) {
            // Any failure, including a failed cast or an RDSClient error, is logged and the RPC
            // still proceeds.
            LoggerFactory.getTraceLogger().error("SecurityInterceptor", "processSecurityHeader ex:" + e.toString());
        }
        return true;
    }
}
