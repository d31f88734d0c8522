package com.alipay.mobile.quinox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;

import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The host's instrumentation: Activities get a bundle context, and a bundle's undeclared Activity starts through StubActivity. */
@RunWith(RobolectricTestRunner.class)
public class QuinoxInstrumentationTest {

    @Test
    public void bundleActivityStartsThroughTheStubAndEachActivityGetsAQuinoxContext() throws Exception {
        Thread.currentThread().setName("main");
        Application app = ServiceFixture.bootedApp();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(screen.getBaseContext() instanceof QuinoxContext);

        // an Activity of the framework bundle that the manifest does not declare
        screen.startActivity(new Intent().setClassName(app.getPackageName(), BaseActivity.class.getName()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StubActivity.class.getName(), started.getComponent().getClassName());

        // Android then asks the instrumentation for the stub's Activity: it is the bundle's real one
        Instrumentation quinox = ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation");
        assertTrue(quinox.newActivity(getClass().getClassLoader(), StubActivity.class.getName(), started) instanceof BaseActivity);
    }

    @Test
    public void bundleActivityStartedFromTheApplicationContextStartsThroughTheStub() throws Exception {
        Thread.currentThread().setName("main");
        Application app = ServiceFixture.bootedApp();
        app.startActivity(new Intent().setClassName(app.getPackageName(), BaseActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StubActivity.class.getName(), started.getComponent().getClassName());
    }
}
