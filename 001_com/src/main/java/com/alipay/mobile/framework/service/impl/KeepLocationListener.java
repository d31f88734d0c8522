/*
 * Forwards continuous location callbacks from the LBS layer to the caller's OnLBSLocationListener,
 * logging each update and each reported failure. doLocationWithRequest creates one per non-once
 * request and stores it in keepLocationListenerMap, keyed by the caller's listener, so
 * stopLocation can unregister it.
 */
package com.alipay.mobile.framework.service.impl;

import com.alipay.mobile.common.lbs.BaseLBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.OnLBSLocationListener;

class KeepLocationListener extends BaseLBSLocationListener {
  final LBSLocationManagerServiceImpl owner;
  final OnLBSLocationListener listener;
  public KeepLocationListener (LBSLocationManagerServiceImpl outer, String clz, OnLBSLocationListener listener){
	  super(clz);
	  this.owner = outer;
	  this.listener = listener;
  } 

  @Override
  public void onLocationFailed(int code) {
    if (listener != null){
      listener.onLocationFailed(code);
      LoggerFactory.getTraceLogger().error(LBSLocationManagerServiceImpl.TAG, "error code:"+code);
    }
  }

  @Override
  public void onLocationUpdate(LBSLocation location) {
    if (location != null) {
      if (listener != null){
        listener.onLocationUpdate(location);
        LoggerFactory.getTraceLogger().info(LBSLocationManagerServiceImpl.TAG, "location : "+location.getLatitude()+"|"+location.getLongitude()+"|"+location.getAccuracy()+"|"+location.getSpeed());
      }  
    } else {
      // A null update becomes failure code -1, the same code OnceLocationListener uses, and unlike
      // a reported failure it is not logged.
      if (listener != null) {
        listener.onLocationFailed(-1);
      }
    }
  }
}
