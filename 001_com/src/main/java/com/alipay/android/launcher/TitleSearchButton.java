package com.alipay.android.launcher;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.alipay.android.launcher.core.TitleBarItemView;
import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.commonui.widget.APButton;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.AppLoadException;
import com.alipay.mobile.framework.service.common.SchemeService;

/**
 * Title-bar search box. A tap opens the search-centre scheme on tab 1 and app 20001003 on every
 * other tab. The voice area opens app 20000835. Tab numbers come from getCurrentTab().
 */
public class TitleSearchButton extends TitleBarItemView {
    public static final String LOG_TAG = "TitleSearchButton";

    public APButton image;
    public LinearLayout voiceView;
    /**
     * Starts empty rather than null so the behaviour params and the launch Bundle never carry null
     * unless setHomeSearchButtonText is given null.
     */
    public String queryHint = "";
    public String queryWord = "";
    public static final String ACTIONSRC = "actionSrc";
    public static final String ACTIONSRC_HOMETAB = "homeTab";
    public static final String ACTIONSRC_FUNDTAB = "fundTab";
    public static final String ACTIONSRC_FRIENDTAB = "friendTab";
    public static final String ACTIONHOT_HINT = "queryHint";
    public static final String ACTIONHOT_WORD = "queryWord";
    String bucketId = "";
    String bizId = "";

    public TitleSearchButton(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is attached to this view, so the lookups below resolve inside it. They return
        // null if the layout lacks those ids, and the listener calls would then throw.
        layoutInflater.inflate(R.layout.title_search_button, this, true);
        image = (APButton) findViewById(R.id.search_button);

        voiceView = (LinearLayout) findViewById(R.id.search_voice);
        voiceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is read at click time, not at construction, so the source reflects the
                // tab the user is on now.
                startVoiceSearch(getCurrentTab());
            }
        });

        image.setOnClickListener(clickListener);
        // The same listener sits on both the inner button and this container, so a tap on either
        // one triggers a single search launch.
        setOnClickListener(clickListener);

    }

    public APButton getSearchButton() {
        return image;
    }

    private final OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {
            // The id checks only choose the debug log text. The launch below runs for any view,
            // whatever its id.
            if (v.getId() == R.id.search_button) {
                LogCatLog.d("searchButton", "search_button");
            } else if (v.getId() == R.id.search_container) {
                LogCatLog.d("searchButton", "search_container");
            }

            if (getCurrentTab() == 1) {
                // 搜索中心
                try{
                    SchemeService schemeProcess = (SchemeService) AlipayApplication.getInstance()
                            .getMicroApplicationContext().findServiceByInterface(
                                    SchemeService.class.getName());
                    schemeProcess.process(Uri
                            .parse("alipays://platformapi/startApp?appId=20000238&target=searchHome&showSwitch=YES"));
                } catch(Exception e ) {
                    LoggerFactory.getTraceLogger().error(LOG_TAG, e);
                }
            } else {
                goTargetApp("20001003", getCurrentTab());
                // The click hot-word event is recorded only on the app-20001003 path, not for the
                // search-centre scheme.
                logAgentSearch.UC_SS_20161014_02();
            }
            // The behaviour log runs after either launch path and catches Throwable so logging can
            // never break the click.
            try {
                Behavor searchButtonBehavor = new Behavor();
                searchButtonBehavor.setBehaviourPro("ALIPAYHOME");
                searchButtonBehavor.setSeedID("a14.b62.c1248.d1978");
                LoggerFactory.getBehavorLogger().click(searchButtonBehavor);
            } catch (Throwable t) {
                LogCatLog.printStackTraceAndMore(t);
            }

        }
    };

    /*
    启动指定应用
    传参数
    actionSrc"=homeTab / fundTab / friendTab", 以及热词
    */
    public void goTargetApp(String appId, int tab) {
        Bundle args = new Bundle();
        if (tab == 0) {
            args.putString(ACTIONSRC, ACTIONSRC_HOMETAB);
            args.putString(ACTIONHOT_WORD, queryWord);
            args.putString(ACTIONHOT_HINT, queryHint);
        } else if (tab == 2) {
            args.putString(ACTIONSRC, ACTIONSRC_FRIENDTAB);
            args.putString(ACTIONHOT_WORD, queryWord);
            args.putString(ACTIONHOT_HINT, queryHint);
        } else if (tab == 3) {
            args.putString(ACTIONSRC, ACTIONSRC_FUNDTAB);
            args.putString(ACTIONHOT_WORD, queryWord);
            args.putString(ACTIONHOT_HINT, queryHint);
        }
        MicroApplicationContext mmc = AlipayApplication.getInstance().getMicroApplicationContext();
        try {
            // The app is started with a null source app id. A load failure is only logged, so the
            // tap just does nothing.
            mmc.startApp(null, appId, args);
        } catch (AppLoadException e) {
            LoggerFactory.getTraceLogger().error(LOG_TAG, e);
        }
    }

    /*
启动到语音搜索 20000835
    */
    public void startVoiceSearch(int tab) {
        // Same tab mapping as goTargetApp, but only the source is passed, not the hot words.
        Bundle args = new Bundle();
        if (tab == 0) {
            args.putString(ACTIONSRC, ACTIONSRC_HOMETAB);
        } else if (tab == 2) {
            args.putString(ACTIONSRC, ACTIONSRC_FRIENDTAB);
        } else if (tab == 3) {
            args.putString(ACTIONSRC, ACTIONSRC_FUNDTAB);
        }

        MicroApplicationContext mmc = AlipayApplication.getInstance().getMicroApplicationContext();
        try {
            mmc.startApp(null, "20000835", args);
        } catch (AppLoadException e) {
            LoggerFactory.getTraceLogger().error(LOG_TAG, e);
        }
    }

    /**
     * Null inputs become empty strings so the behaviour ext params always get a non-null value.
     * Each call also records an open-page event, so callers should call it once per real exposure.
     */
    public void setBucketId(String id, String bizId) {
        if (null == id) {
            id = "";
        }
        bucketId = id;

        if (null == bizId) {
            bizId = "";
        }
        this.bizId = bizId;
        logAgentSearch.UC_SS_20161014_01();
    }

    /**
     * text1 is the hint shown in the box and text2 the query word forwarded on launch. An empty or
     * null hint falls back to the default search string, while queryHint still keeps the raw
     * value.
     */
    public void setHomeSearchButtonText(String text1, String text2) {
        queryHint = text1;
        queryWord = text2;
        if (null != image) {
            // 设置HomeTab搜索框中的文字
            if (TextUtils.isEmpty(text1)) {
                image.setText(getResources().getString(R.string.contacts_search));
            } else {
                image.setText(text1);
            }

        }
    }

    public void setVoiceViewVisible(int visible) {
        // Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean.
        voiceView.setVisibility(visible);
    }

    // 搜索热词的行为埋点
    private class LogAgentSearch {
        /**
         * Tab 1 and unknown tabs give an empty resource, matching the tab-1 search-centre path
         * that sends no hot-word click.
         */
        private String getTabResource(int currentTab) {
            String resource = "";
            switch (currentTab) {
            case 0:
                resource = "hometab";
                break;
            case 2:
                resource = "friendtab";
                break;
            case 3:
                resource = "fundtab";
                break;
            default:
                break;
            }
            return resource;
        }

        /**
         * Open-page event for hot-word exposure. It reads the outer queryHint, bucketId and bizId
         * as they are at the moment of the call.
         */
        public void UC_SS_20161014_01() {
            try {
                Behavor mBehavor = new Behavor();
                mBehavor.setUserCaseID("UC-SS-20161014-01");
                mBehavor.setAppID("20001003");
                mBehavor.setSeedID("search");
                mBehavor.setTrackId("openPage");
                mBehavor.setParam1("hotword_t");
                mBehavor.setParam2(queryHint);
                mBehavor.setParam3("");

                mBehavor.addExtParam("bucketId", bucketId);
                mBehavor.addExtParam("bizId", bizId);
                mBehavor.addExtParam("lat", "");
                mBehavor.addExtParam("lon", "");
                mBehavor.addExtParam("resource", getTabResource(getCurrentTab()));
                LoggerFactory.getBehavorLogger().openPage(mBehavor);
            } catch (Throwable t) {
                LogCatLog.printStackTraceAndMore(t);
            }
        }

        /**
         * Click counterpart of the exposure event, using the same fields so the two can be paired.
         */
        public void UC_SS_20161014_02() {
            try {
                Behavor mBehavor = new Behavor();
                mBehavor.setUserCaseID("UC-SS-20161014-02");
                mBehavor.setAppID("20001003");
                mBehavor.setSeedID("search");
                mBehavor.setTrackId("clicked");
                mBehavor.setParam1("hotword_t_click");
                mBehavor.setParam2(queryHint);
                mBehavor.setParam3("");

                mBehavor.addExtParam("bucketId", bucketId);
                mBehavor.addExtParam("bizId", bizId);
                mBehavor.addExtParam("lat", "");
                mBehavor.addExtParam("lon", "");
                mBehavor.addExtParam("resource", getTabResource(getCurrentTab()));
                LoggerFactory.getBehavorLogger().click(mBehavor);
            } catch (Throwable t) {
                LogCatLog.printStackTraceAndMore(t);
            }
        }
    }

    /**
     * Initialised at field declaration, before the constructor body runs, so it is ready before
     * any listener can fire.
     */
    LogAgentSearch logAgentSearch = new LogAgentSearch();
}
