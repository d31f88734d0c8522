/*
 * Runs a blocking login check for the cashier. checkLoginStatus registers three local broadcast
 * receivers, starts LoginTryTask on a new thread to show the login screen, then waits on a private
 * lock. Other threads end the wait by setting loginResult and calling notifyLoginLock:
 * LoginTryTask with the login screen's result, the all-stopped, user-leave-hint and cashier-resume
 * tasks and clearCheckLoginStatus with false. After waking, a true result sends the top activity
 * to the background, then the login service is cancelled and the receivers are unregistered.
 */
package com.alipay.android.app.assist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.statistic.logfield.LogField;
import com.alipay.android.app.statistic.logfield.LogFieldError;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;

public class LoginStatusHelper {
	/**
	 * Written by LoginTryTask, the event tasks and clearCheckLoginStatus; checkLoginStatus reads
	 * it after the wait, once for backgrounding and once as its return value.
	 */
	boolean loginResult = false;// 是否登录成功
	/**
	 * Cleared at the start of each check and set by notifyLoginLock; the waiter skips waiting when
	 * it is already set, and LoginTryTask and clearCheckLoginStatus read it to tell whether the
	 * check already ended.
	 */
	boolean loginNotified = false;// 是否已唤醒等待中的校验流程

	private Object lock = new Object();// 等待登录提醒回调的同步锁

	/**
	 * Each check resets it to a timestamped start entry; receivers and failure paths append
	 * '|'-prefixed entries, and the whole string is attached to the error statistics.
	 */
	String logTrail = "";

	/**
	 * The flag is set before the lock is taken, so a checker that has not reached the wait yet
	 * finds it set and does not block; notifyAll wakes every thread waiting on the lock.
	 */
	final void notifyLoginLock() {
		LogUtils.record(4, "", "LoginStatusHelper::notifyLoginLock", "");
		loginNotified = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * 拉起登陆
	 */
	final boolean showActivityLogin() {
		// Gets AuthService, calls notifyUnlockLoginApp(false, false), then returns what
		// showActivityLoginForCashier returns. Any Throwable, including the one a null service
		// would raise on its first call, is logged, added to logTrail and reported as
		// LoginShowActivityLogin, and false is returned.
		LogUtils.record(4, "", "LoginStatusHelper::showActivityLogin", "start");
		try {
			AuthService authService = (AuthService) LauncherApplicationAgent
					.getInstance().getMicroApplicationContext()
					.getExtServiceByInterface(AuthService.class.getName());
			LogUtils.record(4, "", "LoginStatusHelper::showActivityLogin",
					"get AuthService");
			authService.notifyUnlockLoginApp(false, false);
			LogUtils.record(4, "", "LoginStatusHelper::showActivityLogin",
					"after notifyUnlockLoginApp");
			return authService.showActivityLoginForCashier(null, null);
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
			logTrail += "|LOGIN_SHOW_ACTIVITY_EX：" + DateUtil.getNowTime();
			StatisticManager.putFields(new LogField[] { new LogFieldError("ex",
					"LoginShowActivityLogin", e, logTrail) });
		}

		return false;
	}

	public final boolean checkLoginStatus() {
		// Cleared first so a notification left from an earlier check cannot let this call skip the
		// wait.
		loginNotified = false;
		// Assigned, not appended, so the trail only covers the current check.
		logTrail = "checkLoginStatus：" + DateUtil.getNowTime();
		LogUtils.record(4, "", "LoginStatusHelper::checkLoginStatus", "start");
		// 拿到全局context
		GlobalContext.getInstance();
		Context context = GlobalContext.getContext();

		// 监听主窗口Activity都消失的事件
		ActivityAllStoppedCallback allStoppedListener = new ActivityAllStoppedListener(
				this);
		LogUtils.record(4, "", "LoginStatusHelper::registerActivityAllStopped", "start");
		// If an earlier check left its receiver registered, this drops it before the field is
		// replaced, so that instance is not lost while still registered.
		unregisterAllStoppedReceiver(context);// 消除之前的注册
		LogUtils.record(4, "", "LoginStatusHelper::registerActivityAllStopped",
				"after unregister");
		activityAllStoppedReceiver = new ActivityAllStoppedReceiver(this,
				allStoppedListener);
		LogUtils.record(4, "", "LoginStatusHelper::registerActivityAllStopped",
				"registerReceiver");
		IntentFilter filter = new IntentFilter();
		// LocalBroadcastManager only delivers intents sent inside this process, so this action has
		// to be broadcast locally to arrive.
		filter.addAction("com.alipay.mobile.framework.ACTIVITY_ALL_STOPPED");
		LocalBroadcastManager.getInstance(context).registerReceiver(
				activityAllStoppedReceiver, filter);

		// 监听按home键事件
		UserLeaveHintCallback userLeaveHintCallback = new UserLeaveHintListener(
				this);
		LogUtils.record(4, "", "LoginStatusHelper::registerActivityUserLeaveHint", "start");
		unregisterUserLeaveHintReceiver(context);
		LogUtils.record(4, "", "LoginStatusHelper::registerActivityUserLeaveHint",
				"after unregisterActivityUserLeaveHint");
		userLeaveHintReceiver = new UserLeaveHintReceiver(this,
				userLeaveHintCallback);
		IntentFilter userLeaveHintFilter = new IntentFilter();
		userLeaveHintFilter.addAction("com.alipay.mobile.framework.USERLEAVEHINT");
		LocalBroadcastManager.getInstance(context).registerReceiver(
				userLeaveHintReceiver, userLeaveHintFilter);
		LogUtils.record(4, "", "LoginStatusHelper::registerActivityUserLeaveHint",
				"after registerReceiver");

		// 监听收银台界面回到前台
		PhoneCashierResumeCallback phoneCashierResumeCallback = new PhoneCashierResumeListener(
				this);
		LogUtils.record(4, "", "LoginStatusHelper::registerPhoneCashierActivityResume",
				"start");
		unregisterPhoneCashierResumeReceiver(context);// 消除之前的注册
		LogUtils.record(4, "", "LoginStatusHelper::registerPhoneCashierActivityResume",
				"after unregister");
		phoneCashierResumeReceiver = new PhoneCashierResumeReceiver(this,
				phoneCashierResumeCallback);
		LogUtils.record(4, "", "LoginStatusHelper::registerPhoneCashierActivityResume",
				"registerReceiver");
		IntentFilter resumeFilter = new IntentFilter();
		resumeFilter.addAction("Action_FlyBirdWindowActivity_OnResume");
		LocalBroadcastManager.getInstance(context).registerReceiver(
				phoneCashierResumeReceiver, resumeFilter);

		// Started only after all three receivers are registered, and on its own thread because the
		// wait below blocks this one.
		new Thread(new LoginTryTask(this)).start();// 尝试拉起登录app

		// 拉起登录app后，等待结果
		LogUtils.record(4, "", "LoginStatusHelper::waitLoginLock", "");
		// The wait has no timeout. An InterruptedException is only logged, and the method goes on
		// with whatever loginResult holds. A notification that came before this point has already
		// ended the wait.
		synchronized (lock) {
			try {
				if (!loginNotified)
					lock.wait();
			} catch (InterruptedException e) {
				LogUtils.printExceptionStackTrace(e);
			}
		}

		if (loginResult) {// 登录成功，将顶部Activity退到后台
			try {
				// Any Throwable here, including a failed cast, is only logged and does not change
				// the result.
				Activity activity = (Activity) LauncherApplicationAgent
						.getInstance().getMicroApplicationContext()
						.getTopActivity().get();
				LauncherApplicationAgent.getInstance()
						.getMicroApplicationContext().background(activity);
			} catch (Throwable t) {
				LogUtils.printExceptionStackTrace(t);
			}
		}

		// 释放登录app
		LogUtils.record(4, "", "LoginStatusHelper::clearAuthService", "start");
		// Runs whether the check ended true or false; a failure is logged, added to logTrail and
		// reported as LoginCallCancelLogin.
		try {
			AuthService authService = (AuthService) LauncherApplicationAgent
					.getInstance().getMicroApplicationContext()
					.getExtServiceByInterface(AuthService.class.getName());
			LogUtils.record(4, "", "LoginStatusHelper::clearAuthService",
					"get AuthService");
			authService.cancelLoginForCashier();
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
			logTrail += "|LOGIN_CANCEL_LOGIN_EX：" + DateUtil.getNowTime();
			StatisticManager.putFields(new LogField[] { new LogFieldError("ex",
					"LoginCallCancelLogin", e, logTrail) });
		}
		LogUtils.record(4, "", "LoginStatusHelper::clearAuthService", "after cancelLogin");

		// 取消所有监听
		unregisterAllStoppedReceiver(context);
		unregisterUserLeaveHintReceiver(context);
		unregisterPhoneCashierResumeReceiver(context);

		// Read again here rather than saved after the wait, so a write made after the
		// backgrounding step shows up in the return value.
		return loginResult;
	}

	/**
	 * 结束登录校验：未收到通知时上报统计，并以失败唤醒等待流程
	 */
	public final void clearCheckLoginStatus() {
		LogUtils.record(4, "", "LoginStatusHelper::clearCheckLoginStatus", "");
		// No notification yet means no path has ended the check, so it is reported as unfinished
		// with its trail before being forced to fail.
		if (!loginNotified) {
			logTrail += "|clearCheckLoginStatus," + DateUtil.getNowTime();
			StatisticManager.putFields(new LogField[] { new LogFieldError("ex",
					"LoginCheckUnFinish", logTrail) });
		}

		loginResult = false;
		notifyLoginLock();
	}

	// ================= 登录监听 ===============================

	/**
	 * callback for phonecashier resume
	 */
	interface PhoneCashierResumeCallback {
		/**
		 * Implemented by PhoneCashierResumeListener and called by PhoneCashierResumeReceiver on
		 * each broadcast.
		 */
		void onPhoneCashierResume();
	}

	/**
	 * Null until the first check; kept afterwards so the next check and the cleanup can unregister
	 * it.
	 */
	private BroadcastReceiver phoneCashierResumeReceiver;

	/**
	 * 反注册收银台回到前台
	 */
	private void unregisterPhoneCashierResumeReceiver(Context context) {
		LogUtils.record(4, "", "LoginStatusHelper::unregisterPhoneCashierActivityRestart",
				"start");
		// Does nothing when no receiver was ever created; a Throwable from LocalBroadcastManager
		// is logged and swallowed so cleanup goes on.
		try {
			if (phoneCashierResumeReceiver != null) {
				LogUtils.record(4, "",
						"LoginStatusHelper::unregisterPhoneCashierActivityRestart",
						"unregisterReceiver");
				LocalBroadcastManager.getInstance(context).unregisterReceiver(
						phoneCashierResumeReceiver);
			}
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * interface for user leave hint
	 */
	interface UserLeaveHintCallback {
		/**
		 * Implemented by UserLeaveHintListener and called by UserLeaveHintReceiver on each
		 * broadcast.
		 */
		void onUserLeaveHint();
	}

	/**
	 * Held the same way as phoneCashierResumeReceiver.
	 */
	private BroadcastReceiver userLeaveHintReceiver;

	/**
	 * 反注册home键事件
	 */
	private void unregisterUserLeaveHintReceiver(Context context) {
		LogUtils.record(4, "", "LoginStatusHelper::unregisterActivityUserLeaveHint",
				"start");
		try {
			if (userLeaveHintReceiver != null) {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(
						userLeaveHintReceiver);
				LogUtils.record(4, "",
						"LoginStatusHelper::unregisterActivityUserLeaveHint",
						"after unregisterReceiver");
			}
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
		}

	}

	/**
	 * 所有主Activity都消失的消息 回调接口
	 */
	interface ActivityAllStoppedCallback {
		/**
		 * Implemented by ActivityAllStoppedListener, which runs ActivityAllStoppedTask on a new
		 * thread.
		 */
		void onAllStopped();
	}

	/**
	 * Held the same way as phoneCashierResumeReceiver.
	 */
	private BroadcastReceiver activityAllStoppedReceiver;

	/**
	 * 反注册ACTIVITY_ALL_STOPPED广播注册
	 */
	private void unregisterAllStoppedReceiver(Context context) {
		LogUtils.record(4, "", "LoginStatusHelper::unregisterBroadcastActivityAllStopped",
				"start");
		try {
			if (activityAllStoppedReceiver != null) {
				LogUtils.record(4, "",
						"LoginStatusHelper::unregisterBroadcastActivityAllStopped",
						"unregisterReceiver");
				LocalBroadcastManager.getInstance(context).unregisterReceiver(
						activityAllStoppedReceiver);
			}
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}
}
