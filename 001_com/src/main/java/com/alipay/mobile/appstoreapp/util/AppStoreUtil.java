/*
 * Helpers for app-store data: formatting a size given in KB, and validating app records received
 * as MobileAppInfoVO.
 */
package com.alipay.mobile.appstoreapp.util;

import com.alipay.mobile.framework.service.ext.openplatform.AppInstallerTypeEnum;
import com.alipay.mobileapp.core.model.app.MobileAppInfoVO;

public class AppStoreUtil {
    /**
     * Input is in KB, and values of 1024 or more become MB with two truncated decimals. For
     * example, 1536 gives 1 and 512*100/1024 = 50, so "1.50MB". Likewise, 1100 gives 76*100/1024 =
     * 7, padded to "1.07MB".
     */
    public static final String formatSize(long paramLong) {
        if (paramLong >= 1024L) {
            long l1 = paramLong / 1024L;
            long l2 = (paramLong % 1024L * 100L) / 1024L;
            // two decimal places, so a single digit needs a leading zero
            return String.valueOf(l1) + "." + (l2 < 10L ? "0" : "") + l2 + "MB";
        }
        return paramLong + "KB";
    }

    /**
     * Rejects a null record and a blank appId or installerType. It then rewrites installer type
     * H5Container to H5App in place on the record, and accepts only types that
     * AppInstallerTypeEnum.getEnum recognises.
     */
    public static final boolean isValidApp(MobileAppInfoVO paramMobileAppInfoVO) {
        if ((paramMobileAppInfoVO == null) || (paramMobileAppInfoVO.appId == null) || (paramMobileAppInfoVO.appId.trim().equals("")) || (paramMobileAppInfoVO.installerType == null) || (paramMobileAppInfoVO.installerType.trim().equals("")))
            return false;
        if (paramMobileAppInfoVO.installerType.equals("H5Container"))
            paramMobileAppInfoVO.installerType = "H5App";
        return AppInstallerTypeEnum.getEnum(paramMobileAppInfoVO.installerType) != null;
    }
}
