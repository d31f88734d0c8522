/*
 * Wraps one DynamicResourceItem with its release's biz type and version, and derives the local
 * names for the full resource file and its diff. ResourceDownloader lowercases the biz type name
 * into a directory, parses it back with valueOf, and uses both names to cache, verify and patch
 * files.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.BaseResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;

public final class DownloadItem extends BaseResourceItem {
    public String bizType;
    public String version;
    public String fileName;
    public String diffFileName;

    public DownloadItem(DynamicResourceBizType dynamicResourceBizType,
            String drv, DynamicResourceItem item) {
        super(item);

        // Stores the enum constant's name so DynamicResourceBizType.valueOf can restore it
        // exactly.
        this.bizType = dynamicResourceBizType.name();
        this.version = drv;

        String extension = ".dyre";

        // BUNDLE and HOTPATCH resources are jar files; every other biz type keeps the .dyre
        // extension.
        switch (dynamicResourceBizType) {
            case BUNDLE:
                extension = ".jar";
                break;
            case HOTPATCH:
                extension = ".jar";
                break;
        }

        fileName =  item.resId + "@" + item.resVersion + extension;
        diffFileName = item.resId + "@" + item.resVersion +  "_diff" + extension;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("DownloadItem{");
        sb.append(super.toString());
        sb.append(", drt='").append(bizType).append('\'');
        sb.append(", drv='").append(version).append('\'');
        sb.append(", fileName='").append(fileName).append('\'');
        sb.append(", diffFileName='").append(diffFileName).append('\'');

        sb.append('}');
        return sb.toString();
    }
}
