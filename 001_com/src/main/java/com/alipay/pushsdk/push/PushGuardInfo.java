/*
 * Keeps a guard state string in PushPreferences under one key, reads it back with a non-null
 * result, and deletes a pid file in the app's private data directory.
 */
package com.alipay.pushsdk.push;

import android.content.Context;
import android.os.Environment;

import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;

import java.io.File;

public class PushGuardInfo {

    private static final String TAG         = LogUtil.makeLogTag(PushGuardInfo.class);

    private static String       pidFileName = "daemonserver.pid";
    public static String        GUARD_STATE_DISABLED = "0";
    public static String        GUARD_STATE_ENABLED = "1";

    private Context             context;

    public PushGuardInfo(Context context){
        this.context = context;
    }

    public final void deleteGuardFile2() {
        // If Environment.getDataDirectory() returns null the prefix stays empty; with "/data" the
        // path becomes "/data/data/<package>/daemonserver.pid".
        String domainName = "";
        File file1 = Environment.getDataDirectory();
        if (file1 != null) {
            domainName = file1.getPath();
        }

        String fineName = domainName + "/data/" + context.getPackageName() + "/" + pidFileName;
        if(LogUtil.canLog(4)) LogUtil.LogOut(4, TAG, "deleteGuardFile() fineName=" + fineName);

        File file = new File(fineName);
        // The boolean from delete() is ignored, so an absent file passes silently.
        file.delete();
    }

    public final void setGuardState(String state) {
        PushPreferences.getInstance(context).putString3("NDK_GUARD_STATE", state);
    }

    public final String getGuardState() {
        String state = PushPreferences.getInstance(context).getString3("NDK_GUARD_STATE");
        // An unset key reads as null and is returned as "", which matches neither state constant.
        if (state == null) {
            state = "";
        }

        return state;
    }
}
