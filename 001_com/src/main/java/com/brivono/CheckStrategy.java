package com.brivono;

import android.content.Context;

import java.util.List;

/**
 * When a collection task may run (tryAcquire), under which record key its result is kept
 * (buildKey) and what it reports (collectEntries, the payload).
 */
abstract class CheckStrategy {

    final int taskId;

    protected CheckStrategy(int taskId) {
        this.taskId = taskId;
    }

    protected abstract boolean tryAcquire(Context context);

    protected abstract String collectEntries(List<ReportEntry> entries);

    protected String buildKey(String more) {
        return HashUtils.digest(more);
    }

    /** The task's report: its id with what collectEntries gives for no entries. */
    String getPayload() {
        return taskId + ":" + collectEntries(java.util.Collections.<ReportEntry>emptyList());
    }
}
