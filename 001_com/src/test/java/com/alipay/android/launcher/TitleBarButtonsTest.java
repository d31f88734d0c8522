package com.alipay.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitleBarButtonsTest {

    /** Stands for the apps the launcher opens; records "appId" and the start parameters. */
    public static class App extends ActivityApplication {
        static final List<String> started = new ArrayList<String>();
        static final List<Bundle> params = new ArrayList<Bundle>();

        @Override
        public String getEntryClassName() {
            return null;
        }

        @Override
        protected void onCreate(Bundle params) {
            started.add(getAppId());
            App.params.add(params == null ? new Bundle() : params);
        }

        @Override
        protected void onStart() {
        }

        @Override
        protected void onRestart(Bundle params) {
            onCreate(params);
        }

        @Override
        protected void onStop() {
        }

        @Override
        protected void onDestroy(Bundle params) {
        }
    }

    @Test
    public void searchVoiceAndTheMenusItemOpenTheirApps() throws Exception {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        ServiceFixture.framework(new BaseMetaInfo() {
            {
                for (String id : new String[] {"20001003", "20000835", "20000123"}) {
                    addApplication(new ApplicationDescription().setAppId(id).setName(id).setClassName(App.class.getName()));
                }
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        TitleSearchButton search = new TitleSearchButton(activity);
        search.getSearchButton().performClick();
        search.findViewById(R.id.search_voice).performClick();
        new TitleSearchButtonSmall(activity).findViewById(R.id.launcher_title_search_button_bg).performClick();
        TitleMenuButton menu = new TitleMenuButton(activity);
        activity.setContentView(menu);
        menu.findViewById(R.id.launcher_title_search_item_bg).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick(); // the menu_config.json item
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.Arrays.asList("20001003", "20000835", "20001003", "20000123"), App.started);
        assertEquals("homeTab", App.params.get(0).getString("actionSrc"));
        assertEquals("homeTab", App.params.get(1).getString("actionSrc"));
        assertEquals("friendTab", App.params.get(2).getString("actionSrc"));
    }
}
