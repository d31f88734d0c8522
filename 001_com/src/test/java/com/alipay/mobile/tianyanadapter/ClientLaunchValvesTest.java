package com.alipay.mobile.tianyanadapter;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.common.share.ShareException;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ShareService;
import com.alipay.mobile.monitor.api.ClientMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class ClientLaunchValvesTest {

    @Test
    public void theClientsStartWritesTheLogsTellsTheMonitorAndLetsContentBeSharedToAGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the app starts: logging, then the monitor of the process
        LoggerFactory.init(app);
        ClientMonitor.createInstance(app);
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        Behavor behavor = new Behavor();
        behavor.setSeedID("before.launch");
        LoggerFactory.getBehavorLogger().click(behavor);
        final ShareService share = framework.findServiceByInterface(ShareService.class.getName());
        final List<String> results = new CopyOnWriteArrayList<String>();
        share.setShareActionListener(new ShareService.ShareActionListener() {
            public void onComplete(int channel) {
                results.add("complete:" + channel);
            }

            public void onException(int channel, ShareException exception) {
                results.add("failed:" + channel);
            }
        });

        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        // the valves run on their own threads
        assertTrue(ServiceFixture.await(() -> ServiceFixture.writtenLog(app, LogCategory.CATEGORY_BEHAVIOR).contains("before.launch")));
        // the monitor's startup event, with the time since the process launched
        assertTrue(ServiceFixture.await(() -> {
            LoggerFactory.getLogContext().flush(LogCategory.CATEGORY_BEHAVIOR, true);
            return ServiceFixture.writtenLog(app, LogCategory.CATEGORY_BEHAVIOR).contains("fromLaunch");
        }));
        final ShareContent content = new ShareContent();
        content.setContent("hello group");
        assertTrue(results.toString(), ServiceFixture.await(() -> {
            share.silentShare(content, 8192, "test");
            return results.contains("complete:8192");
        }));
    }
}
