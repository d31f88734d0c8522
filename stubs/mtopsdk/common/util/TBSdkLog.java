/*
 * Stands in for the mtop client SDK's log: writes to the Android log at the level asked; every level is on.
 */
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {
    public enum LogEnable {
        InfoEnable, WarnEnable
    }

    public static boolean isLogEnable(LogEnable level) {
        return true;
    }

    public static void i(String tag, String seqNo, String msg) {
        Log.i(tag, "[" + seqNo + "] " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String seqNo, String msg) {
        Log.w(tag, "[" + seqNo + "] " + msg);
    }

    public static void e(String tag, String seqNo, String msg, Throwable t) {
        Log.e(tag, "[" + seqNo + "] " + msg, t);
    }
}
