package com.alipay.mobile.framework.service.ext.about;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Client upgrade: offers an update, downloads and installs it.
 */
public abstract class UpdateServices extends ExternalService {

    public abstract void update(String downLoadUrl, String downLoadFileMD5, boolean forceExitApp, Bundle bundle);

    public abstract void update(UpdateInfo update);

    public abstract void update(UpgradeSyncInfo upgradeSyncInfo);

    public abstract void updateCacheJustForRetry(Object update);

    public abstract boolean isUpdating();

    public abstract void reInitUpdateDialog();
}
