package com.alipay.android.tablauncher;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;

import com.alipay.mobile.framework.service.ServiceFixture;
import com.huawei.android.quickaction.QuickAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiQuickActionServiceTest {

    @Test
    public void offersTheFourShortcutsWithTheHostIcons() throws Exception {
        ServiceFixture.framework();
        HuaWeiQuickActionService service = Robolectric.buildService(HuaWeiQuickActionService.class).create().get();

        List<QuickAction> actions = service.onGetQuickActions(new ComponentName("launcher", "launcher.Home"));

        assertEquals(4, actions.size());
        assertEquals("聊天", actions.get(0).getTitle());
        assertEquals(com.eg.android.AlipayGphone.R.drawable.chat, actions.get(0).getIcon().getResId());
        assertEquals(com.eg.android.AlipayGphone.R.drawable.pay, actions.get(3).getIcon().getResId());
        assertEquals("com.alipay.mobile.quinox.LauncherActivity.alias", actions.get(2).getTarget().getClassName());
    }
}
