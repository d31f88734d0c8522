package com.alipay.mobile.common.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's location engine for the client: one fix or continuous fixes from the platform
 * LocationManager (GPS for high accuracy, else the network provider), delivered on the main
 * thread to LBS listeners. It can be switched off as a whole (setEnable).
 */
public class LBSLocationManagerProxy {

    private static final String TAG = "LBSLocationManagerProxy";

    /** The proxy is switched off. */
    public static final int ERROR_DISABLED = 1;
    /** No location provider is on, or the app may not use it. */
    public static final int ERROR_NO_PROVIDER = 12;
    /** No fix came in time. */
    public static final int ERROR_TIMEOUT = 4;

    private static final long DEFAULT_TIMEOUT = 30 * 1000L;

    private static LBSLocationManagerProxy sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<LBSLocationListener, LocationListener> onceListeners = new HashMap<LBSLocationListener, LocationListener>();
    private final Map<LBSLocationListener, LocationListener> continuousListeners = new HashMap<LBSLocationListener, LocationListener>();
    private volatile boolean enable = true;

    public static synchronized LBSLocationManagerProxy getInstance() {
        if (sInstance == null) {
            sInstance = new LBSLocationManagerProxy();
        }
        return sInstance;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static String provider(LocationManager manager, boolean highAccuracy) {
        if (highAccuracy && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    /** The newest fix any provider still holds, or null. */
    public LBSLocation getLastKnownLocation(Context context) {
        if (!enable || context == null) {
            return null;
        }
        Location best = null;
        try {
            LocationManager manager = locationManager(context);
            for (String name : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(name);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            LoggerFactory.getTraceLogger().warn(TAG, "getLastKnownLocation: " + e);
            return null;
        }
        if (best == null) {
            return null;
        }
        LBSLocation result = new LBSLocation(best);
        result.setCache(true);
        return result;
    }

    /** One fix, with the default accuracy and time-out. */
    public void requestLocationUpdates(Context context, LBSLocationListener listener) {
        doRequestLocationUpdates(context, false, listener, 0, DEFAULT_TIMEOUT, false, null, false, null);
    }

    /**
     * One fix: a known fix not older than cacheTime is given at once; else the next fix of the
     * provider, or ERROR_TIMEOUT after timeout ms.
     */
    public void doRequestLocationUpdates(final Context context, boolean highAccuracy, final LBSLocationListener listener,
            long cacheTime, long timeout, boolean needAddress, String appKey, boolean needSpeed, String isH5) {
        if (listener == null) {
            return;
        }
        if (!enable) {
            fail(listener, ERROR_DISABLED);
            return;
        }
        if (cacheTime > 0) {
            LBSLocation cached = getLastKnownLocation(context);
            if (cached != null && System.currentTimeMillis() - cached.getTime() <= cacheTime) {
                deliver(listener, cached);
                return;
            }
        }
        final LocationManager manager = locationManager(context);
        String provider = provider(manager, highAccuracy);
        if (provider == null) {
            fail(listener, ERROR_NO_PROVIDER);
            return;
        }
        final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                LocationListener platformListener;
                synchronized (onceListeners) {
                    platformListener = onceListeners.remove(listener);
                }
                if (platformListener != null) {
                    manager.removeUpdates(platformListener);
                    listener.onLocationFailed(ERROR_TIMEOUT);
                }
            }
        };
        LocationListener platformListener = new PlatformListener() {
            @Override
            public void onLocationChanged(Location location) {
                synchronized (onceListeners) {
                    if (onceListeners.remove(listener) == null) {
                        return;
                    }
                }
                handler.removeCallbacks(timeoutTask);
                manager.removeUpdates(this);
                listener.onLocationUpdate(new LBSLocation(location));
            }
        };
        synchronized (onceListeners) {
            LocationListener old = onceListeners.put(listener, platformListener);
            if (old != null) {
                manager.removeUpdates(old);
            }
        }
        try {
            manager.requestLocationUpdates(provider, 0, 0, platformListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            LoggerFactory.getTraceLogger().warn(TAG, appKey + " requestLocationUpdates: " + e);
            synchronized (onceListeners) {
                onceListeners.remove(listener);
            }
            fail(listener, ERROR_NO_PROVIDER);
            return;
        }
        handler.postDelayed(timeoutTask, timeout > 0 ? timeout : DEFAULT_TIMEOUT);
    }

    public void requestLocationUpdatesContinuous(Context context, boolean highAccuracy, long interval, float distance,
            LBSLocationListener listener) {
        requestLocationUpdatesContinuous(context, highAccuracy, interval, distance, listener, null, false, null);
    }

    /** A fix every interval ms (or distance m) until removeUpdatesContinuous. */
    public void requestLocationUpdatesContinuous(Context context, boolean highAccuracy, long interval, float distance,
            final LBSLocationListener listener, String appKey, boolean needSpeed, String isH5) {
        if (listener == null) {
            return;
        }
        if (!enable) {
            fail(listener, ERROR_DISABLED);
            return;
        }
        LocationManager manager = locationManager(context);
        String provider = provider(manager, highAccuracy);
        if (provider == null) {
            fail(listener, ERROR_NO_PROVIDER);
            return;
        }
        LocationListener platformListener = new PlatformListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationUpdate(new LBSLocation(location));
            }
        };
        try {
            manager.requestLocationUpdates(provider, interval, distance, platformListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            LoggerFactory.getTraceLogger().warn(TAG, appKey + " requestLocationUpdatesContinuous: " + e);
            fail(listener, ERROR_NO_PROVIDER);
            return;
        }
        synchronized (continuousListeners) {
            LocationListener old = continuousListeners.put(listener, platformListener);
            if (old != null) {
                manager.removeUpdates(old);
            }
        }
    }

    /** Stops a one-fix request that has not been answered yet. */
    public void removeUpdates(Context context, LBSLocationListener listener) {
        LocationListener platformListener;
        synchronized (onceListeners) {
            platformListener = onceListeners.remove(listener);
        }
        if (platformListener != null) {
            locationManager(context).removeUpdates(platformListener);
        }
    }

    public void removeUpdatesContinuous(Context context, LBSLocationListener listener) {
        LocationListener platformListener;
        synchronized (continuousListeners) {
            platformListener = continuousListeners.remove(listener);
        }
        if (platformListener != null) {
            locationManager(context).removeUpdates(platformListener);
        }
    }

    private void deliver(final LBSLocationListener listener, final LBSLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationUpdate(location);
            }
        });
    }

    private void fail(final LBSLocationListener listener, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationFailed(code);
            }
        });
    }

    /** A platform listener that only hears fixes. */
    private abstract static class PlatformListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
