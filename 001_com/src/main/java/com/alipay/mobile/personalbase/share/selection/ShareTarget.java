package com.alipay.mobile.personalbase.share.selection;

import java.io.Serializable;

/**
 * Who a share goes to: the target's id, type (1 a single user), name and logo url.
 */
public class ShareTarget implements Serializable {

    private String targetId;
    private int targetType;
    private String targetName;
    private String targetLogo;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetLogo() {
        return targetLogo;
    }

    public void setTargetLogo(String targetLogo) {
        this.targetLogo = targetLogo;
    }
}
