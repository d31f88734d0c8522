/*
 * Routes each start of the entry activity. A scheme (URI) launch goes straight to the
 * SchemeService, is pushed to the front of a running app, or waits for the main entry to start. An
 * icon launch opens the tab launcher or the login flow. doStartEntry falls through initInOnCreate
 * to startMain, which decides whether login is needed. startMain then calls entry, which branches
 * to entryProcessWhenAlive, processPush or entryToDefaultBundle. Delayed steps run on a
 * main-looper Handler and mostly end by finishing mActivity. A static counter and a login receiver
 * record a pending login, so later scheme launches can defer to it.
 */
package com.alipay.mobile.commonbiz.biz;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.ComponentUtils;
import android.view.View;

import com.alipay.android.launcher.StartupRuler;
import com.alipay.android.tablauncher.FrontPageActivity;
import com.alipay.android.tablauncher.R;
import com.alipay.mobile.base.config.ChannelConfig;
import com.alipay.mobile.common.logagent.AlipayLogAgent;
import com.alipay.mobile.common.logagent.BehaviourIdEnum;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.utils.BundleUtil;
import com.alipay.mobile.commonbiz.biz.dialog.UserTipDialog;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.GestureCallBack;
import com.alipay.mobile.framework.service.ext.security.GestureService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.performance.mainlink.MainLinkRecorder;
import com.alipay.mobile.quinox.splash.AlipayLauncherActivityAgent;
import com.alipay.mobile.quinox.splash.ChannelPackage;
import com.alipay.mobile.quinox.splash.LaunchUtil;
import com.alipay.mobile.quinox.splash.StartupConstants;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.security.gesture.util.GestureDataCenter;
import com.alipay.mobile.security.util.AuthUtil;
import com.alipay.mobile.tablauncher.util.HostUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LaunchRouter {

	/**
	 * Trace tag shared with LaunchRouter$RouterCallbackRunnable, which logs under it.
	 */
	static String TAG = "LaunchRouter";
	public static final String TAG_CHANNEL_PACKAGE = "ChannelPackage";
	public static final String TAG_CHECK_PERMISSION = "CheckPermission";

	Activity mActivity;
	MicroApplicationContext mMicroApplicationContext;
	private AlipayApplication mAlipayApplication;

	/**
	 * The launching intent's isUpgrade extra, 0 when absent. It is mirrored into the
	 * main_showGuide preferences, and startGuideOrMain checks it for the value 1.
	 */
	private int isUpgrade = 0;
	/**
	 * Launching intent, kept so that its extras can be handed to the SchemeService as extern data.
	 * It stays null when the activity had no intent.
	 */
	private Intent mIntent = null;
	/**
	 * Set by startGuideOrMain when the guide is chosen; attackTimeSend then skips its log.
	 */
	private boolean isShowUserGuide = false;

	/**
	 * Main-looper handler that runs the delayed finishes, the deferred scheme processing and the
	 * permission request.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Static count of login receivers that are registered and have not yet fired or been
	 * unregistered, shared by all routers. A login broadcast resets it to 0, and isWaitingLogin
	 * reads any value above 0 as a pending login.
	 */
	static AtomicInteger sWaitingLoginCount = new AtomicInteger(0);
	/**
	 * Non-null only while a login receiver is registered; it is read and written under the
	 * LaunchRouter.class lock.
	 */
	BroadcastReceiver mLoginReceiver;
	AlipayLauncherActivityAgent mLauncherActivityAgent;
	
    /**
     * The isUpgrade preference is written only when the key is absent or the stored value differs.
     * For example, stored 0 with extra 1 writes 1, while stored 1 with extra 1 skips the write.
     */
    public LaunchRouter(Activity activity, AlipayLauncherActivityAgent launcher) {
		mActivity = activity;

        Intent intent = activity.getIntent();
		if (null != intent) {
			isUpgrade = intent.getIntExtra("isUpgrade", 0);
			mIntent = intent;
		}

		final SharedPreferences pref = mActivity.getSharedPreferences("main_showGuide", Context.MODE_PRIVATE);
		if (!pref.contains("isUpgrade") || pref.getInt("isUpgrade", Integer.MIN_VALUE) != isUpgrade){
			pref.edit().putInt("isUpgrade", isUpgrade).apply();
		}
		LoggerFactory.getTraceLogger().debug("guide", "LaunchRouter isUpgrade = " + isUpgrade);
		mLauncherActivityAgent = launcher;
	}
    
	/**
	 * Entry point. A pushToFront relaunch just finishes, and the top activity is recorded. A
	 * scheme launch with data then either goes straight to SchemeService (checkDirectScheme) or,
	 * for a cashier scheme, is pushed to the front, processed and finished. Every other case
	 * continues in initInOnCreate. Each branch records the cashier flag and time: mode 1 for the
	 * cashier path, mode 2 otherwise.
	 */
	public void doStartEntry(final boolean checkDirectScheme, final boolean useLongDelay) {
		// This router restarts the activity with pushToFront only to bring the task forward, so
		// that copy finishes at once.
		if (LaunchUtil.isSchemeLaunch(this.mActivity) && (this.mActivity.getIntent() != null) && this.mActivity.getIntent().getBooleanExtra("pushToFront", false)) {
			this.mActivity.finish();
			return;
		}
        this.mAlipayApplication = AlipayApplication.getInstance();
		try {
			this.mMicroApplicationContext = this.mAlipayApplication.getMicroApplicationContext();
			// The activity becomes the top activity only for a non-scheme launch with no live top
			// activity. A scheme launch over a running app keeps the existing top.
			if (!(LaunchUtil.isSchemeLaunch(this.mActivity) || ((this.mMicroApplicationContext.getTopActivity() != null) && (this.mMicroApplicationContext.getTopActivity().get() != null)))) {
				this.mMicroApplicationContext.updateActivity(this.mActivity);
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().warn(TAG, e);
		}
		StartupRuler.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());

		if (LaunchUtil.isSchemeLaunch(this.mActivity)) {
			Intent intent = this.mActivity.getIntent();
			Uri data = null;
			if (intent != null) {
				data = intent.getData();
			}
			// data is non-null here, so intent is non-null too, which the fromDesktop read below
			// relies on.
			if (data != null && checkDirectScheme) {
				MicroApplication application = this.mMicroApplicationContext.findTopRunningApp();
				if (application != null) {
					String appId = application.getAppId();
					LoggerFactory.getTraceLogger().info(TAG, "directScheme=true : appId=" + appId);
					// When the top running app's id appears as appId=<id> in the URI, the task is
					// brought forward by a pushToFront restart. For example, top app 123 with a
					// query holding appId=123 matches.
					if (data.toString().contains("appId=" + appId)) {
						Intent tempIntent = new Intent("android.intent.action.MAIN");
						tempIntent.addCategory("android.intent.category.LAUNCHER");
						tempIntent.setClass(mActivity, mActivity.getClass());
						tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						tempIntent.putExtra("pushToFront", true);
						mActivity.startActivity(tempIntent);
					}
					LaunchUtil.cancelStartupTimeCounting(this.mActivity);
				}
				// A desktop shortcut start logs a clickSC event with the URI's appId. Two specific
				// appIds also open a performance link record.
				if (intent.getBooleanExtra("fromDesktop", false)) {
					String appId = LaunchUtil.getAppId(data);
					Behavor shortCutBe = new Behavor();
					shortCutBe.setSeedID("clickSC");
					shortCutBe.setParam1(appId);
					LoggerFactory.getBehavorLogger().event("ShortCutService", shortCutBe);
					if (TextUtils.equals(appId, "10000007")) {
						MainLinkRecorder.getInstance().initLinkRecord("LINK_SCAN_CODE_DESKTOP");
						MainLinkRecorder.getInstance().startLinkRecordPhase("LINK_SCAN_CODE_DESKTOP", "PHASE_SCAN_CODE_DESKTOP");						
					} else if (TextUtils.equals(appId, "20000056")) {
						MainLinkRecorder.getInstance().initLinkRecord("LINK_PAY_CODE_DESKTOP");
						MainLinkRecorder.getInstance().startLinkRecordPhase("LINK_PAY_CODE_DESKTOP", "PHASE_PAY_CODE_DESKTOP_OFFLINE");
						MainLinkRecorder.getInstance().startLinkRecordPhase("LINK_PAY_CODE_DESKTOP", "PHASE_PAY_CODE_DESKTOP_ONLINE");						
					}
				}
				
				((SchemeService)
						LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(SchemeService.class.getName())).
						process(data, true);
				LaunchUtil.sIsCashierSchemeLaunch = false;
				LaunchUtil.recordCashierSchemeLaunchTime(2, null);
				long closeActivityDelay;
				// The activity is kept 3000 ms with useLongDelay and 1000 ms otherwise before it
				// finishes.
				if (useLongDelay) {
					closeActivityDelay = 3000L;
				} else {
					closeActivityDelay = 1000L;
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LaunchRouter.this.mActivity.finish();
					}
				}, closeActivityDelay);
				return;
			} else if (data != null && LaunchUtil.isSchemeForCashier(this.mActivity)) {
				Intent tempIntent = new Intent("android.intent.action.MAIN");
				tempIntent.addCategory("android.intent.category.LAUNCHER");
				tempIntent.setClass(mActivity, mActivity.getClass());
				tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				tempIntent.putExtra("pushToFront", true);
				mActivity.startActivity(tempIntent);

				LaunchUtil.sIsCashierSchemeLaunch = true;
				((SchemeService)
						LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(SchemeService.class.getName())).
						process(data, true);
				LaunchUtil.cancelStartupTimeCounting(this.mActivity);
				LaunchUtil.recordCashierSchemeLaunchTime(1, this.mActivity);
				this.mActivity.finish();
				return;
			} else {
				LaunchUtil.sIsCashierSchemeLaunch = false;
				LaunchUtil.recordCashierSchemeLaunchTime(2, null);
			}
		} else {
			LaunchUtil.sIsCashierSchemeLaunch = false;
			LaunchUtil.recordCashierSchemeLaunchTime(2, null);
		}
		
		// Reached by icon launches, by scheme launches without data, and by non-cashier schemes
		// when checkDirectScheme is false.
		initInOnCreate(this.mAlipayApplication.getApplicationContext());
		return;
	}
	
	/**
	 * Returns true at most once per stored flag. That happens when isShowGuide is still true (the
	 * default for a fresh preferences file) and isUpgrade is 1; the flag is then cleared with a
	 * synchronous commit. Any other combination returns false and writes nothing.
	 */
	private boolean startGuideOrMain() {
		final SharedPreferences pref = mActivity.getSharedPreferences("main_showGuide", Context.MODE_PRIVATE);
		boolean isShowGuide = pref.getBoolean("isShowGuide", true);
		if (isShowGuide && isUpgrade == 1) {
			if (isShowGuide) {
				pref.edit().putBoolean("isShowGuide", false).commit();
				isShowUserGuide = true;
				return true;
			}
		}
		return false;
	}
	
	public void attackTimeSend(long startToPostInMsgTime) {
		// The given time is logged as a perf_startup monitor record unless the user guide was
		// shown.
		if (isShowUserGuide) {
			return;
		}
		String attackTime = String.valueOf(startToPostInMsgTime);
		AlipayLogAgent.writeLog(AlipayApplication.getInstance()
				.getMicroApplicationContext().getApplicationContext(),
				BehaviourIdEnum.MONITORPERF,
				null,
				null,
				null,
				null,
				getClass().getName(),
				"-",
				"perf_startup",
				null,
				"s",
				"c",
				"",
				"",
				attackTime,
				"");
	}

	/**
	 * Below API 23 there are no runtime permissions, so it only wakes threads waiting on the
	 * Application monitor. From API 23 on, the same wake-up happens when storage write is granted
	 * and phone state is granted or needs no rationale, for example when never asked. Otherwise a
	 * request is posted to the main thread and nothing is woken here.
	 */
	public void checkPermission() {
		if (android.os.Build.VERSION.SDK_INT < 23) {
			Application application = mActivity.getApplication();
			// notifyAll must be called while holding the object's monitor, otherwise
			// IllegalMonitorStateException is thrown.
			synchronized (application) {
				application.notifyAll();
			}
			return;
		}
		//6.0機型進行權限檢查
		final String TAG_CHECK_PERMISSION = "CheckPermission";
		LoggerFactory.getTraceLogger().info(TAG_CHECK_PERMISSION, "checkPermission");
		if ((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ||
				!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_PHONE_STATE)) &&
				ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			LoggerFactory.getTraceLogger().info(TAG_CHECK_PERMISSION, "has permissions");
			Application application = mActivity.getApplication();
			synchronized (application) {
				LoggerFactory.getTraceLogger().info(TAG_CHECK_PERMISSION, "has permissions notifyAll");
				application.notifyAll();
			}
		} else {
			LoggerFactory.getTraceLogger().info(TAG_CHECK_PERMISSION, "no Permission request Permission");
			//弹出权限申请框
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The startup safeguard's pending flags are cleared and the application's
					// resources are set up before the system dialog is requested.
					StartupSafeguard.getInstance().setStartupPending(false);
					StartupSafeguard.getInstance().setInternalPreparePending(false);
					setupResources(mActivity.getApplication());

					// Each permission is checked once, so it appears in the list at most once, and
					// only while it is still denied.
					List<String> permissions = new ArrayList<String>();
					if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
						addPermission(permissions, Manifest.permission.READ_PHONE_STATE);
					}


					if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						addPermission(permissions,Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}

					String[] requestPermissions = new String[permissions.size()];
					for (int i = 0; i < permissions.size(); i++) {
						try {
							requestPermissions[i] = permissions.get(i);
							LoggerFactory.getTraceLogger().info(TAG_CHECK_PERMISSION, "require permissions = "+requestPermissions[i]);
						} catch (Throwable e) {
							LoggerFactory.getTraceLogger().error(TAG_CHECK_PERMISSION, e);
						}
					}
					try {
						LoggerFactory.getTraceLogger().info(TAG_CHECK_PERMISSION, "requestPermissions......");
						// The result arrives through the activity's onRequestPermissionsResult
						// with request code 0.
						ActivityCompat.requestPermissions(mActivity, requestPermissions , 0);
					} catch (Throwable e) {
						LoggerFactory.getTraceLogger().error(TAG_CHECK_PERMISSION, e);
					}
				}
			});

		}
	}

	/**
	 * Adds the permission only if it is not yet granted; the return value is true in every case.
	 */
	boolean addPermission(List<String> permissionsList, String permission) {
		if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
		}
		return true;
	}

	/**
	 * Enables the push receiver unconditionally, the NFC entry only from its default state, then
	 * the scheme activities. A failure in any of these is logged, and startMain still runs.
	 */
	private void initInOnCreate(final Context context) {
		try {
			setComponentEnabled(context, "com.alipay.pushsdk.BroadcastActionReceiver");
			setComponentEnabledIfDefault(context, "com.alipay.mobile.nfc.ui.NFCEntry");
			initScheme(context);
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().warn(TAG, t);
		}
		startMain();
	}

	private void initScheme(final Context context) {
		// A null context returns before any scheme activity is enabled or any broadcast is sent.
		if (context == null) {
			return;
		}
		ComponentUtils.setComponentArrayEnable(context, Constants.schemeActivitys);

		Intent intent = new Intent("com.alipay.mobile.commonbiz.biz.SET_SCHEME");
		// LocalBroadcastManager delivers SET_SCHEME only to receivers inside this process.
		intent.putExtra("PACKAGE_NAME", context.getPackageName());
		LocalBroadcastManager.getInstance(AlipayApplication.getInstance().getMicroApplicationContext().getApplicationContext()).sendBroadcast(intent);
	}

	private void setComponentEnabled(Context context, String componentName) {
		// DONT_KILL_APP keeps the running process alive while the component state changes.
		context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, componentName),
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
	}

	private void setComponentEnabledIfDefault(Context context, String componentName) {
		PackageManager pm = context.getPackageManager();
		ComponentName cm = new ComponentName(context, componentName);
		int state = pm.getComponentEnabledSetting(cm);
		// Only the default state is overridden, so an explicit enabled or disabled setting is
		// kept.
		if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
			pm.setComponentEnabledSetting(cm, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			state = pm.getComponentEnabledSetting(cm);
		}
	}

	/**
	 * Clears the startup pending flags and sets up resources before showing the dialog. OK
	 * dismisses the dialog, passes false to ChannelPackage.setUserConfirm if the checkbox is
	 * ticked, then runs checkPermission. No dismisses it, finishes the activity and ends the
	 * process.
	 */
	public void showUserTipDialog(final Activity activity) {
        StartupSafeguard.getInstance().setStartupPending(false);
        StartupSafeguard.getInstance().setInternalPreparePending(false);
        
        setupResources(activity.getApplication());
        
		final UserTipDialog dialog = new UserTipDialog(activity);
		dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_user_tip_ok) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					if (dialog.getCheckBoxState()) {
						ChannelPackage.setUserConfirm(activity, false);
					}
					checkPermission();

				} else if (v.getId() == R.id.btn_user_tip_no && dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					activity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(10);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Records whether startup carried data and decides whether login is needed. On an icon launch
	 * without login, entry runs first and the RouterService callback goes to a normal-priority
	 * thread. When login is needed, the callback runs synchronously on this thread before entry.
	 * Scheme launches skip the callback.
	 */
	public void startMain() {
		boolean needCallLogin;
		Intent intent = this.mActivity.getIntent();
		Uri uri = null;
		if (intent != null) {
			uri = intent.getData();
		}
    	this.mAlipayApplication.setStartupWithData(uri != null);

		needCallLogin = checkSchemeAndNeedLogin();
		if (!LaunchUtil.isSchemeLaunch(this.mActivity)) {
			if (!needCallLogin) {
				entry(uri, false);
		    	Thread thread = new Thread(new LaunchRouter$RouterCallbackRunnable(this, uri));
		    	thread.setPriority(Thread.NORM_PRIORITY);
		    	thread.start();
			} else {
		    	new LaunchRouter$RouterCallbackRunnable(this, uri).run();
		    	entry(uri, true);
			}
		} else {
			entry(uri, needCallLogin);
		}
	}
	
	/**
	 * Returns false (no login call) for a login URI whose query has loginStatus=fail. It also
	 * returns false when the intent is a scheme or login scheme, or a logon id exists, and
	 * canAutoLogin accepts that id. Because canAutoLogin rejects an empty id, that second case
	 * always needs a stored logon id.
	 */
	private boolean checkSchemeAndNeedLogin() {
		Intent intent = this.mActivity.getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null && "login".equals(uri.getLastPathSegment())) {
				String query = uri.getQuery();
				Bundle bundle = BundleUtil.serialBundle(query);
				if (bundle != null && "fail".equals(bundle.getString("loginStatus"))) {
					return false;
				}
			}
		}
		String userId = ((AccountService) mMicroApplicationContext.getExtServiceByInterface(AccountService.class.getName())).getCurrentLoginLogonId();
		if ((LaunchUtil.isSchemeOrLoginScheme(intent) || !TextUtils.isEmpty(userId)) && canAutoLogin(userId)) {
			writeLog("UC-ZHAQ-56", "", "loginTrace", "oncreate not call LoginApp");
			return false;
		}
		return true;
	}

	/**
	 * A state of 1 returns true. A state of -1 defers to the logged-in user info's auto-login
	 * setting. Any other state, or missing user info, returns false.
	 */
	private boolean canAutoLogin(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		
		int auto = AuthUtil.getCurrentAutoLoginState(userId);
		if (auto == 1) {
			return true;
		}
		if (auto == -1) {
			UserInfo userInfo = ((AuthService) mMicroApplicationContext
					.findServiceByInterface(AuthService.class.getName())).getLoginUserInfo();
			if (userInfo != null) {
				return userInfo.isAutoLogin();
			}
		}
		return false;
	}

	/**
	 * Registers the login receiver first, so the tab launcher starts once the login broadcast
	 * arrives. It then opens FrontPageActivity when no user was logged in, isshowfrontpage is true
	 * and the channel allows it. In every other case it opens the login app with the processed
	 * bundle.
	 */
	private void callLogin(Bundle bundle) {
		LoggerFactory.getTraceLogger().debug(TAG, "oncreate call to LoginApp");
		writeLog("UC-ZHAQ-56", "", "loginTrace", "oncreate call to LoginApp");
		registerLoginReceiver(bundle);
		StartupConstants.mTabLauncherCallLogin = true;
		AccountService accountService = ((AccountService) this.mMicroApplicationContext.getExtServiceByInterface(AccountService.class.getName()));
		String oldUserId = accountService.getCurrentLoginLogonId();
		// The receiver registered above already holds the original bundle, so this replacement
		// only reaches the login app.
		bundle = processLoginAppScheme(bundle);
		LoggerFactory.getTraceLogger().debug(TAG, String.format("processed login scheme extra:%s", bundle));
		SharedPreferences prefs = this.mActivity.getSharedPreferences("tablauncher", Context.MODE_PRIVATE);
		LoggerFactory.getTraceLogger().info(TAG, "isshowfrontpage = " + prefs.getBoolean("isshowfrontpage", true));
		if (TextUtils.isEmpty(oldUserId) && prefs.getBoolean("isshowfrontpage", true)) {
			LoggerFactory.getTraceLogger().info(TAG, "startActivity(intentfrontpage) start");
			if (ChannelPackage.isShowUnlogin(this.mActivity)) {
				Intent intentfrontpage = null;
				try {
					Editor edit = prefs.edit();
					// The flag is committed before startActivity, so this front page opens at most
					// once, even if starting it throws.
					edit.putBoolean("isshowfrontpage", false);
					edit.commit();
					LoggerFactory.getTraceLogger().info(TAG, "set isshowfrontpage = false");
					intentfrontpage = new Intent(this.mActivity, FrontPageActivity.class);
					this.mActivity.startActivity(intentfrontpage);
				} catch (Exception e) {
				}
			} else {
				HostUtil.toLoginApp(bundle);
			}
			LoggerFactory.getTraceLogger().info(TAG, "startActivity(intentfrontpage) end");
		} else {
			HostUtil.toLoginApp(bundle);
		}		
	}
	
	/**
	 * Turns an externParams URI whose appId is 20000008 into a bundle of its query pairs and
	 * removes the key from the input. For example, the query appId=20000008&a=b gives appId to
	 * 20000008 and a to b. Every other case returns null, including a parse failure such as a pair
	 * without '='.
	 */
	private Bundle processLoginAppScheme(Bundle bundle) {
		try {
			if (null != bundle && bundle.containsKey("externParams")) {
				String scheme = bundle.getString("externParams");
				Uri uri = Uri.parse(scheme);
				String appId = uri.getQueryParameter("appId");
				if ("20000008".equals(appId)) {
					bundle.remove("externParams");
					LoggerFactory.getTraceLogger().debug(TAG, String.format("this is a login app scheme:%s", scheme));

					String query = uri.getQuery();
					String[] kvs = query.split("&");
	                Bundle b = new Bundle();
	                for (String s : kvs) {
						String[] kv = s.split("=");
						String key = kv[0];
						String value = kv[1];
	                    b.putString(key, value);
	                }
	                return b;
				}
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().warn(TAG, e);
		}
		return null;
	}

	/**
	 * Registers at most one receiver per router under the class lock and increments the shared
	 * count. On the login broadcast, it launches the tab launcher with the captured bundle if not
	 * already launched, then unregisters itself. It clears the field only if the field still
	 * refers to this receiver, and resets the count to 0 for all routers.
	 */
	public void registerLoginReceiver(final Bundle bundle) {
		LoggerFactory.getTraceLogger().info(TAG, "execute registerLoginReceiver");
		synchronized (LaunchRouter.class) {
			if (null == mLoginReceiver) {
				mLoginReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if (null != intent && "com.alipay.security.login".equalsIgnoreCase(intent.getAction())) {
							if (!AlipayLauncherActivityAgent.isTabLauncherLaunched()) {
								mLauncherActivityAgent.launchTabLauncher(bundle);
							}
							synchronized (LaunchRouter.class) {
								LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
								if (mLoginReceiver == this) {
									mLoginReceiver = null;
								}
								sWaitingLoginCount.set(0);
							}
						}
					}
				};
				LocalBroadcastManager.getInstance(mActivity.getApplicationContext())
						.registerReceiver(mLoginReceiver, new IntentFilter("com.alipay.security.login"));
				int updatedValue = sWaitingLoginCount.incrementAndGet();
				LoggerFactory.getTraceLogger().info(TAG, "LoginReceiver Waiting Count : " + updatedValue);
			}
		}
	}

	/**
	 * Acts only while a receiver is registered, and decrements the count only when it is positive,
	 * so the count never goes below zero.
	 */
	public void unregisterLoginReceiver() {
		LoggerFactory.getTraceLogger().info(TAG, "execute unregisterLoginReceiver");
		synchronized (LaunchRouter.class) {
			if (null != mLoginReceiver) {
				LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).unregisterReceiver(mLoginReceiver);
				mLoginReceiver = null;
				int updatedValue = sWaitingLoginCount.get();
				if (sWaitingLoginCount.get() > 0) {
					updatedValue = sWaitingLoginCount.decrementAndGet();
				}
				LoggerFactory.getTraceLogger().info(TAG, "LoginReceiver Waiting Count : " + updatedValue);
			}
		}
	}

	private boolean isWaitingLogin() {
		synchronized (LaunchRouter.class) {
			if (sWaitingLoginCount.get() > 0) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * A scheme launch is handled now if the tab launcher runs, or if a login is pending while
	 * another page is on top. Otherwise the login entry starts after 200 ms, and only whitelisted
	 * appIds are handled again 2200 ms later. Icon launches go to entryToDefaultBundle.
	 */
	private void entry(final Uri uri, final boolean needCallLogin) {
		
		if (LaunchUtil.isSchemeLaunch(this.mActivity)) {
			if (AlipayLauncherActivityAgent.isTabLauncherLaunched()) {
				entryProcessWhenAlive(uri, needCallLogin);
			} else {
				boolean needDelaySchemeProcess = false;
				// getTopActivity() must return a reference here; only the activity it holds may be
				// null.
				Activity activity = this.mMicroApplicationContext.getTopActivity().get();
				String clsName = "";
				if (activity == null) {
					clsName = "";
				} else {
					clsName = activity.getClass().getName();
				}
				
				// a login is pending while a page other than the launcher or login entry is on top
				if (isWaitingLogin() && this.mMicroApplicationContext.getActiveActivityCount() > 0 && activity != null
						&& !"com.alipay.mobile.quinox.LauncherActivity".equals(clsName) 
						&& !"com.alipay.mobile.quinox.LauncherActivity.alias".equals(clsName) 
						&& !"com.eg.android.AlipayGphone.AlipayLogin".equals(clsName)) {
					needDelaySchemeProcess = true;
				}
				if (needDelaySchemeProcess) {
					entryProcessWhenAlive(uri, needCallLogin);
					return;
				}
				mHandler.postDelayed(new LaunchRouter$5(this, uri), 200l);
		        try {
		            // For a non-whitelisted URI, or when the check throws, it returns here, and
		            // LaunchRouter$5 has already forwarded the intent's data and extras.
		            if (!checkWhiteAppId(uri)) {
				        return;
		            }
		        } catch (Exception e) {
		        	LoggerFactory.getTraceLogger().error(TAG, e);
		            return;
		        }
		        
				// whitelisted app ids are processed once the main entry has been started
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						entryProcessWhenAlive(uri, needCallLogin);
					}
				}, 2200L);
			}
		} else { // 处理正常的桌面icon图标启动
			entryToDefaultBundle(uri, needCallLogin);
		}
	}
	
	void setupResources(final Application app) {
        // call the application's setupResources(boolean) through reflection
        try {
            // getDeclaredMethod looks only at the runtime class itself, not its superclasses. Any
            // lookup or invoke failure is logged under the ChannelPackage tag and ignored.
            Method method = app.getClass().getDeclaredMethod("setupResources", boolean.class);
            method.setAccessible(true);
            method.invoke(app, true);

        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn(TAG_CHANNEL_PACKAGE, e);
        }
    }
	
	/**
	 * A URI goes to processPush unless it is a push (tagfrom=push) arriving while app 20000125 is
	 * on top, in which case it is ignored. With no URI, the gesture check leads to
	 * entryToDefaultBundle, either directly or from the gesture callback. Scheme launches finish
	 * the activity 1000 ms later.
	 */
	void entryProcessWhenAlive(final Uri uri, final boolean needCallLogin) {
		LoggerFactory.getTraceLogger().debug(TAG, "entry 开始处理 schema协议");
		MicroApplication app = this.mMicroApplicationContext.findTopRunningApp();
		if (uri != null && !(app != null && "20000125".equals(app.getAppId())
				&& "push".equalsIgnoreCase(uri.getQueryParameter("tagfrom")))) {

			LoggerFactory.getTraceLogger().debug(TAG, "外部scheme跳转");
			processPush(uri);
		} else if (app != null && "20000125".equals(app.getAppId())
				&& uri != null && "push".equalsIgnoreCase(uri.getQueryParameter("tagfrom"))) {
			LoggerFactory.getTraceLogger().debug(TAG, "快捷收银台已启动，push来的schema不处理");
		} else {
			LoggerFactory.getTraceLogger().debug(TAG, "entry GestureCallBack");
			GestureCallBack callBack = new GestureCallBack() {
				@Override
				public void onGestureResult(boolean isByPass) {
					LoggerFactory.getTraceLogger().debug(TAG, "LaunchRouter中手势服务回调entryToDefaultBundle()");
					entryToDefaultBundle(uri, needCallLogin);
				}
			};
			if (GestureDataCenter.getInstance().isNeedAuthGesture() || GestureDataCenter.getInstance().isOverrangingLeavehintTime()) {
				GestureService mGestureService = (GestureService) mMicroApplicationContext.getExtServiceByInterface(GestureService.class.getName());
				if(mGestureService != null){
					// When gestureStrategyLaunch returns false, the gesture is skipped: app
					// 20000006 is finished, the pass flag is set and entry continues. When it
					// returns true, the gesture validation runs first and its callback continues.
					if (!GestureDataCenter.getInstance().gestureStrategyLaunch(mGestureService.isCanPassGesture(), uri)) {
						LoggerFactory.getTraceLogger().info(TAG, "do not need gesture");
						this.mMicroApplicationContext.finishApp("", "20000006", null);
						
						mGestureService.setGesturePassFlag();
						entryToDefaultBundle(uri, needCallLogin);
					}else{
						LoggerFactory.getTraceLogger().debug(TAG, "LaunchRouter validateStartClientGesture");
						mGestureService.validateStartClientGesture(callBack);
						GestureDataCenter.getInstance().setLastUserLeavehint(System.currentTimeMillis());
					}
				}else {
					LoggerFactory.getTraceLogger().warn(TAG, "1: mGestureService == null");
				}
			} else {
				LoggerFactory.getTraceLogger().debug(TAG, "mGestureService不需要验证手势");
				entryToDefaultBundle(uri, needCallLogin);
			}
		}
		if (LaunchUtil.isSchemeLaunch(this.mActivity)) {
			//LaunchActivity关闭清理
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						mActivity.finish();
					} catch (Exception e) {
						LoggerFactory.getTraceLogger().error(TAG, e);
					}
				}
			}, 1000);
		}
	}

	/**
	 * Processes the URI on the main thread after 50 ms, then finishes the activity if it was a
	 * scheme launch.
	 */
	void processGestureCallBack(final Uri uri) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				processScheme(uri);

				// 关闭启动中的Activity
				if (LaunchUtil.isSchemeLaunch(mActivity)) {
					//LaunchActivity关闭清理
					try {
						mActivity.finish();
					} catch (Exception e) {
						LoggerFactory.getTraceLogger().error(TAG, e);
					}
				}
			}
		}, 50);
	}
	
	void processScheme(Uri uri) {
		if( mMicroApplicationContext != null ) {
			SchemeService ss = (SchemeService) mMicroApplicationContext.findServiceByInterface( SchemeService.class.getName() );
			if( ss != null ) {
				try {
					if (null != this.mIntent) {
						// Extern data is set before process so the scheme handler sees the
						// launching intent's extras. Errors are logged by message only.
						ss.setExternData(this.mIntent.getExtras());
					}
					ss.process( uri, true );
				} catch ( Exception e ) {
					LoggerFactory.getTraceLogger().error( "AlipayLogin", e.getMessage() );
				}
			}
		}
	}
	
	/**
	 * Brings the task forward with a pushToFront restart when a top activity exists. If that top
	 * activity is the login activity, AuthService is notified and app 20000008 is finished. With
	 * no gesture needed, the URI is processed after 50 ms. Otherwise the gesture strategy either
	 * validates first, with the callback doing the processing, or skips the gesture.
	 */
	private void processPush(final Uri uri) {
		// getTopActivity() must return a reference; only the activity it holds may be null.
		final Activity activity = mMicroApplicationContext.getTopActivity().get();
		if (null != activity) {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.setClass(mActivity, mActivity.getClass());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("pushToFront", true);
			mActivity.startActivity(intent);
		}

		if (null != activity && 
				activity.getClass().getName()
					.equals("com.alipay.mobile.security.authcenter.ui.login.LoginActivity_")) {
			// LoginActivity处于最前台，只做推前台操作
			LoggerFactory.getTraceLogger().debug(TAG, "当前处于登录界面只做推前台操作");
			AuthService auth = (AuthService) this.mMicroApplicationContext.getExtServiceByInterface(AuthService.class.getName());
			if (null != auth) {
				auth.notifyUnlockLoginApp(false, false);
				this.mMicroApplicationContext.finishApp("", "20000008", null);
			}
		}
		
		GestureCallBack callBack = new GestureCallBack() {
			@Override
			public void onGestureResult(boolean isByPass) {
				processGestureCallBack(uri);
			}
		};

		if ((!GestureDataCenter.getInstance().isNeedAuthGesture() && !GestureDataCenter.getInstance().isOverrangingLeavehintTime())) {
			delayCheckLoginStatus(uri, false);
			processGestureCallBack(uri);
			return;
		}

		LoggerFactory.getTraceLogger().debug(TAG, "processPush " +
				"isNeedAuthGesture: " + GestureDataCenter.getInstance().isNeedAuthGesture());	
		GestureService mGestureService = (GestureService) mMicroApplicationContext.getExtServiceByInterface(GestureService.class.getName());
		if (null != mGestureService) {
			if (GestureDataCenter.getInstance().gestureStrategyLaunch(mGestureService.isCanPassGesture(), uri)) {
				delayCheckLoginStatus(uri, true);

				mGestureService.validateStartClientGesture(callBack);
				GestureDataCenter.getInstance().setLastUserLeavehint(System.currentTimeMillis());
			} else {
				LoggerFactory.getTraceLogger().debug(TAG, "已启动压后台的情况下，第三方跳转检测uri，标识为需要跳过手势");
				this.mMicroApplicationContext.finishApp("", "20000006", null);
				
				mGestureService.setGesturePassFlag();
				processGestureCallBack(uri);
			}
		}
	}

	private void delayCheckLoginStatus(final Uri uri, boolean hasNeedGesture) {
		// Only URIs that need login are handled. After 2000 ms it logs the login state, and a
		// missing AuthService counts as logged in.
		if (GestureDataCenter.getInstance().isNeedLogin(uri)) {
			LoggerFactory.getTraceLogger().debug(TAG,
					"已启动压后台的情况下,2秒后判断下登录状态");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AuthService authService = (AuthService) mMicroApplicationContext.getExtServiceByInterface(AuthService.class.getName());
					boolean isLogin = (null == authService) || authService.isLogin();
					LoggerFactory.getTraceLogger().info(TAG, "delayCheckLoginStatus isLogin = " + isLogin);
				}
			}, 2000);
			
			if (hasNeedGesture) {
				GestureService service = (GestureService) mMicroApplicationContext.getExtServiceByInterface(GestureService.class.getName());
				// Logs YES for a required gesture unless the service reports that it can be
				// passed.
				String status = "YES";
				if ((null != service) && service.isCanPassGesture()) {
					status = "NO";
				}
				writeLog("UC-HB-D23", "88888888", "NeedGesture", status);
			}
		}
	}
	
	/**
	 * A scheme launch never opens the tab launcher here: a running launcher with a URI gets
	 * processPush, and the activity finishes at once. An icon launch stores the URI as
	 * externParams, then either starts the tab launcher on the UI thread or calls callLogin.
	 */
	public void entryToDefaultBundle(final Uri uri, final boolean needCallLogin) {
		if (LaunchUtil.isSchemeLaunch(mActivity)) {
			if (AlipayLauncherActivityAgent.isTabLauncherLaunched() && uri != null) {
				processPush(uri);
			}
			//LaunchActivity关闭清理
			try {
				mActivity.finish();
			} catch (Exception e) {
				LoggerFactory.getTraceLogger().error(TAG, e);
			}
			return;
		}
		LoggerFactory.getTraceLogger().debug(TAG, "entryToDefaultBundle");
		final Bundle bundle = new Bundle();
		if (uri != null) {
			if (mIntent != null) {
				((SchemeService) this.mMicroApplicationContext.findServiceByInterface(SchemeService.class.getName())).setExternData(this.mIntent.getExtras());
			}
			// The launching intent's extras are set as extern data before the URI is passed on.
			bundle.putString("externParams", uri.toString());
		}
		
		if (!needCallLogin) {
			StartupConstants.mTabLauncherCallLogin = false;
			if (HostUtil.shouldDoAndFixTest()) {
				LoggerFactory.getMonitorLogger().apm("AndFixTest", "LaunchRouter.launchTabLauncher.before", null, null);
			}
			mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bundle is empty only when uri was null, so launchTabLauncher then
                    // receives null rather than an empty bundle.
                    mLauncherActivityAgent.launchTabLauncher(bundle.isEmpty() ? null : bundle);
                    if (HostUtil.shouldDoAndFixTest()) {
                        LoggerFactory.getMonitorLogger().apm("AndFixTest", "LaunchRouter.launchTabLauncher.after", null, null);
                    }
                }
            });
		} else {
			callLogin(bundle);
		}
	}

	/**
	 * 白名单检查
	 */
	boolean checkWhiteAppId(Uri uri) {
		// True only when the URI's appId query parameter is in Constants.LAUNCH_SCHEME_APP_ID. A
		// null uri throws inside the try, is logged and gives false.
		try {
			if (Arrays.asList(Constants.LAUNCH_SCHEME_APP_ID).contains(uri.getQueryParameter("appId"))) {
				return true;
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
		}
		return false;
	}

	protected void writeLog(final String userCaseId,
			final String appId, final String seedID,
			final String param1){
		// Sends a click behaviour event carrying the use case, app id, seed and param1.
		Behavor behavor = new Behavor();
		behavor.setUserCaseID(userCaseId);
		behavor.setAppID(appId);
		behavor.setSeedID(seedID);
		behavor.setParam1(param1);
        LoggerFactory.getBehavorLogger().click(behavor);
	}
	
	public boolean isFirstDeploy() {
		ChannelConfig cc = (ChannelConfig) AlipayApplication.getInstance()
				.getMicroApplicationContext()
				.findServiceByInterface(ChannelConfig.class.getName());
		// True only when ChannelConfig exists and its isFirstDeploy value is exactly "true"; null
		// or any other text gives false.
		if (null != cc) {
			String fd = cc.getConfig("isFirstDeploy");
			return fd != null && "true".equals(fd);
		}
		return false;
	}
}
