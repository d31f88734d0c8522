/*
 * Captures one AspectJ join point: its kind, this and target objects, arguments, method name,
 * declaring type and source location, plus the pointcut key used to choose advice.
 * obtainByJointPoint fills an entity and resolves the key from a static table of method names
 * shared by several intercepted classes. The manager hands the entity to the advice and then calls
 * recycle. The string helpers build cached text for log lines.
 */
package com.alipay.mobile.aspect;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;

@SuppressWarnings("unused")
public class AspectPointcutEntity {

	public static final String KIND_METHOD_CALL = "method-call";
	public static final String KIND_METHOD_EXECUTION = "method-execution";

	// 方法名 -> (声明类名 -> pointcut)，用于区分同名方法
	private static final Map<String, Map<String, String>> methodPointcuts = new HashMap<String, Map<String, String>>();
	static {
		// Each outer key is a method name that more than one intercepted class declares; the inner
		// map goes from declaring-class name to that class's qualified key.
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put(AspectPointcutAdvice.CLASS_LOCATIONMANAGER,
		                AspectPointcutAdvice.CALL_LOCATIONMANAGER_REQUESTLOCATIONUPDATES);
		requestMap.put(AspectPointcutAdvice.CLASS_LBSLOCATIONMANAGERPROXY,
		                AspectPointcutAdvice.EXECUTION_LBSLOCATIONMANAGERPROXY_REQUESTLOCATIONUPDATES);
		methodPointcuts.put(AspectPointcutAdvice.METHOD_REQUESTLOCATIONUPDATES, requestMap);

		Map<String, String> removeMap = new HashMap<String, String>();
		removeMap.put(AspectPointcutAdvice.CLASS_LOCATIONMANAGER,
		               AspectPointcutAdvice.CALL_LOCATIONMANAGER_REMOVEUPDATES);
		removeMap.put(AspectPointcutAdvice.CLASS_LBSLOCATIONMANAGERPROXY,
		               AspectPointcutAdvice.EXECUTION_LBSLOCATIONMANAGERPROXY_REMOVEUPDATES);
        methodPointcuts.put(AspectPointcutAdvice.METHOD_REMOVEUPDATES, removeMap);

		Map<String, String> startScanMap = new HashMap<String, String>();
		startScanMap.put(AspectPointcutAdvice.CLASS_BLUETOOTHLESCANNER,
		                  AspectPointcutAdvice.CALL_BLUETOOTHLESCANNER_STARTSCAN);
		startScanMap.put(AspectPointcutAdvice.CLASS_WIFIMANAGER,
		                  AspectPointcutAdvice.CALL_WIFIMANAGER_STARTSCAN);
        methodPointcuts.put(AspectPointcutAdvice.METHOD_STARTSCAN, startScanMap);

		Map<String, String> connectMap = new HashMap<String, String>();
		connectMap.put(AspectPointcutAdvice.CLASS_BLUETOOTHGATT,
	                    AspectPointcutAdvice.CALL_BLUETOOTHGATT_CONNECT);
		connectMap.put(AspectPointcutAdvice.CLASS_BLUETOOTHSOCKET,
		                AspectPointcutAdvice.CALL_BLUETOOTHSOCKET_CONNECT);
		methodPointcuts.put(AspectPointcutAdvice.METHOD_CONNECT, connectMap);

		Map<String, String> closeMap = new HashMap<String, String>();
		closeMap.put(AspectPointcutAdvice.CLASS_BLUETOOTHGATT,
		              AspectPointcutAdvice.CALL_BLUETOOTHGATT_CLOSE);
		closeMap.put(AspectPointcutAdvice.CLASS_BLUETOOTHSOCKET,
		              AspectPointcutAdvice.CALL_BLUETOOTHSOCKET_CLOSE);
        methodPointcuts.put(AspectPointcutAdvice.METHOD_CLOSE, closeMap);
	}

	/**
	 * Keeps log text short: a Context is reduced to a fixed word, an Intent to its action, and a
	 * PendingIntent to a prefix plus its IntentSender text. Anything else, including null, goes
	 * through String.valueOf.
	 */
	private static String describeArg(Object arg) {
		String result = "";
		if (arg instanceof Context) {
			result = "Context";
		}
		else if (arg instanceof Intent) {
			result = ((Intent) arg).getAction();
		}
		else if (arg instanceof PendingIntent) {
			result = "PendingIntent:";
			IntentSender intentSender = ((PendingIntent) arg).getIntentSender();
			if (null != intentSender) {
				result += intentSender.toString();
			}
		}
		else {
			result = String.valueOf(arg);
		}
		return result;
	}

	/**
	 * 使用 {@link #obtainByJointPoint(JoinPoint)} 方法来创建；使用 {@link #recycle()} 方法来回收。
	 */
	private AspectPointcutEntity() {
	}

	/**
	 * Holds the original return value; the manager sets it just before the after-advice runs.
	 */
	public Object result;
	public Object thisObject;
	public Object targetObject;
	public Object[] params;
	/**
	 * {@link #KIND_METHOD_CALL} 或 {@link #KIND_METHOD_EXECUTION}
	 */
	public String kind;
	public String methodName;
	public String pointcut;
	public Class<?> classType;

	/**
	 * True from obtainByJointPoint until recycle.
	 */
	private boolean inUse;

	/**
	 * The fields below are built on first use by their getters; null means not yet built.
	 */
	private int line;
	private String sourceCache;
	private String longStringCache;
	private String paramsText;
	private String shortStringCache;
	private String signatureSourceCache;
	private Class<?> withinType;

	/**
	 * Builds a new entity on each call; recycle resets its flags and caches first. Key resolution:
	 * a method name missing from the table is used as the key; otherwise the key comes from the
	 * declaring class's name. Example: WifiManager.startScan gives
	 * "android.net.wifi.WifiManager.startScan". A startScan on an unlisted class gives null, which
	 * is logged, and the manager then finds no advice.
	 */
	public static AspectPointcutEntity obtainByJointPoint(JoinPoint jointPoint) {
		AspectPointcutEntity aspectEntity = new AspectPointcutEntity();
		aspectEntity.recycle();
		aspectEntity.kind = jointPoint.getKind();
		aspectEntity.thisObject = jointPoint.getThis();
		aspectEntity.targetObject = jointPoint.getTarget();
		aspectEntity.params = jointPoint.getArgs();
		aspectEntity.methodName = jointPoint.getSignature().getName();
		aspectEntity.classType = jointPoint.getSignature().getDeclaringType();
		aspectEntity.withinType = jointPoint.getSourceLocation().getWithinType();
		aspectEntity.line = jointPoint.getSourceLocation().getLine();

		Map<String, String> map = methodPointcuts.get(aspectEntity.methodName);
		String pointcut = null;
		if (null == map) {
			pointcut = aspectEntity.methodName;
		} else {
			pointcut = map.get(aspectEntity.classType.getName());
		}
		if (null == pointcut) {
			LoggerFactory.getTraceLogger().error(AspectPointcutManager.TAG,
				"designatePointcut, illegal entity: " + aspectEntity.toLongString());
		}
		aspectEntity.pointcut = pointcut;

		aspectEntity.inUse = true;
		return aspectEntity;
	}

	/**
	 * Joins the described arguments with '^': a Context and an Intent with action "A" give
	 * "Context^A". No arguments give an empty string. The first result is kept in paramsText.
	 */
	public String getParams() {
		if (null == paramsText) {
			String result = "";
			if (null == params || 0 == params.length) {
			} else if (1 == params.length) {
				Object element = params[0];
				result = describeArg(element);
			} else if (2 == params.length) {
				Object element0 = params[0];
				Object element1 = params[1];
				result += describeArg(element0);
				result += "^";
				result += describeArg(element1);
			} else {
				StringBuilder sb = new StringBuilder();
				boolean isFirst = true;
				for (Object element : params) {
					if (isFirst) {
						isFirst = false;
					} else {
						sb.append('^');
					}
					String text = describeArg(element);
					sb.append(text);
				}
				result = sb.toString();
			}
			paramsText = result;
		}
		return paramsText;
	}

	/**
	 * Declaring class, method name and call site, for example
	 * "android.net.wifi.WifiManager.startScan@Caller:42".
	 */
	public String getSignatureSource() {
		if (null == signatureSourceCache) {
			signatureSourceCache = classType.getName() + "." + methodName + getSource();
		}
		return signatureSourceCache;
	}

	public String getSource() {
		if (null == sourceCache) {
			sourceCache = "@" + withinType.getName() + ":" + line;
		}
		return sourceCache;
	}

	public boolean isInUse() {
		return inUse;
	}

	/**
	 * Called by the manager once the advice is done. It clears inUse, the key, the result and
	 * three of the text caches.
	 */
	void recycle() {
		inUse = false;

		signatureSourceCache = null;
		sourceCache = null;
		longStringCache = null;

		pointcut = null;

		result = null;
	}

	/**
	 * The cached prefix leaves out the result, which is appended on every call because the manager
	 * sets it later, just before after-advice.
	 */
	public String toLongString() {
		if (null == longStringCache) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(toShortString());
			stringBuilder.append(", pointcut").append(": ").append(methodName);
			stringBuilder.append(", thisObject").append(": ").append(thisObject);
			stringBuilder.append(", targetObject").append(": ").append(targetObject);
			stringBuilder.append(", result").append(": ");

			longStringCache = stringBuilder.toString();
		}
		return longStringCache + result;
	}

	/**
	 * The signature and source, followed by the parameter text only when that text is non-empty.
	 */
	public String toShortString() {
		if (null == shortStringCache) {
			shortStringCache = getSignatureSource();

			String params = getParams();
			if (!TextUtils.isEmpty(params)) {
				shortStringCache += ", params: " + params;
			}
		}
		return shortStringCache;
	}
}
