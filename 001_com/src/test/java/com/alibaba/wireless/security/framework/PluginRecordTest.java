package com.alibaba.wireless.security.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the loader needs no framework
public class PluginRecordTest {

    @Test
    public void aPluginsActivityIsStartedInsideTheProxyActivity() {
        Application app = RuntimeEnvironment.getApplication();
        PluginRecord plugin = new PluginRecord("/data/sg/plugin.apk", PluginManager.getInstance(app), "main", null, new PackageInfo(), null);
        Intent intent = new Intent().setComponent(new ComponentName("com.example.sg", "com.example.sg.CheckActivity"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, plugin.startActivity(host, intent));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SGProxyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.sg.CheckActivity", started.getStringExtra("sg.extra.class"));
        assertEquals("main", started.getStringExtra("sg.extra.pluginname"));
    }
}
