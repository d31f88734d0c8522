/*
 * Activity listing private-message sessions; it shares its layout with the discussion page and
 * shows an empty-state tip when the list has no rows. setupViews builds a title-bar pop menu with
 * two entries handled by PopMenuItemClickListener, starts a HandlerThread whose
 * RecentSessionHandler serves refresh requests, posts the first refresh and registers
 * SessionDataObserver for change notices. clearAllMessages and markAllRead make bulk store changes
 * off the UI thread, and deletePrivateSession removes one user's session and messages. Pausing
 * queues MarkSessionReadTask and resuming sends a local broadcast, while onDestroy unregisters the
 * observer, stops the thread and closes the adapter's cursor.
 */
package com.alipay.mobile.socialwidget.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APFlowTipView;
import com.alipay.mobile.commonui.widget.APListView;
import com.alipay.mobile.commonui.widget.APPopMenu;
import com.alipay.mobile.commonui.widget.APTitleBar;
import com.alipay.mobile.commonui.widget.item.PopMenuItem;
import com.alipay.mobile.performance.mainlink.MainLinkRecorder;
import com.alipay.mobile.personalbase.service.DataSetNotificationService;
import com.alipay.mobile.personalbase.ui.SocialBaseActivity;
import com.alipay.mobile.personalbase.view.SingleChoiceContextMenu;
import com.alipay.mobile.personalbase.view.SingleChoiceContextMenu.MenuItem;
import com.alipay.mobile.socialcommonsdk.api.util.BaseHelperUtil;
import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.chat.data.PrivateMessagesDaoOp;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.DiscussionRecentSessionDaoOp;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.RecentSessionDaoOp;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.model.RecentSession;
import com.alipay.mobile.socialwidget.R;
import com.alipay.mobile.socialwidget.adapter.RecentSessionCursorAdapter;
import com.alipay.mobile.socialwidget.util.AppLaunchUtil;
import com.alipay.mobile.socialwidget.util.LogAgentUtil;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

@EActivity(resName = "stranger_session_list")
public class PrivateMsgSessionPage extends SocialBaseActivity implements OnItemClickListener, OnItemLongClickListener {

    @ViewById(resName = "stranger_list")
    protected APListView listView;

    @ViewById(resName = "empty_view")
    protected APFlowTipView emptyView;

    Cursor cursor;
    DiscussionRecentSessionDaoOp recentSessionDao;
    RecentSessionCursorAdapter adapter;

    APPopMenu popMenu;

    @ViewById(resName = "stranger_list_title")
    protected APTitleBar titleBar;

    private HandlerThread handlerThread;
    private SessionDataObserver contentObserver;
    private RecentSessionHandler handler;
    MultimediaImageService multimediaImageService;
    private DataSetNotificationService dataSetNotificationService;

    static void deletePrivateSession(String userId) {
        DiscussionRecentSessionDaoOp recentSessionDaoOp = UserIndependentCache.getCacheObj(DiscussionRecentSessionDaoOp.class);
        // Session ids are the user id with prefix 7_, so user u1 has session 7_u1; the row goes
        // through the discussion session DAO, then that user's message store is emptied.
        recentSessionDaoOp.deleteRecentSession("7_" + userId);
        PrivateMessagesDaoOp privateMsgOp = UserIndependentCache.getCacheObj(PrivateMessagesDaoOp.class, userId);
        privateMsgOp.deleteAllMsgs();
    }

    @AfterViews
    protected final void setupViews() {
        emptyView.setTips(getString(R.string.no_private_chat));
        emptyView.resetFlowTipType(17);
        // setEmptyView makes the list show emptyView in its place whenever the adapter has no
        // items.
        listView.setEmptyView(emptyView);
        titleBar.setTitleText(getString(R.string.private_msg));
        titleBar.setGenericButtonVisiable(true);
        titleBar.setGenericButtonIconResource(R.drawable.private_session_button_bg);
        PopMenuItem menuItem1 = new PopMenuItem(getString(R.string.delete_all_msg), null);
        PopMenuItem menuItem2 = new PopMenuItem(getString(R.string.mark_all_read), null);
        ArrayList<PopMenuItem> itemlist = new ArrayList<PopMenuItem>();
        itemlist.add(menuItem1);
        itemlist.add(menuItem2);
        // The menu starts with an empty list, and setData then supplies the entries: delete-all
        // first, mark-all-read second.
        popMenu = new APPopMenu(PrivateMsgSessionPage.this, new ArrayList<PopMenuItem>());
        popMenu.setData(itemlist);

        titleBar.setGenericButtonListener(new PopMenuToggleListener(this));
        popMenu.setOnItemClickListener(new PopMenuItemClickListener(this));

        handlerThread = new HandlerThread("privatemsgrecentrefresh");
        handlerThread.start();
        // Built on handlerThread's looper so refreshes run off the UI thread; refreshList below
        // needs it to exist.
        handler = new RecentSessionHandler(handlerThread.getLooper(), this);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        refreshList();

        dataSetNotificationService = (DataSetNotificationService) mMicroApplicationContext.findServiceByInterface(DataSetNotificationService.class.getName());
        multimediaImageService = (MultimediaImageService) mMicroApplicationContext.findServiceByInterface(MultimediaImageService.class.getName());

        contentObserver = new SessionDataObserver(this, (byte) 0);
        String uriStr = "content://discussioncontactdb/discussion_recent_session_update";
        // Registered on the same session-update URI as the discussion page, and unregistered in
        // onDestroy.
        dataSetNotificationService.registerContentObserver(Uri.parse(uriStr), true, contentObserver);

    }

    @Background
    protected void closeCursors(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (this.cursor != null) {
            this.cursor.close();
        }

    }

    @Background
    protected void clearAllMessages() {
        showProgressDialog(null);
        RecentSessionDaoOp recentSessionDaoOp = UserIndependentCache.getCacheObj(RecentSessionDaoOp.class);
        // The session with this composed id keeps comma-separated user ids in lastSenderId; when
        // no such session exists, only the bulk delete below runs.
        String sessionId = BaseHelperUtil.composeId("6", "6");
        RecentSession recentSession = recentSessionDaoOp.getRecentSessionBySessionId(sessionId);
        if (recentSession != null) {
            // For example, lastSenderId "u1,u2" empties the message stores of u1 and u2 before the
            // session row itself is deleted.
            String[] userAlipayIds = recentSession.lastSenderId.split(",");
            for (String userAlipayId : userAlipayIds) {
                // 删除消息
                PrivateMessagesDaoOp privateMsgOp = UserIndependentCache.getCacheObj(PrivateMessagesDaoOp.class, userAlipayId);
                privateMsgOp.deleteAllMsgs();
            }
            recentSessionDaoOp.deleteRecentSession(sessionId);
        }
        DiscussionRecentSessionDaoOp strangerRecentSessionDaoOp = UserIndependentCache.getCacheObj(DiscussionRecentSessionDaoOp.class);
        // 7 matches the prefix deletePrivateSession puts on session ids, and this runs whether or
        // not the session above existed.
        strangerRecentSessionDaoOp.deleteAllRecentSession(7);
        dismissProgressDialog();
    }

    @Background
    protected void markAllRead() {
        DiscussionRecentSessionDaoOp strangerRecentSessionDaoOp = UserIndependentCache.getCacheObj(DiscussionRecentSessionDaoOp.class);
        strangerRecentSessionDaoOp.markAllPrivateMsgSessionRead();
    }

    public final void refreshList() {
        // Posts message 100 to the handler thread and returns; throws NullPointerException if
        // setupViews has not built the handler yet.
        Message msg = handler.obtainMessage(100, null);
        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the performance link record and then its phase, both under the same link name.
        MainLinkRecorder.getInstance().initLinkRecord("LINK_SOCIAL_DIRECTMESSAGE");
        MainLinkRecorder.getInstance().startLinkRecordPhase("LINK_SOCIAL_DIRECTMESSAGE", "PHASE_SOCIAL_DIRECTMESSAGE");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Every teardown step is null-guarded, so it also copes with setupViews not having run.
        if (dataSetNotificationService != null && contentObserver != null) {
            dataSetNotificationService.unregisterContentObserver(contentObserver);
        }
        if (handlerThread != null) {
            // quit stops the looper and drops refresh messages still queued.
            handlerThread.quit();
        }
        Cursor cursor = null;
        if (handler != null) {
            RecentSessionHandler refreshHandler = handler;
            // Clears the handler's reference to this page so the handler can no longer reach the
            // activity through it.
            if (refreshHandler.pageRef != null && refreshHandler.pageRef.get() != null) {
                refreshHandler.pageRef.clear();
            }
        }
        if (adapter != null) {
            try {
                // Detaches the list from its cursor and keeps the old one for closing; on error
                // the exception is logged and only this.cursor is closed.
                cursor = adapter.swapCursor(null);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("SocialSdk_PersonalBase", e);
            }
        }
        closeCursors(cursor);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The adapter item is its cursor at the tapped row; its itemId is passed to startFriendApp
        // with type "5", and the tap is logged.
        Cursor c = (Cursor) listView.getAdapter().getItem(arg2);
        String itemId = c.getString(c.getColumnIndex("itemId"));
        AppLaunchUtil.startFriendApp(itemId, "5", true);
        LogAgentUtil.logMessageListClick();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        final Cursor c = (Cursor) listView.getAdapter().getItem(arg2);

        final String itemId = c.getString(c.getColumnIndex("itemId"));
        List<MenuItem> items = new ArrayList<MenuItem>();
        MenuItem item0 = new MenuItem();

        // Ids 2 and 1 tell ComplaintChoiceListener which choice was made, and it also receives the
        // row's itemId.
        item0.mItemId = 2;
        item0.mItemText = getString(R.string.security_report);
        items.add(item0);

        MenuItem item = new MenuItem();
        item.mItemId = 1;
        item.mItemText = getString(R.string.list_menu_delete);
        items.add(item);

        new SingleChoiceContextMenu(PrivateMsgSessionPage.this).showDialog(null, items, new ComplaintChoiceListener(this, itemId));
        // Returning true consumes the long press, so no item click follows.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause queues MarkSessionReadTask and does not wait for it.
        BackgroundExecutor.execute(new MarkSessionReadTask(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume sends a broadcast with op_type removeBizMsg and bizId directMessage;
        // LocalBroadcastManager delivers it only to receivers registered in this app process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.eg.android.AlipayGphone.push.action.SYNC_PUSH_MESSAGE").putExtra("op_type", "removeBizMsg").putExtra("bizId", "directMessage"));
    }

}
