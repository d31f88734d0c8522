/*
 * Handles extraction failures by posting one toast to the main handler through ToastRunnable, with
 * the text resolved by resource name. A static flag, shared by all instances, blocks any later
 * toast once one has been posted.
 */
package com.alipay.mobile.quinox.bundle;

import com.alipay.mobile.quinox.LauncherApplication;

public final class RetryHelper {
    private static boolean toastShown = false;

    private static int getStringId(LauncherApplication launcherApplication, String str) {
        // Builds a qualified name such as package:string/name; getIdentifier returns 0 when no
        // such resource exists.
        return launcherApplication.getOldResources().getIdentifier(launcherApplication.getPackageName() + ":string/" + str, null, null);
    }

    /* For failure type 2, shows an extraction failure toast once per process. */
    public final void onExtractFailed(LauncherApplication launcherApplication, Throwable th, int i) {
        switch (i) {
            case 2:
                if (!toastShown) {
                    String message = th.getMessage();
                    // A null message, or one without the no-space text, gives 0, so the next line
                    // falls back to the default string.
                    int messageId = (message == null || !message.contains("No space left on device")) ? 0 : getStringId(launcherApplication, "extract_failed_no_space");
                    int stringId = messageId == 0 ? getStringId(launcherApplication, "extract_failed_default") : messageId;
                    if (stringId != 0) {
                        ResourceContextWrapper resourceContextWrapper = new ResourceContextWrapper(launcherApplication);
                        launcherApplication.getMainHandler().post(new ToastRunnable(this, resourceContextWrapper, launcherApplication, stringId));
                        // Set only after a post; if neither string exists, the flag stays false
                        // and a later failure tries again.
                        toastShown = true;
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
