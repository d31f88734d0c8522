/*
 * Provides nickname lookup and nickname setting as a framework service. A lookup starts a query
 * task on a new thread, which calls the RPC facade and passes its result to deliverResult.
 * deliverResult posts the result to a NicknameHandler on the main looper, so callbacks run on the
 * main thread. Setting the nickname launches a separate app, and its outcome comes back through
 * callback, which notifies every registered setting callback. onCreate must run before any lookup,
 * because it is the only place facade is assigned.
 */
package com.alipay.mobile.security.nickname.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.security.NicknameCallBack;
import com.alipay.mobile.framework.service.ext.security.NicknameService;
import com.alipay.mobile.framework.service.ext.security.bean.NicknameResultBean;
import com.alipay.mobilesecurity.biz.gw.service.nickname.NicknameManagerFacade;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NicknameServiceImpl extends NicknameService{
	
	String logTag = "NicknameServiceImpl";
	
	//服务接口回调对象
	NicknameCallBack callBack;
	//用于在设置昵称完成之后做异步回调，需要支持多个回调
	List<NicknameCallBack> callBacks = new CopyOnWriteArrayList<NicknameCallBack>();
	
	/**
	 * RPC proxy used by both query tasks; it stays null until onCreate.
	 */
	NicknameManagerFacade facade;
	
	/**
	 * Bound to the main looper, so results posted from worker threads are handled there.
	 */
	private Handler handler = new NicknameHandler(this, Looper.getMainLooper());
	
	/**
	 * 结果分发
	 * @param resultBean
	 */
	final void deliverResult(NicknameResultBean resultBean){
		// Posts to the handler instead of calling callBack directly, since this runs on the query
		// task's worker thread.
		Message msg = handler.obtainMessage();
		msg.what = NicknameHandler.QUERY_NICKNAME;
		msg.obj = resultBean;
		handler.sendMessage(msg);
	}
	
	/**
	 * 昵称设置回调
	 * @param resultBean
	 */
	public void callback(NicknameResultBean resultBean){
		Message msg = handler.obtainMessage();
		msg.what = NicknameHandler.SET_NICKNAME;
		msg.obj = resultBean;
		handler.sendMessage(msg);	
	}
	
	@Override
	public void getNickname(NicknameCallBack callBack) {
		// Only one query callback is held: a second call before the first result arrives replaces
		// it, and the first result to arrive consumes it.
		this.callBack = callBack;
		//触发服务端查询操作
		new Thread(new QueryNicknameTask(this)).start();
	}
	
	@Override
	public void getNicknameWithPreCheck(NicknameCallBack callBack) {
		this.callBack = callBack;
		//触发服务端查询操作
		new Thread(new PreCheckNicknameTask(this)).start();
	}	

	@Override
	public void goToSetNickname(NicknameCallBack callBack, Bundle bundle) {
		// A null callback is not stored, but the app is still launched.
		if(callBack != null){
			callBacks.add(callBack);
		}
		// Launches the app with the fixed id, passing bundle through; the outcome later arrives
		// through callback.
		getMicroApplicationContext().startApp(null, "20000141", bundle);	
	}

	@Override
	protected void onCreate(Bundle bundle) {
		LoggerFactory.getTraceLogger().info(logTag, "昵称服务建立");
		RpcService rpcService = (RpcService)getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
		// Looks up the framework RpcService and builds the NicknameManagerFacade proxy from it.
		facade = rpcService.getRpcProxy(NicknameManagerFacade.class);
	}

	@Override
	protected void onDestroy(Bundle bundle) {
		LoggerFactory.getTraceLogger().info(logTag, "昵称服务销毁");
	}
}
