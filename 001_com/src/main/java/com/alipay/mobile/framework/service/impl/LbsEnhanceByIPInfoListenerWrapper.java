/*
 * Handles a one-shot location request for LBSInfoServiceImpl. A delivered fix is converted with
 * buildLocation and passed on. A failure or a null fix starts a worker thread that calls
 * LocateService.ipLocate with the app key. The worker fills a Location from the IP response, or
 * zeroes its coordinates, adds cell and Wi-Fi readings from the service, and posts the result
 * through the handler to the caller's listener.
 */
package com.alipay.mobile.framework.service.impl;

import android.os.Handler;

import com.alipay.mobile.common.lbs.BaseLBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.LBSInfoService.LBSInfoListener;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobilelbs.common.service.facade.vo.Location;
import com.alipay.mobilelbs.rpc.locate.LocateService;
import com.alipay.mobilelbs.rpc.locate.req.IpLocateRequest;
import com.alipay.mobilelbs.rpc.locate.resp.IpLocateResponse;

/**
 * Falls back to an IP-based lookup when the one-shot location update fails or arrives with no
 * location.
 */
class LbsEnhanceByIPInfoListenerWrapper extends BaseLBSLocationListener {
	LBSInfoListener mInfoListener;
	final LBSInfoServiceImpl service;
	/**
	 * new Handler() binds to the constructing thread's Looper, so the wrapper has to be created on
	 * a thread that has one, and results are delivered on that thread.
	 */
	Handler handler = new Handler();
	String appKeyString;

	public LbsEnhanceByIPInfoListenerWrapper(final LBSInfoServiceImpl service,
			LBSInfoListener listener, String appKey) {
		// The base listener receives the caller listener's class name, or null when there is no
		// listener.
		super(listener == null ? null : listener.getClass().getName());
		this.service = service;
		this.mInfoListener = listener;
		this.appKeyString = appKey;
	}

	@Override
	public void onLocationFailed(int code) {
		// The failure code is dropped, and a failure takes the same IP fallback as a null fix.
		onLocationUpdate(null);
	}

	@Override
	public void onLocationUpdate(LBSLocation l) {
		// location already known, no IP-based lookup needed
		if (l != null) {
			if (mInfoListener != null) {
				mInfoListener.onLBSInfoChanged(service.buildLocation(l));
			}
			return;
		}

		// The RPC runs on a worker thread; if it throws, the listener still receives a location
		// with zeroed coordinates.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Location limpl = new Location();
				LocateService locateService = ((RpcService) LauncherApplicationAgent
						.getInstance().getMicroApplicationContext()
						.findServiceByInterface(RpcService.class.getName()))
						.getRpcProxy(LocateService.class);

				IpLocateRequest req = new IpLocateRequest();
				req.appKey=appKeyString;

				// 查询
				IpLocateResponse resp = null;
				try {
					resp = locateService.ipLocate(req);
				} catch (Exception e) {
				}

				// A successful result carries city, adCode and province, but its altitude,
				// direction and speed are left unset.
				if (resp != null && resp.success) {
					limpl.city = resp.cityName;
					limpl.adCode = resp.cityAdCode;
					limpl.province = resp.provinceName;
					limpl.latitude = resp.latitude;
					limpl.longitude = resp.longitude;
					limpl.accuracy = resp.accuracy;
				} else {
					limpl.latitude = 0.0;
					limpl.longitude = 0.0;
					limpl.accuracy = 0.0;
					limpl.altitude = 0.0;
					limpl.direction = 0.0;
					limpl.speed = 0.0;
				}

				// The build methods are called directly rather than through buildLocation, so they
				// run outside its lock. Each list is left unset if building it throws.
				try {
					limpl.gsmInfos = service.buildGSMInfo();
				} catch (Exception e) {
				}

				try {
					limpl.cdmaInfos = service.buildCDMAInfo();
				} catch (Exception e) {
				}

				try {
					limpl.wifiInfos = service.buildWifiInfo();
				} catch (Exception e) {
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (mInfoListener != null) {
							mInfoListener.onLBSInfoChanged(limpl);
						}
					}
				});

			}
		}).start();
	}

}
