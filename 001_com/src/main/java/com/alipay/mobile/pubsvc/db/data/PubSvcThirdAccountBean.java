/*
 * Holds one linked third-party account as a serializable bean. The account table fills the key,
 * agreement, name, menu, remark and id fields; the other public fields are set and read directly.
 */
package com.alipay.mobile.pubsvc.db.data;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.publiccore.core.model.account.ButtonObject;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: PubSvcThirdAccountBean
 */

public class PubSvcThirdAccountBean implements Serializable {

    /**
     * Kept at 1, so changing the fields incompatibly breaks reading copies serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /** 关联Key */
    public String mPublicId;
    public String mUserId;
    /**
     * Starts as the empty string, but a row loaded from the table overwrites it with the stored
     * column value, which can be null.
     */
    public String mRemarkName = ""; // 用户给帐号设置的备注名称
    public String mInstId;

    /** 授权ID */
    public String mAgreementId;

    /** 生活号显示的昵称 */
    public String mDisplayName;

    /** 生活号显示的名称 */
    public String mRealName;
    /**
     * memoName, realName and the show and display fields below are separate from the m-prefixed
     * fields and are not stored by the table.
     */
    public String memoName;
    public String realName;

    public String mThirdAccountId;
    public List<ButtonObject> mMenuContent;

    /**
     * Account group section
     */
    public int mSection = 0;
    public String showName;
    public String showNameDescribe;
    public String displayName;
    public boolean canAgented;

    public PubSvcThirdAccountBean() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Accessors exist only for the six key and name fields; all other fields are accessed
     * directly.
     */
    public String getmAgreementId() {
        return mAgreementId;
    }

    public String getmDisplayName() {
        return mDisplayName;
    }

    public String getmPublicId() {
        return mPublicId;
    }

    public String getmRealName() {
        return mRealName;
    }

    public String getmThirdAccountId() {
        return mThirdAccountId;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmAgreementId(String mAgreementId) {
        this.mAgreementId = mAgreementId;
    }

    public void setmDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public void setmPublicId(String mPublicId) {
        this.mPublicId = mPublicId;
    }

    public void setmRealName(String mRealName) {
        this.mRealName = mRealName;
    }

    public void setmThirdAccountId(String mThirdAccountId) {
        this.mThirdAccountId = mThirdAccountId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }
}
