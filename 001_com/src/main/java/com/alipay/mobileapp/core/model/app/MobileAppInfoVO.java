package com.alipay.mobileapp.core.model.app;

import java.io.Serializable;

/**
 * An app of the app store as the server describes it.
 */
public class MobileAppInfoVO implements Serializable {
    public String appId;
    public String installerType;
}
