/*
 * Stores and reads broadcast messages in the local life database through an ORMLite Dao for
 * LifeBroadcastMsg, which the constructor takes once from the shared LifeDatabaseHelper and every
 * method then uses. Writes either insert or update by msgId, remove rows outright, or only set
 * isServerDelete, which keeps the row readable. Reads page through an account's messages newest
 * first. Each method logs its errors and reports failure as false, null or an empty list.
 */
package com.alipay.mobile.life.model.dao.impl;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.life.model.bean.LifeBroadcastMsg;
import com.alipay.mobile.life.model.dao.IBroadcastMsgDao;
import com.alipay.mobile.life.model.db.LifeDatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 群发消息Dao接口的实现类
 */
public class BroadcastMsgDaoImpl implements IBroadcastMsgDao {

    /**
     * 日志打印TAG
     */
    private final static String TAG = "BroadcastMsgDaoImpl";

    Dao<LifeBroadcastMsg, Integer> dao = null;

    private LifeDatabaseHelper helper;

    /**
     * A SQLException from getDao is logged and not rethrown, so the object is still built, with
     * dao left null.
     */
    public BroadcastMsgDaoImpl(){
        try {
            helper = LifeDatabaseHelper.getInstance(AlipayApplication.getInstance().getApplicationContext());
            dao = helper.getDao(LifeBroadcastMsg.class);
        } catch (SQLException e) {
            LogCatLog.e(TAG, "exception", e);
        }
        // 仅为引用ClassVerifier，不会执行
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * A message whose msgId is already stored updates that row; any other message is inserted.
     * A failure on any message throws out of callBatchTasks and the method returns false.
     */
    @Override
    public boolean createOrUpdateMessages(final List<LifeBroadcastMsg> msgs) {
        try {
            Callable<Void> task = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (LifeBroadcastMsg msg : msgs){
                        // msgId, not the generated id, decides the match. A message that is
                        // already stored takes that row's id, so update overwrites the row instead
                        // of adding a second one.
                        LifeBroadcastMsg old = queryByMsgId(msg.msgId);
                        if (old == null) {
                            dao.create(msg);
                        } else {
                            msg.id = old.id;
                            dao.update(msg);
                        }
                    }
                    return null;
                }
            };
            // callBatchTasks runs the whole loop, so an exception from any message ends the loop
            // and reaches the catch below.
            dao.callBatchTasks(task);
            return true;
        } catch (Exception e) {
            LogCatLog.e(TAG, "exception", e);
            return false;
        }
    }

    @Override
    public boolean deleteByMessages(final List<String> msgIds) {
        try {
            Callable<Void> task = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DeleteBuilder<LifeBroadcastMsg, Integer> deleteBuilder = dao
                            .deleteBuilder();
                    // Each pass sets a fresh where clause on the same builder and removes the rows
                    // with that msgId from the table, e.g. [a, b] runs two deletes.
                    for (String msgId : msgIds) {
                        deleteBuilder.where().eq(
                                LifeBroadcastMsg.MSG_ID, msgId);
                        dao.delete(deleteBuilder.prepare());
                    }
                    return null;
                }
             } ;
            dao.callBatchTasks(task);
            return true;
        } catch (Exception e) {
            LogCatLog.e(TAG, "exception", e);
            return false;
        }
    }

    @Override
    public boolean deleteByMsgId(String msgId) {
        try {
            // This is a soft delete: the row stays, and isServerDelete is set to true on each row
            // with this msgId. The method returns true even when no row matches.
            UpdateBuilder<LifeBroadcastMsg, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq( LifeBroadcastMsg.MSG_ID, msgId);
            updateBuilder.updateColumnValue(LifeBroadcastMsg.IS_SERVER_DELETE, true);
            updateBuilder.update();
            return true;
        } catch (SQLException e) {
            LogCatLog.e(TAG, "exception", e);
            return false;
        }
    }

    @Override
    public boolean deleteMsgByPublicId(String publicId) {
        try {
            UpdateBuilder<LifeBroadcastMsg, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq( LifeBroadcastMsg.PUBLIC_ID, publicId);
            updateBuilder.updateColumnValue( LifeBroadcastMsg.IS_SERVER_DELETE, true);
            // update returns the number of changed rows, so a publicId with no stored messages
            // gives 0 and still returns true. Only -1 counts as failure.
            int rows = updateBuilder.update();
            LogCatUtil.debug(TAG,"deleteMsgByPublicId row=" + rows);
            if (rows == -1){
                return false;
            }
            return true;

        } catch (SQLException e) {
            LogCatLog.e(TAG, "exception", e);
            return false;
        }
    }

    @Override
    public LifeBroadcastMsg queryByMsgId(String msgId) {
        try {
            QueryBuilder<LifeBroadcastMsg, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq( LifeBroadcastMsg.MSG_ID, msgId);
            // Returns the first matching row, or null when none matches. It also returns null
            // after an error, so callers cannot tell the two cases apart.
            LifeBroadcastMsg msg = queryBuilder.queryForFirst();
            return msg;
        } catch (SQLException e) {
            LogCatLog.e(TAG, "exception", e);
            return null;
        }
    }

    @Override
    public List<LifeBroadcastMsg> queryMessages(String publicId, long msgTime) {
        try {
            QueryBuilder<LifeBroadcastMsg, Integer> queryBuilder = dao.queryBuilder();
            Where<LifeBroadcastMsg, Integer> where = queryBuilder.where();
            //每次最多取15条，按时间倒序
            queryBuilder.limit(15L);
            queryBuilder.orderBy( LifeBroadcastMsg.MSG_TIME, false);
            where.eq( LifeBroadcastMsg.PUBLIC_ID, publicId);
            // msgTime works as a cursor. A value of 0 asks for the newest page, and any other
            // value returns only messages strictly older than it, e.g. a page ending at 1000 leads
            // to the next 15 older than 1000. Rows marked deleted are included.
            if (msgTime != 0){
                where.and().lt( LifeBroadcastMsg.MSG_TIME, msgTime);
            }
            return queryBuilder.query();
        } catch (SQLException e) {
            LogCatLog.e(TAG, "exception", e);
            return null;
        }
    }
    /**
     * Returns a new list of the given ids whose stored messages are not marked deleted, e.g. [a, b]
     * with only a not deleted gives [a]. On a query error the list is empty.
     */
    @Override
    public List<String> queryUnDeleteMsgIds(List<String> msgIds) {
        List<String> unDeleteIds = new ArrayList<String>();
        try {
            QueryBuilder<LifeBroadcastMsg, Integer> queryBuilder = dao.queryBuilder();
            // One IN query covers all the ids. Ids with no stored row are left out, and the result
            // follows the order of the returned rows, not the order of msgIds.
            queryBuilder.where().in( LifeBroadcastMsg.MSG_ID, msgIds);
            List<LifeBroadcastMsg> datas = queryBuilder.query();
            if (datas != null && !datas.isEmpty()){
                for (LifeBroadcastMsg msg : datas){
                    if (!msg.isServerDelete){
                        unDeleteIds.add(msg.msgId);
                    }
                }
            }

        } catch (SQLException e) {
            LogCatLog.e(TAG, "exception", e);
        }
        return unDeleteIds;
    }
}
