package com.alipay.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.alipay.android.launcher.core.IBaseWidgetGroup;
import com.alipay.android.tablauncher.R;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.mpass.badge.model.BadgeStyle;
import com.alipay.mobile.mpass.badge.ui.BadgeView;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabLauncherFragmentTest {

    /** Puts the fragment on screen the way the launcher activity agent does, once the client made its framework. */
    private static FragmentActivity launch() throws InterruptedException {
        Thread.currentThread().setName("main");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceFixture.bootedApp(); // this start's own agent, not the one left by the test before
        TabLauncherFragment fragment = new TabLauncherFragment();
        fragment.setActivityAgent(new Object());
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textOf(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** The tab bar's view of a tab (Robolectric's TabHost keeps the tabs itself). */
    private static View indicator(TabHost tabHost, String tag) {
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(tabHost)).getSpecByTag(tag);
        return spec == null ? null : ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
    }

    private static String indicatorText(TabHost tabHost, String tag) {
        View indicator = indicator(tabHost, tag);
        return indicator == null ? null : textOf(indicator);
    }

    @Test
    public void showsTheTabsOfTheWidgetGroupsItLoads() throws Exception {
        FragmentActivity activity = launch();

        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals("Friends", indicatorText(tabHost, "20000217"));
        assertEquals(textOf(tabHost.getCurrentView()), indicatorText(tabHost, tabHost.getCurrentTabTag()));
    }

    @Test
    public void aCountOnATabsBadgeShowsOnTheAppIcon() throws Exception {
        FragmentActivity activity = launch();
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        View friends = indicator(tabHost, "20000217");
        BadgeView badge = null;
        for (int i = 0; badge == null && i < ((ViewGroup) friends).getChildCount(); i++) {
            View child = ((ViewGroup) friends).getChildAt(i);
            badge = child instanceof BadgeView ? (BadgeView) child : null;
        }

        badge.setStyleAndMsgCount(BadgeStyle.NUM, 3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, activity.getSharedPreferences("shortcut_badge", 0).getInt("badge_count", -1));
    }

    @Test
    public void tellsTheOtherPartsWhenTheLauncherResumesAndWhichTabIsShownAndInstallsTheShortcut() throws Exception {
        final List<Intent> received = new ArrayList<Intent>();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.alipay.mobile.LAUNCHER_STATUS_CHANGED"));

        FragmentActivity activity = launch();
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        // the first layout of the shown tab (Robolectric's TabHost doesn't attach the tab content)
        tabHost.getCurrentView().getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(received.size() > 0);
        assertEquals("state=onResume", received.get(0).getStringExtra("data"));
        assertEquals(tabHost.getCurrentTabTag(), received.get(0).getStringExtra("extra"));
        // and, once, puts its shortcut on the home screen
        assertTrue(ServiceFixture.await(() -> app.getSharedPreferences("_short_cut_", 0).getBoolean("shortcut", false)));
        boolean installed = false;
        for (Intent intent : shadowOf((android.app.Application) app).getBroadcastIntents()) {
            installed |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction());
        }
        assertTrue(installed);
    }

    @Test
    public void aWidgetGroupColoursTheHomeTabsStatusBar() throws Exception {
        FragmentActivity activity = launch();

        IBaseWidgetGroup.getTabLauncherViewGetter().getILauncherStatusBarConfig().setStatusBarColor(0xff00aa00);

        View statusBar = activity.findViewById(R.id.tab_status_bar_view);
        assertEquals(0xff00aa00, ((ColorDrawable) statusBar.getBackground()).getColor());
    }
}
