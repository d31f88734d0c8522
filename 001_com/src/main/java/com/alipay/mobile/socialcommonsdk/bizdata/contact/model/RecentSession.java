package com.alipay.mobile.socialcommonsdk.bizdata.contact.model;

/**
 * One row of the recent-session list. The row id ("_id") is itemType + "_" + itemId. Item types:
 * -9 pay assistant, -6 subscriptions, -5/-4 public accounts, -3 messages, -2 new friends,
 * -1 stranger box, 1 friend, 2 group, 3 discussion box, 6 private-message box, 7 private session,
 * 30 group member view, 67 life circle, 68 life account.
 */
public class RecentSession {

    /** Columns of the recent-session tables, in the order the lists read them. */
    public static final String COLUMNS = "_id TEXT PRIMARY KEY, itemType INTEGER, itemId TEXT, icon TEXT, uri TEXT,"
            + " displayName TEXT, lastBizMemo TEXT, memoParseType INTEGER, lastSenderName TEXT, lastSenderId TEXT,"
            + " lastSide INTEGER, bizRemind TEXT, lastCreateTime INTEGER, unread INTEGER DEFAULT 0,"
            + " notDisturb INTEGER DEFAULT 0, top INTEGER DEFAULT 0, sendingState INTEGER DEFAULT 0,"
            + " voiceNotReadState INTEGER DEFAULT 0, atMe TEXT, draft TEXT, redPointStyle TEXT,"
            + " isCurrentUserQuit INTEGER DEFAULT 0, isStranger INTEGER DEFAULT 0, groupCount INTEGER DEFAULT 0";

    public String sessionId;
    public int itemType;
    public String itemId;
    public String displayName;
    /** Comma-separated ids of the senders merged in this session (the private-message box). */
    public String lastSenderId;
    public int unread;

    /** Read state can be toggled on every entry but new friends, and on no merged group entry. */
    public static boolean canMarkRead(int itemType, int groupCount) {
        return itemType != -2 && groupCount == 0;
    }

    /** Conversations (friend, group, discussion box, private box) can be pinned; merged entries not. */
    public static boolean canMakeTop(int itemType, int groupCount) {
        return groupCount == 0 && (itemType == 1 || itemType == 2 || itemType == 3 || itemType == 6);
    }
}
