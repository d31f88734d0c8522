/*
 * Shows a full-screen, title-less guide screen that reads an optional transaction ID from the
 * launching intent and offers two ways out. The skip button leaves through finishActivity, which
 * first removes that transaction from the task-schedule service when an ID is present. The enter
 * button hands a fixed scheme URI to the scheme service and then closes the screen. A cloud image
 * starts its rotation animation one second after creation, posted through a handler made on the
 * thread that built the activity.
 */
package com.alipay.android.launcher.guide;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alipay.android.tablauncher.R;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

public class BillGuideActivity extends BaseActivity {
    public static final String TRANSACTION_ID = "transaction_id";
    private Handler handler = new Handler();
    private String mTransactionID;

    /**
     * A null or empty ID skips the service lookup entirely, so a screen opened without the extra
     * simply closes.
     */
    final void finishActivity() {
        if (!TextUtils.isEmpty(mTransactionID)) {
            final TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication
                    .getInstance().getMicroApplicationContext()
                    .findServiceByInterface(TaskScheduleService.class.getName());
            taskScheduleService.removeTransaction(mTransactionID);
        }
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_bill_guide);

        // mTransactionID stays null when there is no intent or no extra, and finishActivity then
        // has nothing to remove.
        if (getIntent() != null) {
            mTransactionID = getIntent().getStringExtra(TRANSACTION_ID);
        }

        findViewById(R.id.skip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        findViewById(R.id.enter_bill).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeService schemeService = (SchemeService) AlipayApplication.getInstance()
                        .getMicroApplicationContext()
                        .findServiceByInterface(SchemeService.class.getName());
                schemeService.process(Uri.parse(
                                        "alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Fstatement.example%2Febill%2Fannual10.htm"));


                finish();
            }
        });

        final ImageView cloudImage = (ImageView) findViewById(R.id.cloud);
        final Animation cloudRotate = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.cloud_rotate);
        cloudRotate.setAnimationListener(new AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });

        // The one-second delay counts from onCreate, and the posted runnable uses the view and
        // animation captured from the final locals above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cloudImage.startAnimation(cloudRotate);
            }
        }, 1000);
    }
}
