/*
 * Sets an activity's status bar after an intercepted method has run, but only when the target is
 * one of the framework's base activities. The mode is chosen in a fixed order. First comes the
 * global switch in DefaultStatusBarConfig, then an online entry for the activity's class, then the
 * activity's own ActivityStatusBarSupport type. After those come the class-name lists, which the
 * constructor fills once, and finally a default color. Type numbers mean the same in the online
 * entry and in the support interface: 0 leaves the bar alone, 1 sets a color, 2 asks for a
 * translucent title bar and 3 asks for a full-screen translucent bar.
 */
package com.alipay.mobile.statusbar;

import android.app.Activity;
import android.support.v4.graphics.ColorUtils;
import android.util.Pair;

import com.alipay.mobile.aspect.Advice;
import com.alipay.mobile.common.statusbar.StatusBarUtils;
import com.alipay.mobile.framework.app.ui.ActivityStatusBarSupport;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 状态栏加强版Advice
 */
public class DefaultStatusBarAdvice implements Advice {

	/**
	 * Maps exact class names to a status bar color that is applied as it is, without blending in
	 * defaultAlphaColor.
	 */
	private Map<String, Integer> customColorActivity = new HashMap<String, Integer>();

	/**
	 * 移除TitileBar
	 */
	private Set<String> adjustTitleBarActivity = new HashSet<>();

	/**
	 * 不需要感知的Activity:包括网景
	 */
	private Set<String> excludeActivity = new HashSet<>();
	
	/**
	 * Class names that get the full-screen translucent bar; this list is checked last, so a name
	 * that is also in another list follows that other list.
	 */
	private Set<String> fullScreenActivity = new HashSet<String>();

	public DefaultStatusBarAdvice() {
		// The lists are built once for each advice instance, and no shown code adds or removes
		// entries after this.
		initCustomActivity();
	}

	private void initCustomActivity() {

		// 定制颜色
		customColorActivity.put(
				"com.alipay.mobile.beehive.photo.ui.PhotoSelectActivity", 0xfc101010);
		customColorActivity
				.put("com.alipay.mobile.beehive.photo.ui.PhotoPreviewActivity",
						0xfc101010);
		customColorActivity.put(
				"com.alipay.mobile.socialtimelinesdk.ui.PublishedTransparentActivity",
				0x00000000);
		customColorActivity
				.put("com.alipay.mobile.security.accountmanager.AccountInfo.ui.ShareSavePicThireBtnActivity",
						0x00000000);
		customColorActivity
				.put("com.alipay.mobile.liveshow.ui.CardFinishActivity_",
						0xff2876ae);

		// 无颜色变化，无背景
		excludeActivity
				.add("com.alipay.mobile.onsitepay9.payer.OspTabHostActivity");
		excludeActivity
				.add("com.alipay.mobile.scan.as.main.MainCaptureActivity");
		excludeActivity
				.add("com.alipay.mobile.scan.as.tool.ToolsCaptureActivity");

		adjustTitleBarActivity
				.add("com.alipay.mobile.fund.ui.FundMainNewActivity_");
		adjustTitleBarActivity
				.add("com.alipay.android.phone.wallet.profileapp.ui.ProfileActivity_");
		adjustTitleBarActivity
				.add("com.alifi.themis.ui.credit.CreditIndexActivity_");
		adjustTitleBarActivity
				.add("com.alifi.themis.ui.promote.CreditPromoteActivity");
		adjustTitleBarActivity
				.add("com.alifi.themis.ui.score.CreditScoreTrendActivity");
		adjustTitleBarActivity
				.add("com.alipay.android.phone.familyaccount.ui.FamilyAccountMainActivity_");
		adjustTitleBarActivity
				.add("com.alipay.android.phone.familyaccount.ui.RequestCreatRelationActivity_");
		adjustTitleBarActivity
				.add("com.alipay.android.phone.familyaccount.ui.FamilyAccountCreatPortalActivity_");
		adjustTitleBarActivity
				.add("com.alipay.android.phone.familyaccount.ui.FamilyAccountDetailBActivity_");
		adjustTitleBarActivity
				.add("com.alipay.android.phone.familyaccount.ui.FamilyAccountDetailAActivity_");
		excludeActivity.add("com.alipay.android.app.birdnest.ui.BNTplActivity");
		adjustTitleBarActivity
				.add("com.alipay.mobile.xiuxiu.ui.MainActivity");
		adjustTitleBarActivity.add("com.alipay.mobile.stock.ui.MainActivity");
		adjustTitleBarActivity
				.add("com.alipay.mobile.stock.ui.detail.DetailActivity");
		adjustTitleBarActivity
				.add("com.alipay.mobile.pubsvc.life.view.activity.LifeHomeActivity_");
		adjustTitleBarActivity
				.add("com.alipay.mobile.beehive.capture.activity.CaptureActivity");
		adjustTitleBarActivity
				.add("com.alipay.android.phone.wealth.tally.activitys.TallyMainActivity_");
		adjustTitleBarActivity
				.add("com.alipay.mobile.payee.ui.PayeeQRActivity_");
		adjustTitleBarActivity
				.add("com.alipay.mobile.security.accountmanager.AccountInfo.ui.SecurityAccountQrCodeActivity_");
		adjustTitleBarActivity
				.add("com.alipay.mobile.security.securitycenter.SecurityCenterActivity");
		adjustTitleBarActivity
				.add("com.alipay.mobile.chatapp.bgselector.CustomizeImagesActivity");
		adjustTitleBarActivity
				.add("com.alipay.mobile.contactsapp.ui.GroupFundManagerActivity");
		adjustTitleBarActivity
				.add("com.alipay.mobile.alipassapp.ui.passdetail.activity.AlipassDetailActivity_");
		adjustTitleBarActivity
				.add("com.alipay.android.phone.discovery.o2o.alipassdetail.activity.KbAlipassDetailActivity");
		adjustTitleBarActivity
				.add("com.alipay.android.phone.wallet.o2ointl.activity.ShopDetailsActivity");
		adjustTitleBarActivity
				.add("com.alipay.mobile.group.view.activity.TopicDetailActivity_");
		adjustTitleBarActivity
				.add("com.alipay.mobile.group.view.activity.GroupHomeActivity_");
		excludeActivity
				.add("com.alipay.mobile.chatapp.ui.video.VideoRecordActivity_");
		excludeActivity
				.add("com.alipay.mobile.liveshow.ui.LiveShowValidActivity_");
		excludeActivity
				.add("com.alipay.mobile.liveshow.ui.LiveShowActivity_");
		excludeActivity
				.add("com.alipay.mobile.liveshow.ui.LiveStreamActivity_");
		excludeActivity
				.add("com.alipay.mobile.liveshow.ui.ReplayActivity_");
		excludeActivity
				.add("com.alipay.mobile.beehive.capture.activity.RecordPreviewActivity");
		excludeActivity
				.add("com.alipay.mobile.nebulacore.ui.H5Activity");
		excludeActivity
				.add("com.alipay.mobile.nebulacore.ui.H5Activity.H5TransActivity");

		excludeActivity
				.add("com.alipay.android.phone.wallet.everywhere.publish.PopWindowActivity");

		fullScreenActivity.add("com.alipay.android.phone.wallet.everywhere.main.AuthorizationActivity");
	}

	/**
	 * The before and call hooks do nothing; all status bar work happens in onExecutionAfter.
	 */
	@Override
	public void onCallBefore(String symId, Object obj, Object[] objects) {
	}

	@Override
	public void onExecutionBefore(String symId, Object obj, Object[] objects) {
	}

	@Override
	public void onCallAfter(String symId, Object obj, Object[] objects) {
	}

	@Override
	public void onExecutionAfter(String symId, Object obj, Object[] objects) {
		// 需要适配状态栏的Activity
		if (obj instanceof BaseActivity || obj instanceof BaseFragmentActivity) {
			// The cast holds because both accepted base classes extend Activity. Every lookup
			// below uses the runtime class name, so a subclass does not match an entry that names
			// its parent.
			Activity baseAct = (Activity) obj;
			// 是否支持
			if (DefaultStatusBarConfig.getInstance().checkSwitch()) {
				// 线上配置优先
				StatusBarConfigDefine defile = DefaultStatusBarConfig
						.getInstance().getOnlineDefile(baseAct.getClass().getName());
				// An online entry for this class overrides everything below, even when its type is
				// unknown, because every branch of this block returns.
				if (defile != null) {
					if (defile.type == 0) {
						// 安全模式不做任何处理
						return;
					}
					// Type 1 uses ColorUtils.compositeColors to lay defaultAlphaColor over the
					// configured color, so the bar shows the configured color tinted by that
					// overlay.
					if (defile.type == 1) {
						// 普通模式
						StatusBarUtils.setStatusBarColor(
								baseAct,
								ColorUtils.compositeColors(
										DefaultStatusBarConfig.defaultAlphaColor,
										defile.color));
						return;
					}
					if (defile.type == 2) {
						// 沉浸模式
						StatusBarUtils.adjustTitleBarTranslucent(baseAct,
								DefaultStatusBarConfig.defaultAlphaColor);
						return;
					}
					if (defile.type == 3) {
						// 全屏状态栏
						StatusBarUtils.setFullScreenTranslucent(baseAct,
								DefaultStatusBarConfig.defaultAlphaColor);
						return;
					}
					// 未知类型不做任何处理
					return;
				}
				// 代码定制
				ActivityStatusBarSupport support = null;
				// An activity that implements ActivityStatusBarSupport can choose its own mode;
				// getSupportType is called again for each check below.
				if (obj instanceof ActivityStatusBarSupport) {
					support = (ActivityStatusBarSupport) obj;
				}
				// Type 0 from the activity itself stops all handling, including the class-name
				// lists.
				if (support != null && support.getSupportType() == 0) {
					// 安全模式不做任何处理
					return;
				}
				if (support != null && support.getSupportType() == 1) {
					// 普通模式
					StatusBarUtils
							.setStatusBarColor(
									baseAct,
									ColorUtils
											.compositeColors(
													DefaultStatusBarConfig.defaultAlphaColor,
													support.getStatusBarColor()));
					return;
				}
				if (support != null && support.getSupportType() == 2) {
					// 沉浸模式
					StatusBarUtils.adjustTitleBarTranslucent(baseAct,
							DefaultStatusBarConfig.defaultAlphaColor);
					return;
				}
				// Any other support type, or an activity without support, falls through to the
				// class-name lists.
				if (support != null && support.getSupportType() == 3) {
					// 全屏状态栏
					StatusBarUtils.setFullScreenTranslucent(baseAct,
							DefaultStatusBarConfig.defaultAlphaColor);
					return;
				}
				// The lists are checked in this order: exclude, translucent title bar, custom
				// color, full screen. For example, a name in both excludeActivity and
				// adjustTitleBarActivity gets no change.
				if (excludeActivity.contains(baseAct.getClass().getName())) {
					// 无任何变化
					return;
				} else if (adjustTitleBarActivity.contains(baseAct.getClass().getName())) {
					// 沉浸模式
					StatusBarUtils.adjustTitleBarTranslucent(baseAct,
							DefaultStatusBarConfig.defaultAlphaColor);
				} else if (customColorActivity.containsKey(baseAct.getClass().getName())) {
					// The custom color is set directly, unlike type 1, which blends in
					// defaultAlphaColor.
					StatusBarUtils.setStatusBarColor(baseAct,
							customColorActivity.get(baseAct.getClass().getName()));
				} else if (fullScreenActivity.contains(baseAct.getClass().getName())){
					//全屏状态栏
					StatusBarUtils.setFullScreenTranslucent(baseAct,
							DefaultStatusBarConfig.defaultAlphaColor);
				}else {
					// Any other base activity gets defaultWhiteTranceColor, applied as it is.
					StatusBarUtils.setStatusBarColor(baseAct,
							DefaultStatusBarConfig.defaultWhiteTranceColor);
				}
			}
		}
	}

	@Override
	public Pair<Boolean, Object> onCallAround(String s, Object o,
											  Object[] objects) {
		// Both around hooks do nothing and return null rather than a pair.
		return null;
	}

	@Override
	public Pair<Boolean, Object> onExecutionAround(String s, Object o,
			Object[] objects) {
		return null;
	}
}
