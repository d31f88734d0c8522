/*
 * Runs as a task to remove welcome entries. It stores the welcome data helper and its space-object
 * DAO in the receiver's fields, loads every stored space object, and passes them with the given
 * list to the receiver's delete routine.
 */
package com.alipay.mobile.splash;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.List;

class DeleteObjectTask implements Runnable {
    private final List list;
    final WelcomeBroadcastReceiver receiver;

    DeleteObjectTask(WelcomeBroadcastReceiver broadcastReceiver, List list) {
        receiver = broadcastReceiver;
        this.list = list;
    }

    public void run() {
        try {
            receiver.dataHelper = WelcomeDataHelper
                    .getInstance(receiver.mContext);

            receiver.dao = receiver.dataHelper.getSpaceObjectModelDao();
            List<SpaceObjectInfoModel> deleteList = receiver.dao
                    .queryForAll();
            receiver.deleteWelcomeByObjectId(list, deleteList);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(WelcomeBroadcastReceiver.TAG_WEL, e);
        } finally {
            // The helper is closed after success or after a logged failure, so the database is not
            // left open.
            receiver.dataHelper.close();
        }
    }
}
