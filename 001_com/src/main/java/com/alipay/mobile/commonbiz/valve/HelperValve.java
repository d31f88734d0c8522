/*
 * Runnable that reads the CommonbizComponentEnableSwitch value from ConfigService and brings one
 * broadcast receiver's enabled state in line with it, comparing the value without regard to case.
 * An empty or missing value, any value other than the two handled, or a receiver the package
 * doesn't declare leaves the state untouched. The state is written only when it differs, using
 * DONT_KILL_APP so the running process isn't stopped, and the state read back afterwards is
 * logged. Failures are caught and logged as warnings rather than thrown to the caller.
 */
package com.alipay.mobile.commonbiz.valve;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * 根据开关 CommonbizComponentEnableSwitch 控制安全辅助组件的启用状态:
 * 1. on: 禁用该组件
 * 2. off: 启用该组件
 */
public class HelperValve implements Runnable {

	private static final String TAG = "HelperValve";
	private static final String COMPONENT_NAME="com.alipay.mobile.security.thirdparty.AppSafetyChecker";

	/**
	 * Returns true when the package declares a receiver with this class name.
	 * GET_DISABLED_COMPONENTS makes a disabled receiver still count, so disabling it doesn't hide
	 * it from later runs. A lookup failure, such as an undeclared name, is logged and gives false.
	 */
	private static boolean isReceiverDeclared(String name, Context context) {
		PackageManager pm = context.getPackageManager();
		ComponentName cn = new ComponentName(context, name);
		ActivityInfo info = null;
		try {
			info = pm.getReceiverInfo(cn, PackageManager.GET_RECEIVERS | PackageManager.GET_DISABLED_COMPONENTS);
		} catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
		}
		return info != null;
	}

	@Override
	public void run() {
		try {
			// Any failure from here on, including a missing service or context, falls to the outer
			// catch and is only logged.
			ConfigService configService = (ConfigService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
			String control = configService.getConfig("CommonbizComponentEnableSwitch");
			LoggerFactory.getTraceLogger().info(TAG, "control: " + control);	//NOSONAR
			if (TextUtils.isEmpty(control)) {
				return;
			}
			Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
			PackageManager pm = context.getPackageManager();
			if ("on".equalsIgnoreCase(control)) {
				try {
					// Checked first so that no state is written for a receiver the package doesn't
					// have; returning here also skips the state log.
					if (!isReceiverDeclared(COMPONENT_NAME, context)) {
						return;
					}
					ComponentName cnst = new ComponentName(context, COMPONENT_NAME);
					int state  = pm.getComponentEnabledSetting(cnst);
					// A receiver still in its manifest default state also differs from DISABLED,
					// so it gets an explicit disabled setting.
					if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
						pm.setComponentEnabledSetting(cnst, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
					}
					// Read again so the log shows the state actually in effect after the write.
					state  = pm.getComponentEnabledSetting(cnst);
					LoggerFactory.getTraceLogger().warn(TAG, cnst.getClassName() + " = " + state);
				} catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn(TAG, e);
				}
			} else if ("off".equalsIgnoreCase(control)) {
				try {
					if (!isReceiverDeclared(COMPONENT_NAME, context)) {
						return;
					}
					ComponentName cnef = new ComponentName(context, COMPONENT_NAME);
					int state  = pm.getComponentEnabledSetting(cnef);
					// Likewise, a manifest default state differs from ENABLED and is rewritten as
					// explicitly enabled.
					if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
						pm.setComponentEnabledSetting(cnef, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
					}
					state  = pm.getComponentEnabledSetting(cnef);
					LoggerFactory.getTraceLogger().warn(TAG, cnef.getClassName() + " = " + state);
				} catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn(TAG, e);
				}
			}
		} catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
		}
	}

}
