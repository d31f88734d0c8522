package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.content.res.Resources;

import java.util.List;

/**
 * What ResManager asks of the resource cache of one business type (ResManagerImpl).
 */
public interface ResManagerApi {
    void cleanDiskOnStart(Context context);

    void getLatestResFromNet(Context context, List<ResGetParams> params, ResResultsCallback callback);

    void getResFromDisk(List<ResGetParams> params, ResResultsCallback callback);

    void getResFromNet(Context context, List<ResGetParams> params, ResResultsCallback callback);

    void putResToDisk(Context context, List<ResPutParams> params, ResResultsCallback callback);

    void putResToDisk(Resources resources, List<ResPutParams> params, ResResultsCallback callback);

    void setStorage(Context context, boolean isExternal);
}
