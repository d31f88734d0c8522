/*
 * Extends BaseResourceItem with a business name, download and storage modes, extra data and a
 * lazy-load flag, and offers a copy constructor.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.BaseResourceItem;

import java.util.List;

public class DynamicResourceItem extends BaseResourceItem {
    public String business;
    public DownloadType downloadType;
    public StoreType storeType;
    public List<ExtraData> resExtraData;
    /**
     * lazyLoad is a boxed Integer, so it stays null when unset and toString then prints null.
     */
    public Integer lazyLoad;

    public DynamicResourceItem() {
    }

    /**
     * Fields are copied by reference, so resExtraData is the same list object in both items and a
     * change made through either one shows in the other.
     */
    public DynamicResourceItem(DynamicResourceItem that) {
        super(that);
        this.resExtraData = that.resExtraData;
        this.business = that.business;
        this.downloadType = that.downloadType;
        this.storeType = that.storeType;
        this.lazyLoad = that.lazyLoad;
    }

    @Override
    public String toString() {
        return "DynamicResourceItem{" +
                super.toString() +
                ", business='" + business + '\'' +
                ", downloadType=" + downloadType +
                ", storeType=" + storeType +
                ", resExtraData=" + resExtraData +
                ", lazyLoad=" + lazyLoad +
                '}';
    }
}
