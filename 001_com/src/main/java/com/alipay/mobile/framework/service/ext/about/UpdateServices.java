package com.alipay.mobile.framework.service.ext.about;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeRes;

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

    public abstract void updateRpcRes(ClientUpgradeRes update);

    public abstract void updateImmediately(Activity activity);

    public abstract void alert(Context ctx, String title, String text, String positive,
                               DialogInterface.OnClickListener listener, DialogInterface.OnKeyListener keyListener,
                               boolean isCanClosed);
}
