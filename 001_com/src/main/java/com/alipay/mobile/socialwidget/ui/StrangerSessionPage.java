/*
 * Activity that lists stranger sessions and offers to open, mark, blacklist or delete them.
 * initPage runs after the views are bound. It starts a HandlerThread with a
 * StrangerRefreshHandler, wires the list listeners, reads the text-size gear and asks for a first
 * refresh. It also registers one StrangerSessionObserver on four contacts-database URIs. Refreshes
 * go through requestRefresh as messages to that handler thread. onDestroy unregisters the
 * observer, quits the thread, clears the handler's page reference, and detaches and closes the
 * cursors.
 */
package com.alipay.mobile.socialwidget.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APListView;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.textsize.TextSizeService;
import com.alipay.mobile.personalbase.service.DataSetNotificationService;
import com.alipay.mobile.personalbase.service.SocialSdkContactService;
import com.alipay.mobile.personalbase.view.SingleChoiceContextMenu;
import com.alipay.mobile.personalbase.view.SingleChoiceContextMenu.MenuItem;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.RecentSessionDaoOp;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.model.RecentSession;
import com.alipay.mobile.socialwidget.R;
import com.alipay.mobile.socialwidget.adapter.RecentSessionCursorAdapter;
import com.alipay.mobile.socialwidget.util.AppLaunchUtil;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看陌生人消息列表的页面
 * 
 */
@EActivity(resName = "stranger_session_list")
public class StrangerSessionPage extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Bound from the stranger_list view before initPage runs; the click handlers read rows through
	 * its adapter.
	 */
	@ViewById(resName = "stranger_list")
	protected APListView listView;

	SocialSdkContactService contactService;

	MultimediaImageService imageService;

	private DataSetNotificationService notificationService;

	RecentSessionCursorAdapter adapter;

	RecentSessionDaoOp sessionDaoOp;

    private HandlerThread handlerThread;

    private StrangerRefreshHandler handler;
	
	private StrangerSessionObserver contentObserver;

    private TextSizeService textSizeService;
    int sizeGear = 1;

    public StrangerSessionPage() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

	@AfterViews
	protected final void initPage() {
        // The thread and handler must exist before requestRefresh, which posts to the handler; a
        // refresh requested earlier would fail on a null handler.
        handlerThread = new HandlerThread("strangerrecentrefresh");
        handlerThread.start();
        handler = new StrangerRefreshHandler(handlerThread.getLooper(), this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
        // The service is looked up only once; a failed lookup leaves sizeGear at 1.
        if (textSizeService == null) {
            textSizeService = (TextSizeService) AlipayApplication.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(TextSizeService.class.getName());
        }
        if (textSizeService != null) {
            sizeGear = textSizeService.getSizeGear();
        }

        requestRefresh();
		notificationService = (DataSetNotificationService) mMicroApplicationContext.findServiceByInterface(DataSetNotificationService.class
				.getName());
        contactService = (SocialSdkContactService) mMicroApplicationContext.findServiceByInterface(SocialSdkContactService.class.getName());
        imageService = (MultimediaImageService) mMicroApplicationContext.findServiceByInterface(MultimediaImageService.class.getName());
		contentObserver = new StrangerSessionObserver(this);
		// true also delivers changes under each URI's sub-paths; all four URIs share the single
		// observer.
		notificationService.registerContentObserver(Uri.parse("content://contactsdb/recent_session"), true, contentObserver);
		notificationService.registerContentObserver(Uri.parse("content://contactsdb/ali_account"), true, contentObserver);
		notificationService.registerContentObserver(Uri.parse("content://contactsdb/chatgroup_info"), true, contentObserver);
		notificationService.registerContentObserver(Uri.parse("content://contactsdb/stranger_visual"), true, contentObserver);
	}

	/**
	 * Page-held cursor, closed together with the cursor passed to closeCursors.
	 */
	Cursor cursor;

	/**
	 * In StrangerSessionPage_ this is replaced by a queued background task, so callers don't block
	 * on the close.
	 */
	@Background
	protected void closeCursors(final Cursor cursor) {
        // Either cursor may be null; each non-null one is closed.
        if (cursor != null)
            cursor.close();
        if (this.cursor != null)
            this.cursor.close();
    }

    public final void requestRefresh() {
        // Message what 100 with no payload, handled on the handler thread whose looper the handler
        // was built with.
        final Message message = handler.obtainMessage(100, null);
        handler.sendMessage(message);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each cleanup step is guarded against a field that was never set.
		if (notificationService != null && contentObserver != null) {
			notificationService.unregisterContentObserver(contentObserver);
		}
        if (handlerThread != null) {
            handlerThread.quit();
        }
        if (handler != null) {
            // 释放处理器对页面的引用
            if (handler.pageRef != null && handler.pageRef.get() != null) {
                handler.pageRef.clear();
            }
        }
        // swapCursor(null) detaches the adapter's cursor and hands back the old one; it and the
        // page's own cursor are then passed to closeCursors, even when swapping fails.
        Cursor oldCursor = null;
		if(adapter != null){
			try{
				oldCursor = adapter.swapCursor(null);
			} catch (Exception e) {
			  LoggerFactory.getTraceLogger().error("SocialSdk_PersonalBase",e);
			}
		}
		closeCursors(oldCursor);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		Cursor cursor = (Cursor) listView.getAdapter().getItem(i);
		int itemType = cursor.getInt(cursor.getColumnIndex("itemType"));
		String itemId = cursor.getString(cursor.getColumnIndex("itemId"));
		AppLaunchUtil.startFriendApp(itemId, String.valueOf(itemType), true);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        Cursor cursor = (Cursor) listView.getAdapter().getItem(i);
        final String objectId = cursor.getString(cursor.getColumnIndex("_id"));
        final int itemType = cursor.getInt(cursor.getColumnIndex("itemType"));
        final String itemId = cursor.getString(cursor.getColumnIndex("itemId"));
        final String displayName = cursor.getString(cursor.getColumnIndex("displayName"));
        List<MenuItem> menuItems = new ArrayList<SingleChoiceContextMenu.MenuItem>();
        // A group count of 0 is used for every stranger row.
        if(RecentSession.canMarkRead(itemType, 0)){
            if(cursor.getInt(cursor.getColumnIndex("unread")) == 0){
            	MenuItem item = new MenuItem();
            	item.mItemId = 2;
                item.mItemText = getString(R.string.list_menu_unread);
            	menuItems.add(item);
            }else{
            	MenuItem item = new MenuItem();
            	item.mItemId = 1;
                item.mItemText = getString(R.string.list_menu_read);
            	menuItems.add(item);
            }
        }

        // Blacklist (id 3) and delete (id 4) are always offered; these ids differ from
        // SocialRecentListView's menu, where 3 and 4 mean top and untop.
        MenuItem item = new MenuItem();
        item.mItemId = 3;
        item.mItemText = getString(R.string.list_menu_add_blacklist);
        menuItems.add(item);

        item = new MenuItem();
        item.mItemId = 4;
        item.mItemText = getString(R.string.list_menu_delete);
        menuItems.add(item);

        // The callback gets the row's _id and itemId; displayName titles the menu.
        new SingleChoiceContextMenu(this).showDialog(displayName, menuItems,
                new StrangerSessionMenuCallback(this, objectId, itemId));
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause work is queued on BackgroundExecutor, so onPause returns without waiting for it.
        BackgroundExecutor.execute(new StrangerPagePauseTask(this));
    }
}
