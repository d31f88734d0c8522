package com.alipay.birdnest.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.TemplateServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class TemplateManagerTest {
    private static final String TPL = "QUICKPAY@cashier-pay-test";
    private final TemplateServerStandIn server = new TemplateServerStandIn();
    private Application app;

    @Before
    public void startTemplateServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("birdnest.template.url", "http://127.0.0.1:" + server.start(0) + "/templates");
    }

    @After
    public void stopTemplateServer() {
        server.stop();
    }

    private void serve(String version, String time) {
        JsonObject template = new JsonObject();
        template.addProperty("tplId", TPL);
        template.addProperty("tplVersion", version);
        template.addProperty("publishVersion", "1");
        template.addProperty("time", time);
        template.addProperty("html", "{\"tag\":\"div\"}");
        server.put(template);
    }

    private Object download(String tplId) {
        Map<String, String> asked = new HashMap<String, String>();
        asked.put(tplId, "{\"time\":\"0\"}");
        return new TemplateManager().downloadTemplate(BirdNestEngine.getInstance(app), asked, new HashMap(),
                app.getResources(), null).get(tplId);
    }

    @Test
    public void templatesAreSavedThenKeptThenUpdatedFromTheServer() {
        serve("5.2.0", "100");
        // a template not held yet counts as an update of nothing
        assertEquals(BirdNestEngine.TemplateStatus.UPDATE, download(TPL));
        assertEquals("{\"tag\":\"div\"}", BirdNestEngine.getInstance(app).getTemplate(TPL, null).html);
        assertEquals(BirdNestEngine.TemplateStatus.EXIST, download(TPL));
        serve("5.2.0", "200");
        assertEquals(BirdNestEngine.TemplateStatus.UPDATE, download(TPL));
        assertEquals(BirdNestEngine.TemplateStatus.FAIL, download("QUICKPAY@not-on-server"));
    }

    @Test
    public void versionsCompareByNumberAndMustFitTheEngine() {
        assertTrue(TemplateManager.compareVersion("5.10.0", "5.9.0") > 0);
        assertTrue(TemplateManager.isEngineVersionCompatible("5.2.0"));
        assertFalse(TemplateManager.isEngineVersionCompatible("5.0.0"));
        assertFalse(TemplateManager.isEngineVersionCompatible("9.0.0"));
    }
}
