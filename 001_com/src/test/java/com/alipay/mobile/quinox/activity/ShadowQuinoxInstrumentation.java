package com.alipay.mobile.quinox.activity;

import android.app.Instrumentation;

import com.alipay.mobile.quinox.LauncherApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;

/**
 * Test host plumbing. LauncherApplication puts QuinoxInstrumentation in place of the process's
 * Instrumentation, and it hands each Activity start on to the one it replaced; Robolectric notes
 * started Activities on the replaced one but reads them from the one in place. This shadow lets
 * both use the same records, so the tests see what the client started.
 */
@Implements(value = QuinoxInstrumentation.class, isInAndroidSdk = false)
public class ShadowQuinoxInstrumentation extends ShadowInstrumentation {

    @RealObject
    private QuinoxInstrumentation realQuinox;

    @Implementation
    protected void __constructor__(LauncherApplication application, Instrumentation base) {
        Shadow.invokeConstructor(QuinoxInstrumentation.class, realQuinox,
                ClassParameter.from(LauncherApplication.class, application), ClassParameter.from(Instrumentation.class, base));
        Object baseShadow = Shadow.extract(base);
        for (String name : new String[]{"startedActivities", "startedActivitiesForResults"}) {
            try {
                Field f = ShadowInstrumentation.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(this, f.get(baseShadow));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
