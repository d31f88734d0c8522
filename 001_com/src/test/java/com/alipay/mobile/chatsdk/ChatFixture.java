package com.alipay.mobile.chatsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServers;

/**
 * The framework with its services and the chat sdk's MetaInfo registered (ServiceFixture), the
 * stand-in servers running, the client started (its STARTED pipeline) and the user signed in.
 */
public final class ChatFixture {

    private ChatFixture() {
    }

    /** extra: more parts' MetaInfo to register. */
    public static MicroApplicationContext signedIn(String userId, String logonId, BaseMetaInfo... extra) throws Exception {
        List<BaseMetaInfo> metaInfos = new ArrayList<BaseMetaInfo>();
        metaInfos.add(new com.alipay.mobile.chatsdk.meta.MetaInfo());
        metaInfos.addAll(Arrays.asList(extra));
        MicroApplicationContext framework = ServiceFixture.framework(metaInfos.toArray(new BaseMetaInfo[0]));
        TransportConfigureManager.getInstance().updateConfig(RuntimeEnvironment.getApplication(), "{\"rpc_whitelist_interval\":\"0\"}", false);
        StandInServers.start().login.addAccount(userId, logonId, "secret", "Chat");
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login(logonId, "secret");
        shadowOf(Looper.getMainLooper()).idle();
        return framework;
    }
}
