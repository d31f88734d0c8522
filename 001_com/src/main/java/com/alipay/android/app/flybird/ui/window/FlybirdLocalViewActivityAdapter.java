/*
 * Runs a stack of local settings pages inside an Activity for the trade identified by bizId.
 * onCreate takes bizId from the launch intent, or from the saved bundle on recreation, registers
 * this adapter with that trade's window manager and pushes a root page. switchPage pushes pages by
 * name onto viewStack, and goBack pops them; each change swaps the page's content view into the
 * local_view_layout container. Dialogs, progress, toasts, window updates and page refreshes are
 * posted to the UI thread as helper runnables that receive this adapter. exit resets shared
 * helpers, posts a dismiss task and reports the exit to the form event listener.
 */
package com.alipay.android.app.flybird.ui.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.base.util.MspContextUtil;
import com.alipay.android.app.base.util.MspSyncSwitchUtil;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.dialog.FlybirdDialogEventDesc;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewNoPwdPasswordPage;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewNoPwdValuePage;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewNopwdSecondPage;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewPage;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewSettingChannel;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewSettingMain;
import com.alipay.android.app.flybird.ui.window.widget.MiniProgressDialog;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.plugin.manager.PluginManager;
import com.alipay.android.app.smartpay.SmartPayInfo;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.statistic.userfeedback.UserFeedBackUtil;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

public class FlybirdLocalViewActivityAdapter extends FlybirdIFormShower implements FlybirdLocalViewOperation {
	/**
	 * Set only in onCreate; showLoading, showMessages and refreshPage dereference it without a
	 * null check, so they assume onCreate has already run.
	 */
	Activity activity = null;
	ImageView imageView = null;
	/**
	 * Trade id read from the "CallingPid" extra; 0 means none, and initFromIntent rejects it.
	 */
	public int bizId = 0;
	private SmartPayInfo smartPayInfo;
	MiniProgressDialog progressDialog;
	/**
	 * Held weakly, so every use checks both the reference and its referent before calling it.
	 */
	WeakReference<FlybirdOnFormEventListener> formEventListener;
	/**
	 * Mirrors the page on top of viewStack; initFromIntent, switchPage and goBack keep the two in
	 * step.
	 */
	FlybirdLocalViewPage currentPage = null;

	Dialog dialog;

	public FlybirdLocalViewActivityAdapter() {
		smartPayInfo = new SmartPayInfo();
	}

	/**
	 * The bottom entry is the root page pushed by initFromIntent, and goBack never pops below it.
	 */
	private Stack<LocalViewData> viewStack = new Stack<LocalViewData>();

	/**
	 * The page name is what goBack matches against "setting-channel" and "setting-nopwd-password";
	 * the root is named "setting-home" even when it is the channel page.
	 */
	public class LocalViewData {
		public FlybirdLocalViewPage page;
		public String pageName;
	}

	// Builds a dialog event whose button fires the given action; null when there is no text.
	static FlybirdDialogEventDesc createDialogEventDesc(FlybirdLocalViewActivityAdapter adapter,
			String text, FlybirdActionType actionType) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		return new FlybirdDialogEventDesc(text, new LocalDialogClickListener(adapter, actionType));
	}

	/**
	 * Does nothing when no listener was set or the listener has been collected.
	 */
	public static void notifyFormEvent(FlybirdLocalViewActivityAdapter adapter, FlybirdActionType actionType) {
		if (adapter.formEventListener != null && adapter.formEventListener.get() != null) {
			adapter.formEventListener.get().onEvent(actionType);
		}
	}

	@Override
	public View getLocalView() {
		return null;
	}

	/**
	 * Replaces every child of the container with the given view at full size; if the layout has no
	 * local_view_layout, nothing is shown.
	 */
	private void showView(View view) {
		LinearLayout viewLayout = (LinearLayout) activity
				.findViewById(ResUtils.getId("local_view_layout"));
		if (viewLayout != null) {
			viewLayout.removeAllViews();
			viewLayout.addView(view, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		}
	}

	/**
	 * The channel page that goBack last popped, kept so switchPage can push it again without
	 * rebuilding it; exit clears it.
	 */
	private LocalViewData channelData = null;

	@Override
	public void onCreate(Bundle savedInstanceState, Activity activity) {
		this.activity = activity;
		this.activity.getWindow().setLayout(-1, -1);
		this.activity.setContentView(ResUtils.getLayoutId("flybird_local_view_layout"));
		smartPayInfo.attach(activity);

		LogUtils.record(4, "msp",
				"FlybirdLocalViewActivityAdapter", "oncreate");

		// Stays false unless initFromIntent succeeds, so a null TradeManager or an unknown trade
		// after recreation ends in finish().
		boolean finishFlag = false;
		if (savedInstanceState != null) {
			// A nonzero bizId survives from before recreation, but initFromIntent still overwrites
			// it from the intent.
			if (bizId == 0) {
				bizId = savedInstanceState
						.getInt("CallingPid");
			}
			TradeManager manager = TradeManager.getInstance();
			if (manager != null) {
				if (manager.getTrade(bizId) == null) {
					LogUtils.record(4, "msp",
							"FlybirdLocalViewActivityAdapter", "trade == null mBizId="
									+ bizId);
				} else {
					Intent intent = this.activity.getIntent();
					finishFlag = initFromIntent(intent);
				}
			}
		} else {
			Intent intent = this.activity.getIntent();
			finishFlag = initFromIntent(intent);
		}

		if (!finishFlag) {
			finish();
		}
	}

	/**
	 * Returns false for a zero id (reported as an exception) or a trade the TradeManager does not
	 * hold; otherwise it registers with the window manager and shows the root page.
	 */
	private boolean initFromIntent(Intent intent) {
		bizId = intent.getIntExtra("CallingPid", 0);
		try {
			if (bizId == 0) {
				throw new AppErrorException("no biz id(18)");
			}
			TradeManager tradeManager = TradeManager.getInstance();
			if (!tradeManager.containsTrade(bizId)) {
				LogUtils.record(4, "msp",
						"FlybirdLocalViewActivityAdapter", "init mBizId=" + bizId);
				return false;
			}
			FlybirdWindowManager windowManager = FlyBirdTradeUiManager.getInstance()
					.getWindowManager(bizId);
			windowManager.onWindowLoaded(this);
		} catch (AppErrorException e) {
			StatisticManager.reportException("ex", e.getClass().getName(), e);
			LogUtils.printExceptionStackTrace(e);
			return false;
		}

		LocalViewData localViewData = new LocalViewData();
		localViewData.pageName = "setting-home";
		// The root page is the channel settings page when the trade entered through channel
		// setting, otherwise the main settings page.
		if (ExternalinfoUtil.isChannelSettingEntry(bizId)) {
			FlybirdLocalViewSettingChannel channelView = new FlybirdLocalViewSettingChannel(
					this.activity, bizId, this);
			localViewData.page = channelView;
			viewStack.add(localViewData);
			currentPage = channelView;
			showView(channelView.getContentView());
		} else {
			FlybirdLocalViewSettingMain settingView = new FlybirdLocalViewSettingMain(
					this.activity, bizId, this);
			localViewData.page = settingView;
			viewStack.add(localViewData);
			currentPage = settingView;
			showView(settingView.getContentView());

		}
		return true;
	}

	@Override
	public void onResume() {
		UserFeedBackUtil.getInstance().registerObserver(activity);
		// Only the main settings page is forwarded onResume here; pages returned to through goBack
		// get it there.
		if (currentPage instanceof FlybirdLocalViewSettingMain) {
			currentPage.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UserFeedBackUtil.getInstance().unregisterObserver(activity);
	}
	@Override
	public void onRestart() {
		if (currentPage instanceof FlybirdLocalViewSettingMain) {
			currentPage.onRestart();
		} 
	}
	@Override
	public void onStop() {
		// Fingerprint verification is cancelled only when the degrade switch is off; both branches
		// log, then afterStop runs.
		boolean isFingerprintDegrade = MspSyncSwitchUtil.isFingerprintDegrade();
		if (isFingerprintDegrade) {
			LogUtils.record(1,
					"FlybirdLocalViewActivityAdapter:onStop", "checkpoint5:old",
					"isFingerprintDegrade:" + isFingerprintDegrade);
		}else {
			PluginManager.getFingerprintManager().cancelVerify();
			LogUtils.record(1,
					"FlybirdLocalViewActivityAdapter:onStop", "checkpoint5:new",
					"isFingerprintDegrade:" + isFingerprintDegrade);
		}
		this.afterStop();
	}

	@Override
	public boolean onKeyBack(int keyCode) {
		// The current page gets the back key first; if it does not consume it, the adapter exits
		// and still returns false. Other keys return false untouched.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentPage.onBack()) {
				return true;
			}
			exit();
		}
		return false;
	}

	@Override
	public void onViewStateChanged(int state) {

	}

	@Override
	public void setFormEventListener(FlybirdOnFormEventListener onEventListener) {
		formEventListener = new WeakReference<FlybirdOnFormEventListener>(
				onEventListener);
	}

	@Override
	public void onWindowSizeChanged(int newWidthDp, int newHeightDp) {

	}

	@Override
	public void goBack() {
		// Pops at least one entry, then keeps popping while the new top is the password page, so
		// back never lands on it. Example: [home, nopwd, nopwd-password, detail] pops detail and
		// nopwd-password and shows nopwd. With only the root left, it returns without redrawing.
		do {
			if (viewStack.size() == 1) {
				return;
			}
			LocalViewData data = viewStack.pop();
			// A popped channel page is cached for reuse by switchPage.
			if ("setting-channel".equals(data.pageName)) {
				channelData = data;
			}
		} while ("setting-nopwd-password".equals(viewStack.peek().pageName));
		currentPage = viewStack.peek().page;
		showView(currentPage.getContentView());
		currentPage.onResume();
	}

	@Override
	public void switchPage(String page) {
		if ("setting-channel".equals(page)) {
			// A new channel page is built when none is cached or BlockEditModeUtil reports a
			// channel change, and the change flag is reset. Otherwise the cached page is pushed
			// again and reloaded with null data only when needRefreshChannel says so.
			if (channelData == null
					|| BlockEditModeUtil.getInstance().isChannelChanged()) {
				BlockEditModeUtil.getInstance().setChannelChanged(false);
				LocalViewData localViewData = new LocalViewData();
				FlybirdLocalViewSettingChannel channelView = new FlybirdLocalViewSettingChannel(
						this.activity, bizId, this);
				localViewData.page = channelView;
				localViewData.pageName = page;
				viewStack.add(localViewData);
				currentPage = channelView;

			} else {
				currentPage = channelData.page;
				viewStack.add(channelData);
				if (BlockEditModeUtil.getInstance().needRefreshChannel()) {
					currentPage.updateViewData(null);
				}
			}
			showView(currentPage.getContentView());
		} else if ("setting-nopwd".equals(page)) {
			// Each of the other pages is pushed and shown, then filled from the outgoing page's
			// mFrame before currentPage moves; reversing those last two steps would copy the new
			// page's own frame. Unknown names change nothing.
			LocalViewData localViewData = new LocalViewData();
			FlybirdLocalViewNoPwdValuePage pwdPage = new FlybirdLocalViewNoPwdValuePage(
					this.activity, bizId, this);
			localViewData.page = pwdPage;
			localViewData.pageName = page;
			viewStack.add(localViewData);
			showView(pwdPage.getContentView());
			if (currentPage != null) {
				pwdPage.updateViewData(currentPage.mFrame);
			}
			currentPage = pwdPage;
		} else if ("setting-detail".equals(page)) {
			LocalViewData localViewData = new LocalViewData();
			FlybirdLocalViewNopwdSecondPage pwdPage = new FlybirdLocalViewNopwdSecondPage(
					this.activity, bizId, this);
			localViewData.page = pwdPage;
			localViewData.pageName = page;
			viewStack.add(localViewData);
			showView(pwdPage.getContentView());
			if (currentPage != null) {
				pwdPage.updateViewData(currentPage.mFrame);
			}
			currentPage = pwdPage;
		} else if ("setting-nopwd-password".equals(page)) {
			LocalViewData localViewData = new LocalViewData();
			FlybirdLocalViewNoPwdPasswordPage pwdPage = new FlybirdLocalViewNoPwdPasswordPage(
					this.activity, bizId, this);
			localViewData.page = pwdPage;
			localViewData.pageName = page;
			viewStack.add(localViewData);
			showView(pwdPage.getContentView());
			if (currentPage != null) {
				pwdPage.updateViewData(currentPage.mFrame);
			}
			currentPage = pwdPage;
		}
	}

	@Override
	public void submitEmpty() {
		this.showMessages();
	}

	@Override
	public void exit() {
		boolean externalAPP = ExternalinfoUtil.isExternalApp(bizId);
		// For a non-external app, the task moves to the back when starting the local activity from
		// outside failed but starting the flybird activity did not; any Throwable is only logged.
		if (!externalAPP) {
			FlybirdWindowManager manager = FlyBirdTradeUiManager.getInstance().getWindowManager(bizId);
			if (manager != null && manager.isStartLocalActivityFromOutAppFailed()
					&& !manager.isStartFlybirdActivityFromOutAppFailed()) {
				try {
					LogUtils.record(4, "msp",
							"FlybirdLocalViewActivityAdapter", "moveTaskToBack");
					this.activity.moveTaskToBack(true);
				} catch (Throwable e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}
		}
		BlockEditModeUtil.getInstance();
		BlockEditModeUtil.clear();
		MspContextUtil.reset();
		channelData = null;

		// Dismissal is posted to the UI thread before the listener is told, and is skipped when
		// there is no activity.
		if (activity != null) {
			activity.runOnUiThread(new LocalViewDismissTask(this));
		}

		if (externalAPP) {
			// An external app gets an Exit action and returns early when the listener is missing.
			if (formEventListener == null) {
				return;
			}
			if (formEventListener.get() == null) {
				return;
			}
			formEventListener.get().onEvent(
					new FlybirdActionType(FlybirdActionType.Type.Exit));
		} else if (formEventListener != null && formEventListener.get() != null) {
			// The non-external branch finishes the shower only while its listener is still alive.
			formEventListener.get().finishLocalViewShower();
		}
	}

	@Override
	public void finish() {
		LogUtils.record(4, "msp",
				"FlybirdLocalViewActivityAdapter", "finish");
		// Detaches smartPayInfo from the activity before running the same teardown as exit.
		smartPayInfo.detach(activity);
		exit();
	}

	@Override
	public void showLoading() {
		// Skipped when GlobalContext disables loading; the show task gets null messages.
		if (GlobalContext.getInstance().isLoadingDisabled()) {
			return;
		}
		activity.runOnUiThread(new LocalProgressShowTask(this, null));
	}

	@Override
	public void dismissProgress() {
		// Dismisses only a dialog that is currently showing; one that is not showing keeps its
		// reference.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void showMessages(final String... msg) {
		// submitEmpty calls this with no messages; nothing is posted once the activity is
		// finishing.
		if (activity.isFinishing()) {
			return;
		}
		activity.runOnUiThread(new LocalProgressShowTask(this, msg));
	}

	@Override
	public void showMessage(String title, String msg) {
		// Loading is marked as not showing before the toast task is posted; showDialogWithButtons
		// does the same.
		GlobalContext.getInstance().setLoadingShowing(false);
		activity.runOnUiThread(new LocalToastShowTask(this, title, msg));

	}

	@Override
	public void showDialogWithButtons(final String title,
			final String message, final List<FlybirdDialogButton> buttons) {
		if (activity.isFinishing()) {
			return;
		}
		GlobalContext.getInstance().setLoadingShowing(false);
		activity.runOnUiThread(new LocalDialogShowTask(this, buttons, title, message));
	}

	@Override
	public void updateWindow(View rootView, int changedDescCount,
			FlybirdWindowFrame _windowFrame) {
		// Only the frame is handed on; rootView and changedDescCount are not used.
		if (activity != null) {
			activity.runOnUiThread(new UpdateWindowRunnable(this, _windowFrame));
		}
	}

	@Override
	public void refreshPage() {
		activity.runOnUiThread(new RefreshPageRunnable(this));
	}

	public SmartPayInfo getSmartPayInfo() {
		return smartPayInfo;

	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public void startIntent(Intent intent) {

		try {
			this.activity.startActivity(intent);
		} catch (Throwable e) {
			StatisticManager.reportException("ex", e.getClass().getName(), e);
			LogUtils.printExceptionStackTrace(e);
		}
	}
	@Override
	public void handleResultCode(String resultCode) {
		// Checks run in order and the first matching substring wins: "0003" does nothing, "0009"
		// exits, "0004", "0104" or "0005" post a password clear. Example: "00090000" contains
		// "0009", so it exits and never reaches the "0000" success branch.
		if (currentPage == null) {
			return;
		}

		if (resultCode != null
				&& resultCode.contains("0003")) {
			return;
		} else if (resultCode != null
				&& resultCode.contains("0009")) {
			exit();
			return;
		} else if (resultCode != null && (resultCode.contains("0004") || resultCode.contains("0104") || resultCode.contains("0005"))) {
			activity.runOnUiThread(new PasswordClearTask(this));
			return;
		}
		
		// A "0000" code posts the success task only when the password page is current; on any
		// other page it is dropped.
		if(resultCode != null && resultCode.contains("0000")){
			if (currentPage instanceof FlybirdLocalViewNoPwdPasswordPage) {
				activity.runOnUiThread(new PasswordSuccessRunnable(this));
			}
			return;
		}
		// Every other code, null included, goes to the current page.
		currentPage.onSaveChangeDataBack(resultCode);
	}
}
