package com.alibaba.wireless.security.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import dalvik.system.DexClassLoader;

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

    @Test
    public void aPluginThatFailsToLoadClosesItsProxyActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the plug-in names an Application class its APK doesn't hold
        PackageInfo info = new PackageInfo();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.className = "com.example.sg.PluginApplication";
        info.activities = new ActivityInfo[0];
        String apk = new File(app.getFilesDir(), "broken.apk").getPath();
        PluginManager manager = PluginManager.getInstance(app);
        PluginRecord plugin = new PluginRecord(apk, manager, "broken",
                new DexClassLoader(apk, app.getCacheDir().getPath(), null, app.getClassLoader()), info, null);
        Field plugins = PluginManager.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        ((Map<String, PluginRecord>) plugins.get(manager)).put("broken", plugin);
        Intent intent = new Intent(app, SGProxyActivity.class)
                .putExtra("sg.extra.class", "com.example.sg.CheckActivity").putExtra("sg.extra.pluginname", "broken");

        SGProxyActivity proxy = Robolectric.buildActivity(SGProxyActivity.class, intent).setup().get();

        assertTrue(proxy.isFinishing());
    }
}
