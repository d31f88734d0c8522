/*
 * Base class for advice that woven code reaches through AspectPointcutManager, plus the string
 * keys that name each intercepted join point. A key is the bare method name, unless
 * AspectPointcutEntity's lookup table lists that method name, in which case it is the declaring
 * class's full name, a dot and the method name. The manager stores one advice per key and sends
 * each entity to the advice under the key the entity resolved. Subclasses override the
 * before-hooks to return an AspectPointcutEffect that can stop or alter the call, and override
 * onAspectAfter to replace the return value.
 */
package com.alipay.mobile.aspect;

import java.io.InterruptedIOException;

/**
 * <p>
 * 	AspectJ - Pointcut Expressions <br>
 * 		https://www.eclipse.org/aspectj/doc/next/progguide/semantics-pointcuts.html
 * </p>
 */
public abstract class AspectPointcutAdvice {

	/**
	 * EXECUTION_ keys name methods whose own bodies are intercepted; each value is a bare name, so
	 * it matches entity.methodName directly when that name is not in the entity's lookup table.
	 */
	public static final String EXECUTION_BROADCASTRECEIVER_ONRECEIVE =
		"onReceive";

	public static final String EXECUTION_INTENTSERVICE_ONHANDLEINTENT =
		"onHandleIntent";

	public static final String EXECUTION_LOCALBROADCASTMANAGER_SENDBROADCAST =
		"sendBroadcast";

	public static final String EXECUTION_SERVICE_ONSTART =
		"onStart";

	public static final String EXECUTION_SERVICE_ONSTARTCOMMAND =
		"onStartCommand";

	public static final String EXECUTION_SERVICE_ONBIND =
		"onBind";

    /**
     * These names differ from removeUpdates and requestLocationUpdates, so they stay bare keys
     * with no class prefix.
     */
    public static final String EXECUTION_LBSLOCATIONMANAGERPROXY_REMOVEUPDATESCONTINUOUS =
        "removeUpdatesContinuous";

    public static final String EXECUTION_LBSLOCATIONMANAGERPROXY_REQUESTLOCATIONUPDATESCONTINUOUS =
        "requestLocationUpdatesContinuous";

	/**
	 * CLASS_ values are compared with the declaring type's getName() in the entity's lookup table,
	 * so they must be exact fully qualified names.
	 */
	static final String CLASS_BLUETOOTHGATT =
		"android.bluetooth.BluetoothGatt";

	static final String CLASS_BLUETOOTHLESCANNER =
		"android.bluetooth.le.BluetoothLeScanner";

	static final String CLASS_BLUETOOTHSOCKET =
		"android.bluetooth.BluetoothSocket";

	static final String CLASS_LBSLOCATIONMANAGERPROXY =
		"com.alipay.mobile.common.lbs.LBSLocationManagerProxy";

	static final String CLASS_LOCATIONMANAGER =
		"android.location.LocationManager";

	static final String CLASS_WIFIMANAGER =
		"android.net.wifi.WifiManager";

	/**
	 * METHOD_ values are the outer keys of the entity's lookup table; a join point with one of
	 * these method names gets a class-qualified key, or null if its class is not listed.
	 */
	static final String METHOD_CLOSE =
		"close";

	static final String METHOD_CONNECT =
		"connect";

	static final String METHOD_REMOVEUPDATES =
		"removeUpdates";

	static final String METHOD_REQUESTLOCATIONUPDATES =
		"requestLocationUpdates";

	static final String METHOD_STARTSCAN =
		"startScan";

    /**
     * Bare CALL_ keys cover every declaring class with that method name: any method named
     * "cancel", for instance, resolves to "cancel", so a single advice registered there receives
     * all of those calls.
     */
    public static final String CALL_ALARMMANAGER_CANCEL = "cancel";
    public static final String CALL_ALARMMANAGER_SET = "set";
    public static final String CALL_ALARMMANAGER_SETEXACT = "setExact";
    public static final String CALL_ALARMMANAGER_SETINEXACTREPEATING = "setInexactRepeating";
    public static final String CALL_ALARMMANAGER_SETREPEATING = "setRepeating";
    public static final String CALL_ALARMMANAGER_SETTIME = "setTime";
    public static final String CALL_ALARMMANAGER_SETTIMEZONE = "setTimeZone";
    public static final String CALL_AMAPLOCATIONCLIENT_ONDESTROY = "onDestroy";
    public static final String CALL_AMAPLOCATIONCLIENT_SETLOCATIONOPTION = "setLocationOption";
    public static final String CALL_AMAPLOCATIONCLIENT_STARTLOCATION = "startLocation";
    public static final String CALL_AUDIORECORD_STARTRECORDING = "startRecording";
    public static final String CALL_BLUETOOTHADAPTER_CANCELDISCOVERY = "cancelDiscovery";
    public static final String CALL_BLUETOOTHADAPTER_STARTDISCOVERY = "startDiscovery";
    public static final String CALL_BLUETOOTHADAPTER_STARTLESCAN = "startLeScan";
    public static final String CALL_BLUETOOTHADAPTER_STOPLESCAN = "stopLeScan";
    public static final String CALL_BLUETOOTHDEVICE_CONNECTGATT = "connectGatt";
    /**
     * Qualified key, traced: BluetoothGatt.connect has methodName "connect", which is in the
     * table, so the key becomes "android.bluetooth.BluetoothGatt.connect".
     */
    public static final String CALL_BLUETOOTHGATT_CONNECT = CLASS_BLUETOOTHGATT + ".connect";
    public static final String CALL_BLUETOOTHGATT_CLOSE = CLASS_BLUETOOTHGATT + ".close";
    /**
     * "disconnect" is not in the lookup table, so this key stays bare.
     */
    public static final String CALL_BLUETOOTHGATT_DISCONNECT = "disconnect";
    public static final String CALL_BLUETOOTHLESCANNER_STOPSCAN = "stopScan";
    public static final String CALL_BLUETOOTHLESCANNER_STARTSCAN = CLASS_BLUETOOTHLESCANNER + ".startScan";
    public static final String CALL_BLUETOOTHSOCKET_CONNECT = CLASS_BLUETOOTHSOCKET + ".connect";
    public static final String CALL_BLUETOOTHSOCKET_CLOSE = CLASS_BLUETOOTHSOCKET + ".close";
    public static final String CALL_CAMERA_OPEN = "open";
    public static final String CALL_HTTPCLIENT_EXECUTE = "execute";
    public static final String CALL_LOCATIONMANAGER_ADDGPSSTATUSLISTENER = "addGpsStatusListener";
    public static final String CALL_LOCATIONMANAGER_ADDNMEALISTENER = "addNmeaListener";
    public static final String CALL_LOCATIONMANAGER_REMOVENMEALISTENER = "removeNmeaListener";
    public static final String CALL_LOCATIONMANAGER_REMOVEGPSSTATUSLISTENER = "removeGpsStatusListener";
    /**
     * Qualified because LBSLocationManagerProxy has a method of the same name, which gets its own
     * key below.
     */
    public static final String CALL_LOCATIONMANAGER_REMOVEUPDATES = CLASS_LOCATIONMANAGER + ".removeUpdates";
    public static final String CALL_LOCATIONMANAGER_REQUESTLOCATIONUPDATES = CLASS_LOCATIONMANAGER + ".requestLocationUpdates";
    public static final String CALL_MASCANENGINESERVICE_PROCESS = "process";
    public static final String CALL_MEDIARECORDER_START = "start";
    public static final String CALL_SENSORMANAGER_REGISTERLISTENER = "registerListener";
    public static final String CALL_SENSORMANAGER_UNREGISTERLISTENER = "unregisterListener";
    public static final String CALL_TELEPHONYMANAGER_GETCELLLOCATION = "getCellLocation";
    public static final String CALL_URLCONNECTION_GETINPUTSTREAM = "getInputStream";
    public static final String CALL_URLCONNECTION_GETOUTPUTSTREAM = "getOutputStream";
    public static final String CALL_URL_OPENCONNECTION = "openConnection";
    public static final String CALL_URL_OPENSTREAM = "openStream";
    public static final String CALL_WAKELOCK_ACQUIRE = "acquire";
    public static final String CALL_WAKELOCK_RELEASE = "release";
    public static final String CALL_WIFIMANAGER_STARTSCAN = CLASS_WIFIMANAGER + ".startScan";

    public static final String EXECUTION_WEBVIEWCLIENT_ONLOADRESOURCE = "onLoadResource";
    public static final String EXECUTION_WEBVIEWCLIENT_ONPAGESTARTED = "onPageStarted";
    public static final String EXECUTION_WEBVIEWCLIENT_ONPAGEFINISHED = "onPageFinished";

    /**
     * These execution keys share method names with LocationManager calls and are told apart only
     * by the declaring-class prefix.
     */
    public static final String EXECUTION_LBSLOCATIONMANAGERPROXY_REMOVEUPDATES = CLASS_LBSLOCATIONMANAGERPROXY + ".removeUpdates";
    public static final String EXECUTION_LBSLOCATIONMANAGERPROXY_REQUESTLOCATIONUPDATES = CLASS_LBSLOCATIONMANAGERPROXY + ".requestLocationUpdates";

	/**
	 * The manager sets entity.result to the original return value before calling this, so a
	 * subclass that does not override it leaves the result unchanged.
	 */
	public Object onAspectAfter(AspectPointcutEntity entity) {
		return entity.result;
	}

	/**
	 * The default returns the shared DEFAULT effect, meaning proceed, rethrow on catch and log on
	 * catch. An override may throw InterruptedIOException, and the manager passes it on to the
	 * woven caller.
	 */
	public AspectPointcutEffect onAspectBefore_IOException(AspectPointcutEntity entity) throws InterruptedIOException {
		return AspectPointcutEffect.DEFAULT;
	}

	/**
	 * Same default as the IOException variant, for join points where the advice may not throw a
	 * checked exception.
	 */
	public AspectPointcutEffect onAspectBefore_RuntimeException(AspectPointcutEntity entity) {
		return AspectPointcutEffect.DEFAULT;
	}

}
