package com.alipay.mobile.chatsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.quinox.LauncherApplication;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServers;

/**
 * The framework with its services and the chat sdk's MetaInfo registered (ServiceFixture), the
 * stand-in servers running, the client started (its STARTED pipeline) and the user signed in.
 */
public final class ChatFixture {

    private ChatFixture() {
    }

    /** An app of a bundle not in this source: keeps the params it was last started with, by app id. */
    public static class App extends ActivityApplication {
        public static final Map<String, Bundle> started = new ConcurrentHashMap<String, Bundle>();

        public String getEntryClassName() {
            return null;
        }

        protected void onCreate(Bundle params) {
            started.put(getAppId(), params == null ? new Bundle() : params);
        }

        protected void onStart() {
        }

        protected void onRestart(Bundle params) {
            onCreate(params);
        }

        protected void onStop() {
        }

        protected void onDestroy(Bundle params) {
        }
    }

    /** A MetaInfo registering App under the given ids. */
    public static BaseMetaInfo apps(String... appIds) {
        BaseMetaInfo metaInfo = new BaseMetaInfo();
        for (String appId : appIds) {
            metaInfo.addApplication(new ApplicationDescription().setAppId(appId).setName(appId).setClassName(App.class.getName()));
        }
        return metaInfo;
    }

    /** As ServiceFixture.framework, with the bundles (and their resources) when the app's own boot ran. */
    private static MicroApplicationContext framework(List<BaseMetaInfo> metaInfos) throws Exception {
        StandInServers.start();
        Application app = ServiceFixture.bootedApp();
        Object bundles = app instanceof LauncherApplication ? ((LauncherApplication) app).getBundleContext() : null;
        AlipayApplication agent = new AlipayApplication(app, bundles);
        DeviceInfo.createInstance(app);
        AppInfo.createInstance(app);
        DescriptionManager manager = DescriptionManager.createInstance(app);
        manager.add(new com.alipay.mobile.framework.service.MetaInfo(), ChatFixture.class.getClassLoader());
        for (BaseMetaInfo metaInfo : metaInfos) {
            manager.add(metaInfo, metaInfo.getClass().getClassLoader());
        }
        ((MicroApplicationContextImpl) agent.getMicroApplicationContext()).loadDescriptions(manager);
        return agent.getMicroApplicationContext();
    }

    /** extra: more parts' MetaInfo to register. */
    public static MicroApplicationContext signedIn(String userId, String logonId, BaseMetaInfo... extra) throws Exception {
        List<BaseMetaInfo> metaInfos = new ArrayList<BaseMetaInfo>();
        metaInfos.add(new com.alipay.mobile.chatsdk.meta.MetaInfo());
        metaInfos.addAll(Arrays.asList(extra));
        MicroApplicationContext framework = framework(metaInfos);
        TransportConfigureManager.getInstance().updateConfig(RuntimeEnvironment.getApplication(), "{\"rpc_whitelist_interval\":\"0\"}", false);
        StandInServers.start().login.addAccount(userId, logonId, "secret", "Chat");
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login(logonId, "secret");
        shadowOf(Looper.getMainLooper()).idle();
        return framework;
    }
}
