package com.alipay.publiccore.core.model.account;

import com.alipay.publiccore.common.service.facade.model.result.PublicResult;
import com.alipay.publiccore.core.model.ThirdPartyAccount;

import java.util.List;
import java.util.Map;

/**
 * Layout of a public account's chat page for the user: menus, third-party accounts and follow state.
 */
public class UserAccountLayoutResult extends PublicResult {
    public int bizCode;
    public String userId;
    public String isFollow;
    public String isLimitAddThird;
    public String publicBizType;
    public LayoutModel layoutModel;
    public List<ThirdPartyAccount> thirdPartyAccounts;
    public Map<String, ButtonObjectList> thirdAccountMenus;
    public Map<String, String> h5LaunchStyleParams;
}
