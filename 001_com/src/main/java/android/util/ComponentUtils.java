/*
 * Switches this app's own components between enabled and disabled through PackageManager.
 * Components can be named singly, in arrays, or found as every activity in the package that
 * answers a VIEW intent for a URI scheme. The array and scheme methods loop over their targets and
 * call setComponentEnable or setComponentDisable, which make the actual state change.
 */
package android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class ComponentUtils {
    private static final String TAG = ComponentUtils.class.getSimpleName();

    /**
     * Each name goes through setComponentEnable separately, so an empty entry is skipped and an
     * entry that fails doesn't stop the rest.
     */
    public static void setComponentArrayEnable(Context context, String[] componentNames) {
        if (context != null && componentNames != null) {
            for (int i = 0; i < componentNames.length; i++) {
                setComponentEnable(context, componentNames[i]);
            }
        }
    }

    public static void setComponentArrayDisable(Context context, String[] componentNames) {
        if (context != null && componentNames != null) {
            for (int i = 0; i < componentNames.length; i++) {
                setComponentDisable(context, componentNames[i]);
            }
        }
    }

    public static void setComponentEnable(Context context, String componentName) {
        if (context != null && !TextUtils.isEmpty(componentName)) {
            try {
                PackageManager pm = context.getPackageManager();
                // The class name is resolved against the context's own package, and any error from
                // the lookup or change is swallowed.
                ComponentName cn = new ComponentName(context, componentName);
                // 2 is COMPONENT_ENABLED_STATE_DISABLED. Only an explicit disable is undone, to 1
                // (ENABLED), while a component in the default state is left as is. The last
                // argument, 1, is DONT_KILL_APP.
                if (pm.getComponentEnabledSetting(cn) == 2) {
                    pm.setComponentEnabledSetting(cn, 1, 1);
                }
                new StringBuilder().append(cn.getClassName()).append(" = ").append(pm.getComponentEnabledSetting(cn));
            } catch (Exception e) {
            }
        }
    }

    public static void setComponentDisable(Context context, String componentName) {
        if (context != null && !TextUtils.isEmpty(componentName)) {
            try {
                PackageManager pm = context.getPackageManager();
                ComponentName cn = new ComponentName(context, componentName);
                // Anything not already disabled, including the default state 0, is forced to
                // disabled.
                if (pm.getComponentEnabledSetting(cn) != 2) {
                    pm.setComponentEnabledSetting(cn, 2, 1);
                }
                new StringBuilder().append(cn.getClassName()).append(" = ").append(pm.getComponentEnabledSetting(cn));
            } catch (Exception e) {
            }
        }
    }

    public static void setSchemeEnable(Context context, String scheme) {
        if (context != null && !TextUtils.isEmpty(scheme)) {
            // A URI made of the scheme plus a colon matches activities whose VIEW filters declare
            // that scheme; setPackage limits matches to this app.
            Intent imTrans = new Intent("android.intent.action.VIEW", Uri.parse(scheme + ":"));
            imTrans.setPackage(context.getPackageName());
            // This assumes the returned list is non-null. Disabled components are included in the
            // query so that matches that are already disabled can be switched back on.
            List<ResolveInfo> lst = context.getPackageManager().queryIntentActivities(imTrans, PackageManager.GET_INTENT_FILTERS | PackageManager.GET_DISABLED_COMPONENTS);
            for (int i = 0; i < lst.size(); i++) {
                ResolveInfo ri = lst.get(i);
                setComponentEnable(context, ri.activityInfo.name);
            }
        }
    }

    public static void setSchemeDisable(Context context, String scheme) {
        if (context != null && !TextUtils.isEmpty(scheme)) {
            Intent imTrans = new Intent("android.intent.action.VIEW", Uri.parse(scheme + ":"));
            imTrans.setPackage(context.getPackageName());
            // Only enabled activities are returned here, which covers everything that disabling
            // needs.
            List<ResolveInfo> lst = context.getPackageManager().queryIntentActivities(imTrans, PackageManager.GET_INTENT_FILTERS);
            for (int i = 0; i < lst.size(); i++) {
                ResolveInfo ri = lst.get(i);
                setComponentDisable(context, ri.activityInfo.name);
            }
        }
    }
}
