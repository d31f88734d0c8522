/*
 * Activity that lists recent discussion sessions and lets the user open one or pick from a
 * two-item long-press menu handled by DiscussionMenuClickListener. Refreshes go through
 * DiscussionRefreshHandler on a private HandlerThread: setupViews starts the thread, builds the
 * handler on its looper and posts the first refresh, then registers DiscussionSessionObserver for
 * change notices on the session-update URI. exitDiscussion leaves on the server and then clears
 * local data, and deleteDiscussionSession removes a session row and its messages. onDestroy
 * unregisters the observer, stops the thread, drops the handler's page reference and closes the
 * adapter's cursor.
 */
package com.alipay.mobile.socialwidget.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.commonui.widget.APListView;
import com.alipay.mobile.commonui.widget.APTitleBar;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.performance.mainlink.MainLinkRecorder;
import com.alipay.mobile.personalbase.service.DataSetNotificationService;
import com.alipay.mobile.personalbase.view.SingleChoiceContextMenu;
import com.alipay.mobile.personalbase.view.SingleChoiceContextMenu.MenuItem;
import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.chat.data.DiscussionChatMsgDaoOp;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.DiscussionAccountDaoOp;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.DiscussionRecentSessionDaoOp;
import com.alipay.mobile.socialcommonsdk.bizdata.group.data.DiscussionInfoDaoOp;
import com.alipay.mobile.socialcommonsdk.bizdata.group.data.GroupAnnounceDaoOp;
import com.alipay.mobile.socialwidget.R;
import com.alipay.mobile.socialwidget.adapter.RecentSessionCursorAdapter;
import com.alipay.mobile.socialwidget.util.AppLaunchUtil;
import com.alipay.mobilechat.biz.group.rpc.DisGroupRpcService;
import com.alipay.mobilechat.biz.group.rpc.request.pb.ExitReq;
import com.alipay.mobilechat.biz.group.rpc.response.pb.CommonResult;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表
 *
 */
@EActivity(resName = "stranger_session_list")
public class DiscussionSessionPage extends BaseActivity implements OnItemClickListener, OnItemLongClickListener {

    @ViewById(resName = "stranger_list")
    protected APListView listView;

    /**
     * Closed, if non-null, by closeCursors together with the cursor taken back from the adapter.
     */
    Cursor cursor;
    DiscussionRecentSessionDaoOp recentSessionDao;
    RecentSessionCursorAdapter adapter;
    private DataSetNotificationService dataSetNotificationService;


    @ViewById(resName = "stranger_list_title")
    protected APTitleBar titleBar;

    private HandlerThread handlerThread;
    private DiscussionSessionObserver contentObserver;
    private DiscussionRefreshHandler handler;
    MultimediaImageService multimediaImageService;

    @AfterViews
    protected final void setupViews() {
        titleBar.setTitleText(getString(R.string.discussion_room));
        handlerThread = new HandlerThread("discussionrecentrefresh");
        handlerThread.start();
        // The handler runs on handlerThread's looper, so refresh messages are handled off the UI
        // thread; it must exist before refreshList, which dereferences it.
        handler = new DiscussionRefreshHandler(handlerThread.getLooper(), this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        refreshList();

        dataSetNotificationService = (DataSetNotificationService) mMicroApplicationContext.findServiceByInterface(DataSetNotificationService.class.getName());

        multimediaImageService = (MultimediaImageService) mMicroApplicationContext.findServiceByInterface(MultimediaImageService.class.getName());

        contentObserver = new DiscussionSessionObserver(this);
        String uriStr = "content://discussioncontactdb/discussion_recent_session_update";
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

    public final void refreshList() {
        // Posts message 100 and returns at once, leaving the work to handlerThread; calling this
        // before setupViews has built the handler throws NullPointerException.
        Message msg = handler.obtainMessage(100, null);
        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the performance link record and then its phase under one link name; this runs
        // before the subclass calls setContentView, so before setupViews.
        MainLinkRecorder.getInstance().initLinkRecord("LINK_SOCIAL_CHATROOMLIST");
        MainLinkRecorder.getInstance().startLinkRecordPhase("LINK_SOCIAL_CHATROOMLIST", "PHASE_SOCIAL_CHATROOMLIST");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Each teardown step is null-guarded, so teardown does not fail when setupViews did not
        // run or did not finish.
        if (dataSetNotificationService != null && contentObserver != null) {
            dataSetNotificationService.unregisterContentObserver(contentObserver);
        }
        if (handlerThread != null) {
            // quit stops the looper and drops messages still queued, so refreshes posted late are
            // discarded.
            handlerThread.quit();
        }
        Cursor cursor = null;

        if (handler != null) {
            DiscussionRefreshHandler refreshHandler = handler;
            if (refreshHandler.pageRef != null && refreshHandler.pageRef.get() != null) {
                refreshHandler.pageRef.clear();
            }
        }
        if (adapter != null) {
            try {
                // swapCursor(null) detaches the list from its data and hands back the old cursor
                // for closing; if it throws, the error is logged and only this.cursor gets closed.
                cursor = adapter.swapCursor(null);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("SocialSdk_PersonalBase", e);
            }
        }
        // Runs the subclass override, which queues the closing on BackgroundExecutor instead of
        // closing here.
        closeCursors(cursor);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The adapter's item is its cursor positioned at the tapped row; that row's itemId and
        // type "3" are passed to startFriendApp.
        Cursor c = (Cursor) listView.getAdapter().getItem(arg2);
        String itemId = c.getString(c.getColumnIndex("itemId"));
        AppLaunchUtil.startFriendApp(itemId, "3", true);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        final Cursor c = (Cursor) listView.getAdapter().getItem(arg2);

        final String itemId = c.getString(c.getColumnIndex("itemId"));
        List<MenuItem> items = new ArrayList<MenuItem>();
        MenuItem item0 = new MenuItem();

        // Menu ids 0 and 1 identify the two choices to DiscussionMenuClickListener, which also
        // receives the row's itemId.
        item0.mItemId = 0;
        item0.mItemText = getString(R.string.list_menu_quit);
        items.add(item0);

        MenuItem item = new MenuItem();
        item.mItemId = 1;
        item.mItemText = getString(R.string.list_menu_delete);
        items.add(item);

        new SingleChoiceContextMenu(this).showDialog(null, items, new DiscussionMenuClickListener(this, itemId));
        return true;
    }

    // Leaves the discussion on the server, then removes its local data.
    static void exitDiscussion(DiscussionSessionPage page, String groupId) {
        // The progress dialog opens before the RPC, and the finally block closes it on every path,
        // including a rethrown RpcException.
        page.showProgressDialog("");
        DisGroupRpcService rpcService = ((RpcService) AlipayApplication.getInstance().getMicroApplicationContext()
                .findServiceByInterface(RpcService.class.getName())).getRpcProxy(DisGroupRpcService.class);
        ExitReq req = new ExitReq();
        req.groupId = groupId;
        try {
            // The call goes through the RPC proxy on the calling thread and returns its result
            // directly; a null result does nothing, with no toast and no local change.
            CommonResult result = rpcService.exit(req);
            if (result != null) {
                if (result.success) {
                    // Local cleanup runs only on success, in this order: announcement read flag,
                    // discussion info, member accounts, then session and messages; an exception
                    // partway stops the later steps and is swallowed below.
                    UserIndependentCache.getCacheObj(GroupAnnounceDaoOp.class).markDiscussionAnnounceHadRead(groupId, false);
                    UserIndependentCache.getCacheObj(DiscussionInfoDaoOp.class).deleteGroupById(groupId);
                    UserIndependentCache.getCacheObj(DiscussionAccountDaoOp.class).deleteAllAccountByDiscussion(groupId);
                    deleteDiscussionSession(groupId);
                } else {
                    page.toast(result.resultDesc, 0);
                }
            }
        } catch (RpcException e) {
            // RpcException propagates to the caller; any other exception, including one from the
            // local cleanup, is discarded.
            throw e;
        } catch (Exception e) {
            // other failures are ignored
        } finally {
            page.dismissProgressDialog();
        }
    }

    static void deleteDiscussionSession(String discussionId) {
        DiscussionRecentSessionDaoOp discussionRecentSessionDaoOp = UserIndependentCache.getCacheObj(DiscussionRecentSessionDaoOp.class);
        // Session ids are the discussion id with prefix 30_, so discussion abc has session 30_abc;
        // the message DAO is fetched per discussion id and emptied after the session row is gone.
        String sessionId = "30_" + discussionId;
        discussionRecentSessionDaoOp.deleteRecentSession(sessionId);
        DiscussionChatMsgDaoOp discussionChatMsgDaoOp = UserIndependentCache.getCacheObj(DiscussionChatMsgDaoOp.class, discussionId);
        // 删除消息
        discussionChatMsgDaoOp.deleteAllMsgs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause queues DiscussionSessionReadTask on BackgroundExecutor, and onPause returns
        // without waiting for it.
        BackgroundExecutor.execute(new DiscussionSessionReadTask(this));
    }

}
