package com.alipay.mobile.logmonitor.util;

/**
 * One diagnosis: what triggered it and when; code holds its last state.
 */
public class UserDiagnostician$DiagnoseTask {
    public final String taskType;
    public final long taskTime;
    public UploadConstants$Code code = UploadConstants$Code.NONE;

    public UserDiagnostician$DiagnoseTask(String taskType, long taskTime) {
        this.taskType = taskType;
        this.taskTime = taskTime;
    }

    @Override
    public String toString() {
        return "DiagnoseTask{" + taskType + ", " + taskTime + ", " + code + "}";
    }
}
