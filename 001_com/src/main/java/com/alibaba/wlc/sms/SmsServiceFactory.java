/*
 * Hands out one shared SmsServiceImpl, created lazily under the class lock so concurrent first
 * calls build only one. Before it exists, null config or context throws WlcException; afterwards
 * every call returns it and ignores its arguments, even null ones.
 */
package com.alibaba.wlc.sms;

import android.content.Context;

import com.alibaba.wlc.core.config.WlcConfig;
import com.alibaba.wlc.core.exception.WlcException;

/**
 * sms service factory
 * 
 */
public class SmsServiceFactory {
    private static SmsService instance = null;

    /**
     * @return sms service
     * @throws WlcException if config or context is null
     */
    public static SmsService getInstance(WlcConfig config, Context context) throws WlcException {
        synchronized (SmsServiceFactory.class) {
            if (instance == null) {
                if (config != null && context != null) {
                    instance = new SmsServiceImpl(config, context);
                } else {
                    throw new WlcException("wrong parameters to get SmsService instance");
                }
            }
        }
        return instance;
    }

}
