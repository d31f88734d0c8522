// Stands in for the multimedia SDK's cache service: the cached media of each business are the files
// under <cache dir>/multimedia/<business id>/; a query sums them per business id and a deletion removes
// them. The stand-in keeps no media kinds, so cleanTypes takes every file.
package com.alipay.android.phone.mobilecommon.multimedia.impl;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaCacheService;
import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheParams;
import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheResult;
import com.alipay.mobile.framework.AlipayApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MultimediaCacheServiceImpl extends MultimediaCacheService {

    @Override
    public Map<String, APCacheResult> queryCacheInfos(APCacheParams params, Object extra) {
        Map<String, APCacheResult> results = new HashMap<String, APCacheResult>();
        for (File business : businesses(params)) {
            APCacheResult result = new APCacheResult();
            result.businessId = business.getName();
            result.totalFileSize = walk(business, params, false);
            results.put(result.businessId, result);
        }
        return results;
    }

    @Override
    public long deleteCache(APCacheParams params, Object extra) {
        long freed = 0;
        for (File business : businesses(params)) {
            freed += walk(business, params, true);
        }
        return freed;
    }

    private File[] businesses(APCacheParams params) {
        File root = new File(AlipayApplication.getInstance().getApplicationContext().getCacheDir(), "multimedia");
        File[] all = root.listFiles();
        if (all == null) {
            return new File[0];
        }
        java.util.List<File> taken = new java.util.ArrayList<File>();
        for (File business : all) {
            String id = business.getName();
            if (business.isDirectory() && (params.businessId == null || params.businessId.equals(id))
                    && (params.businessIdPrefix == null || id.startsWith(params.businessIdPrefix))) {
                taken.add(business);
            }
        }
        return taken.toArray(new File[0]);
    }

    /** The bytes of the files under dir older than params.oldInterval (all when unset), deleting them if asked. */
    private long walk(File dir, APCacheParams params, boolean delete) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        long before = System.currentTimeMillis() - params.oldInterval;
        for (File file : files) {
            if (file.isDirectory()) {
                size += walk(file, params, delete);
            } else if (params.oldInterval <= 0 || file.lastModified() < before) {
                long length = file.length();
                if (!delete || file.delete()) {
                    size += length;
                }
            }
        }
        return size;
    }
}
