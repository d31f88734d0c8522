package com.alipay.mobile.base.config.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.http.HttpManager;
import com.alipay.mobile.common.transport.http.HttpUrlRequest;
import com.alipay.mobile.common.transport.utils.ServerSettings;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ConfigService: fetches {key: value} from the config server named by the "config.url" setting
 * (with the user id after login), keeps the values in SharedPreferences "config_service", tells the
 * listeners of each changed key and broadcasts com.alipay.mobile.client.CONFIG_CHANGE locally when
 * anything changed.
 */
public class ConfigServiceImpl extends ConfigService {

    public static final String ACTION_CONFIG_CHANGE = "com.alipay.mobile.client.CONFIG_CHANGE";
    private static final String TAG = "ConfigService";
    private static final String PREFS = "config_service";
    private static final String KEY_USER = "__userId";

    private final List<SyncReceiverListener> listeners = new CopyOnWriteArrayList<SyncReceiverListener>();
    private final ExecutorService fetcher = Executors.newSingleThreadExecutor();
    private Context context;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle params) {
        context = getMicroApplicationContext().getApplicationContext();
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onDestroy(Bundle params) {
        fetcher.shutdown();
    }

    @Override
    public String getConfig(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public void registerSyncReceiverListener(SyncReceiverListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void loadConfig() {
        fetch(prefs.getString(KEY_USER, null));
    }

    @Override
    public void refreshAfterLogin(String userId) {
        prefs.edit().putString(KEY_USER, userId).apply();
        fetch(userId);
    }

    private void fetch(final String userId) {
        fetcher.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    apply(request(userId));
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn(TAG, e);
                }
            }
        });
    }

    private JSONObject request(String userId) throws Exception {
        String url = ServerSettings.get(context, ServerSettings.CONFIG_URL);
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("no config server url");
        }
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(userId)) {
            uri.appendQueryParameter("userId", userId);
        }
        HttpManager httpManager = new HttpManager(context);
        try {
            Response response = httpManager.execute(new HttpUrlRequest(uri.build().toString())).get();
            return new JSONObject(new String(response.getResData(), "UTF-8"));
        } finally {
            httpManager.close();
        }
    }

    /** Stores the fetched values and reports the keys whose value changed. */
    void apply(JSONObject configs) throws Exception {
        Map<String, String> changed = new HashMap<String, String>();
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<String> keys = configs.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = configs.isNull(key) ? null : configs.getString(key);
            if (!TextUtils.equals(value, prefs.getString(key, null))) {
                changed.put(key, value);
                if (value == null) {
                    editor.remove(key);
                } else {
                    editor.putString(key, value);
                }
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        editor.commit();
        for (SyncReceiverListener listener : listeners) {
            List<String> wanted = listener.getKeys();
            for (Map.Entry<String, String> entry : changed.entrySet()) {
                if (wanted != null && wanted.contains(entry.getKey())) {
                    listener.onSyncReceiver(entry.getKey(), entry.getValue());
                }
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CONFIG_CHANGE));
    }
}
