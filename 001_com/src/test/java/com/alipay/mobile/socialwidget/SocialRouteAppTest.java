package com.alipay.mobile.socialwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.socialwidget.ui.DiscussionSessionPage_;
import com.alipay.mobile.socialwidget.ui.PrivateMsgSessionPage_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class SocialRouteAppTest {

    @Test
    public void routeAppsOpenTheDiscussionAndPrivateMessageListsOrTheFriendsTab() throws Exception {
        // the launcher app (20000001) as a recording app
        MicroApplicationContext framework = ChatFixture.signedIn("2088000000000321", "social3@example.com", new MetaInfo(),
                ChatFixture.apps("20000001"));
        framework.startApp(null, "20000288", new Bundle());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiscussionSessionPage_.class.getName(), started.getComponent().getClassName());

        Bundle params = new Bundle();
        params.putString("actionType", "sessionList");
        framework.startApp(null, "20000252", params);
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivateMsgSessionPage_.class.getName(), started.getComponent().getClassName());
        assertEquals("sessionList", started.getStringExtra("actionType"));

        // any other start goes to the launcher's friends tab, and the route app ends
        framework.startApp(null, "20000252", new Bundle());
        assertEquals("20000217", ChatFixture.App.started.get("20000001").getString("actionType"));
        assertNull(framework.findAppById("20000252"));
    }

    @Test
    public void theDiscussionAppStartedWithoutParametersOpensItsPage() throws Exception {
        MicroApplicationContext framework = ChatFixture.signedIn("2088000000000322", "social4@example.com", new MetaInfo());
        framework.startApp(null, "20000288", null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiscussionSessionPage_.class.getName(), started.getComponent().getClassName());
    }
}
