package com.alipay.android.launcher.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.alipay.android.launcher.TitleSearchButton;
import com.alipay.android.launcher.beans.ItemInfo;
import com.alipay.android.launcher.beans.Left;
import com.alipay.android.launcher.beans.Right;
import com.alipay.android.tablauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TitleUtilsTest {

    private static Right right(String className) {
        Right right = new Right();
        right.setClassName(className);
        return right;
    }

    @Test
    public void titleViewsAreMadeByClassNameSkippingBadOnesAndTheHomeSearchButtonIsKept() {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View tab = LayoutInflater.from(activity).inflate(R.layout.launcher_tab, null);
        LauncherTitleBar bar = (LauncherTitleBar) tab.findViewById(R.id.launcher_title_bar);
        ItemInfo item = new ItemInfo();
        item.setLeft(new ArrayList<Left>());
        item.setRight(Arrays.asList(right("no.such.TitleView"), right(TitleSearchButton.class.getName())));

        TitleUtils.initTitleLeft(item, bar, activity);
        TitleUtils.initTitleRight(item, bar, activity, true);

        assertEquals(1, bar.getSwitchContainer().getChildCount());
        assertTrue(bar.getSwitchContainer().getChildAt(0) instanceof TitleSearchButton);
        assertSame(bar.getSwitchContainer().getChildAt(0), TitleUtils.homeSearchButton);
        assertEquals(View.VISIBLE, bar.getLeftSwitchContainer().getVisibility());
    }
}
