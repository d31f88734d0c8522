/*
 * Watches outgoing RPC calls during a limited window after startup and reports operation types
 * that are missing from a built-in allow list. The window opens only once per reset of the shared
 * flag. Whichever comes first opens it: the init pipeline running StartupTask, or the first
 * preHandle call. Both go through startWindow, which stores the start and end times in static
 * fields and schedules StartupWindowEndTask shortly after the end. preHandle lets calls through
 * outside the host client, when startup carries data, or outside the window. Inside the window,
 * unlisted types are reported to the monitor log and, in debuggable builds, rejected with an
 * RpcException.
 */
package com.alipay.mobile.base.rpc.impl;

import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.util.RpcInvokerUtil;
import com.alipay.mobile.common.transport.config.TransportConfigureItem;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.mobile.common.transport.utils.NetworkAsyncTaskExecutor;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 钱包启动后限制期内的RPC白名单拦截器：不在白名单中的operationType会被上报，调试包中直接抛出异常。
 */
public class StartupRpcInterceptor extends RpcInterceptorAdaptor{
	/** Local broadcast sent when the limit window is over. */
	public static final String MSG_CODE_RPC_STARTUP_FINISH = "com.alipay.mobile.base.rpc.STARTUP_FINISH";

	/**
	 * 限制窗口的开始时间
	 */
    private static long firstRpcTime = -1;
    
    // 限制窗口的结束时间
    private static long nextRpcTime = -1;
 
    /**
     * Static flag shared by all instances: true until startWindow has opened the window.
     */
    private static AtomicBoolean firstInvoke = new AtomicBoolean(true);
    
    /* 限制窗口时间，true:过期，false：没过期  */
    boolean windowExpired = false;

	/**
	 * Allow list of operation types, built lazily by preHandle on the first call made inside the
	 * window.
	 */
	private List<String> whitelist;

    /**
     * Pipeline task that calls startWindow when the init pipeline runs.
     */
    private StartupTask startupTask;
    
    public StartupRpcInterceptor(){
    	
	  // Resets the shared flag, so the next startWindow call opens a new window even if an earlier
	  // instance already opened one.
	  firstInvoke.set(true);
	  
	  startupTask = new StartupTask(this);
	  
	  AlipayApplication application = AlipayApplication.getInstance();

	  // Registers startupTask on the named pipeline, so the window can open when that pipeline
	  // executes even before any RPC is sent.
	  application.getMicroApplicationContext().getPipelineByName("com.alipay.mobile.framework.INITED").addTask(startupTask,"SupRpcInter");
    	
	  LogCatLog.i("StartupRpcInterceptor", "create StartupRpcInterceptor");
    }
    
    /**
     * The flag is read once without the lock so later calls return cheaply. It is read again under
     * the lock so two threads that pass the first check together cannot both set the times or
     * schedule two end tasks.
     */
    final void startWindow(){
        if(!firstInvoke.get()){ // 只在第一次调用时开启限制窗口
			if (!windowExpired) {
				// Logs only until preHandle has seen the window expire, which keeps the trace
				// quiet afterwards.
				LoggerFactory.getTraceLogger().info("StartupRpcInterceptor","Not for the first time to perform  , firstRpcTime :" + firstRpcTime + " ,nextTime : " + nextRpcTime);
			}
            return;
        }

        // Window length in milliseconds from transport configuration, read before the lock is
        // taken.
        Long interval = TransportConfigureManager.getInstance().getLongValue(TransportConfigureItem.RPC_WHITELIST_INTERVAL);

        synchronized (this) {
			if (firstInvoke.get()) {
				firstRpcTime = System.currentTimeMillis();
				// preHandle treats the end as exclusive, and the +1 keeps the whole interval
				// inside the window. With an interval of 3000 and a start of 1000, nextRpcTime is
				// 4001: a call at 4000 is checked and a call at 4001 passes.
				nextRpcTime = firstRpcTime + interval + 1;
				// Cleared only after both times are set, so later callers that skip this block see
				// a complete window.
				firstInvoke.compareAndSet(true, false);
				// 限制窗口结束后稍作延迟再执行
				NetworkAsyncTaskExecutor.schedule(new StartupWindowEndTask(this, AlipayApplication.getInstance().getApplicationContext()),  interval + 300, TimeUnit.MILLISECONDS);
			}
		}
        LoggerFactory.getTraceLogger().info("StartupRpcInterceptor","first in,firstRpcTime :" + firstRpcTime +" ,nextTime : " + nextRpcTime);
    }

	@Override
    public boolean preHandle(Object client, ThreadLocal<Object> rpcContext,byte[] sendData, Class<?> clazz, Method method, Object[] params, Annotation rpcProxy, final ThreadLocal<Map<String, Object>> attachments) {
        if (!MiscUtils.isInAlipayClient(LauncherApplicationAgent.getInstance().getApplicationContext())) {
            LogCatUtil.debug("StartupRpcInterceptor", "非钱包，不检查白名单");
            return true; //非钱包
        }

		// Called on every request, so the window starts no later than the first RPC; after that
		// the call returns at once.
		startWindow();

		// Startup that carries data skips the allow-list check entirely, but the window is still
		// opened above.
		if (AlipayApplication.getInstance().isStartupWithData()) {
			return true;
		}

        long currentTime = System.currentTimeMillis();
        // Inside the window the accepted range runs from first to next, with the end excluded. If
        // the times were still -1, any current time would be >= -1 and the call would pass.
        if(currentTime < firstRpcTime || currentTime >= nextRpcTime){
			// Marks expiry so startWindow stops logging on later calls.
			windowExpired = true;
            return true; // 限制窗口之外直接放行
        }

        // The operation type comes from the method and its arguments and is compared by exact
        // string match.
        String opType = RpcInvokerUtil.getOperationTypeValue(method,params);

        // Once filled, the list is never empty, so this block runs again only on an instance whose
        // list is still null.
        if (this.whitelist == null || this.whitelist.isEmpty()){

            this.whitelist = new ArrayList<String>();

			whitelist.add("alipay.user.login");
			whitelist.add("alipay.client.getRSAKey");
			whitelist.add("ali.user.gw.unifyLogin");
			whitelist.add("alipay.mobile.relation.pb.findAllFriends");
			whitelist.add("alipay.mobilechat.group.queryAllJoinedGroup");
			whitelist.add("alipay.mobile.relation.pb.upload");
			whitelist.add("alipay.mobilerelation.friend.pb.getMobileContact");
			whitelist.add("alipay.client.switches.all.get.afterlogin");
			whitelist.add("alipay.mobilepromo.offlinetaobao.query.nearActivity");
			whitelist.add("alipay.alideviceinfo.reportDeviceInfo");
			whitelist.add("alipay.publicplatform.account.queryUserFollower");
			whitelist.add("alipay.mappconfig.queryClientApp");
			whitelist.add("alipay.mappconfig.queryClientApp.pb");
			whitelist.add("alipay.alideviceinfo.reportDeviceLocation");
			whitelist.add("alipay.alideviceinfo.reportDeviceLocation.pb");
			whitelist.add("alipay.client.reportActive");
			whitelist.add("alipay.cdp.space.queryBySpaceCode");
			whitelist.add("alipay.cdp.space.initialSpaceInfo");
			whitelist.add("alipay.mobile.security.tid.verifyTid");
			whitelist.add("alipay.mobile.mobiletms.queryTemplate");
			whitelist.add("alipay.security.deviceFingerPrint.appListCmd.get.pb");
			whitelist.add("alipay.security.deviceFingerPrint.appListCmd.reGet.pb");
			whitelist.add("alipay.user.login.pb");
			whitelist.add("ali.user.gw.unifyLogin.pb");
			whitelist.add("alipay.client.localeSet");
			whitelist.add("alipay.mobilepromo.giftMessage.query.querySumInfoByYear");
			whitelist.add("alipay.mobilepromo.xiuyixiu.xiuMerchant");
			whitelist.add("alipay.mobilepromo.xiuyixiu.xiuPeople");
			whitelist.add("alipay.mobilepromo.coupon.consultive");
			whitelist.add("alipay.client.getBatchSyncData");

			whitelist.add("alipay.security.device.data.report.pb");
			whitelist.add("alipay.onsitePay.extsdk.queryOrderStatus.pb");

			whitelist.add("alipay.client.reportActive.pb");
			whitelist.add("alipay.mobile.relation.getMyProfileV2");
			whitelist.add("alipay.security.device.data.report.pb.android.v7");

			whitelist.add("alipay.contentfusion.zhome.pb.fetchLatest");
			whitelist.add("alipay.client.updateVersion");
			whitelist.add("alipay.msp.cashier.dispatch.pb.v2");
            whitelist.add("alipay.cdp.space.queryBySpaceCode4Pb");
			whitelist.add("alipay.client.switches.all.get.afterloginPb");
			whitelist.add("alipay.contentfusion.zhome.pb.fetchNext");
			whitelist.add("alipay.contentfusion.zhome.pb.queryTemplateConfig");
			whitelist.add("alipay.wealth.home.queryWealthHomeInfoV99");
			whitelist.add("alipay.mobile.bill.QuerySingleBillDetail");
			whitelist.add("alipay.client.getUnionResource");
			whitelist.add("alipay.msp.cashier.dispatch.pb.v3");
			whitelist.add("alipay.mobilecodec.route");
			whitelist.add("alipay.mobilelbs.geo.service.reverse");

			whitelist.add("alipay.wealth.home.queryWealthHomeInfoV996");
			whitelist.add("alipay.wealth.mfund.query.queryFundHomeInfoV99");
			whitelist.add("alipay.mobilelbs.stepcounter.query");
			whitelist.add("alipay.mobilelbs.stepcounter.upload");

			whitelist.add("alipay.mobile.security.cdp.query.pb");

        }

			// Unlisted calls are always reported. Any failure in trace or monitor logging is
			// caught and written to logcat, so reporting never blocks the request.
			if (!whitelist.contains(opType)) {
				try {
					LoggerFactory.getTraceLogger().info("StartupRpcInterceptor","启动3S内,opType=" + opType + ",不在白名单" + ",firstTime=" + firstRpcTime + ",currentTime=" + System.currentTimeMillis());

					Performance performance = new Performance();
					performance.setSubType("RPC_WHITELIST");

					performance.getExtPramas().put("API", opType);
					performance.getExtPramas().put("firstTime", String.valueOf(firstRpcTime));
					performance.getExtPramas().put("currentTime", String.valueOf(System.currentTimeMillis()));

					LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_NETWORK, performance);
				} catch (Throwable th) {
					LogCatUtil.error("StartupRpcInterceptor", th);
				}

				// Only debuggable builds reject the call; in other builds it falls through to
				// return true and is sent.
				if (AppInfo.getInstance().isDebuggable()) {
					// The message points developers to the MSG_CODE_RPC_STARTUP_FINISH action.
					throw new RpcException(17, "operationType:" + opType + "不在白名单，如需在启动3秒内操作RPC,请申请加入白名单。 我们会在限制期结束后发送LocalBroadcast通知大家， 欢迎订阅Action: StartupRpcInterceptor.MSG_CODE_RPC_STARTUP_FINISH");
				}
			}
        return true;
    }
}
