package com.alipay.android.phone.businesscommon.advertisement;

import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceInfo;
import com.alipay.mobile.framework.service.ext.ExternalService;

import java.util.List;

/**
 * The content delivery spaces (banners, tips, corner marks) of the app's pages: fetched from the server by
 * space code and cached; plus the announcements shown at the top of a page.
 */
public abstract class AdvertisementService extends ExternalService {

    /** Hears the result of a batch of spaces. */
    public interface IAdGetSpaceInfoCallBack {

        void onSuccess(List<SpaceInfo> spaceInfos);

        void onFail(List<String> spaceCodes);
    }

    /**
     * Fetches the spaces of the codes (extInfo may be null); immediately when immediately, else when due,
     * and reports to callback.
     */
    public abstract void batchGetSpaceInfoByCode(List<String> spaceCodes, java.util.Map<String, String> extInfo,
                                                 boolean immediately, IAdGetSpaceInfoCallBack callback);

    /** The cached space of the code, or null. */
    public abstract SpaceInfo getCacheSpaceInfoBySpaceCode(String spaceCode);

    /** Shows an announcement (text and link) in the space; closable when the user may close it. */
    public abstract void addAnnouncement(String title, String content, String url, boolean closable, String spaceCode);

    public abstract void removeAnnouncement(String spaceCode);
}
