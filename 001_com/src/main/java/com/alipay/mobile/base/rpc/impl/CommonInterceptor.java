/*
 * Intercepts every RPC call to enforce server-driven foreground flow control and to recover from
 * invalid sessions by logging in again and resending the call. When the server sends a 1002
 * "overflow" control, exceptionHandle stores its message, data and expiry time under a write lock.
 * Until that time passes, preHandle, under a read lock, rejects foreground calls by throwing a
 * 1002 of its own. A 2000 session error triggers a login through AuthService, limited per thread
 * by a one-minute retry window, followed by a reflective resend. Each hook then hands over to the
 * interceptors registered with RpcCommonInterceptorManager.
 */
package com.alipay.mobile.base.rpc.impl;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.base.scene.UserSceneService;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.ext.RpcCommonInterceptorManager;
import com.alipay.mobile.common.rpc.transport.InnerRpcInvokeContext;
import com.alipay.mobile.common.rpc.util.RpcInvokerUtil;
import com.alipay.mobile.common.transport.config.TransportConfigureItem;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.app.ui.ActivityHelper;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.ext.security.AuthService;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInterceptor implements RpcInterceptor {	
	/**
	 * Per-thread store for the relogin budget keys "retryTimes" and "expirTime", so each thread
	 * counts its own retries.
	 */
	private static final ThreadLocal<Map<String,Object>> localParams = new HashMapThreadLocal();	
	private static final Object getLocalParam(String key){
		return localParams.get().get(key);
	}
	private List<String> noProcessList;
	
	/**
	 * Built lazily and rebuilt whenever the list is null or empty. It names three operation types
	 * that are never subject to foreground flow control.
	 */
	private List<String> getNoProcessList() {
		if (this.noProcessList != null && !this.noProcessList.isEmpty()) {
			return noProcessList;
		}
		noProcessList = new ArrayList<String>(3);
		noProcessList.add("alipay.cdp.space.initialSpaceInfo4Pb");
		noProcessList.add("alipay.cdp.space.queryBySpaceCode4Pb");
		noProcessList.add("alipay.cdp.space.feedback4Pb");
		return noProcessList;
	}
	
	private static final void putLocalParam2(String key, Object value){
		localParams.get().put(key, value);
	}
	/**
	 * Shared flow-control state: the last overflow control payload, its message, and the
	 * epoch-millis time until which foreground calls are rejected. It starts at 0, so no call is
	 * blocked until a server control arrives.
	 */
	private String controlData;
	private String controlMsg;
	private long controlExpireTime;

	
	/**
	 * The read lock guards the expiry check in preHandle; the write lock guards updates in
	 * exceptionHandle, so a reader never sees a new message paired with old data.
	 */
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();	
    
    /**
     * Registers the login, startup and security interceptors with the shared manager; the contains
     * checks keep a second instance of this class from adding duplicates.
     */
    public CommonInterceptor(){
    	RpcCommonInterceptorManager rpcCommonInterceptorManager = RpcCommonInterceptorManager.getInstance();
		if (!rpcCommonInterceptorManager.contains(GlobalLoginInterceptor.class)) {
			rpcCommonInterceptorManager.addInterceptor(new GlobalLoginInterceptor());
		}
		if(!rpcCommonInterceptorManager.contains(StartupRpcInterceptor.class)){
			rpcCommonInterceptorManager.addInterceptor(new StartupRpcInterceptor());
		}
		if (!rpcCommonInterceptorManager.contains(SecurityInterceptor.class)) {
			rpcCommonInterceptorManager.addInterceptor(new SecurityInterceptor());
		}
    }
    
    /**
     * Records a monitor point whose second parameter is the prefix joined to the method's
     * OperationType value, e.g. "rpc_request_" when the method carries no annotation.
     */
    private static void writeMonitorLog(String logPrefix,Method method){
    	LogCatLog.i("CommonInterceptor", "Enter writeMonitorLog");
        OperationType operationTypeAnnotation = method.getAnnotation(OperationType.class);
        String operation =  operationTypeAnnotation == null ? "" : operationTypeAnnotation.value();
		new Performance.Builder()
		.setParam2(logPrefix+"_"+operation)
		.performance(PerformanceID.MONITORPOINT_SDKMONITOR);
    }
    
	
	 /**
 	 * true:需要前台控流的RPC
 	 * false：不需要前台控流的RPC
 	 * @param target       RPC调用代理类
 	 * @param method       要调用的方法
 	 * @param args         传入的参数（拆包之前）
 	 * @return
 	 */
	private boolean isProcessRpcControl(Object target, Method method, Object[] args) {
		try {
			InvocationHandler invocationHandler = Proxy.getInvocationHandler(target);
			RpcInvocationHandler rpcInvocationHandler = (RpcInvocationHandler) invocationHandler;
			InnerRpcInvokeContext rpcInvokeContext = (InnerRpcInvokeContext)rpcInvocationHandler.getRpcInvokeContext();
			String operationTypeValue = RpcInvokerUtil.getOperationTypeValue(method, args);
			// A call is controlled only when its invoke context is not marked as a background RPC
			// and its operation type is not on the exemption list.
			boolean isProcessControl = !rpcInvokeContext.bgRpc && !getNoProcessList().contains(operationTypeValue);
			LogCatUtil.debug("CommonInterceptor", "bgRpc:" + rpcInvokeContext.bgRpc
					+ ",inNoProcessList:" + getNoProcessList().contains(operationTypeValue) + ",isProcessControl:" + isProcessControl);
			return isProcessControl;
		} catch (Throwable e) {
			LogCatUtil.error("CommonInterceptor", "isProcessRpcControl ex:" + e.toString());
		}
		// Any failure above, e.g. a target that is not a proxy or a handler of another type, makes
		// the call count as controlled.
		return true;
	}
	
	
	@Override
	public boolean preHandle(Object target, ThreadLocal<Object> proxy, byte[] param, Class<?> postParamClz,
			Method method, Object[] args, Annotation rpcAnnotation, ThreadLocal<Map<String, Object>> forRpcLocalParams) {
		// The AppInfo debuggable check only gates this log line; it doesn't change the flow.
		if(AppInfo.createInstance(AlipayApplication.getInstance().getApplicationContext()).isDebuggable()){
			LogCatLog.i("CommonInterceptor", "enter preHandle");
		}
		/**
    	 * 被前台控流的RPC 在没有达到目标时间的时候终止调用
    	 */
		readLock.lock();
		try {
			long now = System.currentTimeMillis();
			//在失效时间内进入到preHandle,则throw RpcException 1002 提醒前台RPC控流
			if(now <= controlExpireTime && isProcessRpcControl(target, method, args)){
				RpcException ex = new RpcException(1002, controlMsg);
				ex.setControl(controlData);
				//设置只是做拦截控制不接管监控
				ex.setControlOwn(false);
				throw ex;
			}
		} finally {
			readLock.unlock();
			
		}
		
		// Copies the current action context values into the log context's local parameters so that
		// later logging for this call carries them.
		LoggerFactory.getLogContext().putLocalParam("actionID", LoggerFactory.getLogContext().getContextParam("actionID"));
		LoggerFactory.getLogContext().putLocalParam("actionToken", LoggerFactory.getLogContext().getContextParam("actionToken"));
		LoggerFactory.getLogContext().putLocalParam("actionDesc", LoggerFactory.getLogContext().getContextParam("actionDesc"));
		LoggerFactory.getLogContext().putLocalParam("actionTimestamp", LoggerFactory.getLogContext().getContextParam("actionTimestamp"));
		writeMonitorLog("rpc_request",method);
		LogCatLog.i("CommonInterceptor", "At the gate of the extPreHandle");
		// Always returns true after the extra interceptors run; only the flow-control throw above
		// stops the call.
		RpcCommonInterceptorManager.getInstance().preHandle(target, proxy, param, postParamClz, method, args, rpcAnnotation, forRpcLocalParams);
		return true;
	}

	@Override
	public boolean postHandle(Object target, ThreadLocal<Object> proxy, byte[] param, Class<?> postParamClz,
			Method method, Object[] args, Annotation rpcAnnotation) {
		if(AppInfo.createInstance(AlipayApplication.getInstance().getApplicationContext()).isDebuggable()){
			LogCatLog.i("CommonInterceptor", "enter postHandle");
		}
		writeMonitorLog("rpc_response",method);
		LogCatLog.i("CommonInterceptor", "At the gate of the extPostHandle");
		RpcCommonInterceptorManager.getInstance().postHandle(target, proxy, param, postParamClz, method, args, rpcAnnotation);
		return true;
	}

	@Override
	public boolean exceptionHandle(Object target, ThreadLocal<Object> returnParamProxy, byte[] param,
			Class<?> postParamClz, Method method, Object[] args, RpcException exception, Annotation rpcAnnotation) {
		if(AppInfo.createInstance(AlipayApplication.getInstance().getApplicationContext()).isDebuggable()){
			LogCatLog.i("CommonInterceptor", "enter exceptionHandle");
		}
		MicroApplicationContext microApplicationContext = 
				AlipayApplication.getInstance().getMicroApplicationContext();
	    //If the session is invalid.
		boolean isProcessControl = true;
	    // Session-invalid path: decide whether a relogin is allowed, check the retry budget, log
	    // in, detect a user switch, then resend.
	    if(exception.getCode() == 2000){
	    	LogCatLog.i("CommonInterceptor", "exceptionHandle. session invalid.");
	    	boolean isAllow = false;
	    	Application app = AlipayApplication.getInstance().getApplicationContext();
	    	// isBrought2Foreground() is true while the client is in the background
	    	if (ActivityHelper.isBrought2Foreground()) {
                LogCatUtil.info("CommonInterceptor", "Wallet not at front desk.");
            } else {
                // Check the enhanced front-desk switch
                String enhancedFrontJudge = TransportConfigureManager
                    .getInstance().getStringValue(
                        TransportConfigureItem.ENHANCED_FRONT_JUDGE);

                // With the enhanced switch off (any value other than "T"), not being brought to
                // the foreground is enough to treat the client as in front; with it on, the
                // Android-level check decides.
                if (!TextUtils.equals(enhancedFrontJudge, "T")) {
                    LogCatUtil.debug("CommonInterceptor",
                        "Wallet at front desk");
                    isAllow = true;
                } else if (MiscUtils.isAtFrontDesk(app)) {//When the enhanced front desk to deal with not brought to the foreground, press android own method judgment
                    LogCatUtil.info("CommonInterceptor",
                        "Wallet at front desk.");
                    isAllow = true;
                } else {
                    LogCatUtil.info("CommonInterceptor",
                        "Wallet not at front desk.");
                }
	    	} 
	    	  	
	    	//If not now an active executing operation and cannot support background login,return now for next interceptor
	    	if(!isAllow && !((RpcInvocationHandler)Proxy.getInvocationHandler(target)).getRpcInvokeContext().isAllowBgLogin()){
	    		return true;
	    	}
	    	// Example: the first failure on a thread sets retryTimes to 0 and opens a 60000 ms
	    	// window, then counts up to 1. Failures two and three in that window count to 2 and 3.
	    	// A fourth sees 3 > 2 and returns without logging in, until the window lapses and
	    	// resets the count.
	    	Long expirTime = (Long)getLocalParam("expirTime");
	    	//If first or more than a period of time from first invoketime of last invoke
			if( expirTime == null || System.currentTimeMillis() > expirTime){
				putLocalParam2("retryTimes", 0);
				putLocalParam2("expirTime", System.currentTimeMillis()+60000);
			}else{
				//In one minute the invoking times are more than three,we don't resend it.
				Integer retryTimes = (Integer) getLocalParam("retryTimes");
				if (retryTimes != null && retryTimes > 2) {
					LogCatUtil.info("CommonInterceptor", "retryTimes > 2, return.");
					return true;
				}
			}
			
	    	AuthService authService = (AuthService)microApplicationContext.getExtServiceByInterface(AuthService.class.getName());
	    	String oldLoginId = null;
	    	if(authService.getUserInfo() != null){
	    		oldLoginId = authService.getUserInfo().getUserId();
	    	}
	    	// The count is raised before rpcAuth runs, so a login attempt that throws still uses
	    	// up one retry.
	    	Object tempRetryTimes = getLocalParam("retryTimes");
	    	if(tempRetryTimes == null || !(tempRetryTimes instanceof Integer)){
	    		putLocalParam2("retryTimes", 1);
	    	}else{
	    		putLocalParam2("retryTimes", ((Integer)tempRetryTimes)+1);
	    	}
			AuthService authService2 = (AuthService) AlipayApplication.getInstance().getMicroApplicationContext().
            getExtServiceByInterface(AuthService.class.getName());
			//调用前登录态校验并返回登录结果
			LogCatLog.i("CommonInterceptor", "doLogin. start invoke rpcAuth");
			// A false result resets the retry count; it becomes a code 11 failure only if the user
			// is also not logged in afterwards, otherwise the resend goes ahead.
			boolean reLogin = authService2.rpcAuth();
			if(!reLogin){
				putLocalParam2("retryTimes", 0);
				if(!authService.isLogin()){
					LogCatLog.i("CommonInterceptor", "fail. login fail");
					throw new RpcException(11,"login fail.");
				}
			}
			LogCatLog.i("CommonInterceptor", "exceptionHandle. login finish.");
			String newLoginId = null;
	    	if(authService.getUserInfo() != null){
	    		newLoginId = authService.getUserInfo().getUserId();
	    	}
			
			
			
			// 用户切换，则主动调用activity
			if(oldLoginId != null && newLoginId != null && !newLoginId.equals(oldLoginId)){
	            Bundle bundle = new Bundle();
	            bundle.putString("actionType", "20000002");
	            try {
	                MicroApplication topApp = microApplicationContext.findTopRunningApp();
	                microApplicationContext.startApp(topApp != null ? topApp.getAppId() : null, "20000001", bundle);
	            } catch (Throwable e) {
	                LoggerFactory.getTraceLogger().error("SessionInterceptor", e);
	            }
				LogCatLog.i("CommonInterceptor", "exceptionHandle. Client user change error");
				// Throwing code 12 keeps the original call from being resent under a different
				// user after the app start has been requested.
				throw new RpcException(12, "change user.");
			}
			try{
				LogCatLog.i("CommonInterceptor", "exceptionHandle. Start resend rpc.");
				// Calls the proxy method again, so the resend runs through the whole interceptor
				// chain. A success stores the result for the caller and makes this method return
				// false.
				Object returnObj =  method.invoke(target, args);
				returnParamProxy.set(returnObj);
				isProcessControl = false;
			} catch(IllegalArgumentException e){
				LogCatLog.e("CommonInterceptor", "resend rpc occurs illegal argument exception", e);
	        	throw new RpcException(9,String.valueOf(e));
			} catch(IllegalAccessException e){
				LogCatLog.e("CommonInterceptor", "resend rpc occurs illegal access exception", e);
	        	throw new RpcException(9,String.valueOf(e));
			} catch(InvocationTargetException e){
				Throwable causeThrowable = e.getTargetException();
				LogCatLog.e("CommonInterceptor", "resend rpc occurs invocation target exception", causeThrowable);
				// An RpcException from the resend is rethrown unchanged so its own code survives;
				// other reflection failures become code 9.
				if(causeThrowable instanceof RpcException){
					throw (RpcException)causeThrowable;
				}
	        	throw new RpcException(9,String.valueOf(e));
			}
		}else if(exception.getCode() == 1002){
			// Flow-control path: only a non-null control string whose tag is "overflow" in any
			// case updates the shared state.
			String control = exception.getControl();
			if (control != null) {
					writeLock.lock();
					try {
						JSONObject responseControl = new JSONObject(control);
						//如果tag标记为overflow表示前台超限
						if(responseControl.getString("tag").equalsIgnoreCase("overflow")){
							this.controlMsg = exception.getMsg();
							this.controlData = control;
							//从服务端发过来的control,控流时间和message都使用当前线程的。
			    			if(exception.isControlOwn()){
			    			  // Example: a waittime of 30 sets the expiry to now + 30000 ms. A
			    			  // missing waittime or tag throws JSONException and is handled in the
			    			  // catch.
			    			  controlExpireTime = System.currentTimeMillis() + responseControl.getInt("waittime")*1000;
			    			}
			    			//判断是否是前台调用并且则交给前台处理,先交给前台处理，然后在交给其他拦截器处理
			    			if (isProcessRpcControl(target, method, args)) {
			    				UserSceneService control_service = ((UserSceneService) microApplicationContext.getExtServiceByInterface(UserSceneService.class.getName()));
			    				control_service.processRpcControl(control);
							}else{
								// Not handled in the foreground: stop here without the other interceptors
								return true;
							}
						}
					} catch (JSONException e) {
						// A control that isn't valid JSON or lacks the fields is ignored, and
						// processing continues to the other interceptors with a true result.
						isProcessControl = true;
					}finally{
						writeLock.unlock();
					}
				
			}
		}
		LogCatLog.i("CommonInterceptor", "At the gate of the extExceptionHandle");
		RpcCommonInterceptorManager.getInstance().exceptionHandle(target, returnParamProxy, param, postParamClz, method, args, exception, rpcAnnotation);
	    // Returns false only after a successful resend.
	    return isProcessControl;
	}
}
