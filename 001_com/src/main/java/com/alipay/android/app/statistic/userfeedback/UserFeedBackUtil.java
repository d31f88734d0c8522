/*
 * Lazily created singleton that links screenshot detection to cashier feedback text.
 * registerObserver stores the activity and registers one shared ScreenShotObserver, which reads
 * the activity, lastShownTime and the static URI, projection and interval from here.
 * onFrameChanged pulls a message from window frames into feedbackText, and buildFeedbackTag
 * assembles the title, text, frame text and last diagnose code. unregisterObserver removes the
 * observer and clears the activity and both texts.
 */
package com.alipay.android.app.statistic.userfeedback;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.LogUtils;
import com.alipay.security.mobile.api.AuthenticatorApi;

public class UserFeedBackUtil {

	private static UserFeedBackUtil instance = null;
	private ContentObserver observer;
	Activity activity;
	private String feedbackTitle;
	private String feedbackText;
	private String frameText;
	private final String followActionTag;
	
	static final String externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
			.toString();
	static final String[] projection = new String[] {
			MediaStore.Images.ImageColumns.DISPLAY_NAME,
			MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.DATE_ADDED };
	
	public static UserFeedBackUtil getInstance() {

		if (instance == null) {
            instance = new UserFeedBackUtil();
        }

		return instance;
	}

	/**
	 * Millisecond time of the last dialog. It is -1 until a dialog is shown, so the first
	 * screenshot always passes the interval check.
	 */
	long lastShownTime;
	/**
	 * Minimum gap in milliseconds between feedback dialogs, read by ScreenShotObserver.
	 */
	static long dialogIntervalMs = 15000;

	private UserFeedBackUtil() {
		feedbackTitle = "#收银台反馈#";
		frameText = "";
		followActionTag = "QUICKPAY@cashier-error-follow-action-flex";
		lastShownTime = -1;
		activity = null;
	}

	/**
	 * 注册截屏监听
	 * 
	 * @param activity
	 */
	public final void registerObserver(Activity activity) {
		try {
			this.activity = activity;
			// One observer is kept across activities; only the stored activity changes.
			if (observer == null) {
				observer = new ScreenShotObserver(this, new Handler());
			}
			// Passing true also delivers changes for descendant URIs, so individual image item
			// URIs reach onChange.
			activity.getContentResolver().registerContentObserver(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
					observer);
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * 根据窗口帧更新反馈文案
	 * 
	 * @param frame
	 */
	public final void onFrameChanged(FlybirdWindowFrame frame) {
		try {
			if (frame == null) {
				setFeedbackText("");
			} else {
				
				String text = null;
				// For type 1 frames, frameText is kept for the tag. Text is taken from the
				// template's "msg" only when the frame text contains followActionTag, and the HTML
				// is reduced to plain text.
				if (frame.getWindowType() == 1) {
					frameText = frame.getText();
					if(frameText!=null && frameText.contains(followActionTag)){
						JSONObject jsonObj = frame.getTplData();
						if(jsonObj != null && jsonObj.has("msg")){
							String followActionHtmlText = jsonObj.optString("msg");
							if(!TextUtils.isEmpty(followActionHtmlText)){
								text = Html.fromHtml(followActionHtmlText).toString();
							}
						}
					}
				}
				// For type 3 frames, "msg" from the window data replaces text; with no window
				// data, text keeps the value set above.
				if (frame.getWindowType() == 3) {
					JSONObject jsonObj1 = frame.getWindowData();
					String body = jsonObj1 == null ? text : jsonObj1
							.optString("msg");
					text = body;
				}
				// An empty result leaves the previous feedbackText in place; only a null frame
				// clears it.
				if (TextUtils.isEmpty(text))
					return;
				setFeedbackText(text);
			}
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	public final void setFeedbackText(String s) {
		if (s == null) {
            s = "";
        }
		feedbackText = s;
	}

	public final String buildFeedbackTag() {
		String s = "";

		if (!TextUtils.isEmpty(feedbackText)) {
            s = feedbackText;
        }
		String diagnoseCode = AuthenticatorApi.getLastDiagnoseCode();
		StringBuilder stringbuilder = new StringBuilder();
		// With text "pay failed", frameText "F" and diagnose code "D", the result is
		// "#收银台反馈#{{fb_cashier_a|pay failed|F|D}}".
		stringbuilder.append(feedbackTitle + "{{fb_cashier_a|" + s);
		stringbuilder.append("|");
		stringbuilder.append(frameText);
		stringbuilder.append("|");
		stringbuilder.append(diagnoseCode);
		stringbuilder.append("}}");
		return stringbuilder.toString();
	}

	/**
	 * 反注册截屏监听
	 * 
	 * @param activity
	 */
	public final void unregisterObserver(Activity activity) {
		try {
			// Clearing the activity and both texts means a later tag carries no frame data from
			// the old screen.
			activity.getContentResolver().unregisterContentObserver(observer);
			this.activity = null;
			feedbackText = "";
			frameText = "";
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

}
