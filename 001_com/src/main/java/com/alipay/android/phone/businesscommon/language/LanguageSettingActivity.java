/*
 * Builds the language picker screen. onCreate maps the flags in LocaleHelper.availableLanguage to
 * names from the language_list string array, turns the available locale flags into LocaleInfo rows
 * and hands them, with the current language and the title bar's button, to LanguageAdapter. The
 * button starts disabled, and a LanguageSettingClickListener built with this activity is attached
 * to it. In debuggable builds, gaining window focus schedules a TargetLanguageTask. On pause, when
 * the app is not being brought to the foreground, the activity destroys its micro application.
 */
package com.alipay.android.phone.businesscommon.language;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.Window;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.utils.LocaleSeedUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APButton;
import com.alipay.mobile.commonui.widget.APListView;
import com.alipay.mobile.commonui.widget.APTitleBar;
import com.alipay.mobile.framework.app.ui.ActivityHelper;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.locale.LocaleHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * setting language
 */
public class LanguageSettingActivity extends BaseActivity {
    public static final String logTag = LanguageSettingActivity.class.getSimpleName();
    private APListView listView;
    private APTitleBar titleBar;
    LanguageAdapter adapter = null;
    private APButton saveButton;

    /**
     * flag and name
     */
    private HashMap<Integer, String> languageNames;
    private int currentLanguage;

    ArrayList<LocaleInfo> locales;

    public LanguageSettingActivity() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Records the current locale description as a seed.
     */
    static void logLanguageSeed() {
        // Logs LocaleHelper's current locale description through LocaleSeedUtils under a fixed
        // seed id with the key language.
        LocaleSeedUtils.logSeed("UC-language-150924", "language", LocaleHelper.getInstance().getAlipayLocaleDes());
    }

    public void finish() {
        super.finish();

    }

    /**
     * Tests FLAG_DEBUGGABLE in the application info flags; any exception while reading them yields
     * false.
     */
    private static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            debuggable = ((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
        }
        return debuggable;
    }
    
    Intent launchIntent;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate; onWindowFocusChanged schedules its task only while this
        // is non-null.
        launchIntent = getIntent();
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // cannot be swapped.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.language_setting);
        titleBar = (APTitleBar) this.findViewById(R.id.title_bar);
        listView = (APListView) this.findViewById(R.id.language_list);

        // The title bar's generic button acts as the save button that both the adapter and the
        // click listener enable or disable.
        saveButton = titleBar.getGenericButton();

        languageNames = new HashMap<Integer, String>();
        // get language name from configuration file
        String[] language_list = getResources().getStringArray(R.array.language_list);
        // Entry i of the string array names flag availableLanguage[i], so the two must list
        // languages in the same order, and availableLanguage needs at least as many entries as the
        // array.
        int length = language_list.length;
        for (int i = 0; i < length; i++) {
            int lgCode = LocaleHelper.availableLanguage[i];
            languageNames.put(lgCode, language_list[i]);
        }

        locales = new ArrayList<LocaleInfo>();


        ArrayList<Integer> availableLocaleFlagList = LocaleHelper.getInstance()
                .getAvailableLocaleFlagList();

        int availableFlagSize = availableLocaleFlagList.size();

        // Each available flag becomes one row, in the order returned. A flag with no entry in
        // languageNames gets a null name.
        for (int i = 0; i < availableFlagSize; i++) {
            LocaleInfo info = new LocaleInfo();
            int flag = availableLocaleFlagList.get(i);
            info.flag = flag;
            info.name = languageNames.get(flag);
            locales.add(info);
        }


        currentLanguage = LocaleHelper.getInstance().getCurrentLanguage();
        adapter = new LanguageAdapter(this, locales, currentLanguage, saveButton);

        listView.setAdapter(adapter);
        // The adapter was just built with currentLanguage as its selected flag, so this test holds
        // and the button starts disabled until another row is tapped.
        if (currentLanguage == adapter.selectedFlag) {
            saveButton.setEnabled(false);
        }
        titleBar.setGenericButtonListener(new LanguageSettingClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When ActivityHelper.isBrought2Foreground reports false, the whole micro application is
        // destroyed with a null bundle.
        if (!ActivityHelper.isBrought2Foreground()) {
            getActivityApplication().destroy(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Any throwable from the debuggable check or the posting is logged under logTag rather
        // than propagated.
        try {
            if (isDebuggable(this)) {
                if (hasFocus && launchIntent != null) {
                    // Scheduled only on focus gain in a debuggable build, 1500 ms later, on the
                    // list view's message queue.
                    listView.postDelayed(new TargetLanguageTask(this), 1500);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(logTag, e);
        }
    }
}
