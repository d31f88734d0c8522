package com.alipay.mobile.chatsdk.apiimpl;

import android.database.sqlite.SQLiteDatabase;

import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dao.FollowAccountInfoDao;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowInfo;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.TargetSummary;
import com.alipay.mobile.chatsdk.db.mgr.ChatMsgDbManager;
import com.alipay.mobile.chatsdk.db.mgr.OldMessageCopyHelper;
import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.publicplatform.relation.RelationUtils;

import java.io.File;
import java.util.List;

/**
 * Moves the messages of the old public-account store (pub_svc_message in publicHome.db) into the
 * chat store, and takes the accounts' summaries from the chat store.
 */
public class OldMsgProcessor {
    private static final String LOGTAG = "chatsdk_" + OldMsgProcessor.class.getSimpleName();
    private static final String APP_ID = "20000042";

    public void importOldMessageToChat() {
        File path = AlipayApplication.getInstance().getApplicationContext().getDatabasePath("publicHome.db");
        if (!path.exists()) {
            return;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            List<ChatMessage> messages = OldMessageCopyHelper.queryChatMessageAndDrop(db);
            if (messages == null) {
                return;
            }
            for (ChatMessage msg : messages) {
                ChatMsgDbManager.getInstance().chatInsertMsg(msg);
            }
            LogUtilChat.i(LOGTAG, "importOldMessageToChat: " + messages.size());
        } finally {
            db.close();
        }
    }

    public void initSummaryFromOld() {
        List<TargetSummary> summaries = ChatMsgDbManager.getInstance().getAllTargetSummary(APP_ID);
        if (summaries == null) {
            return;
        }
        FollowAccountInfoDao dao = DaoHelper.getFollowAccountInfoDaoInstance();
        for (TargetSummary summary : summaries) {
            if (summary.msg == null) {
                continue;
            }
            String userId = summary.msg.userId;
            FollowAccountShowInfo showInfo = dao.getFollowAccountShowInfo(userId, summary.targetId);
            if (showInfo == null) {
                showInfo = new FollowAccountShowInfo(userId, summary.targetId);
            }
            RelationUtils.mergeFollowAccountShowInfo(showInfo, summary);
            showInfo.unReadMsgCount = summary.unReadCount;
            dao.updateFollowAccountShowInfo(userId, showInfo);
        }
    }
}
