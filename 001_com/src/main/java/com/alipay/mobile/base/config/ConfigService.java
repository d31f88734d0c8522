package com.alipay.mobile.base.config;

import com.alipay.mobile.framework.service.ext.ExternalService;

import java.util.List;

/**
 * The client's config: values by key, fetched from the config server and kept on the device.
 */
public abstract class ConfigService extends ExternalService {

    /** Hears the new value of the keys it names whenever a fetch changes one of them. */
    public interface SyncReceiverListener {

        List<String> getKeys();

        void onSyncReceiver(String key, String value);
    }

    /** The stored value of the key, or null. */
    public abstract String getConfig(String key);

    public abstract void registerSyncReceiverListener(SyncReceiverListener listener);

    /** Fetches the config from the server in the background. */
    public abstract void loadConfig();

    /** Fetches the config of the user that just logged in. */
    public abstract void refreshAfterLogin(String userId);
}
