/*
 * Shows a front page with a single image. Tapping the image asks HostUtil to open the login app.
 * Once that tap has happened, the activity finishes itself at the next onStop. The back key is
 * consumed, so this page cannot be left that way.
 */
package com.alipay.android.tablauncher;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.tablauncher.util.HostUtil;

public class FrontPageActivity extends BaseActivity {

    private static final String TAG = "FrontPageActivity";
    /**
     * Set only by the image click and reset in onCreate. onStop uses it to tell a switch to login
     * apart from other stops, such as moving to the background.
     */
    boolean isshowLoginActivity = false;
    private ImageView imageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front_page);
        LoggerFactory.getTraceLogger().debug(TAG, "FrontPageActivity onCreate");
        isshowLoginActivity = false;
        imageView = (ImageView) this.findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isshowLoginActivity = true;
                HostUtil.toLoginApp(null);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming KEYCODE_BACK keeps the page open until the image has been tapped.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isshowLoginActivity) {
            // Finishing here, after the login screen has covered this page, removes the front page
            // rather than leaving it behind.
            this.finish();
        }
    }


}
