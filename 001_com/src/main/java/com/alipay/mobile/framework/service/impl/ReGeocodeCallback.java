/*
 * Receives the GeocodeService result for one ReGeocodeTask. For a fix that came from locating, it
 * copies the address fields into the service's cached lastLBSLocation and notifies the geocode
 * listener, or else the location listener. It then logs, stores the request coordinates and
 * country in shared preferences, and broadcasts when the stored country changed. For a pure
 * reverse-geocode request, it only forwards the result and logs it. A null result is dropped
 * without any callback.
 */
package com.alipay.mobile.framework.service.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alipay.mobile.common.lbs.LBSLogAgentUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.OnReGeocodeListener;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;

class ReGeocodeCallback implements OnReGeocodeListener {
  final ReGeocodeTask task;
  ReGeocodeCallback(ReGeocodeTask task){
    this.task = task;
  }
  @Override
  public void onReGeocoded(ReGeocodeResult result) {
    if (result != null){
      // When hasLocated is set but no fix is cached, the result is dropped and no listener is
      // called.
      if (task.hasLocated){
        if (task.owner.lastLBSLocation != null){
          task.owner.lastLBSLocation.setReGeocoded(true);
          // The stored level lets LocationDeliveryTask decide later whether a finer level needs a
          // new geocode.
          task.owner.lastLBSLocation.setReGeocodeLevel(task.request.getReGeoLevel());
          task.owner.lastLBSLocation.setReGeocodeResult(result);
          task.owner.lastLBSLocation.setAdCode(result.getAdcode());
          task.owner.lastLBSLocation.setCityCode(result.getCityCode());
          task.owner.lastLBSLocation.setCity(result.getCity());
          task.owner.lastLBSLocation.setDistrict(result.getDistrict());
          task.owner.lastLBSLocation.setAddress(result.getFormatAddress());
          task.owner.lastLBSLocation.setCountry(result.getCountry());
          task.owner.lastLBSLocation.setProvince(result.getProvince());
          // Without street-number data, the earlier street value is kept.
          if(result.getStreetNumber() != null){
            task.owner.lastLBSLocation.setStreet(result.getStreetNumber().getStreet());
          }
          // The geocode listener takes precedence. The location listener gets the enriched fix
          // only when there is no geocode listener, because otherwise LocationDeliveryTask already
          // gave it the bare fix.
          if (task.reGeocodeListener != null){
            task.reGeocodeListener.onReGeocoded(result);
          }else if (task.listener != null){
            task.listener.onLocationUpdate(task.owner.lastLBSLocation);
          }
          LBSLogAgentUtil.newServiceLog(
                  task.request.getBizType(), 
                  String.valueOf(task.reverseStartTime-task.startTime), 
                  "T",
                  String.valueOf(task.owner.lastLBSLocation.getLatitude()),
                  String.valueOf(task.owner.lastLBSLocation.getLongitude()),
                  String.valueOf(task.owner.lastLBSLocation.getTime()), 
                  String.valueOf(task.owner.lastLBSLocation.getAccuracy()),
                  task.isCache,
                  "", 
                  "F", 
                  "T", 
                  task.isH5, 
                  task.isRectify, 
                  "F", 
                  "2", 
                  "rpc", 
                  String.valueOf(task.request.getReGeoLevel()), 
                  task.owner.lastLBSLocation.getAdCode(), 
                  String.valueOf(System.currentTimeMillis()-task.startTime));
          // The previous country is read before it is overwritten, so the comparison is against
          // the last stored value. "0" is the default when none is stored, so the first save never
          // broadcasts. Example: stored "A" and result "B" sends a broadcast with extra country
          // "B".
          SharedPreferences sp = task.owner.context.getSharedPreferences("mobilecommon_lbs_lastknownlocation",
              Context.MODE_MULTI_PROCESS);
          String country = sp.getString("lastKnowLocationCountry", "0");
          double latitude = task.request.getLocation().getLatitude();
          double longitude = task.request.getLocation().getLongitude();
          String localCountry = String.valueOf(result.getCountry());
          Editor editor = sp.edit();
          editor.putString("lastKnowLocationLatitude", String.valueOf(latitude));
          editor.putString("lastKnowLocationLongitude", String.valueOf(longitude));
          editor.putString("lastKnowLocationCountry", localCountry);
          editor.putLong("lastKnowLocationLocalTime", System.currentTimeMillis());
          editor.apply();
          // The action string is the same as the service's COUNTRY_CHANGE_BROADCAST_ACTION
          // constant.
          if(!"0".equals(country) && !country.equals(result.getCountry())){
            Intent intent = new Intent();
            intent.setAction("com.eg.android.alipay.mobile.common.lbs.countrychanged");
            intent.putExtra("country", String.valueOf(result.getCountry()));
            task.owner.context.sendBroadcast(intent);
            LoggerFactory.getTraceLogger().info(LBSLocationManagerServiceImpl.TAG, "Country has changed, need sendBroadcast!");
          }
        }
      }
      // Pure reverse geocode: only the geocode listener is called, and there is no cached fix to
      // update or store.
      if (!task.hasLocated && task.reGeocodeListener != null){
        task.reGeocodeListener.onReGeocoded(result);
        // Logs the coordinates of the request: lastLBSLocation is not set on the pure
        // reverse-geocode path.
        LBSLogAgentUtil.newServiceLog(
                task.request.getBizType(), 
                String.valueOf(task.reverseStartTime-task.startTime), 
                "T",
                String.valueOf(task.request.getLocation().getLatitude()),
                String.valueOf(task.request.getLocation().getLongitude()),
                String.valueOf(task.request.getLocation().getTime()), 
                String.valueOf(task.request.getLocation().getAccuracy()),
                task.isCache,
                "", 
                "F", 
                "T",  
                task.isH5, 
                task.isRectify, 
                "F", 
                "3", 
                "rpc", 
                String.valueOf(task.request.getReGeoLevel()), 
                result.getAdcode(), 
                String.valueOf(System.currentTimeMillis()-task.startTime));
      }
    }
  }
}
