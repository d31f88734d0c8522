package com.alipay.android.launcher.factory;

import static org.junit.Assert.assertEquals;

import com.alipay.android.launcher.beans.WidgetGroup;

import org.junit.After;
import org.junit.Test;

import java.util.List;

public class WidgetGroupDaoTest {

    @After
    public void clearTabMaps() {
        WidgetGroupDao.getTabMaps().clear();
    }

    @Test
    public void tabsComeInOrderAndAMappedGroupTakesItsPosition() {
        List<WidgetGroup> groups = new WidgetGroupDao().getWidgetGroups();
        assertEquals(4, groups.size());
        assertEquals("20000002", groups.get(0).getId());
        assertEquals("20000238", groups.get(1).getId());
        assertEquals("20000217", groups.get(2).getId());
        assertEquals("20000004", groups.get(3).getId());

        WidgetGroupDao.getTabMaps().put("1", new WidgetGroup("20000870", "android-phone-wallet-o2ointlhome",
                "com.alipay.android.phone.wallet.o2ointl.o2ointlhome.O2oIntlWidgetGroup", "false"));
        groups = new WidgetGroupDao().getWidgetGroups();
        assertEquals("20000870", groups.get(1).getId());
        assertEquals("android-phone-wallet-o2ointlhome", groups.get(1).getBundleName());
        assertEquals("20000217", groups.get(2).getId());
    }
}
