/*
 * Builds a table from each UploadConstants$Code ordinal to a fixed case number from 1 to 16,
 * giving every code a number that does not depend on the enum's declaration order. The table is
 * filled once when the class loads and only read after that.
 */
package com.alipay.mobile.logmonitor.util;

final class UploadCodeSwitchMap {
    /**
     * Sized to the enum's current constant count; a slot that is never assigned stays 0, which
     * matches no case number. Example: the slot at NO_SPACE.ordinal() holds 2, while any constant
     * not listed below reads as 0.
     */
    static final int[] $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code = new int[UploadConstants$Code.values().length];

    static {
        // Each assignment has its own try, so a constant missing from the enum at run time raises
        // NoSuchFieldError for that entry only; its slot stays 0 and the remaining entries are
        // still filled.
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.ZIPPING_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.NO_SPACE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.NO_TARGET_FILE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.NET_NOT_MATCH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.NO_SDCARD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.PARAM_INVALID.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.NETWORK_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.UNKNOWN_ERROR.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.RESULT_SUCCESS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.RESULT_FAILURE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.TASK_BY_PUSH.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.TASK_BY_CONFIG.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.FILE_UPLOADING.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.FILE_UPLOADING_RETRY.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.FILE_ZIPPING.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // NONE gets the last number, 16; the numbers follow the order of these statements, not
            // the enum's ordinals.
            $SwitchMap$com$alipay$mobile$logmonitor$util$UploadConstants$Code[UploadConstants$Code.NONE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
    }
}
