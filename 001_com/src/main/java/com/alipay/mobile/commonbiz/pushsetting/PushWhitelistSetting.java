/*
 * Decides whether to show a push-whitelist guidance dialog for a business type and, if so, builds
 * it from a "solution" string stored in shared preferences. whitelistSetting first requires the
 * "white_show" flag to be "1", then rate-limits with timestamps kept in a private preferences
 * file: more than a day must have passed since any such dialog and more than 30 days since the
 * last one for this business type. whitelistSettingSwitch picks the confirm-button form for the
 * solution value, and showPushDialog stamps both times before showing, so a solution that matches
 * no branch shows nothing and records nothing.
 */
package com.alipay.mobile.commonbiz.pushsetting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.alipay.mobile.antui.dialog.AUImageDialog;
import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.DensityUtil;

import java.util.List;

public class PushWhitelistSetting {
	private static final String TAG = "PushWhitelistSetting";
	public static final String NAME = "push_cfg_value";
	public static final String PUSH_WHITE_LIST_SHOW = "push_white_list_show_time";
	public static final String WHITE_SHOW = "white_show";
	public static final String SOLUTION = "white_solution";
	
	/**
	 * Returns true only when the stored string is exactly "1"; a missing key reads as "0" and
	 * gives false.
	 */
	private static boolean getPushConfig(Context context) {
		LoggerFactory.getTraceLogger().info(TAG, "getPushConfig start");
		String whiteShow = null;
		boolean ifShow = false;

		// Multi-process mode is requested so a value written by another process of the app can be
		// read here.
		SharedPreferences whiteSet = context.getSharedPreferences(NAME,
				Context.MODE_MULTI_PROCESS);
		whiteShow = whiteSet.getString(WHITE_SHOW, "0");
		if (!(whiteShow == null || whiteShow.equals("")) && whiteShow.equals("1")) {
			ifShow = true;
			LoggerFactory.getTraceLogger().info(TAG, "getPushConfig == 1");
		} else {
			ifShow = false;
			LoggerFactory.getTraceLogger().info(TAG, "getPushConfig == 0");
		}
		
		return ifShow;
	}

	/**
	 * True when at least one activity resolves the bare action under MATCH_DEFAULT_ONLY; no
	 * category or data is set on the probe intent.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		LoggerFactory.getTraceLogger().info(TAG, "isIntentAvailable start action = " + action);
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() > 0) {
			LoggerFactory.getTraceLogger().info(TAG, "isIntentAvailable true");
			return true;
		} else {
			LoggerFactory.getTraceLogger().info(TAG, "isIntentAvailable false");
			return false;
		}
	}

	/**
	 * Both timestamps are written with commit, which blocks until stored, before the dialog is
	 * shown, so the rate limit counts this display.
	 */
	private static void showPushDialog(String bizinesstype,
			SharedPreferences loginlog, AUImageDialog dialog) {

		Editor editor = loginlog.edit();
		editor.putLong(PUSH_WHITE_LIST_SHOW, System.currentTimeMillis());
		editor.putLong(bizinesstype, System.currentTimeMillis());
		editor.commit();
		dialog.showWithoutAnim();
	}

	public static void whitelistSetting(Context context, String title, String subtitle, String message,
			String bizinesstype) {
		LoggerFactory.getTraceLogger().info(TAG, "whitelistSetting start");
		// The business type is the preference key for its own timestamp, so null or empty input
		// stops here.
		if(bizinesstype == null || "".equals(bizinesstype)) {
			return;
		}
		LoggerFactory.getTraceLogger().info(TAG, "title = " + title + "|subtitle = " + subtitle
				+ "|message = " + message + "|bissinesstype = " + bizinesstype);
		if (getPushConfig(context) == true) {
			LoggerFactory.getTraceLogger().info(TAG, "getPushConfig(context) == true");
			SharedPreferences loginlog = context.getSharedPreferences(
					"com.alipay.android.phone.commonbiz.pushwhite",
					Context.MODE_PRIVATE);
			// A missing key reads as 0, meaning never shown, which passes the checks below.
			long Lastshowtime = loginlog.getLong(PUSH_WHITE_LIST_SHOW, 0);
			long BizLastshowtime = loginlog.getLong(bizinesstype, 0);
			// Elapsed times in seconds, compared against 86400 per day below.
			long shijiancha = (System.currentTimeMillis() - Lastshowtime) / 1000;
			long bisshijiancha = 0;
			bisshijiancha = (System.currentTimeMillis() - BizLastshowtime) / 1000;
			
			LoggerFactory.getTraceLogger().info(TAG, "lastshowtime = " + Lastshowtime+" bislastshowtime = " + BizLastshowtime
					+" timespan = "+ shijiancha +" bistimespan = "+bisshijiancha);
			// Example: last dialog of any type 2 days ago gives 172800 > 86400, but this type
			// shown 10 days ago gives 864000, not over 2592000, so no dialog. The absolute value
			// makes a stored time later than now count by its distance as well.
			if ((Lastshowtime == 0 || (Math.abs(shijiancha) > 86400))
					&& (BizLastshowtime == 0 || (Math.abs(bisshijiancha) > 30 * 86400))) {
				whitelistSettingSwitch(context, title, subtitle, message,
						bizinesstype, loginlog);
			}
		}
	}

	private static void whitelistSettingSwitch(final Context context, String title,
			String subtitle, String message, String bizinesstype,
			SharedPreferences loginlog) {
		LoggerFactory.getTraceLogger().info(TAG, "SalesPromotionLimitDialog show start");
		// Title, logo, subtitle (joined with the message by a newline) and close button are shared
		// by every branch below.
		final AUImageDialog	dialog = AUImageDialog.getInstance(context);
		dialog.setBackgroundTransparency(0.5f);
		dialog.setLogoBackgroundResource(R.drawable.pushwhitelist);
		dialog.setTitle(title);
		dialog.setSubTitle(subtitle + "\n" + message);
		dialog.setCloseButtonVisibility(View.VISIBLE);
		
		SharedPreferences whiteSet = context.getSharedPreferences(NAME,
				Context.MODE_MULTI_PROCESS);
		String solution = null;
		// The default "0" selects no branch.
		solution = whiteSet.getString(SOLUTION, "0");
		LoggerFactory.getTraceLogger().info(TAG, "SalesPromotionLimitDialog whiteShow = " + solution);
		// Each branch tests whether the constant ends with the stored value, so the exact value
		// "XM_B1" selects this one; it also needs the auto-start action to resolve when the dialog
		// is built.
		if ("XM_B1".endsWith(solution) && isIntentAvailable(context, "miui.intent.action.OP_AUTO_START")) {
			dialog.setConfirmBtnText(context
					.getString(R.string.goto_push_setting));
			dialog.setOnConfirmBtnClick(new OnClickListener() {
				@Override
				public final void onClick(View view) {

					Intent i = new Intent();
					// Checked again at click time, since the resolving activity may have changed
					// while the dialog was open.
					if (isIntentAvailable(context, "miui.intent.action.OP_AUTO_START")) {
						try {
							LoggerFactory.getTraceLogger().info(TAG, "XM_B1 goto setting");
							i.setAction("miui.intent.action.OP_AUTO_START");
							i.addCategory("android.intent.category.DEFAULT");
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
							// After starting the settings screen the app kills its own process and
							// exits.
							android.os.Process
									.killProcess(android.os.Process.myPid());
							System.exit(10);
							return;
						} catch (Exception e) {
							LoggerFactory.getTraceLogger().info(TAG, "XM_B1 goto setting error = " + e.getMessage());
							return;
						}
					} else {
						LoggerFactory.getTraceLogger().info(TAG,
							"miui.intent.action.OP_AUTO_START is not available");
					}
				}
			});
			showPushDialog(bizinesstype, loginlog, dialog);
		} else if ("SM_T1".endsWith(solution)) {
			dialog.setConfirmBtnText(context
					.getString(R.string.goto_push_setting_sm_t1));
			// In this and the other text-only branches the confirm button is disabled and restyled
			// with no background and black text, so it shows instructions rather than acting.
			dialog.getConfirmBtn().setEnabled(false);
			dialog.getConfirmBtn().setBackgroundColor(0);
			dialog.getConfirmBtn().setTextColor(
					context.getResources().getColor(R.color.TextColorBlack));

			showPushDialog(bizinesstype, loginlog, dialog);
		} else if ("HW_T1".endsWith(solution)) {
			
			dialog.setConfirmBtnText(
					context.getString(R.string.goto_push_setting_hw_t1));
			dialog.getConfirmBtn().setEnabled(false);
			// Multi-line text with a fixed 50 dp height gives room for the longer instruction
			// string.
			dialog.getConfirmBtn().setSingleLine(false);
			dialog.getConfirmBtn().setBackgroundColor(0);

			dialog.getConfirmBtn().setTextColor(
					context.getResources().getColor(R.color.TextColorBlack));
			dialog.getConfirmBtn().getLayoutParams().height = DensityUtil.dip2px(context, 50);

			showPushDialog(bizinesstype, loginlog, dialog);
			
		} else if ("HW_T2".endsWith(solution)) {
			dialog.setConfirmBtnText(
					context.getString(R.string.goto_push_setting_hw_t2));
			dialog.getConfirmBtn().setEnabled(false);
			dialog.getConfirmBtn().setBackgroundColor(0);
			dialog.getConfirmBtn().setTextColor(
					context.getResources().getColor(R.color.TextColorBlack));

			showPushDialog(bizinesstype, loginlog, dialog);
		} else if ("MZ_T1".endsWith(solution) && isIntentAvailable(context, "com.meizu.power.POWER_UI_MAIN")) {
			dialog.setConfirmBtnText(
					context.getString(R.string.goto_push_setting));
			dialog.setOnConfirmBtnClick(new OnClickListener() {
				@Override
				public final void onClick(View view) {

					// Uses the clicked view's context rather than the captured one to check and
					// start the activity.
					if (!isIntentAvailable(view.getContext(), "com.meizu.power.POWER_UI_MAIN")) {
						return;
					}
					try {
						LoggerFactory.getTraceLogger().info(TAG, "MZ_T1 goto setting");
						Intent intent = new Intent("com.meizu.power.POWER_UI_MAIN");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						view.getContext().startActivity(intent);
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(10);
						return;
					} catch (Exception e) {
						LoggerFactory.getTraceLogger().info(TAG, "MZ_T1 goto setting error = " + e.getMessage());
						return;
					}
				}
			});

			showPushDialog(bizinesstype, loginlog, dialog);
			
		} else if ("OP_T1".endsWith(solution)) {
			
			// Same multi-line, disabled text form as the HW_T1 branch, with its own string.
			dialog.setConfirmBtnText(
					context.getString(R.string.goto_push_setting_op_t1));
			dialog.getConfirmBtn().setEnabled(false);
			dialog.getConfirmBtn().setSingleLine(false);
			dialog.getConfirmBtn().setBackgroundColor(0);

			dialog.getConfirmBtn().setTextColor(
					context.getResources().getColor(R.color.TextColorBlack));
			dialog.getConfirmBtn().getLayoutParams().height = DensityUtil.dip2px(context, 50);

			showPushDialog(bizinesstype, loginlog, dialog);
			
		}
	}
}
