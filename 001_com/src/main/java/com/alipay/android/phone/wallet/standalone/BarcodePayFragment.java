/*
 * Runs a payment-code screen. onCreateView inflates the layout and finds views by resource name,
 * colors them from the member level read out of the security cache, and builds the title bar,
 * popup menu and three tabs. It then registers the RPC result callback and starts BarcodeLoadTask.
 * Codes are redrawn through uiHandler messages and BarcodeGenerateTask, whose latest instance sits
 * in refreshTask so onPause and onDestroy can cancel it. The static helpers take the fragment as a
 * parameter so the separate listener and runnable classes can call back into it. Risk tips, when
 * two cached values allow them, block the code area until dismissed.
 */
package com.alipay.android.phone.wallet.standalone;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.phone.wallet.SecurityCache;
import com.alipay.android.phone.wallet.standalone.otp.OtpGenerator;
import com.alipay.android.phone.wallet.standalone.otp.TickTimer;
import com.alipay.android.phone.wallet.standalone.support.BrightnessManager;
import com.alipay.android.phone.wallet.standalone.support.DensityUtil;
import com.alipay.android.phone.wallet.standalone.support.ResourceHelper;
import com.alipay.android.phone.wallet.standalone.support.RpcClient;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;
import com.alipay.android.phone.wallet.standalone.view.BackKeyListener;
import com.alipay.android.phone.wallet.standalone.view.BarcodeRunnable;
import com.alipay.android.phone.wallet.standalone.view.ClickableAnimatorListener;
import com.alipay.android.phone.wallet.standalone.view.ConfirmCallback;
import com.alipay.android.phone.wallet.standalone.view.FullView;
import com.alipay.android.phone.wallet.standalone.view.MenuItem;
import com.alipay.android.phone.wallet.standalone.view.NoticeDialog;
import com.alipay.android.phone.wallet.standalone.view.OspTitleBar;
import com.alipay.android.phone.wallet.standalone.view.PopupMenu;

import java.util.ArrayList;

import org.json.JSONObject;

public final class BarcodePayFragment extends Fragment {

    /** The served support Fragment has no getContext(): the host Activity is the context. */
    public Context getContext() {
        return getActivity();
    }

	/**
	 * Cache for getTipText: once it is non-empty it is returned without reading preferences again.
	 */
	private String	tipText;

    private boolean tipsDismissed = false;

    /**
     * Created lazily by showFullView and reused for every later expansion, keeping the geometry it
     * computed.
     */
    FullView fullView;

	OspTitleBar titleBar;

	LinearLayout tabsLayout;

	ImageView memberIcon;

	TextView memberText;

	TextView textHintTop, textHintDetail;

    View rootView;

	FrameLayout titleBarContainer;

	ViewGroup qrBarContainer, riskTipsLayout;

    ViewGroup textHintLayout;

	ImageView barcodeImage, qrcodeImage;

	/**
	 * Only the most recent task is kept, because each refreshCode call replaces it; onPause and
	 * onDestroy cancel just that one.
	 */
	BarcodeGenerateTask refreshTask;

	TextView refreshText;

	/**
	 * Display density, set in onCreateView; multiplies dp values such as corner radii into pixels.
	 */
	float density;

	String statusText;

	SecurityCache securityHelper;

	/**
	 * A ScreenWakeHandler created in onCreateView; messages 300, 400 and 401 sent from this class
	 * are handled there.
	 */
	Handler uiHandler;

	OtpGenerator config = OtpGenerator.getInstance();

	/**
	 * Window helper; onPause uses it to restore brightness and release the wake lock.
	 */
	private BrightnessManager windowWatcher;

    PopupMenu popupMenu;

    /**
     * Cleared before it is refilled in onCreateView, so a recreated view does not append a second
     * set of entries.
     */
    ArrayList<MenuItem> menuItems = new ArrayList<>();

    /**
     * Tab views by position 0 to 2, filled by addTab; position 0 starts selected.
     */
    View[] tabViews = new View[3];

	/**
	 * Parsed from cached value "g"; supplies header gradient colors, badge image, level name and
	 * text color.
	 */
	private MemberLevel payConfig;

	/**
	 * Inflates one tab row item, sets its icon and label from resource names, and stores mode as
	 * the view tag. The click listener gets the position index, which can differ from mode:
	 * position 1 carries mode 2 and position 2 carries mode 1.
	 */
	private View addTab(LinearLayout parent, int index, int mode, String iconName, String textName) {
		View tab = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId(getContext(), "osp_tab_icon"), null);
		ImageView ico = (ImageView) ResourceHelper.getViewIdByName(tab, getContext(), "tab_icon");
		ico.setImageResource(ResourceHelper.getDrawableId(getContext(), iconName));

		TextView text = (TextView) ResourceHelper.getViewIdByName(tab, getContext(), "tab_text");
		text.setText(ResourceHelper.getStringId(getContext(), textName));

		// -1 is MATCH_PARENT and -2 WRAP_CONTENT; weight 1 on each tab splits the row equally
		// among the three.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		lp.weight =1;
		tab.setLayoutParams(lp);
		tab.setTag(mode);

		tab.setOnClickListener(new TabClickListener(this, index));
		parent.addView(tab);
		return tab;
	}

		
	/**
	 * Takes the tip from saved config JSON, where "textInfo" is itself JSON text and is parsed a
	 * second time. For example {"textInfo":"{\"facepayCodeTip\":\"T\"}"} yields T.
	 */
	private String getTipText(){
		if (!TextUtils.isEmpty(tipText))
		{
			return tipText;
		}
		String configStr = getContext().getApplicationContext().getSharedPreferences("prefs_osp_config",0).getString("onsitepay_config_910",null);
		if(configStr!=null){
			try {
				JSONObject json = new JSONObject(configStr);
				String textInfo = json.optString("textInfo");
				if(textInfo!=null){
					tipText = new JSONObject(textInfo).optString("facepayCodeTip");
				}
			} catch (Exception e) {}
		}
		
		// A missing preference, any parse exception or an empty tip all reach this point and fall
		// back to the bundled string.
		if (TextUtils.isEmpty(tipText))
		{
			tipText = ResourceHelper.getStringByName(getContext(), "refresh_every_minute");
		}

		return tipText;
	}

	/**
	 * Only tabs 1 and 2 trigger a jump, with the tab number appended to the query; 0 and
	 * out-of-range values do nothing.
	 */
	static void openTab(BarcodePayFragment fragment, int tab) {
		if (tab > 0 && tab <= 2) {
			Bundle bundle = new Bundle();
			bundle.putString("KEY_SCHEMA", "alipays://platformapi/startapp?appId=20000056&tab=" + tab);
			RpcClient.getInstance().sendAction(fragment.getContext(), "ACTION_JUMP_SCHEMA", bundle);
		}
	}

	static void showUsageTips(BarcodePayFragment fragment, ConfirmCallback listener) {
		NoticeDialog dialog = new NoticeDialog(fragment.getActivity(),
				ResourceHelper.getStringByName(fragment.getActivity(), "usage_tips"),
				ResourceHelper.getStringByName(fragment.getActivity(), "i_know"), "");
		// The callback is attached before show so it is in place for the dialog's button.
		dialog.confirmCallback = listener;
		dialog.show();
	}

	/**
	 * Hops to the UI thread so background callers can change the hint views; it needs the fragment
	 * to still have an activity.
	 */
	static void postTextUpdate(BarcodePayFragment fragment, String text, String detail) {
		fragment.getActivity().runOnUiThread(new TipRunnable(fragment, text, detail));
	}

	// 将条码/二维码从原位置旋转放大到全屏
	static void showFullView(BarcodePayFragment fragment, String codeType, String codeContent, float rotation, ImageView source) {
		// Built once and then reused; later calls find it already created.
		if (fragment.fullView == null) {
			fragment.fullView = new FullView(fragment.getActivity());
		}
		// The animating flag blocks a second expansion while one is in progress; it is set to true
		// here before anything else changes.
		if (!fragment.fullView.animating.get()) {
			FullView fullView = fragment.fullView;
			fullView.animating.set(true);
			fullView.code = codeType;
			fullView.startRotation = rotation;
			fullView.collapsedImage = source;
			// Attached to the activity's content frame only the first time.
			if (fullView.getParent() == null) {
				((FrameLayout) ((Activity) source.getContext()).getWindow().getDecorView().findViewById(android.R.id.content))
						.addView(fullView, new FrameLayout.LayoutParams(-1, -1));
			}
			// Geometry is computed on first use or when a different source image is expanded;
			// otherwise the stored pivot, scale and translation are reused.
			if (fullView.codeImage == null || fullView.headerImage != source) {
				int[] location = new int[2];
				source.getLocationInWindow(location);
				int sourceX = source.getPaddingLeft() + location[0];
				int sourceY = source.getPaddingTop() + location[1];
				int statusBarHeight = DensityUtil.getStatusBarHeight(source.getContext());
				StandAloneLogger.getInstance();
				StandAloneLogger.logDebug("FullViewAnimation", "get source view location at " + sourceX + "x" + sourceY);
				View content = ((Activity) source.getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
				content.getLocationInWindow(location);
				// Converts window coordinates into coordinates inside the content frame, where the
				// copy is placed with margins.
				int relativeX = sourceX - location[0];
				int relativeY = sourceY - location[1];
				StandAloneLogger.getInstance();
				StandAloneLogger.logDebug("FullViewAnimation", "get source view's relative location at " + relativeX + "x" + relativeY);
				// Padding is removed so the copy covers only the drawn image area.
				int width = source.getWidth() - source.getPaddingLeft() - source.getPaddingRight();
				int height = source.getHeight() - source.getPaddingTop() - source.getPaddingBottom();
				fullView.pivotX = width / 2;
				fullView.pivotY = height / 2;
				int halfHeight = height / 2;
				StandAloneLogger.getInstance();
				StandAloneLogger.logDebug("FullViewAnimation", "x " + relativeX + " y " + relativeY + " width " + width + " height " + height);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
				params.leftMargin = relativeX;
				params.topMargin = relativeY;
				fullView.codeImage = new ImageView(source.getContext());
				fullView.addView(fullView.codeImage, params);
				// Example: a 600x200 image gives ratio 3. With content 1080x1776 and margin 48,
				// targetWidth = 1776 - 96 = 1680 and targetHeight = min(1680 / 3, 1080 - 96) =
				// 560.
				float ratio = (float) width / height;
				int margin = FullView.getDefaultSizePx(source.getContext());
				// 旋转后以内容区高度作为目标宽度
				int targetWidth = content.getHeight() - margin * 2;
				// After rotation the image's height lies along the content width, so it is capped
				// by that width minus both margins.
				int targetHeight = Math.min((int) (targetWidth / ratio), content.getWidth() - margin * 2);
				StandAloneLogger.getInstance();
				StandAloneLogger.logDebug("FullViewAnimation", "_width " + targetWidth + " _height " + targetHeight);
				// Continuing the example with status bar 72, the centre is (1776 + 72) / 2 = 924.
				// With relativeY 548, startTranslationY = 924 - (100 + 548) = 276.
				int screenCenterY = (content.getHeight() + statusBarHeight) / 2;
				// The smaller of the two factors keeps the aspect ratio inside both limits; in the
				// example both are 2.8.
				fullView.startScale = Math.min((float) targetWidth / width, (float) targetHeight / height);
				fullView.startTranslationY = screenCenterY - (halfHeight + relativeY);
				fullView.headerImage = source;
			}
			String description;
			if ("barcode".equals(codeType)) {
				description = fullView.getResources().getString(ResourceHelper.getStringId(fullView.getContext(), "barcode"));
			} else {
				description = fullView.getResources().getString(ResourceHelper.getStringId(fullView.getContext(), "qrcode"));
			}
			fullView.codeImage.setContentDescription(description);
			// A barcode with content is redrawn by BarcodeRunnable after posting to the view;
			// other cases copy the source drawable as is.
			if ("barcode".equals(codeType) && !TextUtils.isEmpty(codeContent)) {
				fullView.codeImage.post(new BarcodeRunnable(fullView, codeContent));
			} else {
				fullView.codeImage.setImageDrawable(source.getDrawable());
			}
			// The source is hidden so only the animated copy is visible.
			source.setVisibility(View.INVISIBLE);
			fullView.codeImage.setVisibility(View.VISIBLE);
			fullView.setVisibility(View.VISIBLE);
			// The four animators run together for 400 ms, from the identity transform to the
			// stored rotation, scale and translation.
			AnimatorSet set = new AnimatorSet();
			set.setDuration(400L);
			fullView.codeImage.setPivotX(fullView.pivotX);
			fullView.codeImage.setPivotY(fullView.pivotY);
			ObjectAnimator rotate = ObjectAnimator.ofFloat(fullView.codeImage, "rotation", 0.0f, fullView.startRotation);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(fullView.codeImage, "scaleX", 1.0f, fullView.startScale);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(fullView.codeImage, "scaleY", 1.0f, fullView.startScale);
			ObjectAnimator translate = ObjectAnimator.ofFloat(fullView.codeImage, "translationY", 0.0f, fullView.startTranslationY);
			set.play(rotate).with(scaleX).with(scaleY).with(translate);
			set.addListener(new ClickableAnimatorListener(fullView));
			fullView.animateBackground(0, -1);
			set.start();
			// The view must take focus so the back-key listener receives key events.
			fullView.setFocusable(true);
			fullView.setFocusableInTouchMode(true);
			fullView.requestFocus();
			fullView.setOnKeyListener(new BackKeyListener(fullView));
		}
	}

	/**
	 * Skipped with a warning when the fragment is detached.
	 */
	static void refreshCode(BarcodePayFragment fragment, boolean manualRefresh) {
		if (fragment.isAdded()) {
			fragment.refreshTask = new BarcodeGenerateTask(fragment, manualRefresh);
			fragment.refreshTask.execute();
		} else {
			StandAloneLogger.getInstance();
			StandAloneLogger.logWarn("StandAlone_Barf", "trying to refresh code when fragment is not added. skip");
		}
	}

	/** The first code is drawn like the timed refresh: message 300 on the UI thread. */
	final void loadBarcode() {
		uiHandler.sendEmptyMessage(300);
	}

	static void setRpcCallback(BarcodePayFragment fragment) {
		// A single shared callback slot, so the last fragment to call this receives the results.
		RpcClient.getInstance().callback = new ActionResultReceiver(fragment);
	}

	 private boolean shouldShowTips() {
		// Tips show only when switch "j" equals "true" ignoring case and local "l" is not "false".
		// A null "l" with "j" "true" shows them; "j" null never does.
		String switchValue = securityHelper.getValue("j");
        String localTipsShow = securityHelper.getValue("l");
        new StringBuilder("read from standalone: showTipslocal=").append(localTipsShow).append(", showTipsSwitch:").append(switchValue);
        boolean shouldShow = "true".equalsIgnoreCase(switchValue) && !"false".equalsIgnoreCase(localTipsShow);
        return shouldShow;
    }

    /**
     * Removes the touch blocker and makes the code images and refresh text clickable again.
     */
    private void hideRiskTips() {
        riskTipsLayout.setVisibility(View.GONE);
        qrBarContainer.setOnTouchListener(null);
        barcodeImage.setClickable(true);
        qrcodeImage.setClickable(true);
        refreshText.setClickable(true);
    }

	static void showCloseDialog(BarcodePayFragment fragment) {
		NoticeDialog dialog = new NoticeDialog(fragment.getActivity(),
				ResourceHelper.getStringByName(fragment.getContext(), "close_hint"),
				ResourceHelper.getStringByName(fragment.getContext(), "Ensure"),
				ResourceHelper.getStringByName(fragment.getContext(), "Cancel"));
		// Confirming runs StopOnsitePayListener with this fragment.
		dialog.confirmCallback = new StopOnsitePayListener(fragment);
		dialog.show();
	}

	/**
	 * ModeEnum.NORMAL (1) shows the tip text; ModeEnum.REFRESHED (2) shows the updated text and
	 * sends message 400 after 1500 ms; other values change nothing.
	 */
	protected final void updateRefreshState(int mode) {

		switch (mode) {
		case 1:
			if (refreshText != null) {
				refreshText.setVisibility(View.VISIBLE);
				// Icon goes on the left; the zeros leave the other three sides without drawables.
				refreshText.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getDrawableId(getContext(), "refresh_icon"), 0, 0, 0);
				refreshText.setText(getTipText());
				refreshText.invalidate();
			}
			break;
		case 2:
			if (refreshText != null) {
				refreshText.setVisibility(View.VISIBLE);
				refreshText.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getDrawableId(getContext(), "refreshed_icon"), 0, 0, 0);
				Spanned text = Html.fromHtml(getString(ResourceHelper.getStringId(getContext(), "has_been_updated")));
				refreshText.setText(text);
				// Invalidation is posted so it runs after the new text has been applied.
				refreshText.post(new InvalidateRunnable(this));
			}
			// Sent even when refreshText is null.
			uiHandler.sendEmptyMessageDelayed(400, 1500L);
			break;
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Nothing is done when the fragment is detached or the activity is finishing.
		if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
			return;
		}
		final View root = getView();
		// The adjustment waits for the next layout pass, because new sizes are not known until
		// then.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAdjustListener(this, root));
	}


	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Paired with stopTimer at the end to time view creation.
		TickTimer.startTimer("CREATE_VIEW");
		
		density = getActivity().getResources().getDisplayMetrics().density;


		// The layout is looked up by name in the activity's package rather than through a
		// generated id.
		int layoutId = getResources().getIdentifier("barcodepay_fragment", "layout", getActivity().getPackageName());
		rootView = inflater.inflate(layoutId, container, false);

		barcodeImage = (ImageView) ResourceHelper.getViewIdByName(rootView, getContext(), "barcode_sizeimageview");
		qrcodeImage = (ImageView) ResourceHelper.getViewIdByName(rootView, getContext(), "qrcode_sizeimageview");
		refreshText = (TextView) ResourceHelper.getViewIdByName(rootView, getContext(), "refresh_every_minutes");
		titleBarContainer = (FrameLayout) ResourceHelper.getViewIdByName(rootView, getContext(), "titleBarContainer");
		tabsLayout = (LinearLayout) ResourceHelper.getViewIdByName(rootView, getContext(), "osp_tabs");
		memberIcon = (ImageView) ResourceHelper.getViewIdByName(rootView, getContext(), "member_icon");
		memberText = (TextView) ResourceHelper.getViewIdByName(rootView, getContext(), "member_text");
		textHintTop = (TextView) ResourceHelper.getViewIdByName(rootView, getContext(), "text_hint_top");
		textHintLayout = (ViewGroup) ResourceHelper.getViewIdByName(rootView, getContext(), "text_hint_layout");
		textHintDetail = (TextView) ResourceHelper.getViewIdByName(rootView, getContext(), "text_hint_detail");
		qrBarContainer = (ViewGroup) ResourceHelper.getViewIdByName(rootView, getContext(), "qr_bar_container");
        riskTipsLayout = (ViewGroup) ResourceHelper.getViewIdByName(rootView, getContext(), "risk_tips_layout");

		TickTimer.startTimer("new SecurityGuardHelper");
		// Must exist before payConfig and shouldShowTips below, which both read from it.
		securityHelper = new SecurityCache(getActivity().getApplication());
		TickTimer.stopTimer("new SecurityGuardHelper");

		windowWatcher = new BrightnessManager(getActivity().getWindow());
		// The handler is given windowWatcher, so the watcher is created first.
		uiHandler = new ScreenWakeHandler(this, windowWatcher);
		
		payConfig = MemberLevel.fromName(securityHelper.getValue("g"));
		
		// The header gradient runs left to right between the member level's two colors.
		GradientDrawable headerColor = new GradientDrawable(Orientation.LEFT_RIGHT, new int[] { payConfig.gradientStart, payConfig.gradientEnd });
		rootView.setBackgroundDrawable(headerColor);

		// Badge and level text appear only when the level has a badge name; otherwise both stay
		// invisible but keep their space.
		if (payConfig.badgeName != null) {
			memberIcon.setImageResource(ResourceHelper.getDrawableId(getContext(), payConfig.imageKey));
			GradientDrawable customDrawable = new GradientDrawable();
			// The radius is half of 68 dp in pixels, e.g. 34 * 3 = 102 px at density 3.
			customDrawable.setCornerRadius(68.0f * density * 0.5f);
			customDrawable.setColor(-1); //-1 is white
			memberIcon.setBackgroundDrawable(customDrawable);

			memberText.setText(getString(ResourceHelper.getStringId(getContext(), payConfig.levelName)));
			memberText.setTextColor(payConfig.textColor);
			memberText.setVisibility(View.VISIBLE);
		} else {
			memberIcon.setVisibility(View.INVISIBLE);
			memberText.setVisibility(View.INVISIBLE);
		}

		GradientDrawable barcodeViewBg = new GradientDrawable();
		// Radii pairs go top-left, top-right, bottom-right, bottom-left: the barcode rounds its
		// top 6 dp and the refresh text below rounds its bottom.
		barcodeViewBg.setCornerRadii(new float[] { density * 6.0f, density * 6.0f, density * 6.0f, density * 6.0f, 0, 0, 0, 0 });
		barcodeViewBg.setColor(-1);
		barcodeImage.setBackgroundDrawable(barcodeViewBg);

		qrcodeImage.setBackgroundColor(0xFFF6F6F6);

		GradientDrawable refreshViewBg = new GradientDrawable();
		refreshViewBg.setCornerRadii(new float[] { 0, 0, 0, 0, density * 6.0f, density * 6.0f, density * 6.0f, density * 6.0f, });
		refreshViewBg.setColor(0xFFF6F6F6);
		refreshText.setBackgroundDrawable(refreshViewBg);

		refreshText.setOnClickListener(new RefreshClickListener(this));
		barcodeImage.setOnClickListener(new BarcodeClickListener(this));
		qrcodeImage.setOnClickListener(new QrcodeClickListener(this));

		titleBar = new OspTitleBar(getActivity());

		titleBarContainer.addView(titleBar);
		titleBar.getBackBtn().setOnClickListener(new FinishClickListener(this));


		FragmentActivity activity = getActivity();

		menuItems.clear();
        menuItems.add(new MenuItem(getString(ResourceHelper.getStringId(activity, "payment_setting"))));
        menuItems.add(new MenuItem(getString(ResourceHelper.getStringId(activity, "user_guide"))));
        menuItems.add(new MenuItem(getString(ResourceHelper.getStringId(activity, "turn_off_onsitepay"))));
        menuItems.add(new MenuItem(getString(ResourceHelper.getStringId(activity, "create_barcode_shortcut"))));

        popupMenu = new PopupMenu(getActivity(), menuItems);

        popupMenu.itemListener = new OnsitePayMenuListener(this, activity);

        titleBar.getMoreBtn().setOnClickListener(new MoreClickListener(this));

		// On API 19 and up, top padding of the status bar height keeps the title bar content below
		// the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			titleBar.setPadding(0, DensityUtil.getStatusBarHeight(getActivity()), 0, 0);
		}

		// Arguments are position, mode, icon and label; the mode order differs from the position
		// order.
		tabViews[0] = addTab(tabsLayout, 0, 0, "tab_icon_code", "barcode_pay");
		tabViews[1] = addTab(tabsLayout, 1, 2, "tab_icon_scan", "scan_pay");
		tabViews[2] = addTab(tabsLayout, 2, 1, "tab_icon_sound", "sound_pay");
		tabViews[0].setSelected(true);

		// Shows the tip text before any code is loaded.
		updateRefreshState(ModeEnum.NORMAL);

		if (shouldShowTips()) {
            showRiskTips();
        } else {
            hideRiskTips();
        }

		// Registered for the first layout after the view is attached.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new OneShotLayoutListener(this));

		// The callback is set before the load task starts so early results have a receiver.
		setRpcCallback(this);
		BarcodeLoadTask task = new BarcodeLoadTask(this);
		task.execute();

		TickTimer.stopTimer("CREATE_VIEW");

		return rootView;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Cancels the latest code task and removes pending message 300 so no refresh runs after
		// destruction.
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}

		uiHandler.removeMessages(300);
		// Stops pay-result delivery, then drops the RPC connection.
		RpcClient.getInstance().sendAction(getContext(), "ACTION_STOP_RECEIVE_PAY_RESULT", null);
		RpcClient.disconnect();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Hands back the screen brightness and wake lock held while the code was shown.
		windowWatcher.restoreBrightness();
		windowWatcher.releaseWakeLock();

		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
		// Timed refreshes stop while paused, and result delivery is stopped too.
		uiHandler.removeMessages(300);
		RpcClient.getInstance().sendAction(getContext(), "ACTION_STOP_RECEIVE_PAY_RESULT", null);
		// Posted after the removal of message 300, so that removal does not cancel it.
		uiHandler.postDelayed(new RefreshRunnable(this), 200L);
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Message 401 is sent 500 ms after each resume.
		uiHandler.sendEmptyMessageDelayed(401, 500L);


		// Resume can only hide the tips; showing them happens in onCreateView.
		if (!shouldShowTips()) {
            hideRiskTips();
        }
	}

	/**
	 * Nothing happens if the view or activity is gone. While the tips show, the code area ignores
	 * clicks and touches. The view is rootView: onCreateView calls this before getView() is set.
	 */
	final void showRiskTips() {
        if (rootView == null || getActivity() == null) {
            return;
        }
        riskTipsLayout.setVisibility(View.VISIBLE);
        qrBarContainer.setClickable(false);
        barcodeImage.setClickable(false);
        qrcodeImage.setClickable(false);
        refreshText.setClickable(false);

        qrBarContainer.setOnTouchListener(new TouchBlocker(this));//提示显示期间接管条码区域的触摸事件

        // The tip buttons are looked up only when the tips are shown.
        Button button = (Button) ResourceHelper.getViewIdByName(rootView, getContext(), "risk_confirm_btn");
        TextView detailMsg = (TextView) ResourceHelper.getViewIdByName(rootView, getContext(), "view_detail_btn");
        TextView dontShowAgain = (TextView) ResourceHelper.getViewIdByName(rootView, getContext(), "dont_show_again");
        TextView btnRequestMoney = (TextView) ResourceHelper.getViewIdByName(rootView, getContext(), "request_money_btn");

        button.setOnClickListener(new HideTipsClickListener(this));
        // The dismiss listener also receives the confirm button.
        dontShowAgain.setOnClickListener(new DismissTipsClickListener(this, button));
        detailMsg.setOnClickListener(new OpenGuideClickListener(this));
        btnRequestMoney.setOnClickListener(new OpenSchemaClickListener(this));
    }

}
