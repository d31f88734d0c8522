package com.alipay.android.launcher.core;

public interface ILauncher {
    void showAllApps();
}
