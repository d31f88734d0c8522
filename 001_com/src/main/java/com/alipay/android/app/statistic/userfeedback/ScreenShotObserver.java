/*
 * Watches media-store image changes and offers a feedback dialog when the newest matching image
 * looks like a screenshot. The Uri overload queries the changed URI through the activity held by
 * UserFeedBackUtil and tests the display name and path. It limits how often dialogs appear using
 * the shared lastShownTime and dialogIntervalMs. The OK action receives the screenshot path; any
 * exception is logged, and the cursor is closed in every case.
 */
package com.alipay.android.app.statistic.userfeedback;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.alipay.android.app.flybird.ui.dialog.FlybirdDialog;
import com.alipay.android.app.flybird.ui.dialog.FlybirdDialogEventDesc;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

final class ScreenShotObserver extends ContentObserver {

	final UserFeedBackUtil feedBackUtil;

	ScreenShotObserver(UserFeedBackUtil util, Handler handler) {
		super(handler);
		this.feedBackUtil = util;
	}

	/**
	 * The one-argument form only logs and delegates; the screenshot handling is in the Uri
	 * overload.
	 */
	@Override
	public final void onChange(boolean selfChange) {
		LogUtils.record(4, "ScreenShotObserver", "onChange",
				"selfChange:" + selfChange);
		super.onChange(selfChange);
	}

	@Override
	public final void onChange(boolean selfChange, Uri uri) {
		// With no URI there is nothing to query, and the super call is skipped as well.
		if (uri == null) {
			return;
		}
		String uriStr = uri.toString();
		LogUtils.record(4, "ScreenShotObserver", "onChange uri =" + uriStr,
				"EXTERNAL_CONTENT_URI_MATCHER:"
						+ UserFeedBackUtil.externalContentUri);
		Cursor cursor = null;
		try {
			// The external images URI itself or one of its items (…/images/media/42).
			if (uriStr.startsWith(UserFeedBackUtil.externalContentUri)) {
				// Sorted newest first, so moveToFirst picks the most recently added image when the
				// URI covers many rows.
				cursor = feedBackUtil.activity.getContentResolver().query(
						uri, UserFeedBackUtil.projection, null, null,
						"date_added DESC"); // 按照更新日期降序
				if (cursor != null && cursor.moveToFirst()) {
					String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
					// Both name and path must be non-null. Any one of four tests qualifies: name
					// or path containing "screenshot", or name or path containing the screen_shot
					// resource string.
					if (path != null
							&& displayName != null
							&& (displayName.toLowerCase().contains(
									"screenshot")
									|| path.toLowerCase().contains(
											"screenshot")
									|| displayName
											.toLowerCase()
											.contains(
													feedBackUtil.activity
															.getString(ResUtils
																	.getStringId("screen_shot"))) 
									|| path.toLowerCase().contains(
											feedBackUtil.activity
											.getString(ResUtils
													.getStringId("screen_shot"))))) {// 截到screenshot
						LogUtils.record(4, "ScreenShotObserver", "onChange",
								"this is a screen shot notify sdk version >= 16");
						// For example, with the 15000 ms interval, a screenshot 9 s after the last
						// dialog only logs and returns.
						if (System.currentTimeMillis()
								- feedBackUtil.lastShownTime < UserFeedBackUtil.dialogIntervalMs) {
							LogUtils.record(
									4,
									"ScreenShotObserver",
									"onChange",
									"FeedBackDialogTimeDistance:"
											+ UserFeedBackUtil.dialogIntervalMs);
							return;
						}
						// The time is recorded before the dialog is shown, so screenshots in the
						// next interval are ignored.
						feedBackUtil.lastShownTime = System.currentTimeMillis();
						List<FlybirdDialogEventDesc> l = new ArrayList<FlybirdDialogEventDesc>();
						l.add(new FlybirdDialogEventDesc(feedBackUtil.activity.getString(ResUtils.getStringId("feedback_cancel")), new CancelAction(feedBackUtil)));
						l.add(new FlybirdDialogEventDesc(feedBackUtil.activity.getString(ResUtils.getStringId("feedback_ok")), new OkAction(feedBackUtil, path), (byte) 0));
						FlybirdDialog.showDialog(
								feedBackUtil.activity,
								feedBackUtil.activity
										.getString(ResUtils
												.getStringId("feedback_tip_msg")), l);
					}
					// Logs every queried image, screenshot or not, unless the interval check
					// returned early.
					LogUtils.record(4, "ScreenShotObserver", "onChange",
							"screen shot added:" + displayName + " " + path);
				}
			}
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Not reached when the interval check returns early.
		super.onChange(selfChange, uri);
	}

}
