package com.alipay.android.phone.businesscommon.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alipay.mobile.commonui.widget.APTitleBar;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.locale.LocaleHelper;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app started by id alone, without the client's boot
public class LanguageSettingActivityTest {

    @Test
    public void savingAnotherLanguageSetsTheLocale() {
        Thread.currentThread().setName("main");
        Application app = ServiceFixture.bootedApp();
        AlipayApplication agent = new AlipayApplication(app, null);
        DescriptionManager.getInstance().add(new MetaInfo(), MetaInfo.class.getClassLoader());
        agent.getMicroApplicationContext().startApp(null, "20000777", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View save = ((APTitleBar) activity.findViewById(R.id.title_bar)).getGenericButton();
        assertTrue(!save.isEnabled());

        ArrayList<View> rows = new ArrayList<View>();
        activity.findViewById(R.id.language_list).findViewsWithText(rows, "language " + LocaleHelper.FLAG_EN,
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        rows.get(0).findViewById(R.id.language_item_bg).performClick();
        assertTrue(save.isEnabled());
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LocaleHelper.FLAG_EN, LocaleHelper.getInstance().getCurrentLanguage());
    }
}
