package com.alipay.mobile.logmonitor.util;

/**
 * States and outcomes of a log-upload (diagnosis) task.
 */
public enum UploadConstants$Code {
    NONE, TASK_BY_CONFIG, TASK_BY_PUSH, FILE_ZIPPING, FILE_UPLOADING, FILE_UPLOADING_RETRY,
    ZIPPING_ERROR, NO_SPACE, NO_TARGET_FILE, NET_NOT_MATCH, NO_SDCARD, PARAM_INVALID, NETWORK_ERROR,
    UNKNOWN_ERROR, RESULT_SUCCESS, RESULT_FAILURE
}
