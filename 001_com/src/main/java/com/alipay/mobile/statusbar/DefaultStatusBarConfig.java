/*
 * Decides whether the status bar is managed and reads per-activity settings from the config
 * service. The parsed per-activity list is cached until the config text changes. checkSwitch reads
 * the global switch and the device blacklist, and getOnlineDefile looks up one activity's entry.
 * isSupport combines both with StatusBarUtils.isSupport. DefaultStatusBarAdvice reads the two
 * public color fields.
 */
package com.alipay.mobile.statusbar;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.statusbar.StatusBarUtils;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认配置 线上开关、配置
 */
public class DefaultStatusBarConfig {

	private static DefaultStatusBarConfig instance;
	private ConfigService configService = null;
	private String lastTsbsoffv = null;
	private Map<String, StatusBarConfigDefine> onlineDefile = new HashMap<String, StatusBarConfigDefine>();
	public static int defaultAlphaColor = 0x4F000000;
	public static int defaultWhiteTranceColor = 0xFFB0B0B0;

	private DefaultStatusBarConfig() {
	}

	public static final DefaultStatusBarConfig getInstance() {
		if (instance == null) {
			instance = new DefaultStatusBarConfig();
		}
		return instance;
	}

	/**
	 * The service is looked up lazily and kept; while the lookup returns null, every call tries
	 * again.
	 */
	private ConfigService initConfigService() {
		if (configService == null) {
			configService = (ConfigService) AlipayApplication.getInstance()
					.getMicroApplicationContext()
					.findServiceByInterface(ConfigService.class.getName());
		}
		return configService;
	}

	/**
	 * 检查初始开关
	 */
	protected boolean checkSwitch() {
		// 总开关和是否已经支持状态栏
		ConfigService configService = initConfigService();
		// The switch is on unless TSBS equals "0", so a missing TSBS counts as on. TSBSOFF is
		// matched with contains, so a model name found anywhere in that text turns it off: with
		// TSBSOFF "ABC-10" and model "ABC-1", the result is false.
		if (configService != null) {
			// 配置开关
			if (!StringUtils.equals("0", configService.getConfig("TSBS"))) {
				// 设备黑名单
				String out = configService.getConfig("TSBSOFF");
				if (out == null || !out.contains(Build.MODEL)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取对应Activity的配置
	 * 
	 * @param clsName
	 */
	protected StatusBarConfigDefine getOnlineDefile(String clsName) {
		ConfigService configService = initConfigService();
		if (configService == null) {
			return null;
		}
		String offlineConfig = configService.getConfig("TSBSCONFIG");
		// The list is reparsed only when the text differs from the last one seen; a null value
		// keeps the earlier entries.
		if (offlineConfig != null && !StringUtils.equals(lastTsbsoffv, offlineConfig)) {
			// The text is recorded before parsing, so if parsing throws, the map stays empty and
			// the same text is not parsed again.
			lastTsbsoffv = offlineConfig;
			onlineDefile.clear();
			try {
				List<StatusBarConfigDefine> defineList = JSON.parseArray(
						lastTsbsoffv, StatusBarConfigDefine.class);
				for (StatusBarConfigDefine define : defineList) {
					// Entries are keyed by name; when two entries share a name, the later one
					// wins.
					onlineDefile.put(define.name, define);
				}
			} catch (Exception e) {
				LogCatLog.printStackTraceAndMore(e);
			}
		}
		if (onlineDefile.containsKey(clsName)) {
			return onlineDefile.get(clsName);
		}
		return null;
	}

	public boolean isSupport(String clsName) {
		if (StatusBarUtils.isSupport() && checkSwitch()) {
			StatusBarConfigDefine defile = getOnlineDefile(clsName);
			// An activity counts as unsupported only when its entry exists with type 0; a missing
			// entry or any other type counts as supported.
			if (defile == null || defile.type != 0) {
				return true;
			}
		}
		return false;
	}
}
