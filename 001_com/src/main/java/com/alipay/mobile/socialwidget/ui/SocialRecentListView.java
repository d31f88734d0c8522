/*
 * List view of recent chat sessions whose rows come from a cursor adapter, with columns such as
 * itemType, itemId, unread and redPointStyle. A tap reads the row and records it in the click
 * fields. It then routes by itemType to a sub-page, another app, the friend chat or a scheme URI.
 * A long press builds a context menu from the row and hands the choice to
 * RecentSessionMenuCallback. findNextUnreadPosition scans later rows for unread ones, and a static
 * helper sends local broadcasts about session changes.
 */
package com.alipay.mobile.socialwidget.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.commonui.widget.APListView;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.mpass.badge.ui.BadgeView;
import com.alipay.mobile.personalbase.log.SocialLogger;
import com.alipay.mobile.personalbase.service.SocialSdkContactService;
import com.alipay.mobile.personalbase.view.SingleChoiceContextMenu;
import com.alipay.mobile.personalbase.view.SingleChoiceContextMenu.MenuItem;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.model.RecentSession;
import com.alipay.mobile.socialwidget.R;
import com.alipay.mobile.socialwidget.adapter.RecentSessionCursorAdapter;
import com.alipay.mobile.socialwidget.util.AppLaunchUtil;
import com.alipay.mobile.socialwidget.util.LogAgentUtil;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 *	常用聊天对象外观
 */
public class SocialRecentListView extends APListView implements
		AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	RecentSessionCursorAdapter adapter;

	/**
	 * Hosts the long-press menu and supplies its strings, so it must be set before any long press.
	 */
	Activity activity;

	SocialSdkContactService contactService;

	MultimediaImageService imageService;

	/**
	 * Used on every tap to reach the MicroApplicationContext and as the caller for startActivity,
	 * so it must be set before any tap.
	 */
	ActivityApplication applicationContext;

	public SocialRecentListView(Context context) {
		super(context);
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	public SocialRecentListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SocialRecentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set on each tap before a click task is queued with this view: -1 for point-style badges,
	 * otherwise half the unread column.
	 */
	int unreadCount;

	int clickedItemType;

	String clickedItemId;

    boolean clickedIsStranger;

    long lastClickTime;

	/**
	 * 发送本地广播，通知最近会话条目在外部发生了变化
	 * @param itemType 条目类型
	 * @param itemId 条目id
	 * @param from 广播action的后缀
	 */
	public static void sendRecentExternalChangeBroadcast(String itemType, String itemId, String from) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AlipayApplication.getInstance().getApplicationContext());
		// The action is the fixed prefix plus from, e.g. from "recentChange" gives
		// "com.alipay.socialsdk.recentChange"; LocalBroadcastManager keeps the broadcast inside
		// this app's process.
		Intent intent = new Intent("com.alipay.socialsdk." + from);
		intent.putExtra("itemType", itemType);
		intent.putExtra("itemId", itemId);
        localBroadcastManager.sendBroadcast(intent);
		LoggerFactory.getTraceLogger().debug("SocialSdk_friendtab", "sendRecentExternalChangeBroadcast:" + from + "id : " + itemType + "_" + itemId);
	}
	
	/**
	 * 查找某个位置之后下一个未读条目的位置；没有则返回0
	 * @param position 起始位置
	 * @param firstScene 为true时只看未读数，否则还要排除免打扰和小红点样式
	 * @return 下一个未读条目的位置，没有则为0
	 */
	final int findNextUnreadPosition(int position, boolean firstScene) {
		int ret = 0;
		int length = getAdapter().getCount();
		// The scan starts after position and stops at the first match; e.g. unread counts 0,0,4,0
		// with position 0 and firstScene true give 2.
		for (int i = position + 1; i < length; i++) {
			Cursor cursor = (Cursor) getAdapter().getItem(i);
			// Rows whose adapter item is null are skipped rather than ending the scan.
			if (cursor != null) {
				int unread = cursor.getInt(cursor.getColumnIndex("unread"));
				boolean notDisturb = cursor.getShort(cursor.getColumnIndex("notDisturb")) == 1;
				String redPointStyle = cursor.getString(cursor.getColumnIndex("redPointStyle"));
				if(firstScene) {
					if(unread > 0) {
                        ret = i;
						break;
					}
				} else if(!notDisturb && unread > 0 && !BadgeView.STYLE_POINT.equals(redPointStyle) && !"no".equals(redPointStyle)) {
                    ret = i;
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		Cursor cursor = (Cursor) getAdapter().getItem(i);
		if (cursor != null) {
			MicroApplicationContext appContext = applicationContext.getMicroApplicationContext();
			int itemType = cursor.getInt(cursor.getColumnIndex("itemType"));
			int unread = cursor.getInt(cursor.getColumnIndex("unread"));
			String itemId = cursor.getString(cursor.getColumnIndex("itemId"));
			boolean isStranger = cursor.getShort(cursor.getColumnIndex("isStranger")) == 1;
            LogAgentUtil.logFriendChatClick(itemType, isStranger);//for log monitor
            // Click state is written before the switch, so it is already in place when a task is
            // queued with this view.
            lastClickTime = System.currentTimeMillis();
			clickedItemType = itemType;
			clickedItemId = itemId;
			String redPointStyle = cursor.getString(cursor.getColumnIndex("redPointStyle"));
			
            clickedIsStranger = isStranger;

			// -1 marks a point-style badge; otherwise the unread column is halved with integer
			// division, e.g. 5 becomes 2.
			if (TextUtils.equals(BadgeView.STYLE_POINT, redPointStyle)) {
				unreadCount = -1;
			} else {
                unreadCount = unread / 2;
			}

			// Types 3, -1 and 6 queue a task and then open this module's discussion, stranger and
			// private-message pages. -2 starts another app, and 1 and 2 open the friend chat. Any
			// other type follows the row's uri if one is present.
			switch (itemType) {
				// 讨论组
				case 3:
					BackgroundExecutor.execute(new DiscussionItemClickTask(this));
					Intent intent = new Intent(appContext.getApplicationContext(), DiscussionSessionPage_.class);
					appContext.startActivity(applicationContext, intent);
					break;
				// 陌生人
				case -1:
					BackgroundExecutor.execute(new StrangerItemClickTask(this));
					intent = new Intent(appContext.getApplicationContext(), StrangerSessionPage_.class);
					appContext.startActivity(applicationContext, intent);
					break;
				// 新的朋友
				case -2:
					Bundle bundle = new Bundle();
					bundle.putString("actionType", "newFriends");
					appContext.startApp("", "20000820", bundle);
					break;
				// 私信
                case 6:
                    LogAgentUtil.logMessageBoxClick();
                    BackgroundExecutor.execute(new PrivateMsgItemClickTask(this));
                    intent = new Intent(appContext.getApplicationContext(), PrivateMsgSessionPage_.class);
                    appContext.startActivity(applicationContext, intent);
                    break;
				case 1:
				case 2:
					// false is passed here, while StrangerSessionPage passes true to the same
					// launcher.
					AppLaunchUtil.startFriendApp(itemId, String.valueOf(itemType), false);

					// The behaviour event is logged only when unread exceeds 1, with the halved
					// count as the third parameter, e.g. unread 3 gives "1".
					if(unread > 1){
						Behavor behavor = new Behavor();
						behavor.setBehaviourPro("SocialChat");
						behavor.setLoggerLevel(1);
						behavor.setUserCaseID("UC-HB-2016-37");
						behavor.setSeedID("HB2016-unreadMsgCntInFriends");
						behavor.setParam1(itemType + "");
						behavor.setParam2(itemId);
						behavor.setParam3((unread/2)+"");
						LoggerFactory.getBehavorLogger().click(behavor);
					}

					break;
				default:
					String uri = cursor.getString(cursor.getColumnIndex("uri"));
					// Rows with no uri do nothing on tap.
					if (!TextUtils.isEmpty(uri)) {
						SchemeService schemeService = ((SchemeService) appContext.findServiceByInterface(SchemeService.class
								.getName()));
						// The flag is appended with a leading '&' to the stored uri before
						// SchemeService handles it.
						schemeService.process(Uri.parse(uri+"&skipAuth=true"));
					}
					break;
			}
		}
	}

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        Cursor cursor = (Cursor) getAdapter().getItem(i);
        // A null row is logged and the press is still reported as handled, so no menu appears.
        if (cursor == null) {
            SocialLogger.error("SocialSdk_PersonalBase","\u670b\u53cbtab long click cursor\u5931\u6548 " + (cursor == null));
            return true;
        }
        final String objectId = cursor.getString(cursor.getColumnIndex("_id"));
		int itemType = cursor.getInt(cursor.getColumnIndex("itemType"));
		boolean isPrivateMsg = itemType == 6;
        final String itemId = cursor.getString(cursor.getColumnIndex("itemId"));
        final boolean isStranger = cursor.getShort(cursor.getColumnIndex("isStranger")) == 1;
        final String displayName = cursor.getString(cursor.getColumnIndex("displayName"));
        final int groupCount = cursor.getInt(cursor.getColumnIndex("groupCount"));
		final String lastSenderId = cursor.getString(cursor.getColumnIndex("lastSenderId"));

        // Menu order is blacklist for strangers, then read or unread, then top or untop where
        // allowed, and delete last; the ids 1 to 6 tell the choices apart.
        List<MenuItem> menuItems = new ArrayList<SingleChoiceContextMenu.MenuItem>();
        if (isStranger) {
            MenuItem item = new MenuItem();
            item.mItemId = 6;
            item.mItemText = activity.getString(R.string.list_menu_add_blacklist);
            menuItems.add(item);
        }
        
        if(RecentSession.canMarkRead(itemType, groupCount)){
            // A row with no unread offers mark-unread (id 2); any other count offers mark-read (id
            // 1).
            if(cursor.getInt(cursor.getColumnIndex("unread")) == 0){
            	MenuItem item = new MenuItem();
            	item.mItemId = 2;
            	item.mItemText = activity.getString(R.string.list_menu_unread);
            	menuItems.add(item);
            }else{
            	MenuItem item =  new MenuItem();
            	item.mItemId = 1;
            	item.mItemText = activity.getString(R.string.list_menu_read);
            	menuItems.add(item);
            }
        }

        if(RecentSession.canMakeTop(itemType, groupCount)){
        	boolean top = cursor.getShort(cursor.getColumnIndex("top")) == 1;
        	if(top){
        		MenuItem  item = new MenuItem();
                item.mItemId = 4;
                item.mItemText = activity.getString(R.string.list_menu_untop);
                menuItems.add(item);
        	}else{
        		MenuItem item = new MenuItem();
                item.mItemId = 3;
                item.mItemText = activity.getString(R.string.list_menu_top);
                menuItems.add(item);
        	}
        }
        MenuItem item = new MenuItem();
        item.mItemId = 5;
        // Delete is always offered, with private-message wording for type 6.
        item.mItemText = isPrivateMsg ? activity.getString(R.string.list_menu_delete_private_msg) : activity.getString(R.string.list_menu_delete);
        menuItems.add(item);

        // The callback is built with itemId, the row's _id as objectId, itemType and lastSenderId;
        // displayName titles the menu.
        new SingleChoiceContextMenu(activity).showDialog(displayName, menuItems,
                new RecentSessionMenuCallback(this, itemId, objectId, itemType, lastSenderId));
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
    

}
