// Stands in for support-v4's ContextCompat: the served 19.1.0 jar lacks checkSelfPermission. Shadows the jar's
// class, so it keeps startActivities(Context, Intent[], Bundle), which the jar's TaskStackBuilder calls.
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

public class ContextCompat {

    public static boolean startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
        return true;
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
