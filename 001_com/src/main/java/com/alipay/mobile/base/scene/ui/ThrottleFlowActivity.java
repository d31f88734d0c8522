/*
 * Shows a wait screen for a number of seconds taken from the launching intent, then closes itself.
 * onCreate checks the launch first. It finishes at once when there is no intent, when the activity
 * is being restored, when the scene service reports an intercept or throttle-prevent state, or
 * when the wait is not positive. Otherwise it stores a wall-clock deadline in stopTimestamp, which
 * onBackPressed checks to ignore Back. It also gives the same seconds to the error view's
 * countdown, whose finish callback closes the screen.
 */
package com.alipay.mobile.base.scene.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.tablauncher.R;
import com.alipay.mobile.antui.api.TimerListener;
import com.alipay.mobile.antui.basic.AUNetErrorView;
import com.alipay.mobile.antui.basic.AUTitleBar;
import com.alipay.mobile.base.scene.UserSceneService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.framework.app.ui.BaseActivity;

import java.util.concurrent.TimeUnit;

public class ThrottleFlowActivity extends BaseActivity {
	
	private static final String TAG = ThrottleFlowActivity.class.getSimpleName();

    private AUTitleBar titleBar;

    private AUNetErrorView throttleView;
    /**
     * Static, so it is shared across instances. Only the countdown's finish callback sets it to
     * true, and here it is only logged.
     */
    static boolean canBackPress = false;
    /**
     * Deadline in milliseconds. It stays 0 when the screen finishes early, so Back is then never
     * blocked.
     */
    private long stopTimestamp = 0;

    @Override
    public void onBackPressed() {
        LogCatUtil.debug(TAG, "can back: " + canBackPress);
        // Back is swallowed while the deadline is still ahead. For example, waittime 5 started at
        // time t blocks Back until t+5000 ms.
        if(stopTimestamp > System.currentTimeMillis())
            return;
        super.onBackPressed();
    }

    /*
     * (non-Javadoc)
     * @see com.alipay.mobile.framework.app.ui.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerFactory.getTraceLogger().debug(TAG, "onCreate:" + getIntent() + "savedInstanceState:" + savedInstanceState);
        if (getIntent() == null) {
            finish();
        } else {
            // A restored instance is closed rather than resumed, so the countdown never restarts
            // from saved state.
            if (savedInstanceState != null) {
                finish();
                return;
            }
            UserSceneService sceneService = (UserSceneService) mMicroApplicationContext
                    .findServiceByInterface(UserSceneService.class.getName());
            if (sceneService != null && (sceneService.isIntercepted() || sceneService.isThrottlePrevent())) {
                finish();
                return;
            }
            // A missing extra yields -1, which fails the positive check just as 0 does and closes
            // the screen.
            int stopTime = getIntent().getIntExtra("waittime", -1);
            if (0 >= stopTime) {
                finish();
            } else {
                stopTimestamp = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(stopTime);
                setContentView(R.layout.throttle_flow_main);
                
                titleBar = (AUTitleBar) findViewById(R.id.titlebar);
                throttleView = (AUNetErrorView) findViewById(R.id.net_error);

                // Hides the title-bar back button, so during the wait the countdown is the only
                // exit on screen.
                titleBar.setBackButtonGone();
                // The click listener is empty, so tapping the view cannot cut the wait short.
                throttleView.setTimer(stopTime, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new TimerListener() {
                    @Override
                    public void onFinish() {
                        canBackPress = true;
                        finish();
                    }
                });
                // The title is an optional tip. An empty or missing title keeps the view's default
                // tips.
                String title = getIntent().getStringExtra("title");
                if(!TextUtils.isEmpty(title))
                    throttleView.setTips(title);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LoggerFactory.getTraceLogger().debug(TAG, "onNewIntent:" + intent);
        super.onNewIntent(intent);
    }

}
