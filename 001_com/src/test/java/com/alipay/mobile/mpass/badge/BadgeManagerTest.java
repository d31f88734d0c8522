package com.alipay.mobile.mpass.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.mpass.badge.model.BadgeInfo;
import com.alipay.mobile.mpass.badge.model.BadgeStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the red-dot store needs only the app's preferences
public class BadgeManagerTest {

    @Test
    public void localBadgeCountsOnEveryWidgetOfItsPathAndAddsUp() {
        BadgeManager manager = BadgeManager.getInstance(RuntimeEnvironment.getApplication());
        manager.insertLocalBadgeInfo(Arrays.asList(new BadgeInfo("tab,home", 2, BadgeStyle.NUM)));
        manager.insertLocalBadgeInfo(Arrays.asList(new BadgeInfo("tab,home", 3, BadgeStyle.NUM)));
        assertEquals(5, manager.getWidgetInfoByWidgetId("tab").getMsgCount());
        assertEquals(5, manager.getWidgetInfoByWidgetId("home").getMsgCount());
        assertNull(manager.getWidgetInfoByWidgetId("other"));
    }

    @Test
    public void remoteBadgesStayWithTheirUserAcrossLogout() {
        Application app = RuntimeEnvironment.getApplication();
        BadgeManager manager = BadgeManager.getInstance(app);
        manager.refreshAfterLogin("2088001");
        manager.insertRemoteBadgeInfo(Arrays.asList(new BadgeInfo("friends", 4, BadgeStyle.POINT)));
        assertEquals(4, manager.getWidgetInfoByWidgetId("friends").getMsgCount());

        manager.logout();
        assertNull(manager.getWidgetInfoByWidgetId("friends"));
        manager.insertRemoteBadgeInfo(Arrays.asList(new BadgeInfo("friends", 1, BadgeStyle.POINT)));
        manager.refreshAfterLogin("2088002");
        assertNull(manager.getWidgetInfoByWidgetId("friends"));
        manager.refreshAfterLogin("2088001");
        assertEquals(4, manager.getWidgetInfoByWidgetId("friends").getMsgCount());
    }

    @Test
    public void anAckStoredWhileAnEarlierOneIsOnItsWayIsSentAgainAfterItFails() {
        BadgeManager manager = BadgeManager.getInstance(RuntimeEnvironment.getApplication());
        final List<List<String>> sent = new ArrayList<>();
        final List<BadgeDataTransfer.Callback> pending = new ArrayList<>();
        manager.setBadgeDataTransfer((ackIds, callback) -> {
            sent.add(ackIds);
            pending.add(callback);
        });
        manager.refreshAfterLogin("2088003");
        manager.insertRemoteBadgeInfo(Arrays.asList(new BadgeInfo("mine,coupon", 1, 0, BadgeStyle.POINT.getDes()),
                new BadgeInfo("mine,bill", 1, 0, BadgeStyle.POINT.getDes()),
                new BadgeInfo("mine,card", 1, 0, BadgeStyle.POINT.getDes())));
        manager.ackClick("coupon");
        manager.ackClick("bill");
        pending.get(0).success(); // the first ack was sent before "bill" was stored
        pending.get(1).fail();
        manager.ackClick("card");
        manager.setBadgeDataTransfer(null);
        assertTrue(sent.get(2).contains("bill"));
    }
}
