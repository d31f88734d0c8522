/*
 * Intercepts calls to and executions of Android platform and library APIs for networking,
 * location, Bluetooth, sensors, alarms, wake locks, media capture and component callbacks, and
 * routes each one through AspectPointcutManager. Named pointcuts are grouped into two dispatch
 * pointcuts that differ only in the exception type used to wrap failures. Each around advice
 * builds an AspectPointcutEntity from the join point and asks the manager for an
 * AspectPointcutEffect. That effect decides whether the original is skipped, or run with its
 * result passed to the manager's after hook, and how a failure is handled. A single instance is
 * created at class load and returned by aspectOf.
 */
package com.alipay.mobile.aspect;

import java.io.IOException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.runtime.internal.AroundClosure;

@Aspect
public class AspectAdvice {

	/**
	 * Singleton that aspectOf returns; it stays null only if construction in the static
	 * initializer failed.
	 */
	public static AspectAdvice ajc$perSingletonInstance;
	/**
	 * Keeps the failure from that construction so that aspectOf can report it as the cause.
	 */
	private static Throwable initError;
	/**
	 * Created with the instance, so it exists as soon as the singleton does; in this class it is
	 * read by the static accessor below.
	 */
	private AspectProcessor aspectProcessor = new AspectProcessor();

	public AspectAdvice() {
	}

	static {
		// Catching Throwable keeps a failed construction from failing class loading; the error
		// surfaces later from aspectOf instead.
		try {
			ajc$perSingletonInstance = new AspectAdvice();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	/**
	 * Returns the singleton that woven advice is dispatched to, or throws NoAspectBoundException
	 * carrying the stored construction error when there is none.
	 */
	public static AspectAdvice aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com_alipay_mobile_aspect_AspectAdvice", initError);
		}
		return ajc$perSingletonInstance;
	}

	/** The aspect's processor, for code woven outside this class. */
	public static AspectProcessor ajc$inlineAccessFieldGet$com_alipay_mobile_aspect_AspectAdvice$com_alipay_mobile_aspect_AspectAdvice$aspectProcessor(AspectAdvice advice) {
		return advice.aspectProcessor;
	}

	/**
	 * Lets callers test for the singleton without triggering the exception that aspectOf would
	 * throw.
	 */
	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

	/**
	 * A call pointcut matches call sites of the named method on the type or any subtype ("+"),
	 * with any parameter list ("(..)"). No arguments are bound, so argNames is empty, and these
	 * methods only carry the pointcut and have empty bodies.
	 */
	@Pointcut(value = "call(* android.app.AlarmManager+.cancel(..))", argNames = "")
	void call_AlarmManager_cancel() {
	}

	@Pointcut(value = "call(* android.app.AlarmManager+.set(..))", argNames = "")
	void call_AlarmManager_set() {
	}

	@Pointcut(value = "call(* android.app.AlarmManager+.setExact(..))", argNames = "")
	void call_AlarmManager_setExact() {
	}

	@Pointcut(value = "call(* android.app.AlarmManager+.setInexactRepeating(..))", argNames = "")
	void call_AlarmManager_setInexactRepeating() {
	}

	@Pointcut(value = "call(* android.app.AlarmManager+.setRepeating(..))", argNames = "")
	void call_AlarmManager_setRepeating() {
	}

	@Pointcut(value = "call(* android.app.AlarmManager+.setTime(..))", argNames = "")
	void call_AlarmManager_setTime() {
	}

	@Pointcut(value = "call(* android.app.AlarmManager+.setTimeZone(..))", argNames = "")
	void call_AlarmManager_setTimeZone() {
	}

	/**
	 * The Bluetooth discovery and LE scan pointcuts appear only in the RuntimeException dispatch
	 * group.
	 */
	@Pointcut(value = "call(* android.bluetooth.BluetoothAdapter+.cancelDiscovery(..))", argNames = "")
	void call_BluetoothAdapter_cancelDiscovery() {
	}

	@Pointcut(value = "call(* android.bluetooth.BluetoothAdapter+.startDiscovery(..))", argNames = "")
	void call_BluetoothAdapter_startDiscovery() {
	}

	@Pointcut(value = "call(* android.bluetooth.BluetoothAdapter+.startLeScan(..))", argNames = "")
	void call_BluetoothAdapter_startLeScan() {
	}

	@Pointcut(value = "call(* android.bluetooth.BluetoothAdapter+.stopLeScan(..))", argNames = "")
	void call_BluetoothAdapter_stopLeScan() {
	}

	/**
	 * connectGatt sits in the RuntimeException group with the BluetoothGatt connect, disconnect
	 * and close pointcuts further down.
	 */
	@Pointcut(value = "call(* android.bluetooth.BluetoothDevice+.connectGatt(..))", argNames = "")
	void call_BluetoothDevice_connectGatt() {
	}

	/**
	 * Collects HTTP execution, URL connection and stream opening, URLConnection streams and
	 * BluetoothSocket connect and close. Wrapping their failures in IOException lets the failures
	 * reach callers that already handle that checked type.
	 */
	@Pointcut(value = "(call_HttpClient_execute() || (call_Url_openConnection() || (call_Url_openStream() || (call_URLConnection_getInputStream() || (call_URLConnection_getOutputStream() || (call_BluetoothSocket_connect() || call_BluetoothSocket_close()))))))", argNames = "")
	void dispatchAspect_IOException() {
	}

	/**
	 * Collects every other intercepted operation, including the execution pointcuts for receivers,
	 * services, WebViewClient callbacks and the LBS proxy. Failures here are wrapped in an
	 * unchecked RuntimeException, which any join point may throw whatever its declared exceptions.
	 */
	@Pointcut(value = "(call_LocationManager_requestLocationUpdates() || (call_LocationManager_removeUpdates() || (call_LocationManager_addGpsStatusListener() || (call_LocationManager_removeGpsStatusListener() || (call_LocationManager_addNmeaListener() || (call_LocationManager_removeNmeaListener() || (call_TelephonyManager_getCellLocation() || (call_AMapLocationClient_setLocationOption() || (call_AMapLocationClient_startLocation() || (call_AMapLocationClient_onDestroy() || (execution_LBSLocationManagerProxy_requestLocationUpdates() || (execution_LBSLocationManagerProxy_removeUpdates() || (execution_LBSLocationManagerProxy_requestLocationUpdatesContinuous() || (execution_LBSLocationManagerProxy_removeUpdatesContinuous() || (call_WakeLock_acquire() || (call_WakeLock_release() || (call_SensorManager_registerListener() || (call_SensorManager_unregisterListener() || (call_BluetoothAdapter_startDiscovery() || (call_BluetoothAdapter_cancelDiscovery() || (call_BluetoothAdapter_startLeScan() || (call_BluetoothAdapter_stopLeScan() || (call_BluetoothLeScanner_startScan() || (call_BluetoothLeScanner_stopScan() || (call_BluetoothDevice_connectGatt() || (call_BluetoothGatt_connect() || (call_BluetoothGatt_disconnect() || (call_BluetoothGatt_close() || (call_WifiManager_startScan() || (call_AlarmManager_set() || (call_AlarmManager_setExact() || (call_AlarmManager_setRepeating() || (call_AlarmManager_setInexactRepeating() || (call_AlarmManager_setTime() || (call_AlarmManager_setTimeZone() || (call_AlarmManager_cancel() || (call_Camera_open() || (call_AudioRecord_startRecording() || (call_MediaRecorder_start() || (execution_BroadcastReceiver_onReceive() || (execution_Service_onStart() || (execution_Service_onStartCommand() || (execution_Service_onBind() || (execution_IntentService_onHandleIntent() || (execution_WebViewClient_onPageStarted() || (execution_WebViewClient_onPageFinished() || (execution_WebViewClient_onLoadResource() || call_MaScanEngineService_process())))))))))))))))))))))))))))))))))))))))))))))))", argNames = "")
	void dispatchAspect_RuntimeException() {
	}

	/**
	 * Paired with getOutputStream in the IOException group, so both directions of URLConnection
	 * I/O are intercepted.
	 */
	@Pointcut(value = "call(* java.net.URLConnection+.getInputStream(..))", argNames = "")
	void call_URLConnection_getInputStream() {
	}

	@Pointcut(value = "call(* android.hardware.Camera+.open(..))", argNames = "")
	void call_Camera_open() {
	}

	/**
	 * Runs in place of each join point matched by the IOException group.
	 */
	@Around(value = "dispatchAspect_IOException()", argNames = "ajc$aroundClosure")
	public Object aroundIOException(AroundClosure aroundClosure, JoinPoint thisJoinPoint) throws IOException {
		// The same entity goes to both the before and the after hook, linking the two for one
		// intercepted call.
		AspectPointcutEntity aspectPointcutEntity = AspectPointcutEntity.obtainByJointPoint(thisJoinPoint);

		AspectPointcutEffect effect = null;
		try {
			// A failing before hook is rethrown as IOException, so the original is never run in
			// that case.
			effect = AspectPointcutManager.getInstance().onAspectBefore_IOException(aspectPointcutEntity);
		} catch (Throwable throwable) {
			throw new IOException(throwable);
		}
        if (effect.isAllowProceed) {
            Object result = null;
            try {
                // Running the closure resumes the intercepted call; nothing reaches the original
                // operation unless this line runs.
                result = aroundClosure.run(new Object[0]);
            } catch (Throwable throwable) {
                // The effect logs the failure before the choice between rethrowing and returning a
                // fallback.
                effect.onPrintException(thisJoinPoint, throwable);
                // When isThrowExceptionOnCatch is false, the failure is swallowed and the caller
                // receives resultIfNotThrowOnCatch as if the call had returned it.
                if (effect.isThrowExceptionOnCatch) {
                    throw new IOException(throwable);
                } else {
                    return effect.resultIfNotThrowOnCatch;//don't call onAspectAfter()
                }
            }
            // The after hook sees the raw result, and its return value is what the intercepted
            // caller gets, so the hook can pass the result through or replace it.
            return AspectPointcutManager.getInstance().onAspectAfter(aspectPointcutEntity, result);

        } else {
            return effect.resultIfRefuseProceed;//don't call onAspectAfter()
        }

	}


	@Pointcut(value = "call(* java.net.URLConnection+.getOutputStream(..))", argNames = "")
	void call_URLConnection_getOutputStream() {
	}

	/**
	 * BluetoothSocket connect and close are in the IOException group, unlike the adapter and GATT
	 * pointcuts.
	 */
	@Pointcut(value = "call(* android.bluetooth.BluetoothSocket+.connect(..))", argNames = "")
	void call_BluetoothSocket_connect() {
	}

	@Pointcut(value = "call(* android.bluetooth.BluetoothSocket+.close(..))", argNames = "")
	void call_BluetoothSocket_close() {
	}

	/**
	 * Targets a library type rather than a platform one; it applies wherever calls to that type
	 * are woven.
	 */
	@Pointcut(value = "call(* com.alipay.mobile.mascanengine.MaScanEngineService+.process(..))", argNames = "")
	void call_MaScanEngineService_process() {
	}

	@Pointcut(value = "call(* android.location.LocationManager+.addGpsStatusListener(..))", argNames = "")
	void call_LocationManager_addGpsStatusListener() {
	}

	@Pointcut(value = "call(* android.location.LocationManager+.addNmeaListener(..))", argNames = "")
	void call_LocationManager_addNmeaListener() {
	}

	@Pointcut(value = "call(* android.location.LocationManager+.removeGpsStatusListener(..))", argNames = "")
	void call_LocationManager_removeGpsStatusListener() {
	}

	@Pointcut(value = "call(* android.location.LocationManager+.removeNmeaListener(..))", argNames = "")
	void call_LocationManager_removeNmeaListener() {
	}

	/**
	 * An execution pointcut matches the bodies of overriding methods in woven classes, so the
	 * advice runs when the framework invokes onReceive on a receiver, not at a call site.
	 */
	@Pointcut(value = "execution(* android.content.BroadcastReceiver+.onReceive(..))", argNames = "")
	void execution_BroadcastReceiver_onReceive() {
	}

	/**
	 * onStart and onStartCommand are both matched, so either service start callback is
	 * intercepted.
	 */
	@Pointcut(value = "execution(* android.app.Service+.onStart(..))", argNames = "")
	void execution_Service_onStart() {
	}

	@Pointcut(value = "execution(* android.app.Service+.onStartCommand(..))", argNames = "")
	void execution_Service_onStartCommand() {
	}

	@Pointcut(value = "execution(* android.app.Service+.onBind(..))", argNames = "")
	void execution_Service_onBind() {
	}

	@Pointcut(value = "execution(* android.app.IntentService+.onHandleIntent(..))", argNames = "")
	void execution_IntentService_onHandleIntent() {
	}


	/**
	 * All three WebViewClient callbacks belong to the RuntimeException group.
	 */
	@Pointcut(value = "execution(* android.webkit.WebViewClient+.onLoadResource(..))", argNames = "")
	void execution_WebViewClient_onLoadResource() {
	}

	@Pointcut(value = "execution(* android.webkit.WebViewClient+.onPageFinished(..))", argNames = "")
	void execution_WebViewClient_onPageFinished() {
	}

	@Pointcut(value = "execution(* android.webkit.WebViewClient+.onPageStarted(..))", argNames = "")
	void execution_WebViewClient_onPageStarted() {
	}

	/**
	 * The LBS proxy pointcuts use execution, so they fire inside the proxy's own methods once,
	 * rather than at each caller.
	 */
	@Pointcut(value = "execution(* com.alipay.mobile.common.lbs.LBSLocationManagerProxy+.removeUpdates(..))", argNames = "")
	void execution_LBSLocationManagerProxy_removeUpdates() {
	}

	@Pointcut(value = "execution(* com.alipay.mobile.common.lbs.LBSLocationManagerProxy+.removeUpdatesContinuous(..))", argNames = "")
	void execution_LBSLocationManagerProxy_removeUpdatesContinuous() {
	}

	@Pointcut(value = "execution(* com.alipay.mobile.common.lbs.LBSLocationManagerProxy+.requestLocationUpdates(..))", argNames = "")
	void execution_LBSLocationManagerProxy_requestLocationUpdates() {
	}

	@Pointcut(value = "execution(* com.alipay.mobile.common.lbs.LBSLocationManagerProxy+.requestLocationUpdatesContinuous(..))", argNames = "")
	void execution_LBSLocationManagerProxy_requestLocationUpdatesContinuous() {
	}

	@Pointcut(value = "call(* android.location.LocationManager+.requestLocationUpdates(..))", argNames = "")
	void call_LocationManager_requestLocationUpdates() {
	}

	@Pointcut(value = "call(* android.location.LocationManager+.removeUpdates(..))", argNames = "")
	void call_LocationManager_removeUpdates() {
	}

	@Pointcut(value = "call(* android.net.wifi.WifiManager+.startScan(..))", argNames = "")
	void call_WifiManager_startScan() {
	}

	/**
	 * acquire(..) matches every overload, with or without a timeout argument.
	 */
	@Pointcut(value = "call(* android.os.PowerManager$WakeLock+.acquire(..))", argNames = "")
	void call_WakeLock_acquire() {
	}

	/**
	 * The empty parentheses match only the no-argument release; a call such as release(flags) is
	 * not intercepted.
	 */
	@Pointcut(value = "call(* android.os.PowerManager$WakeLock+.release())", argNames = "")
	void call_WakeLock_release() {
	}

	/**
	 * BluetoothLeScanner start and stop are matched alongside the older BluetoothAdapter LE scan
	 * methods.
	 */
	@Pointcut(value = "call(* android.bluetooth.le.BluetoothLeScanner+.startScan(..))", argNames = "")
	void call_BluetoothLeScanner_startScan() {
	}

	@Pointcut(value = "call(* android.bluetooth.le.BluetoothLeScanner+.stopScan(..))", argNames = "")
	void call_BluetoothLeScanner_stopScan() {
	}

	@Pointcut(value = "call(* android.bluetooth.BluetoothGatt+.connect(..))", argNames = "")
	void call_BluetoothGatt_connect() {
	}

	@Pointcut(value = "call(* android.bluetooth.BluetoothGatt+.disconnect(..))", argNames = "")
	void call_BluetoothGatt_disconnect() {
	}

	@Pointcut(value = "call(* android.bluetooth.BluetoothGatt+.close(..))", argNames = "")
	void call_BluetoothGatt_close() {
	}

	@Pointcut(value = "call(* android.media.MediaRecorder+.start(..))", argNames = "")
	void call_MediaRecorder_start() {
	}


	/**
	 * registerListener(..) covers every overload, whatever sampling or handler arguments are
	 * passed.
	 */
	@Pointcut(value = "call(* android.hardware.SensorManager+.registerListener(..))", argNames = "")
	void call_SensorManager_registerListener() {
	}

	@Pointcut(value = "call(* android.hardware.SensorManager+.unregisterListener(..))", argNames = "")
	void call_SensorManager_unregisterListener() {
	}

	@Pointcut(value = "call(* android.media.AudioRecord+.startRecording(..))", argNames = "")
	void call_AudioRecord_startRecording() {
	}

	/**
	 * setLocationOption, startLocation and onDestroy on AMapLocationClient all go to the
	 * RuntimeException group.
	 */
	@Pointcut(value = "call(* com.amap.api.location.AMapLocationClient+.setLocationOption(..))", argNames = "")
	void call_AMapLocationClient_setLocationOption() {
	}

	@Pointcut(value = "call(* com.amap.api.location.AMapLocationClient+.startLocation(..))", argNames = "")
	void call_AMapLocationClient_startLocation() {
	}


	@Pointcut(value = "call(* com.amap.api.location.AMapLocationClient+.onDestroy(..))", argNames = "")
	void call_AMapLocationClient_onDestroy() {
	}


	/**
	 * Every execute overload of HttpClient or its subtypes is matched.
	 */
	@Pointcut(value = "call(* org.apache.http.client.HttpClient+.execute(..))", argNames = "")
	void call_HttpClient_execute() {
	}


	/**
	 * openConnection and openStream on URL are both in the IOException group.
	 */
	@Pointcut(value = "call(* java.net.URL+.openConnection(..))", argNames = "")
	void call_Url_openConnection() {
	}

	@Pointcut(value = "call(* java.net.URL+.openStream(..))", argNames = "")
	void call_Url_openStream() {
	}

	@Pointcut(value = "call(* android.telephony.TelephonyManager+.getCellLocation(..))", argNames = "")
	void call_TelephonyManager_getCellLocation() {
	}

	/**
	 * Follows the same flow as aroundIOException but wraps failures in RuntimeException, so it
	 * needs no throws clause.
	 */
	@Around(value = "dispatchAspect_RuntimeException()", argNames = "ajc$aroundClosure")
	public Object aroundRuntimeException(
			AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		AspectPointcutEntity aspectPointcutEntity = AspectPointcutEntity.obtainByJointPoint(thisJoinPoint);

		AspectPointcutEffect effect = null;
		try {
			// Here a failing before hook surfaces as RuntimeException and the original is not run.
			effect = AspectPointcutManager.getInstance().onAspectBefore_RuntimeException(aspectPointcutEntity);
		} catch (Throwable throwable) {
			throw new RuntimeException(throwable);
		}

		// For example, if the manager refuses WifiManager.startScan, no scan is requested and the
		// caller receives resultIfRefuseProceed in place of the platform's boolean result.
		if (effect.isAllowProceed) {
            Object result = null;
            try {
                result = aroundClosure.run(new Object[0]);
            } catch (Throwable throwable) {
                // Logging happens before the rethrow-or-fallback choice, whichever branch follows.
                effect.onPrintException(thisJoinPoint, throwable);
                if (effect.isThrowExceptionOnCatch) {
                    throw new RuntimeException(throwable);
                } else {
                    return effect.resultIfNotThrowOnCatch;//don't call onAspectAfter()
                }
            }
            // The after hook's return value, not the raw result, is what the caller sees.
            return AspectPointcutManager.getInstance().onAspectAfter(aspectPointcutEntity, result);
        } else {
		    return effect.resultIfRefuseProceed;//don't call onAspectAfter()
        }
	}
}
