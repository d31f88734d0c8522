package com.alipay.mobile.base.config.impl;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.base.config.ChannelConfig;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.InputStream;
import java.util.Properties;

/**
 * The ChannelConfig: the key=value lines of the "channel.config" asset, read once when the
 * service is created. A missing asset leaves every key without a value.
 */
public class ChannelConfigImpl extends ChannelConfig {

    private final Properties properties = new Properties();

    @Override
    protected void onCreate(Bundle params) {
        Context context = getMicroApplicationContext().getApplicationContext();
        InputStream in = null;
        try {
            in = context.getAssets().open("channel.config");
            properties.load(in);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("ChannelConfig", "no channel.config: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // closed
                }
            }
        }
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    @Override
    public String getConfig(String key) {
        return properties.getProperty(key);
    }
}
