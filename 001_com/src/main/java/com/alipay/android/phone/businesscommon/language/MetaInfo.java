/*
 * Declares the settings module's parts to the framework through BaseMetaInfo: six micro apps by
 * id, name and class, two broadcast receivers keyed by message codes, two valves on the
 * client-started pipeline, and three services keyed by interface name. The constructor also
 * registers a NetworkChangeReceiver for connectivity changes directly with the launcher's
 * application context, so that registration happens each time a MetaInfo is constructed. Every
 * declaration happens in the constructor, with addApp wrapping the ApplicationDescription setup.
 */
package com.alipay.android.phone.businesscommon.language;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.android.phone.businesscommon.advertisement.impl.AdvertisementServiceImpl;
import com.alipay.android.phone.businesscommon.clean.CleanApp;
import com.alipay.android.phone.businesscommon.font.FontSizeValve;
import com.alipay.android.phone.businesscommon.fontsize.FontSizeApp;
import com.alipay.android.phone.businesscommon.receiver.BackgroundReceiver;
import com.alipay.android.phone.businesscommon.receiver.CleanVavle;
import com.alipay.android.phone.businesscommon.receiver.LanguageChangeReceiver;
import com.alipay.android.phone.businesscommon.receiver.NetworkChangeReceiver;
import com.alipay.android.phone.businesscommon.settings.NotifySettingApp;
import com.alipay.android.phone.businesscommon.voice.VoiceSettingApp;
import com.alipay.android.phone.businesscommon.widget.notification.NotificationsApp;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaCacheService;
import com.alipay.android.phone.mobilecommon.multimedia.impl.MultimediaCacheServiceImpl;
import com.alipay.mobile.common.cleancache.CacheCleanerService;
import com.alipay.mobile.common.cleancache.CacheCleanerServiceImpl;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

/**
 * Application MetaInfo Definition Class.
 *
 */

public class MetaInfo extends BaseMetaInfo {
	
	/**
	 * Holds the instance that is passed to registerReceiver.
	 */
	private NetworkChangeReceiver networkReceiver;
	
	public MetaInfo() {
		
		IntentFilter intentFilter =new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); 
		// The field is null on a fresh instance, so this branch creates the receiver during
		// construction.
		if(networkReceiver==null){
			networkReceiver = new NetworkChangeReceiver();
		}
		LoggerFactory.getTraceLogger().debug("LanguageSetting", "register CONNECTIVITY_CHANGE_ACTION");
		// Registered with the application context rather than with an activity, so delivery does
		// not depend on a screen being open.
		LauncherApplicationAgent.getInstance().getApplicationContext().registerReceiver(networkReceiver, intentFilter);

		// 设置类微应用
		addApp("20000775", "clean", CleanApp.class.getName());
		addApp("20000776", "fontsize", FontSizeApp.class.getName());
		// Declares LanguageApp, which opens LanguageSettingActivity, under this id and the name
		// language.
		addApp("20000777", "language", LanguageApp.class.getName());
		addApp("20000778", "notifysetting", NotifySettingApp.class.getName());
		addApp("20000779", "voicesetting", VoiceSettingApp.class.getName());
		addApp("20000780", "notifications", NotificationsApp.class.getName());

		// 回到前台时补传语言设置
		BroadcastReceiverDescription backgroundReceiver = new BroadcastReceiverDescription();
		// Only the receiver's class name is given, not an instance, together with the foreground
		// message code it listens for.
		backgroundReceiver.setMsgCode(new String[] { "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND" });
		backgroundReceiver.setClassName(BackgroundReceiver.class.getName());
		addBroadcastReceiver(backgroundReceiver);

		// 登录后补传语言设置
		BroadcastReceiverDescription languageChangeReceiver = new BroadcastReceiverDescription();
		// Keyed by the SECURITY_LOGIN code that LanguageChangeReceiver itself defines.
		languageChangeReceiver.setMsgCode(new String[] { LanguageChangeReceiver.SECURITY_LOGIN });
		languageChangeReceiver.setClassName(LanguageChangeReceiver.class.getName());
		addBroadcastReceiver(languageChangeReceiver);

		// 启动后让文字控件跟随字体大小设置
		ValveDescription fontSizeValve = new ValveDescription();
		fontSizeValve.setClassName(FontSizeValve.class.getName());
		// Each valve gets its own thread name, taken from its class's simple name.
		fontSizeValve.setThreadName(FontSizeValve.class.getSimpleName());
		// Both valves attach to the same client-started pipeline name.
		fontSizeValve.setPipelineName("com.alipay.mobile.client.STARTED");
		addValve(fontSizeValve);

		// 启动后检查剩余空间，不足时提示清理
		ValveDescription cleanValve = new ValveDescription();
		cleanValve.setClassName(CleanVavle.class.getName());
		cleanValve.setThreadName(CleanVavle.class.getSimpleName());
		cleanValve.setPipelineName("com.alipay.mobile.client.STARTED");
		addValve(cleanValve);

		// 广告点位服务
		ServiceDescription advertisement = new ServiceDescription();
		advertisement.setInterfaceClass(AdvertisementService.class.getName());
		advertisement.setClassName(AdvertisementServiceImpl.class.getName());
		// Of the three services, only this one calls setLazy(true).
		advertisement.setLazy(true);
		addService(advertisement);

		// 多媒体缓存（清理聊天缓存用）
		ServiceDescription cacheService = new ServiceDescription();
		// Each service is registered by interface class name, with the implementation class name
		// to use for it.
		cacheService.setInterfaceClass(MultimediaCacheService.class.getName());
		cacheService.setClassName(MultimediaCacheServiceImpl.class.getName());
		addService(cacheService);

		// 聊天缓存的归属（清理聊天缓存用）
		ServiceDescription cacheCleaner = new ServiceDescription();
		cacheCleaner.setInterfaceClass(CacheCleanerService.class.getName());
		cacheCleaner.setClassName(CacheCleanerServiceImpl.class.getName());
		addService(cacheCleaner);
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	/**
	 * Chains setters on ApplicationDescription, so each setter must return the description; the
	 * finished description is then added through addApplication.
	 */
	private void addApp(String appId, String name, String className) {
		ApplicationDescription app = new ApplicationDescription();
		app.setAppId(appId).setName(name).setClassName(className);
		addApplication(app);
	}
}
