package com.alipay.android.phone.mobilecommon.multimedia.api.data;

/**
 * One load task of the multimedia service: what is loaded (url or path) and for which business.
 */
public class APMultimediaTaskModel {

    private String sourcePath;
    private String businessId;

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
