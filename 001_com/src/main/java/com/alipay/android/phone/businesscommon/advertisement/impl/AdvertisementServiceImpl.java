package com.alipay.android.phone.businesscommon.advertisement.impl;

import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.mobile.cdp.biz.rpc.space.query.SpaceQueryFacade;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceInfo;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceObjectInfo;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceQueryReq;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceQueryResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.common.RpcService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The spaces come from the content delivery server (alipay.cdp.space.queryBySpaceCode) and are kept by space
 * code; a batch is fetched again only when asked immediately or when one of its codes is not cached yet. An
 * announcement is a cached space of one object, until it is removed.
 */
public class AdvertisementServiceImpl extends AdvertisementService {

    private static final String TAG = "AdvertisementService";

    private final Map<String, SpaceInfo> spaces = new ConcurrentHashMap<String, SpaceInfo>();

    @Override
    public void batchGetSpaceInfoByCode(List<String> spaceCodes, Map<String, String> extInfo, boolean immediately,
                                        IAdGetSpaceInfoCallBack callback) {
        List<SpaceInfo> cached = new ArrayList<SpaceInfo>();
        for (String spaceCode : spaceCodes) {
            if (spaces.containsKey(spaceCode)) {
                cached.add(spaces.get(spaceCode));
            }
        }
        if (!immediately && cached.size() == spaceCodes.size()) {
            callback.onSuccess(cached);
            return;
        }
        SpaceQueryResult result;
        try {
            SpaceQueryReq req = new SpaceQueryReq();
            req.spaceCodeList = spaceCodes;
            req.packageName = getMicroApplicationContext().getApplicationContext().getPackageName();
            RpcService rpcService = (RpcService) getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
            result = rpcService.getRpcProxy(SpaceQueryFacade.class).queryBySpaceCode(req);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
            result = null;
        }
        if (result == null || !result.success || result.spaceInfoList == null) {
            callback.onFail(spaceCodes);
            return;
        }
        for (SpaceInfo spaceInfo : result.spaceInfoList) {
            spaces.put(spaceInfo.spaceCode, spaceInfo);
        }
        callback.onSuccess(result.spaceInfoList);
    }

    @Override
    public SpaceInfo getCacheSpaceInfoBySpaceCode(String spaceCode) {
        return spaces.get(spaceCode);
    }

    @Override
    public void addAnnouncement(String title, String content, String url, boolean closable, String spaceCode) {
        SpaceObjectInfo announcement = new SpaceObjectInfo();
        announcement.content = content;
        announcement.actionUrl = url;
        SpaceInfo spaceInfo = new SpaceInfo();
        spaceInfo.spaceCode = spaceCode;
        spaceInfo.type = "ANNOUNCEMENT";
        spaceInfo.close = closable;
        spaceInfo.spaceObjectList = new ArrayList<SpaceObjectInfo>();
        spaceInfo.spaceObjectList.add(announcement);
        spaces.put(spaceCode, spaceInfo);
    }

    @Override
    public void removeAnnouncement(String spaceCode) {
        spaces.remove(spaceCode);
    }
}
