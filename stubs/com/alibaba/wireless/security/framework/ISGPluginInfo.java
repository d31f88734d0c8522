// Stands in for the security-guard SDK's view of a loaded plug-in (the SDK is not rebuilt).
package com.alibaba.wireless.security.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

public interface ISGPluginInfo {
    AssetManager getAssetManager();

    PackageInfo getPackageInfo();

    ISGPluginInfo getPluginInfo(String pluginName);

    int startActivity(Context context, Intent intent);
}
