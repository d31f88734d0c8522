/*
 * Returns the device's last known position as a "latitude,longitude" string, or null when none is
 * available. It reads cached fixes from the system location service, prefers the network provider
 * and falls back to GPS, and asks a provider only when its matching permission is granted.
 */
package com.alibaba.wlc.sms.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

public class LocationUtils {

    public static String getCoordinates(Context c){
        
        String coordinates = null;
        
        try {
            LocationManager mgr = (LocationManager)c.getSystemService(Context.LOCATION_SERVICE);
            if(mgr == null){
                return null;
            }
            boolean isGpsEnabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            
            if(!isGpsEnabled && !isNetworkEnabled){
                return null;
            }
            
            Location location = null;
            // A coarse network fix needs only ACCESS_COARSE_LOCATION; GPS is tried only when this
            // leaves location null.
            if(isNetworkEnabled && LocationUtils.hasPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION)){
                location = mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            
            if(location == null && isGpsEnabled && LocationUtils.hasPermission(c, Manifest.permission.ACCESS_FINE_LOCATION)){
                location = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            
            if(location == null){
                return null;
            }
            
            // Five decimals each, e.g. 30.2740841 and 120.1550699 become "30.27408,120.15507".
            coordinates = String.format("%.5f,%.5f", location.getLatitude(), location.getLongitude());
            
        } catch (Exception ignoreEx) {
        }

        // Still null here if any call above threw, since the catch swallows every exception.
        return coordinates;
    }
    
    public static boolean hasPermission(Context c, String permission){
        return ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
