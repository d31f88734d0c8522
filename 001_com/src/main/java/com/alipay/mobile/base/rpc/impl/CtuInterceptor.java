/*
 * Attaches a snapshot of device and network details to every outgoing RPC. preHandle fills an
 * RpcDeviceInfo from DeviceInfo and the security SDK's apdid, then stores it in the per-call
 * parameter map under "updateDeviceInfo". postHandle and exceptionHandle do nothing and return
 * true.
 */
package com.alipay.mobile.base.rpc.impl;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CtuInterceptor implements RpcInterceptor {

	/**
	 * Used only to reach the security SDK instance for the apdid token.
	 */
	private Context context;
	
	public CtuInterceptor(Context context){
		this.context = context;
	}
	@Override
	public boolean preHandle(Object target, ThreadLocal<Object> proxy, byte[] param, Class<?> postParamClz,
			Method method, Object[] args, Annotation rpcAnnotation, ThreadLocal<Map<String, Object>> forRpcLocalParams) {
		// The per-call map may not exist yet; it is created here so the put at the end has a
		// target.
		if(forRpcLocalParams.get()==null){
			forRpcLocalParams.set(new HashMap<String,Object>());
		}	
		
		RpcDeviceInfo deviceInfo = new RpcDeviceInfo();
		
		DeviceInfo _deviceInfo = DeviceInfo.getInstance();
	    deviceInfo.cellInfo = _deviceInfo.getCellInfo();
		deviceInfo.imei = _deviceInfo.getImei();		
		deviceInfo.imsi = _deviceInfo.getImsi();
		// Screen size and root state are turned into strings by concatenation with an empty
		// string.
		deviceInfo.screenHeight = _deviceInfo.getmScreenHeight()+"";
		deviceInfo.screenWidth = _deviceInfo.getmScreenWidth()+"";
		deviceInfo.os = "android";
		deviceInfo.userAgent = _deviceInfo.getUserAgent();
		
		// 是否越狱
		deviceInfo.rooted = _deviceInfo.ismRooted()+"";
		
		String apdid = APSecuritySdk.getInstance(context).getTokenResult().apdid;
		// apdid, latitude and longitude are assigned only when non-null, so otherwise the fields
		// keep whatever RpcDeviceInfo gives them by default.
		if (apdid != null) {
			deviceInfo.apdid = apdid;
		}
		
		deviceInfo.macAddress = _deviceInfo.getMacAddress();
		deviceInfo.ssid = _deviceInfo.getSSID();
		String latitude = _deviceInfo.getLatitude();
		if(latitude!=null){
			deviceInfo.latitude = latitude;
		}
		String longitude = _deviceInfo.getLongitude();
		if(longitude!=null){
			deviceInfo.longitude = longitude;
		}
		
		forRpcLocalParams.get().put("updateDeviceInfo", deviceInfo);
		return true;
	}

	@Override
	public boolean postHandle(Object target, ThreadLocal<Object> proxy, byte[] param, Class<?> postParamClz,
			Method method, Object[] args, Annotation rpcAnnotation) {
		
		return true;
	}

	@Override
	public boolean exceptionHandle(Object target, ThreadLocal<Object> returnParamProxy, byte[] param,
			Class<?> postParamClz, Method method, Object[] args, RpcException exception, Annotation rpcAnnotation) {
		return true;
	}

}
