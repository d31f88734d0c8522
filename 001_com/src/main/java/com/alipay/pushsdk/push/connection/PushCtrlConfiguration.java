/*
 * Holds process-wide push settings in static fields with plain getters and setters. Units differ:
 * the push timeout is stored in milliseconds, the other intervals in seconds, and
 * setReconnectIntervalMinutes converts from minutes. PushConnection.startTimer reads the timeout
 * and writes the last active time.
 */
package com.alipay.pushsdk.push.connection;

/**
 * PushCtrlConfiguration 关于Push服务的一些定制化配置
 */

public final class PushCtrlConfiguration {
	/**
	 * Milliseconds, while setPushTimeout takes seconds: setPushTimeout(30) stores 30000. Seconds
	 * above 2147483 overflow int when multiplied; a result that wraps negative is replaced by
	 * 10000 in getPushTimeout.
	 */
	private static int pushTimeoutMillis = 10 * 1000;// Push超时时间(单位：毫秒)

	private static int heartbeatIntervalSeconds = 5 * 60;// 心跳间隔(单位：秒)
	private static int keepAliveSeconds = 45;// KeepAlive间隔(单位：秒)
	private static int reconnectIntervalSeconds = 5 * 60;// 重连间隔(单位：秒)
	private static int maxIdleSeconds = 30 * 60;// 最大空闲时间(单位：秒)
	/**
	 * Seconds; getWorkInterval returns 900 by default.
	 */
	private static int workIntervalSeconds = 15 * 60;
	/**
	 * Only cleared by resetMustReconnect; nothing in this class sets it to true.
	 */
	private static boolean mustReconnect = false;
	private static boolean pushEnabled = true;// 功能开关
	private static boolean heartbeatEnabled = true;// 功能开关

	private static boolean enableDebug = false;// debugEnable模式开关
	// 上次活跃时间
	private static long lastActiveTime = 0L;
	// 上次同步时间
	private static long lastSyncTime = 0L;

	public static String getVersion() {
		return "1.5.0";
	}

	public static long getWorkInterval() {
		return workIntervalSeconds;
	}

	
	/**
	 * Zero or negative seconds throw IllegalArgumentException, so a valid value can only be lost
	 * through overflow.
	 */
	public static void setPushTimeout(int timeoutSeconds) {
		if (timeoutSeconds <= 0) {
			throw new IllegalArgumentException();
		}
		pushTimeoutMillis = timeoutSeconds * 1000;
	}

	public static void setLastActiveTime(long lastActive) {
		lastActiveTime = lastActive;
	}

	public static void setPushEnabled(boolean pushSwitch) {
		pushEnabled = pushSwitch;
	}

	/**
	 * Falls back to and stores 10000 ms whenever the stored value is not positive.
	 */
	public static int getPushTimeout() {
		if (pushTimeoutMillis <= 0) {
			pushTimeoutMillis = 10 * 1000;
		}
		return pushTimeoutMillis;
	}

	/**
	 * Stored as given in seconds, with no validation.
	 */
	public static void setHeartbeatInterval(int heartbeatInterval) {
		heartbeatIntervalSeconds = heartbeatInterval;
	}

	/**
	 * Converts minutes to seconds, so 3 stores 180, which getReconnectInterval returns as seconds.
	 */
	public static void setReconnectIntervalMinutes(int reconnectInterval) {
		reconnectIntervalSeconds = reconnectInterval * 60;
	}

	public static void setEnableDebug(boolean enableDebug1) {
		enableDebug = enableDebug1;
	}

	public static long getLastActiveTime() {
		return lastActiveTime;
	}

	public static long getMaxIdle() {
		return maxIdleSeconds;
	}

	public static boolean isPushEnabled() {
		return pushEnabled;
	}

	public static void resetMustReconnect() {
		mustReconnect = false;
	}

	public static boolean isMustReconnect() {
		return mustReconnect;
	}

	public static int getHeartbeatInterval() {
		return heartbeatIntervalSeconds;
	}

	public static int getReconnectInterval() {
		return reconnectIntervalSeconds;
	}

	public static void setHeartbeatEnabled(boolean heartbeatEnabled1) {
		heartbeatEnabled = heartbeatEnabled1;
	}

	public static boolean isHeartbeatEnabled() {
		return heartbeatEnabled;
	}

	public static int getKeepAlive() {
		return keepAliveSeconds;
	}
}
