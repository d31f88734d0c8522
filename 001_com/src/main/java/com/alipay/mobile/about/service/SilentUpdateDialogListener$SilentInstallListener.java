package com.alipay.mobile.about.service;

/**
 * Told when the user chooses to install a silently downloaded package.
 */
public interface SilentUpdateDialogListener$SilentInstallListener {
    void clickSilentInstall();
}
