/*
 * A context that answers package name, resources and system services from a LauncherApplication,
 * and hands out its getOldResources rather than its current resources.
 */
package com.alipay.mobile.quinox.bundle;

import android.content.ContextWrapper;
import android.content.res.Resources;

import com.alipay.mobile.quinox.LauncherApplication;

/* Context that serves the application's original resources. */
final class ResourceContextWrapper extends ContextWrapper {
    final LauncherApplication application;

    public ResourceContextWrapper(LauncherApplication launcherApplication) {
        // With a null base context, only the three methods overridden below have anything to
        // delegate to, and each goes through the application field.
        super(null);
        this.application = launcherApplication;
    }

    public final String getPackageName() {
        return this.application.getPackageName();
    }

    public final Resources getResources() {
        return this.application.getOldResources();
    }

    public final Object getSystemService(String str) {
        return this.application.getSystemService(str);
    }
}
