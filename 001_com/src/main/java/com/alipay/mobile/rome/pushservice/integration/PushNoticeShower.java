/*
 * Turns one push message into an Android notification and posts it through NotificationManager.
 * showMsg is the entry point: it sends social and biz messages to showBizMsg and handles the rest
 * itself. For the rest it checks the user switch, resolves rich-image state through isReadyShow
 * and prepareNoticeMsg, and may merge by template id through NoticeDao. It then builds the
 * notification, adds vibration, lights and sound in daytime hours, and attaches click and delete
 * PendingIntents aimed at PushDistributerService. showBizMsg merges by bizId and subBizId through
 * SubMsgDao, deriving notification ids from hash codes so later messages cancel and replace
 * earlier ones; both paths post a NoticeContent at most once through its valid flag, and the
 * static fields are shared by every instance.
 */
package com.alipay.mobile.rome.pushservice.integration;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonbiz.image.ImageWorker;
import com.alipay.mobile.framework.service.common.GenericMemCacheService;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.mobile.mpass.badge.shortcut.ShortcutBadgeManager;
import com.alipay.mobile.personalbase.model.SocialPushInfo;
import com.alipay.mobile.personalbase.service.SocialSdkContactService;
import com.alipay.mobile.rome.pushservice.log.PushLogger;
import com.alipay.mobile.rome.pushservice.log.PushServiceLocator;
import com.alipay.mobile.rome.pushservice.integration.cache.MsgIdMapManager;
import com.alipay.mobile.rome.pushservice.integration.cache.NoticeDao;
import com.alipay.mobile.rome.pushservice.integration.cache.SubMsgDao;
import com.alipay.mobile.rome.pushservice.integration.db.PushBizMsgDbModel;
import com.alipay.mobile.rome.pushservice.integration.db.PushMsgDbModel;
import com.alipay.mobile.rome.pushservice.integration.db.PushMsgIdMapModel;
import com.alipay.mobile.rome.pushservice.tts.PushMsgModel;
import com.alipay.mobile.rome.pushservice.tts.VoiceMsgQueue;
import com.alipay.mobile.rome.pushservice.tts.VoicePlayer;
import com.alipay.pushsdk.replays.performance.MsgRecorder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class PushNoticeShower {
	public static final String LOG_TAG = "AlipayPush_" + PushNoticeShower.class.getSimpleName();
	/**
	 * Time in milliseconds of the last alerting biz notification; showBizMsg reads and writes it,
	 * so the two-second alert throttle holds across all instances.
	 */
	private static long lastShowTime = 0L;
	/**
	 * Flips between 0 and 1 on each buildMergedNotification call, so every other ticker gets a
	 * trailing space appended.
	 */
	private static int tickerToggle = 0;
	/**
	 * Process-wide cache of the small notification icon resource id; -1 means not yet resolved,
	 * and getNoticeIcon fills it once.
	 */
	private static int noticeIconId = -1;
	private Context context;
	private NoticeContent noticeInfo;
	/**
	 * Filled by applySound from the message's sound spec and read by getSoundUri; an empty value
	 * means no custom sound file.
	 */
	private String soundFile = "";
	private String soundGroup = "";
	/**
	 * Per-instance cache of the chat fallback icon id; -1 means getChatDefaultIcon has not run
	 * yet.
	 */
	private int chatDefaultIconId = -1;

	/**
	 * Builds the NoticeContent from the push_* extras of the bundle; any missing key leaves the
	 * matching field null.
	 */
	public PushNoticeShower(Context context, Bundle data) {
		this.context = context;
		NoticeContent info = new NoticeContent();
		String title = data.getString("push_show_title");
		String content = data.getString("push_show_text");
		String sound = data.getString("push_show_sound");
		String badge = data.getString("push_show_badge");
		String tag = data.getString("push_t_msg_id");
		String uri = data.getString("push_msg_key");
		String extra = data.getString("push_msg_data");
		String pushExt = data.getString("push_show_ext");
		
		info.title = title;
		info.content = content;
		info.sound = sound;
		info.uri = uri;
		info.extra = extra;
		info.badge = badge;
		info.tag = tag;
		PushState pushState = new PushState();
		// With no push_show_ext the default PushState is kept, so extInfo is never null when built
		// through this constructor, which showMsg relies on when it reads extInfo fields.
		if (pushExt != null && pushExt.length() > 0) {
			pushState = new NoticeExtParser().parseNoticeExt(pushExt);
		}
		info.extInfo = pushState;
		this.noticeInfo = info;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
	
	/**
	 * Uses the given NoticeContent as is; showMsg dereferences info.extInfo right away, so callers
	 * must supply a non-null extInfo.
	 */
	public PushNoticeShower(Context context, NoticeContent info) {
		this.context = context;
		this.noticeInfo = info;
	}
	
	/**
	 * Starts from the application icon and, if the app's generated R$drawable class has a public
	 * push_chat_default field, uses that id instead. The first result is cached even when the
	 * lookup fails, so the reflection runs once per instance.
	 */
	private int getChatDefaultIcon() {
		if (chatDefaultIconId == -1) {
			Context appContext = context.getApplicationContext();
			ApplicationInfo appInfo = appContext.getApplicationInfo();
			chatDefaultIconId = appInfo.icon;
			if (PushLogger.isEnabled()) {
				PushLogger.log(Log.INFO, "getPushChatDefaultIcon app-IconId="+chatDefaultIconId);
			}
			try {
				String pkg = appContext.getPackageName();
				// The class name is built from the runtime package name, so a missing class or
				// field lands in the catch and the application icon id is kept.
				Class<?> rDrawable = Class.forName(pkg+".R$drawable");
				Field appIconPush = rDrawable.getField("push_chat_default");
				chatDefaultIconId = (Integer) appIconPush.get(null);
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.INFO, "getPushChatDefaultIcon appIconPushChatDefault="+chatDefaultIconId);
				}
			} catch (Exception e) {
				LoggerFactory.getTraceLogger().warn(LOG_TAG, "getPushChatDefaultIcon: [ Exception="+e+" ]");
			}
		}
		return chatDefaultIconId;
	}

	/**
	 * A non-null bitmap means the rich image has already been loaded and skips the readiness and
	 * download steps; null runs the full preparation. The whole body runs under one class-level
	 * lock, so posts from different instances, including the showBizMsg route, never interleave.
	 */
	public final void showMsg(Bitmap bitmap) {
		Notification notice = null;
		synchronized (NoticeHelper.class) {
			// Biz-type messages take the separate social path and never reach the template merge
			// or the rich-image code below.
			if(noticeInfo.extInfo.bizType){
				showBizMsg();
				return;
			}
			boolean isPushOpen = PushServiceLocator.isBusinessNotifyOpen();
			if (!isPushOpen) {
				if (this.noticeInfo != null) {
					MsgRecorder.record(this.noticeInfo.uri, "msg_st_loc_push_off", null);
				}
				return;
			} else {
				if (this.noticeInfo != null) {
					MsgRecorder.record(this.noticeInfo.uri, "msg_st_loc_push_on", null);
				}
			}
			// Models listed in the push_rich_adapter config, or a missing ConfigService, turn off
			// the big-picture style for this message before the readiness check runs.
			if (!isRichSupported()) {
				this.noticeInfo.extInfo.downloading = false;
				if (PushLogger.isEnabled()) {
					PushLogger.log(1, "showMsg This is the phone(unsupport rich style) and flag=" + this.noticeInfo.extInfo.downloading);
				}
			}
			// isReadyShow returns false only for an http or https picture; prepareNoticeMsg then
			// hands loading to ImageWorker with a PushImageCallback and also returns false, so
			// this call stops here without posting.
			if (bitmap == null) {
				boolean ret = isReadyShow();
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.INFO, "isReadyShow ret=" + ret);
				}
				if (!ret) {
					ret = prepareNoticeMsg();
				}
				if (PushLogger.isEnabled()) {
					PushLogger.log(4, "prepareNoticeMsg ret=" + ret);
				}
				if (!ret) {
					if (PushLogger.isEnabled()) {
						PushLogger.log(Log.WARN, "showMsg prepareNoticeMsg...noticeInfo="+noticeInfo.hashCode());
					}
					return;
				}
			}
			if (PushLogger.isEnabled()) {
				PushLogger.log(Log.WARN, "showMsg start for notification...noticeInfo="+noticeInfo.hashCode());
			}

			// Seeded with the current time; this random id is kept for a normal notice but
			// replaced by the template id when messages are merged.
			int noticeId = new Random(System.currentTimeMillis()).nextInt();
			if (PushLogger.isEnabled()) {
				PushLogger.log(Log.WARN, "showMsg generate noticeId=" + noticeId);
			}
			int count = 0;
			// getMergeMsgCount stores this message, counts every stored message with the same
			// template id and cancels their notifications; a count of 0 or 1 falls through to the
			// normal single notice.
			if (this.noticeInfo.extInfo.mergeType) {
				count = getMergeMsgCount(this.noticeInfo, noticeId);
			}
			// Example: a third message for the same template gives count 3, so the notification
			// shows the template title and text with number 3 instead of this message's own text.
			if (count > 1) {
				String alertMsg = this.noticeInfo.content;
				String mergeTicker = this.noticeInfo.extInfo.extras.title;
				if (TextUtils.isEmpty(mergeTicker)) {
					mergeTicker = this.noticeInfo.title;
				}
				String mergeContent = this.noticeInfo.extInfo.extras.text;
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
						.setSmallIcon(getNoticeIcon()).setTicker(alertMsg).setContentTitle(mergeTicker)
						.setContentText(mergeContent).setAutoCancel(true).setLights(Color.GREEN, 300, 1000)
						.setNumber(count).setWhen(System.currentTimeMillis());
				if (Build.VERSION.SDK_INT >= 16) {
					builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
				}
				notice = builder.build();
				// Using the numeric template id as the notification id lets the next merged
				// message for the same template replace this one; a non-numeric id keeps the
				// random id.
				try {
					noticeId = Integer.parseInt(this.noticeInfo.extInfo.extras.templateId);
				} catch (NumberFormatException e) {
					PushLogger.debug(Log.getStackTraceString(e));
				}
			} else {
				String alertMsg = this.noticeInfo.content;
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
						.setSmallIcon(getNoticeIcon()).setTicker(alertMsg).setContentTitle(this.noticeInfo.title)
						.setContentText(this.noticeInfo.content).setAutoCancel(true).setLights(Color.GREEN, 300, 1000)
						.setWhen(System.currentTimeMillis());
				
				// The downloading flag stays true only for a picture that was fetched or found as
				// a local drawable; it selects the big-picture style, otherwise the notice gets
				// high priority on API 16 and above.
				if (this.noticeInfo.extInfo.downloading) {
					NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
					
					Bitmap gBitmap = bitmap;
					// A null bitmap here means isReadyShow() found a local drawable named by
					// imageInfo.picUrl. It is decoded and copied into a mutable bitmap so text
					// can be drawn on it.
					if (gBitmap == null) {
						RichInfo ri = this.noticeInfo.extInfo.imageInfo;
						Resources res = context.getResources();
						String pkg = context.getPackageName();
						int resIdentifier = res.getIdentifier(ri.picUrl, "drawable", pkg);
						
						Resources r = context.getResources();
						float scale = r.getDisplayMetrics().density;
						if (PushLogger.isEnabled()) {
							PushLogger.log(Log.DEBUG, "drawTextToBitmap gResId="+resIdentifier + ", scale="+scale);
						}
						gBitmap = BitmapFactory.decodeResource(r, resIdentifier);
						if (PushLogger.isEnabled()) {
							PushLogger.log(Log.DEBUG, "drawTextToBitmap getWidth="+gBitmap.getWidth() + ", getHeight="+gBitmap.getHeight() );
						}
						
						Bitmap.Config bitmapConfig = gBitmap.getConfig();
						
						if (bitmapConfig == null) {
							bitmapConfig = Bitmap.Config.ARGB_8888;
						}
						
						Bitmap baseBitmap = gBitmap.copy(bitmapConfig, true);
						gBitmap = baseBitmap;
						if (PushLogger.isEnabled()) {
							PushLogger.log(Log.DEBUG, "drawTextToBitmap  bitmapConfig getWidth="+gBitmap.getWidth() + ", getHeight="+gBitmap.getHeight());
						}
					}
					
					// The picture is stretched to full screen width and 192 dp plus one pixel of
					// height; for example density 2 on a 1080-pixel-wide screen gives 1080 by 385.
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					int dstHeight = (int)(192.0*dm.density)+1;
					int dstWidth = dm.widthPixels;
					if (PushLogger.isEnabled()) {
						PushLogger.log(Log.INFO, "resizeBitmap dstWidth="+dstWidth+", dstHeight="+dstHeight);
					}
					Bitmap targetBitmap = Bitmap.createScaledBitmap(gBitmap, dstWidth, dstHeight, true);
					
					if (PushLogger.isEnabled()) {
						PushLogger.log(Log.INFO, "resizeBitmap targetWidth="+targetBitmap.getWidth()+", targetHeight="+targetBitmap.getHeight()+", bitmapConfig="+targetBitmap.getConfig().name());
					}
					
					// The scaled result is copied again as a mutable ARGB_8888 bitmap because
					// Canvas can only draw onto a mutable bitmap.
					Bitmap baseBitmap = targetBitmap.copy(Bitmap.Config.ARGB_8888, true);
					
					String omitText = this.noticeInfo.extInfo.imageInfo.text;
					float scale = context.getResources().getDisplayMetrics().density;
					if (PushLogger.isEnabled()) {
						PushLogger.log(Log.INFO, "drawTextToBitmap scale="+scale+", getDensity="+baseBitmap.getDensity()+", baseBitmap.width="+baseBitmap.getWidth()+", baseBitmap.height="+baseBitmap.getHeight()+", getScaledHeight="+baseBitmap.getScaledHeight((int)scale)+", getScaledWidth="+baseBitmap.getScaledWidth((int)scale)+", baseBitmap.getConfig().name()=" + baseBitmap.getConfig().name());
					}
					if (omitText != null && omitText.length()>0) {
						Canvas canvas = new Canvas(baseBitmap);
						Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
						textPaint.setColor(Color.WHITE);
						textPaint.setTextAlign(Paint.Align.CENTER);
						textPaint.setTextSize((int)(scale*15.0F));
						// Height in pixels of the band kept at the picture's bottom for the
						// caption, about 26.7 dp rounded; at density 3 this is (int)(80.0 + 0.5) =
						// 80.
						int reservBottom = (int) (context.getResources().getDisplayMetrics().density*80.0F/3.0 + 0.5);
						Rect bounds = new Rect();
						textPaint.getTextBounds(omitText, 0, omitText.length(), bounds);
						if (PushLogger.isEnabled()) {
							PushLogger.log(Log.INFO, "drawTextToBitmap textSize="+textPaint.getTextSize()+", getTypeface="+textPaint.getTypeface()+", reservBottom="+reservBottom+", bounds.width="+bounds.width()+", bounds.height="+bounds.height());
						}
						Paint.FontMetrics fm = textPaint.getFontMetrics();
						if (PushLogger.isEnabled()) {
							PushLogger.log(Log.INFO, "drawTextToBitmap ascent="+fm.ascent+", descent="+fm.descent+", bottom="+fm.bottom+", top="+fm.top+", leading="+fm.leading);
						}
						int fontHeight = (int) (fm.bottom - fm.top) + 1;
						// baseline centered in the reserved bottom area
						int y4 = baseBitmap.getHeight()-((reservBottom-bounds.height())/2+1)-((int)fm.descent + 1);
						int x = (baseBitmap.getWidth()-bounds.width()-1)/10;
						int y = (bounds.height()+baseBitmap.getHeight()+1)/10;
						int y2 = baseBitmap.getHeight()-2-(int)fm.descent;
						int y3 = baseBitmap.getHeight()-(reservBottom-fontHeight)/2-((int)fm.descent+1)-((int)fm.leading+1);
						int y5 = baseBitmap.getHeight()-((reservBottom-bounds.height())/2+1)-((int)fm.bottom+1);
						if (PushLogger.isEnabled()) {
							PushLogger.log(Log.INFO, "drawTextToBitmap x:"+(x*6)+", y="+(y*9)+", y2="+y2+", fontHeight="+fontHeight+", y3="+y3+", y4="+y4+", y5="+y5);
						}
						// The caption is drawn in white at 15 dp, centred horizontally because of
						// CENTER alignment at width / 2, with baseline y4 centring the text in the
						// bottom band. Example: height 577 (density 3), band 80, text bounds
						// height 33 and descent 11.7 give 577 - ((80 - 33) / 2 + 1) - (11 + 1) =
						// 577 - 24 - 12 = 541.
						canvas.drawText(omitText, baseBitmap.getWidth() / 2, y4, textPaint);
					} else {
						if (PushLogger.isEnabled()) {
							PushLogger.log(Log.INFO, "drawTextToBitmap gText is empty.");
						}
					}
					
					bigStyle.bigPicture(baseBitmap);
					bigStyle.setBigContentTitle(this.noticeInfo.title);
					bigStyle.setSummaryText(this.noticeInfo.content);

					builder.setStyle(bigStyle);
					builder.setPriority(Integer.MAX_VALUE);
				} else if (Build.VERSION.SDK_INT >= 16) {
					builder.setPriority(NotificationCompat.PRIORITY_HIGH);
				}
				
				notice = builder.build();
			}
			// Messages with the enabled flag set cannot be swiped or cleared away by the user.
			if (this.noticeInfo.extInfo.enabled) {
				notice.flags = (notice.flags | Notification.FLAG_NO_CLEAR);
			}
			notice.flags = (notice.flags | Notification.FLAG_SHOW_LIGHTS);
			
			// vibration, lights and sound only between 8:00 and 22:00
			boolean needVibration = false;
			int beginSoundTime = Integer.valueOf("8");
			int endSoundTime = Integer.valueOf("22");
			Date currentTime = new Date(); 
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()); 
			String dateString = formatter.format(currentTime);
			// Characters 11 to 13 of the formatted date are the two-digit hour, so hour 21 passes
			// the 8 to 22 window while 22 and 7 do not; outside it the notice is posted silently.
			int hour = Integer.valueOf(dateString.substring(11, 13));
			if ((hour < endSoundTime) && (hour >= beginSoundTime)) {
				needVibration = true;
			}
			if (needVibration) {
				applyVibration(notice);
				notice.defaults = (notice.defaults | Notification.DEFAULT_LIGHTS);
				applySound(notice);
			}
			// All pending intents use request code 0, and the message uri is part of each intent
			// action, which keeps different messages' PendingIntents from matching one another.
			Intent intent = getClickIntent(this.noticeInfo, noticeId, count);
			PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
			if (PushLogger.isEnabled()) {
				PushLogger.log(Log.INFO, "getClickIntent 1 noticeId="+String.valueOf(noticeId)+", msgId="+noticeInfo.uri);
			}
			notice.contentIntent = pi;
			PendingIntent deleteIntent = getDeleteIntent(this.noticeInfo, noticeId);
			notice.deleteIntent = deleteIntent;
			
			if (PushLogger.isEnabled()) {
				PushLogger.log(Log.DEBUG, "notificationManager() notify is called!");
			}
			// The valid flag makes a second showMsg on the same NoticeContent, for example after
			// an image callback, drop instead of posting a duplicate.
			synchronized (this.noticeInfo) {
				if (!this.noticeInfo.valid) {
					// The notification id to message id mapping is saved only when a tag exists; a
					// failure here is logged and the notification is still posted.
					if (!TextUtils.isEmpty(this.noticeInfo.tag)) {
						try {
							PushMsgIdMapModel map = new PushMsgIdMapModel();
							map.noticeId = String.valueOf(noticeId);
							map.msgId = this.noticeInfo.uri;
							map.tMsgId = this.noticeInfo.tag;
							MsgIdMapManager.getInstance().insertBizIdMap(map);
						} catch (Exception e) {
							LoggerFactory.getTraceLogger().warn(LOG_TAG, "save BizIdMap error");
						}
					}
					NotificationManager nm = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
					nm.notify(noticeId, notice);
					this.noticeInfo.valid = true;
					if (this.noticeInfo != null) {
						MsgRecorder.record(this.noticeInfo.uri, "msg_st_noti_called", null);
					}
					showBadge();

                    /**
                     * 语音播报消息逻辑
                     */
                    NoticeContent info = noticeInfo;
                    if (info == null) {
                        LoggerFactory.getTraceLogger().info(LOG_TAG, "info is null" );
                        return;
                    }
                    PushState extInfo = info.extInfo;
                    if (extInfo == null) {
                        LoggerFactory.getTraceLogger().info(LOG_TAG, "extInfo is null" );
                        return;
                    }
                    // Voice playback runs only when extInfo.retryCount equals 1 and extInfo.msgId
                    // is not empty; that msgId text becomes the spoken content and the message uri
                    // its id.
                    int flag = extInfo.retryCount;
                    if (flag != 1) { //1 表示 需要语音播报
                        LoggerFactory.getTraceLogger().info(LOG_TAG, "!FLAG_PLAY_VOICE");
                        return;
                    }
                    String playContent = extInfo.msgId;
                    if (TextUtils.isEmpty(playContent)) {
                        LoggerFactory.getTraceLogger().info(LOG_TAG, "getSoundValue is null");
                        return;
                    }
                    LoggerFactory.getTraceLogger().info(LOG_TAG, "Spokesman.speak");
                    PushMsgModel pushMsgModel = new PushMsgModel();
                    pushMsgModel.setContent(playContent);
                    pushMsgModel.setMsgID(info.uri);
                    VoicePlayer vp = VoicePlayer.getInstance();
                    VoiceMsgQueue.enqueue(pushMsgModel);
                    vp.play();
				} else {
					LoggerFactory.getTraceLogger().warn(LOG_TAG, "noticeInfo has been shown and dropped! msgId=" + this.noticeInfo.uri);
				}
			}
			return;
		}
	}
	
	/**
	 * Social and biz variant of the posting flow: checks the social switch and the logged-in user,
	 * asks the contact service whether to show, merges by bizId and subBizId, and then posts once
	 * under the noticeInfo lock.
	 */
	private void showBizMsg() {
		StringBuilder msgBuilder = new StringBuilder();
		msgBuilder.append("showBizMsg");
		boolean isPushOpen = PushServiceLocator.isSocialNotifyOpen();

		// With the social switch off, only messages whose dispatcher bizId is dynamicInfo still go
		// on; any exception here, such as a null dispatcher, ends the call.
		if (!isPushOpen) {
			if (this.noticeInfo != null) {
				MsgRecorder.record(this.noticeInfo.uri, "msg_st_loc_push_off", null);
			}
			
			try{
				//如果是msg用户动态关系变化，即使关闭通知推送也显示
				if(!"dynamicInfo".equals(noticeInfo.extInfo.dispatcher.bizId)){
					msgBuilder.append("isSocialNotifyOpen is false just return.");
					PushLogger.log(3, msgBuilder.toString());
					return;
				}
			}catch(Throwable e){
				LoggerFactory.getTraceLogger().error(LOG_TAG, e);
				return;
			}
		}
		if (this.noticeInfo != null) {
			MsgRecorder.record(this.noticeInfo.uri, "msg_st_loc_push_on", null);
		}
		String userId = "";
		try{
			AccountService accountService = (AccountService) PushServiceLocator.findService(AccountService.class.getName());
			if(accountService != null){
				userId = accountService.getCurrentLoginUserId();
				msgBuilder.append("showMsg get userId from AccountService:").append(userId);
			}else{
				PushLogger.warn("showBizMsg can not find accountService");
				userId = "";
			}
		}catch(Exception e){
			PushLogger.logThrowable(e);
		}
		
		// Without a logged-in user id nothing is posted, because the stored biz messages are kept
		// per user.
		if(TextUtils.isEmpty(userId)){
			msgBuilder.append("showBizMsg userId got Empty, just return.");
			PushLogger.log(3, msgBuilder.toString());
			return;
		}

		int noticeId = new Random(System.currentTimeMillis()).nextInt();
		msgBuilder.append("showMsg generate noticeId=" + noticeId);
		SocialPushInfo socialPushInfo = getBizSocialPushInfo();
		
		// When the contact service is missing or returns null, nothing is posted at all; when
		// showPush is false the drop is only recorded.
		if(socialPushInfo != null){
			//showpush=true 表示应显示
			msgBuilder.append("social show:").append(socialPushInfo.showPush);
			if(socialPushInfo != null && !socialPushInfo.showPush){
				msgBuilder.append("socialPushInfo.showPush is false just return.");
				PushLogger.log(3, msgBuilder.toString());
				
				if (this.noticeInfo != null) {
					MsgRecorder.record(this.noticeInfo.uri, "msg_st_social_show_not", null);
				}
			}else{
				if (this.noticeInfo != null) {
					MsgRecorder.record(this.noticeInfo.uri, "msg_st_social_show", null);
				}
				
				String msgIntentUri = null;
				List<Integer> mergeInfoList = new ArrayList<Integer>();
				
				// Returns 0 for no merge, 1 for a merge over the whole bizId or 2 for a merge
				// within one subBizId, and fills mergeInfoList with the counts the notification
				// text needs.
				int mergeType = getBizMergeMsgCount(this.noticeInfo, noticeId, mergeInfoList, userId);
				
				// Merged notices use ids derived from hash codes, bizId for type 1 and bizId plus
				// subBizId (int sum, may wrap) for type 2, matching the ids getBizMergeMsgCount
				// cancels; type 1 opens the dispatcher uri only when more than one subBizId was
				// merged.
				if(mergeType > 0){
					if(mergeType == 1){
						int size = mergeInfoList.get(0);
						if(size > 1){
							msgIntentUri = noticeInfo.extInfo.dispatcher.uri;			
						}else{
							msgIntentUri = noticeInfo.extra;
						}
						noticeId = noticeInfo.extInfo.dispatcher.bizId.hashCode();
					}else if(mergeType == 2){
						msgIntentUri = noticeInfo.extra;
						noticeId = noticeInfo.extInfo.dispatcher.bizId.hashCode()+noticeInfo.extInfo.dispatcher.subBizId.hashCode();
						
					}
				}
				
				Notification notice = buildMergedNotification(mergeInfoList, mergeType, socialPushInfo);
				notice.flags = notice.flags | Notification.FLAG_SHOW_LIGHTS;
				
				// alert at most once every 2 seconds
				long nTime = System.currentTimeMillis();
				// Alerts are throttled, not notices: a message 1.5 seconds after the last alert is
				// still posted but without vibration, lights or sound, and lastShowTime is left
				// unchanged.
				double showDiff = (nTime-lastShowTime)/1000.0;
				if(showDiff >= 2){
					lastShowTime = nTime;
					applyVibration(notice);
					notice.defaults = (notice.defaults | Notification.DEFAULT_LIGHTS);
					applySound(notice);
				}
				
				// The merged flag decides whether the merge flags and the chosen uri go into the
				// click intent; without a merge the message's own extra is sent.
				Intent intent = getClickIntent(this.noticeInfo, noticeId, msgIntentUri, mergeType>0);
				PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
				
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.INFO, "getClickIntent 1 noticeId="+String.valueOf(noticeId)+", msgId="+noticeInfo.uri);
				}
				notice.contentIntent = pi;

				PendingIntent deleteIntent = getDeleteIntent(this.noticeInfo, noticeId);
				notice.deleteIntent = deleteIntent;
				
				// Same once-only guard as in showMsg, so the same NoticeContent cannot be posted
				// twice on this path.
				synchronized (this.noticeInfo) {
					if (!this.noticeInfo.valid) {
						NotificationManager nm = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
						nm.notify(noticeId, notice);
						this.noticeInfo.valid = true;
						if (this.noticeInfo != null) {
							MsgRecorder.record(this.noticeInfo.uri, "msg_st_noti_called", null);
						}
						
						msgBuilder.append("notificationManager() notify is called!");
						PushLogger.debug(msgBuilder.toString());
						
						showBadge();
					} else {
						msgBuilder.append("noticeInfo has been shown and dropped! msgId=" + this.noticeInfo.uri);
						PushLogger.debug(msgBuilder.toString());
					}
				}
			}
		}
		return;
	}

	/**
	 * Chooses title, text, ticker and icons from the merge type and mergeInfoList, then builds the
	 * notification and, on MIUI, sets its message count.
	 */
	@SuppressLint("InlinedApi")
	private Notification buildMergedNotification(List<Integer> mergeInfoList,
			int mergeType, SocialPushInfo socialPushInfo) {

		Notification notice = null;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);

		String mergeTitle = "";
		String bizIconUrl = "";
		int headSize = 120;

		Bitmap bizIconBitmap = null;
		
		StringBuilder buildMsgLogger = new StringBuilder();
		
		// The sender's title and avatar from SocialPushInfo are used only when muid is not empty
		// and mut is 1, 5 or 2; with ttFlag set the title comes from the message itself.
		if(!TextUtils.isEmpty(noticeInfo.extInfo.dispatcher.muid) && ("1".equals(noticeInfo.extInfo.dispatcher.mut) 
				|| "5".equals(noticeInfo.extInfo.dispatcher.mut) || "2".equals(noticeInfo.extInfo.dispatcher.mut) )){
			if (socialPushInfo != null) {
				if(noticeInfo.extInfo.dispatcher.ttFlag){
					mergeTitle = noticeInfo.title;
				}else{
					mergeTitle = socialPushInfo.titleName;
				}
				bizIconUrl = socialPushInfo.headUrl;
				headSize = socialPushInfo.headSize;

				buildMsgLogger.append(" info get from socialPushInfo ");
			} else {
				buildMsgLogger.append(" can not find socialPushInfo ");
			}
			buildMsgLogger.append(" tiele:").append(mergeTitle);
			buildMsgLogger.append(" icon:").append(bizIconUrl);
			buildMsgLogger.append(" iconSize:").append(headSize);
			if(!TextUtils.isEmpty(bizIconUrl)){
				bizIconBitmap = prepareBizIconBitmap(bizIconUrl);
			}
		}

		// When no avatar was found or fetched yet, the cached or decoded chat default icon stands
		// in.
		if (bizIconBitmap == null) {
			bizIconBitmap = prepareDefaultBitmap(context);
		}
		buildMsgLogger.append(new StringBuilder(" mergedType:").append(mergeType).toString());
		
		String ticker = "";
		String content = "";
		int mergeCount = 1;
		
		int c = mergeInfoList.size();
		
		buildMsgLogger.append(new StringBuilder(" size:").append(c).toString());
		
		// Placeholders $0 and $1 in the dispatcher text are filled from mergeInfoList in order,
		// for example "$0 chats, $1 new" with [3, 7] becomes "3 chats, 7 new"; the second entry,
		// when present, is also the MIUI message count.
		if (mergeType == 1) {
			//biz 维度的合并
			String template = noticeInfo.extInfo.dispatcher.text;
			
			for(int i = 0; i < mergeInfoList.size(); i++){
				template = template.replace("$"+i, mergeInfoList.get(i)+"");
				PushLogger.debug(" content:"+template);
			}
			
			buildMsgLogger.append(" content:").append(template);
			
			if(c > 1){
				mergeCount = mergeInfoList.get(1);
			}
			ticker = noticeInfo.extInfo.dispatcher.ticker;
			mergeTitle = noticeInfo.extInfo.dispatcher.title;
			
			content = template;
		} else if (mergeType == 2) {
			//subBiz维度的合并
			if(c > 0 && mergeInfoList.get(0) > 1){
				// For a subBizId merge with more than one message, the subBizText with $0 set to
				// the total becomes a prefix; for example subBizText "[$0] " and total 3 give "[3]
				// " followed by the message content.
				String subTxt = noticeInfo.extInfo.dispatcher.subBizText;
				buildMsgLogger.append(" subBizTxt:").append(subTxt);
				
				String mSubTxt = subTxt.replace("$0", mergeInfoList.get(0)+"");
				buildMsgLogger.append(" contentPrefix:").append(mSubTxt);
				
				mergeCount = mergeInfoList.get(0);
				
				content = mSubTxt+noticeInfo.content;
				buildMsgLogger.append(" content:").append(content);
			}else{
				content = noticeInfo.content;
				buildMsgLogger.append(" content:").append(content);
			}
			ticker = noticeInfo.content;
			
			if(TextUtils.isEmpty(mergeTitle)){
				mergeTitle = noticeInfo.title;
			}
		}else{
			mergeCount = 1;
			ticker = noticeInfo.content;
			if(TextUtils.isEmpty(mergeTitle)){
				mergeTitle = noticeInfo.title;
			}
			content = noticeInfo.content;
			
			buildMsgLogger.append(" unkonwn type content:").append(content);
		}
		
		PushLogger.debug("see merge msg " + buildMsgLogger.toString());
		
		// The large avatar icon is left out for whole-biz merges and for ttFlag messages; the
		// small icon is always the app notice icon.
		if(mergeType == 1 || noticeInfo.extInfo.dispatcher.ttFlag){
			builder.setSmallIcon(getNoticeIcon());
		}else{
			builder.setLargeIcon(bizIconBitmap);
			builder.setSmallIcon(getNoticeIcon());
		}
		
		// Appending a space to every other ticker makes consecutive tickers differ, per the inline
		// note about alternating display.
		if(tickerToggle == 0){
			tickerToggle = 1;
			ticker = ticker+" ";//用于交替显示通知
		}else{
			tickerToggle = 0;
		}
		
		builder.setTicker(ticker);
		builder.setContentTitle(mergeTitle);
		builder.setContentText(content);
		builder.setAutoCancel(true);
		builder.setLights(Color.GREEN, 300, 1000);
		builder.setWhen(System.currentTimeMillis());
		
		if (Build.VERSION.SDK_INT >= 16) {
			// Priority 1 is NotificationCompat.PRIORITY_HIGH, applied only where priority exists,
			// API 16 and above.
			builder.setPriority(1);
		}
		notice = builder.build();
		
		// MIUI only: sets the message count on the notification
		try {
			// Loading android.app.MiuiNotification fails on other systems, and any failure in this
			// reflection is swallowed, so the notification is returned unchanged there.
			notice.getClass().getClassLoader().loadClass("android.app.MiuiNotification");
			Field field = notice.getClass().getDeclaredField("extraNotification");
			Object obj = field.get(notice);
			Method method = obj.getClass().getDeclaredMethod("setMessageCount",
					new Class[] { Integer.TYPE });
			method.invoke(obj, new Object[] { mergeCount });
		} catch (Throwable localThrowable) {
		}
		return notice;
	}

	/**
	 * Returns the chat default icon as a bitmap, first from the shared memory cache and otherwise
	 * decoded from resources and then cached under a fixed key; null when decoding fails.
	 */
	private Bitmap prepareDefaultBitmap(Context context) {

		GenericMemCacheService genericMemCacheService = ((GenericMemCacheService) PushServiceLocator.findService(GenericMemCacheService.class.getName()));
		Bitmap bitmap = null;
		if (genericMemCacheService != null) {
			try {
				bitmap = (Bitmap) genericMemCacheService.get("Push_Notice_User_Icon", "Push_Notice_User_Icon_Default");
			} catch (Exception e) {
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.INFO, "prepareNoticeBizIcon cache error");
				}
			}
		}
		if (bitmap != null) {
			return bitmap;
		}
		int defaultIconId = getChatDefaultIcon();
		bitmap = BitmapFactory.decodeResource(context.getResources(), defaultIconId);
		if(bitmap != null && genericMemCacheService != null){
			genericMemCacheService.put("Push_Notice_User_Icon", null, "Push_Notice_User_Icon_Default", bitmap);
		}
		return bitmap;
	}

	/**
	 * Looks up an avatar by url in the shared memory cache, then in the multimedia service's
	 * bitmap cache; if neither has it, a download starts through ImageDownloadAdapter and the
	 * current call gets no avatar.
	 */
	private Bitmap prepareBizIconBitmap(String url) {

		GenericMemCacheService genericMemCacheService = ((GenericMemCacheService) PushServiceLocator.findService(GenericMemCacheService.class.getName()));
		Bitmap bitmap = null;
		if (genericMemCacheService != null) {
			try {
				bitmap = (Bitmap) genericMemCacheService.get("Push_Notice_User_Icon", url);
			} catch (Exception e) {
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.INFO, "prepareNoticeBizIcon cache error");
				}
			}
		}
		if (bitmap != null) {
			return bitmap;
		}

		MultimediaImageService multimediaImageService =  ((MultimediaImageService) PushServiceLocator.findService(MultimediaImageService.class.getName()));
		if(multimediaImageService == null){
			return null;
		}
		APCacheBitmapReq apb = new APCacheBitmapReq(url);
		bitmap = multimediaImageService.loadCacheBitmap(apb);
		// A bitmap found in the multimedia cache is copied into the shared memory cache so the
		// next message from the same url hits the first lookup.
		if(bitmap == null || bitmap.isRecycled()){
			multimediaImageService.loadImage(url, new ImageDownloadAdapter(this), (ImageWorkerPlugin)null);
		} else if(genericMemCacheService != null){
			genericMemCacheService.put("Push_Notice_User_Icon", null, url, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * Stores this message as one row for its bizId and subBizId under the user. With merge set,
	 * earlier rows for the same pair are cancelled, summed and deleted first, so one row carries
	 * the running total; for example rows holding 1 and 2 become a single row with count 4.
	 */
	private void saveBizMsg(int noticeId, NoticeContent noticeInfo, boolean merge, String currentUserId) {
		PushBizMsgDbModel data = new PushBizMsgDbModel();
		data.noticeId = String.valueOf(noticeId);
		data.localTime = System.currentTimeMillis();
		data.msgId = noticeInfo.uri;
		data.bBId = noticeInfo.extInfo.dispatcher.bizId;
		data.bSBId = noticeInfo.extInfo.dispatcher.subBizId;
		data.bMsgCount = 1;
		if(merge){
			// If the query or delete fails the error is only logged and the row is still inserted
			// with count 1.
			try{
				//如果是合并消息，需要将之前的子业务的消息阅读并删掉
				List<PushBizMsgDbModel> msgList = SubMsgDao.getInstance().queryMsgByBizId(data.bBId, data.bSBId, currentUserId);
				int msgCount = 0;
				for(PushBizMsgDbModel msg : msgList){
					if(msg != null){
						cancelNotice(msg.noticeId);
						msgCount = msgCount + msg.bMsgCount;
					}
				}
				SubMsgDao.getInstance().deleteByBizIdSubBizId(data.bBId, data.bSBId, currentUserId);
				
				data.bMsgCount = data.bMsgCount+msgCount;
			}catch(Exception e){
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.DEBUG, "merge subBizId error[ Exception="+e+" ]");
				}
			}
		}
		SubMsgDao.getInstance().insertMsg(data, currentUserId);
		if (PushLogger.isEnabled()) {
			PushLogger.log(Log.DEBUG, "saveBizMsg done with noticeId=" + data.noticeId + ", msgId=" + data.msgId+", mBizId="+data.bBId+", mSubBizId="+data.bSBId+", bMsgCount="+data.bMsgCount);
		}
	}

	/**
	 * Returns how many stored messages share this message's template id, this one included, or 0
	 * when there is no template id or the query fails; matching notifications are cancelled before
	 * the merged one is posted.
	 */
	private int getMergeMsgCount(NoticeContent noticeInfo, int noticeId) {
		int mergeCount = 0;
		String mTemId = noticeInfo.extInfo.extras.templateId;
		if (PushLogger.isEnabled()) {
			PushLogger.log(Log.INFO, "getMergeMsgCount mtId="+mTemId);
		}
		if (mTemId != null && mTemId.length() > 0) {
			PushMsgDbModel data = new PushMsgDbModel();
			data.noticeId = String.valueOf(noticeId);
			data.localTime = System.currentTimeMillis();
			data.msgId = noticeInfo.uri;
			data.title = noticeInfo.title;
			data.content = noticeInfo.content;
			data.mTemId = noticeInfo.extInfo.extras.templateId;
			data.mTxt = noticeInfo.extInfo.extras.text;
			data.mUri = noticeInfo.extInfo.extras.uri;
			// The insert happens before the query, so the count includes the current message and a
			// first message for a template yields 1.
			NoticeDao.getInstance().insertMsg(data);
			if (PushLogger.isEnabled()) {
				PushLogger.log(Log.DEBUG, "saveMergeMsg done with noticeId=" + data.noticeId + ", msgId=" + data.msgId + ", mTemId="+data.mTemId);
			}
			NoticeDao dao = NoticeDao.getInstance();
			try {
				List<PushMsgDbModel> mergeMsgList = dao.queryMsgByMergeId(mTemId);
				mergeCount = mergeMsgList.size();
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.INFO, "getMergeMsgCount mergeMsgList.size="+mergeCount);
				}
				for (int i = 0; i < mergeCount; i++) {
					if (PushLogger.isEnabled()) {
						PushLogger.log(Log.WARN, "getMergeMsgCount i="+i+", nId="+((PushMsgDbModel)mergeMsgList.get(i)).noticeId);
					}
					cancelNotice(((PushMsgDbModel)mergeMsgList.get(i)).noticeId);
				}
			} catch (Exception e) {
				mergeCount = 0;
				LoggerFactory.getTraceLogger().warn(LOG_TAG, "getMergeMsgCount queryMsgByMergeId is Exception.");
			}
		}
		if (PushLogger.isEnabled()) {
			PushLogger.log(Log.INFO, "getMergeMsgCount mergeCount="+mergeCount+", noticeId="+noticeId);
		}
		return mergeCount;
	}

	/**
	 * Saves the message through saveBizMsg and, for merge flags, cancels the older notifications
	 * and reports totals; without both bizId and subBizId nothing is saved and 0 is returned.
	 */
	private int getBizMergeMsgCount(NoticeContent noticeInfo, int noticeId, List<Integer> mergeInfoList, String currentUserId) {
		int mergeCount = 0;
		String mBId = noticeInfo.extInfo.dispatcher.bizId;
		String mSBId = noticeInfo.extInfo.dispatcher.subBizId;
		if (PushLogger.isEnabled()) {
			PushLogger.log(Log.INFO, "getBizMergeMsgCount mBId="+mBId + " mSBId="+mSBId);
		}
		if (!TextUtils.isEmpty(mBId) && !TextUtils.isEmpty(mSBId)) {
			SubMsgDao dao = SubMsgDao.getInstance();
			// Whole-biz merge: after saving, every subBizId under the bizId is walked, its rows
			// cancelled and counted; mergeInfoList becomes [number of subBizIds, total messages],
			// for example two subBizIds with 3 and 4 give [2, 7].
			if (noticeInfo.extInfo.dispatcher.mbFlag) {
				//之前显示过的subBizId的消息合并一下
				saveBizMsg(noticeId, noticeInfo, true, currentUserId);
				mergeCount = 1;
				try {
					List<String> mergeSubIdList = dao.getSubBizIdsByBizId(mBId, currentUserId);
					
					int totalNewMergeMsgCount = 0;
					for(String subBizId :  mergeSubIdList){
						List<PushBizMsgDbModel> mergeMsgList = dao.queryMsgByBizId(mBId, subBizId, currentUserId);	
						for(PushBizMsgDbModel model : mergeMsgList){
							if(model != null){
								cancelNotice(model.noticeId);
								totalNewMergeMsgCount = totalNewMergeMsgCount + model.bMsgCount;
							}
						}
						// Also cancels the merged notice each subBizId may have had, whose id is
						// bizId hash plus subBizId hash as showBizMsg posts it for type 2.
						cancelNotice(mBId.hashCode()+subBizId.hashCode()+"");
					}
					mergeInfoList.add(mergeSubIdList.size());
					mergeInfoList.add(totalNewMergeMsgCount);
				} catch (Exception e) {
					mergeCount = 0;
					LoggerFactory.getTraceLogger().warn(LOG_TAG, "getMergeMsgCount queryMsgByBizId is Exception.");
				}
			} else if (noticeInfo.extInfo.dispatcher.msbFlag) {
				saveBizMsg(noticeId, noticeInfo, true, currentUserId);
				mergeCount = 2;
				try {
					List<PushBizMsgDbModel> mergeMsgList = dao.queryMsgByBizId(mBId, mSBId, currentUserId);
					int msgCount = 0;
					for(PushBizMsgDbModel model : mergeMsgList){
						if(model != null){
							cancelNotice(model.noticeId);
							msgCount = msgCount + model.bMsgCount;
						}
					}
					mergeInfoList.add(msgCount);
					cancelNotice(mBId.hashCode()+"");
				} catch (Exception e) {
					mergeCount = 0;
					LoggerFactory.getTraceLogger().warn(LOG_TAG, "getMergeMsgCount queryMsgByBizIdSubBizId is Exception.");
				}
			} else {
				//不用合并显示
				saveBizMsg(noticeId, noticeInfo, false, currentUserId);	
			}
		}
		if (PushLogger.isEnabled()) {
			PushLogger.log(Log.INFO, "getBizMergeMsgCount bizMergeType="+mergeCount+", noticeId="+noticeId);
		}
		return mergeCount;
	}
	
	/**
	 * Adds the default vibration only when the user's vibration switch is on; either way the
	 * outcome is recorded against the message uri.
	 */
	private void applyVibration(Notification notice) {
		boolean isVibrateOpen = PushServiceLocator.isOpenVibration();
		if (!isVibrateOpen) {
			if (this.noticeInfo != null) {
				MsgRecorder.record(this.noticeInfo.uri, "msg_st_loc_vbrt_off", null);
			}
			return;
		} else {
			notice.defaults = (notice.defaults | Notification.DEFAULT_VIBRATE);
			if (this.noticeInfo != null) {
				MsgRecorder.record(this.noticeInfo.uri, "msg_st_loc_vbrt_on", null);
			}
		}
	}
	
	/**
	 * Returns true only if the content resolver can open a stream for the uri; the stream is
	 * closed right away and any failure counts as missing.
	 */
	private boolean checkSoundRes(Uri sndUri) {
		boolean ret = true;
		if (PushLogger.isEnabled()) {
			PushLogger.log(Log.DEBUG, "checkSoundRes sound:" + sndUri.toString());
		}
		InputStream is = null;
		try {
			InputStream inputStream = context.getContentResolver().openInputStream(sndUri);
			is = inputStream;
			if (inputStream != null) {
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.INFO, "checkSoundRes sound file is exist.");
				}
			} else {
				ret = false;
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.INFO, "checkSoundRes sound file is not exist.");
				}
			}
		} catch (Exception e) {
			ret = false;
			LoggerFactory.getTraceLogger().warn(LOG_TAG, "Exception! checkSoundRes sound file is not exist.");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException localIOException2) {
					LoggerFactory.getTraceLogger().warn(LOG_TAG, localIOException2);
				}
			}
		}
		return ret;
	}
	
	/**
	 * With sound on, a sound spec like file=ding.mp3&group=chat selects a raw resource; an empty
	 * spec, or a file that cannot be resolved or opened, falls back to the default sound.
	 */
	private void applySound(Notification notice) {
		boolean isSoundOpen = PushServiceLocator.isOpenSound();
		if (!isSoundOpen) {
			if (this.noticeInfo != null) {
				MsgRecorder.record(this.noticeInfo.uri, "msg_st_loc_snd_off", null);
			}
			return;
		} else {
			String sound = noticeInfo.sound;
			if (sound != null && sound.length() > 0) {
				String file = "";
				String group = "";
				
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.DEBUG, "getSoundProp sound:" + sound);
				}
				
				// Each &-separated entry needs an = after its first character; entries like "=x"
				// or "abc" are skipped, and a later file= or group= overrides an earlier one.
				String[] str = sound.split("&");
				for (int i = 0; i < str.length; i++) {
					int index = str[i].indexOf("=");
					if (index > 0) {
						String key = str[i].substring(0, index);
						String value = str[i].substring(index + 1);
						if (PushLogger.isEnabled()) {
							PushLogger.log(Log.DEBUG, "getSoundProp i="+i+", index="+index+", key="+key+", value="+value);
						}
						if ("file".equalsIgnoreCase(key)) {
							file = value;
						}
						if ("group".equalsIgnoreCase(key)) {
							group = value;
						}
					} else {
						if (PushLogger.isEnabled()) {
							PushLogger.log(Log.DEBUG, "getSoundProp failed. i="+i);
						}
					}
				}
				soundFile = file;
				soundGroup = group;
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.DEBUG, "getSoundProp mSndFile="+soundFile+", mSndGroup="+soundGroup);
				}
				
				Uri sndUri = getSoundUri();
				if (sndUri != null) {
					notice.sound = sndUri;
					PushLogger.debug("use sound url:"+sndUri);
				} else {
					notice.defaults = (notice.defaults | Notification.DEFAULT_SOUND);
				}
			} else {
				notice.defaults = (notice.defaults | Notification.DEFAULT_SOUND);
			}
			if (this.noticeInfo != null) {
				MsgRecorder.record(this.noticeInfo.uri, "msg_st_loc_snd_on", null);
			}
		}
	}
	
	/**
	 * Returns false when ConfigService is missing or when Build.MODEL exactly matches one entry of
	 * the semicolon-separated push_rich_adapter config; otherwise rich notifications are allowed.
	 */
	private static boolean isRichSupported() {
		boolean ret = true;
		
		ConfigService configService = (ConfigService)PushServiceLocator.findService(ConfigService.class.getName());
		if (configService == null) {
			return false;
		}
		String addon = configService.getConfig("push_rich_adapter");
		if (addon != null && addon.length() > 0) {
			String[] richAdapterList = addon.split(";");
			if (PushLogger.isEnabled()) {
				PushLogger.log(Log.INFO, "richSupport richAdapterList size="+richAdapterList.length);
			}
			for (int i = 0; i < richAdapterList.length; i++) {
				if (Build.MODEL.equals(richAdapterList[i])) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Same lookup as getChatDefaultIcon but for an appicon_push field, and the result is cached in
	 * a static field, so the lookup runs once per process.
	 */
	private int getNoticeIcon() {
		if (noticeIconId == -1) {
			ApplicationInfo appInfo = context.getApplicationInfo();
			noticeIconId = appInfo.icon;
			if (PushLogger.isEnabled()) {
				PushLogger.log(Log.INFO, "getNoticeIcon app-IconId="+noticeIconId);
			}
			try {
				String pkg = context.getPackageName();
				Class<?> rDrawable = Class.forName(pkg+".R$drawable");
				Field appIconPush = rDrawable.getField("appicon_push");
				noticeIconId = (Integer) appIconPush.get(null);
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.INFO, "getNoticeIcon appIconPush="+noticeIconId);
				}
			} catch (Exception e) {
				LoggerFactory.getTraceLogger().warn(LOG_TAG, "getNoticeIcon: [ Exception="+e+" ]");
			}
		}
		return noticeIconId;
	}

	/**
	 * Builds an android.resource uri for raw/<name> and returns it only if it can be opened;
	 * otherwise returns null so the caller uses the default sound.
	 */
	private Uri getSoundUri() {
		Uri sndUri = null;
		if (soundFile != null && soundFile.length() > 0) {
			String name =  "";
			try {
				// The extension is stripped at the last dot, for example ding.mp3 becomes ding; a
				// name with no dot or only a leading dot, such as .mp3, is used whole.
				int i = soundFile.lastIndexOf(".");
				if (i > 0) {
					name = soundFile.substring(0, i);
				}
				if (name != null && name.length() != 0) {
					// do nothing
				} else {
					name = soundFile;
				}
				
				String pkg = context.getApplicationInfo().packageName;
				sndUri = Uri.parse("android.resource://" + pkg + File.separatorChar +"raw"+ File.separatorChar + name);
			} catch (Exception e) {
				PushLogger.logThrowable(e);
				return null;
			}
			try {
				boolean ret = checkSoundRes(sndUri);
				if (!ret) {
					sndUri = null;
				}
			} catch (Exception e) {
				PushLogger.logThrowable(e);
			}
		}
		return sndUri;
	}
	
	/**
	 * Builds a one-shot PendingIntent to PushDistributerService that fires when the user clears
	 * the notification, carrying the message uri, notification id, push type and tag.
	 */
	private PendingIntent getDeleteIntent(NoticeContent noticeInfo, int noticeId) {
		Intent intent = new Intent();
		intent.setClass(context, PushDistributerService.class);
		intent.setAction("alipay.pushservice.action.DELETE"+noticeInfo.uri);
		intent.putExtra("push_key", noticeInfo.uri);
		intent.putExtra("push_noticeId", String.valueOf(noticeId));
		intent.putExtra("push_type", noticeInfo.extInfo.getPushType());
		intent.putExtra("push_tMsgId", noticeInfo.tag);
		
		PendingIntent deleteIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		
		if (PushLogger.isEnabled()) {
			PushLogger.log(Log.INFO, "getDeleteIntent 1 noticeId="+String.valueOf(noticeId)+", msgId="+noticeInfo.uri);
		}
		return deleteIntent;
	}

	/**
	 * Click intent for the template path: push_data carries the message's extra, or the template
	 * uri when more than one message was merged under a template.
	 */
	private Intent getClickIntent(NoticeContent noticeInfo, int noticeId, int mergeCount) {
		Intent intent = new Intent();
		intent.setClass(context, PushDistributerService.class);
		intent.setAction("alipay.pushservice.action.CLICK"+noticeInfo.uri);
		intent.putExtra("push_key", noticeInfo.uri);
		intent.putExtra("push_noticeId", String.valueOf(noticeId));
		intent.putExtra("push_type", noticeInfo.extInfo.getPushType());
		intent.putExtra("push_tMsgId", noticeInfo.tag);
		String clickData = noticeInfo.extra;
		if (mergeCount > 1 && noticeInfo.extInfo.mergeType) {
			clickData = noticeInfo.extInfo.extras.uri;
		}
		intent.putExtra("push_data", clickData);
		if (PushLogger.isEnabled()) {
			PushLogger.log(Log.INFO, "getClickIntent uri="+clickData);
		}
		return intent;
	}
	
	/**
	 * Click intent for the biz path: adds the biz ids, and for merges the merge flags; push_data
	 * switches to msgIntentUri only when merged and that uri is not empty.
	 */
	private Intent getClickIntent(NoticeContent noticeInfo, int noticeId, String msgIntentUri, boolean isMerge) {
		Intent intent = new Intent();
		intent.setClass(context, PushDistributerService.class);
		intent.setAction("alipay.pushservice.action.CLICK"+noticeInfo.uri);
		intent.putExtra("push_key", noticeInfo.uri);
		intent.putExtra("push_noticeId", String.valueOf(noticeId));
		intent.putExtra("push_type", noticeInfo.extInfo.getPushType());
		intent.putExtra("push_type_biz_id", noticeInfo.extInfo.dispatcher.bizId);
		intent.putExtra("push_type_biz_sub_id", noticeInfo.extInfo.dispatcher.subBizId);
		if(isMerge){
			intent.putExtra("push_type_m_biz_id", noticeInfo.extInfo.dispatcher.mbFlag);
			intent.putExtra("push_type_m_sub_biz_id", noticeInfo.extInfo.dispatcher.msbFlag);
		}
		
		String clickData = noticeInfo.extra;
		if(isMerge){
			if(!TextUtils.isEmpty(msgIntentUri)){
				clickData = msgIntentUri;
			}
		}
		
		intent.putExtra("push_data", clickData);
		if (PushLogger.isEnabled()) {
			PushLogger.log(Log.INFO, "getClickIntent uri="+clickData);
		}
		return intent;
	}

	/**
	 * Ids arrive as strings from the database; an unparsable id becomes 0 and nothing is
	 * cancelled, so a notification with id 0 is never cancelled here.
	 */
	private void cancelNotice(String noticeId) {
		int cancelId;
		try{
			cancelId = Integer.parseInt(noticeId);
		}catch(NumberFormatException e){
			cancelId = 0;
		}
		
		if(cancelId != 0){
			NotificationManager nm = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(cancelId);
		}
	}
	
	/**
	 * Returns false only when a rich picture must be downloaded over http or https. A local
	 * picture name that matches no drawable, or an empty name, clears the downloading flag so a
	 * plain notice is shown.
	 */
	private boolean isReadyShow() {
		boolean ret = true;
		if (this.noticeInfo.extInfo.downloading) {
			String resIdent = this.noticeInfo.extInfo.imageInfo.picUrl;
			if (PushLogger.isEnabled()) {
				PushLogger.log(Log.INFO, "showMsg image from rPic="+resIdent);
			}
			if (resIdent != null && resIdent.length() > 0) {
				Uri u = Uri.parse(resIdent);
				if ("http".equalsIgnoreCase(u.getScheme()) ||
						"https".equalsIgnoreCase(u.getScheme())) {
					ret = false;
				} else {
					boolean isValid = false;
					if (resIdent != null && resIdent.length() > 0) {
						Resources res = context.getResources();
						String pkg = context.getPackageName();
						if (res.getIdentifier(resIdent, "drawable", pkg) != 0) {
							isValid = true;
						}
					}
					if (!isValid) {
						this.noticeInfo.extInfo.downloading = false;
					}
				}
			} else {
				this.noticeInfo.extInfo.downloading = false;
			}
		}
		return ret;
	}
	
	/**
	 * Starts loading the picture with a PushImageCallback for this message and always returns
	 * false, telling showMsg to stop for now.
	 */
	private boolean prepareNoticeMsg() {
		boolean ret = true;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float scale = dm.density;
		if (PushLogger.isEnabled()) {
			PushLogger.log(Log.DEBUG, "prepareNoticeMsg scale="+scale+" , w_screen="+dm.widthPixels+", h_screen ="+dm.heightPixels);
		}
		int dstWidth = dm.widthPixels;
		int dstHeight = (int) (scale*256.0F*0.75)+1;

		if (PushLogger.isEnabled()) {
			PushLogger.log(Log.DEBUG, "prepareNoticeMsg expectWidth="+dstWidth+" , expectHeight="+dstHeight);
		}
		ImageWorker imageWorker = new ImageWorker(context, null);
		imageWorker.loadImage(this.noticeInfo.extInfo.imageInfo.picUrl, new PushImageCallback(context, this.noticeInfo));
		
		ret = false;
		return ret;
	}

	/**
	 * A missing or non-numeric badge string gives 0, which is still passed on to
	 * ShortcutBadgeManager.
	 */
	private void showBadge() {
        String badgeStr = this.noticeInfo.badge;
        int badge = 0;
        try{
        	badge = Integer.parseInt(badgeStr);
        }catch(NumberFormatException e){
            badge = 0;
        }
        ShortcutBadgeManager.addBadge(this.context, badge);
	}

	/**
	 * Asks the social contact service for display info keyed by the dispatcher's mut and muid; a
	 * missing service or any exception yields null.
	 */
	private SocialPushInfo getBizSocialPushInfo(){
		try{
			SocialSdkContactService socialSdkContactService = ((SocialSdkContactService)PushServiceLocator.findService(SocialSdkContactService.class.getName()));
			if(socialSdkContactService == null){
				return null;
			}
			return socialSdkContactService.queryPushInfoForSocial(noticeInfo.extInfo.dispatcher.mut, noticeInfo.extInfo.dispatcher.muid);
		}catch(Exception e){
			PushLogger.warn("getBizSocialPushInfo Exception"+Log.getStackTraceString(e));
			PushLogger.logThrowable(e);
		}
		return null;
	}
}
