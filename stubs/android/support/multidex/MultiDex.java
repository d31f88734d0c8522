// Stands in for the app's customised multidex library (install with a class loader and a version flag,
// setHookOpt). Under Robolectric every class is on the class path already, so install has no secondary dex to load.
package android.support.multidex;

import android.content.Context;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MultiDex {

    private static final String TAG = "MultiDex";

    /** Whether the VM loads secondary dex files by itself (VM version 2.1 or above). */
    public static final boolean IS_VM_MULTIDEX_CAPABLE = isVMMultidexCapable(System.getProperty("java.vm.version"));

    private static volatile boolean hookOpt = false;

    private MultiDex() {
    }

    public static void setHookOpt() {
        hookOpt = true;
    }

    public static void install(Context context, ClassLoader classLoader, boolean versionChanged) {
        Log.i(TAG, "install: vmCapable=" + IS_VM_MULTIDEX_CAPABLE + ", versionChanged=" + versionChanged + ", hookOpt=" + hookOpt);
        // The application's classes are all on the class path; there is no secondary dex to extract or load.
    }

    static boolean isVMMultidexCapable(String versionString) {
        if (versionString == null) {
            return false;
        }
        Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(versionString);
        if (!matcher.lookingAt()) {
            return false;
        }
        try {
            int major = Integer.parseInt(matcher.group(1));
            int minor = Integer.parseInt(matcher.group(2));
            return major > 2 || (major == 2 && minor >= 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
