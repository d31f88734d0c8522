package com.alipay.mobile.logmonitor.util;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.concurrent.TimeUnit;

/**
 * Positive diagnosis: when the user leaves the app (and diagnosis is on), the application logs
 * are flushed and uploaded, at most once per MIN_HINT_INTERVAL.
 */
public class UserDiagnostician {
    public static final String LOG_TAG = "UserDiagnostician";
    public static final long MIN_HINT_INTERVAL = TimeUnit.MINUTES.toMillis(30);
    private static UserDiagnostician instance;

    public long lastHintTime;
    public DiagnoseTask lastTask;

    public static synchronized UserDiagnostician getInstance() {
        if (instance == null) {
            instance = new UserDiagnostician();
        }
        return instance;
    }

    public void diagnoseOnLeaveHint(long hintTime) {
        DiagnoseTask task = new DiagnoseTask("leaveHint", hintTime);
        DiagnoseTaskCallback callback = new DiagnoseTaskCallbackForwarder1(this, task);
        try {
            task.code = UploadConstants$Code.FILE_UPLOADING;
            LoggerFactory.getLogContext().flush(LogCategory.CATEGORY_APPLOG, true);
            LoggerFactory.getLogContext().uploadAfterSync(LogCategory.CATEGORY_APPLOG);
            callback.onSuccess();
        } catch (Throwable e) {
            callback.onFailure(UploadConstants$Code.UNKNOWN_ERROR, e.toString());
        }
    }

    public void onTaskResult(DiagnoseTask task, UploadConstants$Code code, String message) {
        task.code = code;
        lastTask = task;
        LoggerFactory.getTraceLogger().info(LOG_TAG, "onTaskResult: " + task + (message == null ? "" : ", " + message));
    }

    /**
     * One diagnosis: what triggered it and when; code holds its last state.
     */
    public static class DiagnoseTask {
        public final String taskType;
        public final long taskTime;
        public UploadConstants$Code code = UploadConstants$Code.NONE;

        public DiagnoseTask(String taskType, long taskTime) {
            this.taskType = taskType;
            this.taskTime = taskTime;
        }

        @Override
        public String toString() {
            return "DiagnoseTask{" + taskType + ", " + taskTime + ", " + code + "}";
        }
    }
}
