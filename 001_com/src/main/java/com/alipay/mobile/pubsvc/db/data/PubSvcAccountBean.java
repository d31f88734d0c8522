/*
 * Carries one account's data as public fields with no logic: its id, its layout, linked
 * third-party accounts with per-key menu lists, flag strings, launch style parameters, and a
 * business type and code.
 */
package com.alipay.mobile.pubsvc.db.data;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.publiccore.core.model.account.ButtonObjectList;
import com.alipay.publiccore.core.model.account.LayoutModel;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: PubSvcAccountBean
 */

public class PubSvcAccountBean {

    public PubSvcAccountBean() {
        mThirdPartyAccount = null;
        mThirdAccountMenus = null;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /** 生活号ID */
    public String mPublicId;

    /** 生活号布局信息 */
    public LayoutModel mAccountLayoutInfo;

    /** 生活号绑定的第三方生活号 */
    public List<PubSvcThirdAccountBean> mThirdPartyAccount = null;
    public String isFlowed;

    public Map<String, ButtonObjectList> mThirdAccountMenus = null;

    /**
     * This flag and isFlowed are held as text, not booleans.
     */
    public String isLimitAddThird;

	/** H5启动样式参数 */
	public Map<String, String> h5LaunchStyleParams;

	public String publicBizType;
	/**
	 * Defaults to 0 when never set.
	 */
	public int bizCode;
}
