/*
 * Stands in for the H5 container (the web-page engine whose H5Service the parts look up): it keeps the plugin
 * configs the parts add, opens a page's url in the device's viewer, and hands a page's call (H5Event) to the
 * plugin whose config names its action, created from the config's class on first use.
 */
package com.alipay.mobile.h5container.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.nebula.config.H5PluginConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5ServiceStandIn extends H5Service {

    private final List<H5PluginConfig> configs = new CopyOnWriteArrayList<H5PluginConfig>();
    private final Map<String, H5Plugin> plugins = new ConcurrentHashMap<String, H5Plugin>();

    @Override
    public void addPluginConfig(H5PluginConfig config) {
        configs.add(config);
    }

    @Override
    public void startPage(MicroApplication app, H5Bundle bundle) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getParams().getString("url")));
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LauncherApplicationAgent.getInstance().getApplicationContext().startActivity(view);
    }

    /** A page's call: true when a plugin took it. */
    public boolean sendEvent(H5Event event, H5BridgeContext bridge) throws ReflectiveOperationException {
        for (H5PluginConfig config : configs) {
            if (!config.eventList.contains(event.getAction())) {
                continue;
            }
            H5Plugin plugin = plugins.get(config.className);
            if (plugin == null) {
                plugin = (H5Plugin) Class.forName(config.className).newInstance();
                plugin.onPrepare(new H5EventFilter());
                plugins.put(config.className, plugin);
            }
            return plugin.interceptEvent(event, bridge) || plugin.handleEvent(event, bridge);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    protected void onDestroy(Bundle params) {
    }
}
