package com.alipay.mobile.framework.service.ext;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * Puts shortcuts that start an app by its scheme on the home screen.
 */
public abstract class ShortCutService extends ExternalService {

    public abstract void installAppSchemeShortCut(String shortcutId, String title, Bitmap launcher,
                                                  Map<String, String> parameters, Map<String, String> extras);

    public abstract void uninstallAppSchemeShortCut(String shortcutId, String title, Bitmap launcher,
                                                    Map<String, String> parameters, Map<String, String> extras);

    public abstract boolean isShortCutInstalledBefore(String shortcutId, String title, Bitmap launcher, Map<String, String> parameters);

    public abstract boolean isThereAShortCutOnDesktop(String shortcutId, String title, Bitmap launcher, Map<String, String> parameters);

    public abstract boolean isSupportInstallDesktopShortCut();

    public abstract boolean isSupportUninstallDesktopShortCut();
}
