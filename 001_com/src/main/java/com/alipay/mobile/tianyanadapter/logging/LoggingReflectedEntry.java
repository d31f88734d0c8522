/*
 * Hooks the Tianyan logging SDK into the app framework during logging setup. In the main process
 * only, it installs a config delegate that reads values through the framework's ConfigService. In
 * every process, it installs an HTTP client getter that returns AlipayLoggingHttpClient instances.
 * The config lookup works as a chain of checks, and each failed step logs and returns the caller's
 * default value.
 */
package com.alipay.mobile.tianyanadapter.logging;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.http.BaseHttpClient;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.quinox.api.activity.LifecycleCallbackManager;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;
import com.alipay.tianyan.mobilesdk.TianyanLoggingHolder;

public class LoggingReflectedEntry {

	public static void onSetupLogging(Context context) {
		LoggerFactory.getTraceLogger().info("LoggingReflectedEntry", "tianyanadapter: onSetupLogging");
		if (LoggerFactory.getProcessInfo().isMainProcess()) {
			TianyanLoggingDelegator.putConfigServiceDelegate(new TianyanLoggingDelegator.ConfigServiceDelegate() {
				@Override
				public String getConfigValueByKey(String key, String defVal) {
					if (TextUtils.isEmpty(key)) {
						LoggerFactory.getTraceLogger().warn("LoggingReflectedEntry",
								"getConfigValueByKey, empty key");
						return defVal;
					}
					// Before the framework finishes starting, services are not looked up and the
					// default is returned.
					if (!LifecycleCallbackManager.isFrameworkFinished) {
						LoggerFactory.getTraceLogger().warn("LoggingReflectedEntry",
								"getConfigValueByKey, framework isn't ok");
						return defVal;
					}
					LoggerFactory.getTraceLogger().info("LoggingReflectedEntry",
							"getConfigValueByKey: " + key);
					LauncherApplicationAgent appAgent = LauncherApplicationAgent.getInstance();
					if (appAgent == null) {
						LoggerFactory.getTraceLogger().error("LoggingReflectedEntry", "getConfigValueByKey: appAgent is null");
						return defVal;
					}
					MicroApplicationContext microContext = appAgent.getMicroApplicationContext();
					if (microContext == null) {
						LoggerFactory.getTraceLogger().error("LoggingReflectedEntry", "getConfigValueByKey: microContext is null");
						return defVal;
					}
					// The service is found by the ConfigService interface name registered in the
					// micro application context.
					ConfigService configService = (ConfigService) microContext
							.findServiceByInterface(ConfigService.class.getName());
					if (configService == null) {
						LoggerFactory.getTraceLogger().error("LoggingReflectedEntry", "getConfigValueByKey: configService is null");
						return defVal;
					}
					String value = configService.getConfig(key);
					// Only null counts as a missing key; an empty string is returned as it is.
					if (value == null) {
						LoggerFactory.getTraceLogger().warn("LoggingReflectedEntry",
								"getConfigValueByKey, no such key");
						return defVal;
					}
					return value;
				}
			});
		}
		TianyanLoggingHolder.getInstance().setLoggingHttpClientGetter(new TianyanLoggingDelegator.LoggingHttpClientGetter() {
			@Override
			public BaseHttpClient getHttpClient() {
				// Each call returns a new client with no url or context, so the caller must set
				// both before sending a request.
				return new AlipayLoggingHttpClient();
			}
		});
	}

}
