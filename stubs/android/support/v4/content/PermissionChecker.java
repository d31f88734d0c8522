// Stands in for support-v4's PermissionChecker (not in the served 19.1.0 jar): the permission as granted to this
// process (0) or denied (-1); app-op checks of newer support libraries are left out.
package android.support.v4.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionChecker {

    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;

    private PermissionChecker() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                ? PERMISSION_GRANTED : PERMISSION_DENIED;
    }
}
