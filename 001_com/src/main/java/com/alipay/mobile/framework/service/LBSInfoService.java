package com.alipay.mobile.framework.service;

import android.content.Context;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.map.model.WifiItemInfo;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

import java.util.List;

/**
 * The device's location with its cell and Wi-Fi surroundings.
 */
public abstract class LBSInfoService extends ExternalService {

    /** Hears the location found, or the error code when none was. */
    public interface LBSInfoListener {

        void onLBSInfoChanged(Location location);

        void onGetLBSInfoFailed(int errorCode);
    }

    public abstract Location getLastKnownLBSInfo();

    public abstract List<WifiItemInfo> getWifiInfo(int num);

    public abstract void requestLBSInfoUpdates(LBSInfoListener listener);

    public abstract void requestLBSInfoUpdatesContinuous(LBSInfoListener listener, long milliseconds, float distance);

    public abstract void requestLBSInfoUpdatesEnhanceByIP(LBSInfoListener listener, String appKey);

    public abstract void requestLBSInfoCompensate(Context context, LBSInfoListener listener, int errorCode, String appKey);

    public abstract void removeUpdates(LBSInfoListener listener);

    public abstract void removeLBSInfoUpdatesContinuous(LBSInfoListener listener);

    public abstract void upLoadLocation();
}
