package com.alipay.mobile.socialcommonsdk.api.util;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.AlipayApplication;

/**
 * Reads the social switches from the config service.
 */
public class ConfigUtil {

    /**
     * True when the config "social_hide_stranger_box" is "true": strangers are then listed among
     * the recent sessions (with a label) instead of inside the stranger box.
     */
    public static boolean isHideStrangerBox() {
        try {
            ConfigService configService = (ConfigService) AlipayApplication.getInstance()
                    .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            return "true".equalsIgnoreCase(configService.getConfig("social_hide_stranger_box"));
        } catch (Exception e) {
            return false;
        }
    }
}
