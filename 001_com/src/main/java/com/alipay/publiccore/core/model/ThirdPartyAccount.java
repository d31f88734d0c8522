package com.alipay.publiccore.core.model;

/**
 * A third-party account (e.g. a card) the user bound to a public account.
 */
public class ThirdPartyAccount {
    public String agreementId;
    public String thirdAccountId;
    public String displayName;
    public String realName;
    public String memoName;
}
