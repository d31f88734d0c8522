/*
 * Shows the upgrade prompt when the user reaches certain screens while upgrade info is cached. One
 * singleton holds the services and the screen filter. init loads that filter from remote config,
 * falls back to a built-in list, and registers activity callbacks once. Each resumed activity, and
 * the top activity through tryToAlertUpdateDialog, goes through alertUpdateDialog, which needs
 * cached upgrade info and a screen accepted by the filter before it calls updateImmediately on a
 * background task. A destroyed activity makes the update service reset its dialog. Services are
 * looked up lazily and kept in fields.
 */
package com.alipay.mobile.about.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.about.service.model.ClientUpgradeResWrap;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobile.framework.service.common.CacheManagerService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.about.UpdateServices;

import java.lang.ref.WeakReference;

public class UpdateAlertHelper {
	static final String TAG = UpdateAlertHelper.class.getSimpleName();

	/**
	 * Context from the first getInstance call, used for service lookups, the top activity and
	 * callback registration.
	 */
	MicroApplicationContext context;
	private static UpdateAlertHelper instance;
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	UpdateServices updateServices;
	private TaskScheduleService taskScheduleService;
	private CacheManagerService cacheManagerService;
	/**
	 * Screen filter. It is null until init runs or until the first isInAlertList call fills in the
	 * built-in list.
	 */
	private UpdateItemData itemData;

	private UpdateAlertHelper(MicroApplicationContext context) {
		this.context = context;
	}

	private void initLocalItemData() {
		itemData = new UpdateItemData();
		// The string starts with a comma so it can also be appended to a remote view list, as init
		// does.
		String viewArr = ",com.eg.android.AlipayGphone.AlipayLogin,com.alipay.mobile.alipassapp.ui.passdetail.activity.AlipassDetailActivity_";
		itemData.view=viewArr;
	}

	/**
	 * A prompt needs an entry under "about_update_info_cache_key" in the memory cache with a
	 * non-null clientUpgradeRes. A null activity or a missing cache service ends the check with no
	 * prompt.
	 */
	final void alertUpdateDialog(Activity activity) {
		boolean isInAlertList = false;
		if (cacheManagerService == null)
			cacheManagerService = (CacheManagerService) context.findServiceByInterface(CacheManagerService.class.getName());
		if (cacheManagerService != null) {
			ClientUpgradeResWrap upgradeResWrap = (ClientUpgradeResWrap) cacheManagerService.getMemCacheService().get(null, "about_update_info_cache_key");
			if (upgradeResWrap != null && upgradeResWrap.clientUpgradeRes != null) {
				isInAlertList = true;
			}
		}
		if (isInAlertList && activity != null) {
			LoggerFactory.getTraceLogger().info(TAG, "alertUpdateDialog: " + activity.getClass().getName());
			isInAlertList = isInAlertList(activity);
			if (isInAlertList) {
				LoggerFactory.getTraceLogger().info(TAG, "need to alert update dialog");
				// If either service is missing, both are looked up again, and the task is skipped
				// if either lookup still fails.
				if (taskScheduleService == null || updateServices == null) {
					updateServices = (UpdateServices) context.findServiceByInterface(UpdateServices.class.getName());
					taskScheduleService = (TaskScheduleService) context.findServiceByInterface(TaskScheduleService.class.getName());
				}
				if (taskScheduleService != null && updateServices != null) {
					// updateImmediately runs off the calling thread, so the lifecycle callback
					// returns at once; errors in the task are logged inside it.
					taskScheduleService.parallelExecute(new Runnable() {
						@Override
						public void run() {
							try {
								updateServices.updateImmediately(activity);
							}catch(Throwable t){
								LoggerFactory.getTraceLogger().error(TAG, t);
							}
						}
					}, TAG);
				}
			}
		}
	}

	/**
	 * The app id is read only from BaseActivity and BaseFragmentActivity; for other activities it
	 * stays null and the filter gets only the class name.
	 */
	private boolean isInAlertList(Activity activity) {
		String appId = null;
		try {
			if (activity instanceof BaseActivity) {
				appId = ((BaseActivity) activity).getAppTrackId();
			} else if (activity instanceof BaseFragmentActivity) {
				appId = ((BaseFragmentActivity) activity).getAppTrackId();
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
		}
		String view = activity.getClass().getName();
		LoggerFactory.getTraceLogger().info(TAG, "isInAlertList appId: " + appId + " view: " + view);
		if (null == itemData) {
			LoggerFactory.getTraceLogger().info(TAG, "use local UpdateItemData");
			initLocalItemData();
		}
		return itemData.isInUpdateItemData(appId, view);
	}

	/**
	 * Double-checked creation: the context argument counts only on the first call, and later calls
	 * get the same instance whatever context they pass.
	 */
	public static UpdateAlertHelper getInstance(MicroApplicationContext context) {
		if (instance == null) {
			synchronized (UpdateAlertHelper.class) {
				if (instance == null) {
					instance = new UpdateAlertHelper(context);
				}
			}
		}
		return instance;
	}

	public void init() {
		LoggerFactory.getTraceLogger().info(TAG, "UpdateAlertHelper init");
		// Locks on the shared TAG string so concurrent init calls reload the filter and register
		// callbacks one at a time.
		synchronized(TAG) {
			LoggerFactory.getTraceLogger().info(TAG, "initUpdateItemData");
			String updateItemStr = null;
			ConfigService configService = (ConfigService) context.findServiceByInterface(ConfigService.class.getName());
			if(null != configService){
				updateItemStr = configService.getConfig("UpdateItemData");
			}
			if(!TextUtils.isEmpty(updateItemStr)) {
				try {
					LoggerFactory.getTraceLogger().info(TAG, "updateItemStr: " + updateItemStr);
					// If the config JSON parses to null, itemData stays null and isInAlertList
					// installs the built-in list later.
					itemData = JSON.parseObject(updateItemStr, UpdateItemData.class);
					if (itemData != null) {
						// Example: a remote view "A" becomes "A" followed by the two built-in
						// activity names, each after a comma, so those screens are added to the
						// remote list.
						itemData.view = itemData.view
								+ ",com.eg.android.AlipayGphone.AlipayLogin,com.alipay.mobile.alipassapp.ui.passdetail.activity.AlipassDetailActivity_";
					}
					LoggerFactory.getTraceLogger().info(TAG, "initUpdateItemData from remote");
				} catch (Throwable t) {
					initLocalItemData();
					LoggerFactory.getTraceLogger().error(TAG, "initUpdateItemData", t);
				}
			} else {
				initLocalItemData();
				LoggerFactory.getTraceLogger().info(TAG, "updateItemStr is empty, use local UpdateItemData");
			}
			// Callbacks are registered only once per singleton, so repeated init calls refresh the
			// filter without adding duplicate listeners.
			if (null == lifecycleCallbacks) {
				LoggerFactory.getTraceLogger().info(TAG, "mActivityLifecycleCallbacks is null");
				lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					}
					@Override
					public void onActivityStarted(Activity activity) {
					}
					@Override
					public void onActivityResumed(Activity activity) {
						try {
							// Every resumed activity is checked, so the prompt can appear on any
							// filtered screen while upgrade info stays cached.
							alertUpdateDialog(activity);
						} catch (Throwable t) {
							LoggerFactory.getTraceLogger().error(TAG, t);
						}
					}
					@Override
					public void onActivityPaused(Activity activity) {
					}
					@Override
					public void onActivityStopped(Activity activity) {
					}
					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					}
					@Override
					public void onActivityDestroyed(Activity activity) {
						try {
							// The dialog is reset when any activity is destroyed, not only the one
							// that showed it.
							if(updateServices == null)
								updateServices = (UpdateServices) context.findServiceByInterface(UpdateServices.class.getName());
							if(updateServices != null)
								updateServices.reInitUpdateDialog();
						}
						catch(Throwable t){LoggerFactory.getTraceLogger().error(TAG, t);}
					}
				};
				context.getApplicationContext().registerActivityLifecycleCallbacks(lifecycleCallbacks);
			}
		}
	}

	public void tryToAlertUpdateDialog() {
		// The weak reference may be cleared; null is then passed and alertUpdateDialog shows
		// nothing.
		WeakReference wr = context.getTopActivity();
		if(wr != null) {
			Activity topActivity = (Activity)wr.get();
			LoggerFactory.getTraceLogger().info(TAG, "topActivity: "+(topActivity != null ? topActivity.toString() : "null"));
			alertUpdateDialog(topActivity);
		}
	}
}
