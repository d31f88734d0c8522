package com.alipay.mobile.rome.longlinkservice.syncmodel;

/**
 * A command the sync server sent for one biz and user; reported handled by its id.
 */
public class SyncCommand {

    public String userId;
    public String biz;
    public String id;
    public String command;
    public String commandData;

    @Override
    public String toString() {
        return "SyncCommand[userId=" + userId + ", biz=" + biz + ", id=" + id + ", command=" + command
                + ", commandData=" + commandData + "]";
    }
}
