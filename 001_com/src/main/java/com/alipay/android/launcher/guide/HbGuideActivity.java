package com.alipay.android.launcher.guide;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.android.tablauncher.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen guide page that slides two text images in from opposite sides and offers an enter
 * button and a skip button; it blocks every key so that the two buttons are the only way out.
 */
public class HbGuideActivity extends BaseActivity {
    ImageView imageLeft;
    ImageView imageRight;
    Animation animation_left;
    Animation animation_right;
    private LinearLayout layout, parent;
    private ImageButton btn_enter;

    private static final String TAG = "HbGuideActivity";

    /**
     * When released, each entry is cast to BitmapDrawable and its bitmap recycled, so only
     * BitmapDrawable instances may be added here.
     */
    private List<Drawable> frames = new ArrayList<Drawable>();
    private AnimationDrawable animationDrawable;

    /**
     * 事务ID
     */
    public static final String TRANSACTION_ID = "transaction_id";

    /**
     * Read from the TRANSACTION_ID intent extra in onCreate; stays null when the extra is absent,
     * and then finishActivity skips the task schedule service.
     */
    private String mTransactionID = null;

    private AniView aniView;

    /**
     * 从事务服务里面删除事务并结束本Activity
     */
    final void finishActivity() {
        // An empty id counts as absent, so no service lookup is done and the activity just
        // finishes.
        if (!TextUtils.isEmpty(mTransactionID)) {
            TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication
                    .getInstance().getMicroApplicationContext()
                    .findServiceByInterface(TaskScheduleService.class.getName());
            taskScheduleService.removeTransaction(mTransactionID);
        }
        finish();
    }

    /**
     * 删除动画
     */
    private void removeAnimations() {
        // Catches Throwable so that a failure while tearing down during onDestroy is only printed
        // and never crashes the destroy path; any step after the failing one is skipped.
        try {
            if (aniView != null) {
                aniView.releaseBitmaps();
            }

            if (frames != null) {
                for (int i = 0; i < frames.size(); i++) {
                    // A frame that is not a BitmapDrawable throws ClassCastException here, which
                    // the catch below absorbs, leaving the views and animations below uncleared.
                    final Bitmap bmp = ((BitmapDrawable) (frames.get(i))).getBitmap();
                    bmp.recycle();
                }
            }

            // Setting the list to null makes a repeated call skip the recycle loop, so no bitmap
            // is recycled twice.
            frames = null;

            if (imageLeft != null) {
                imageLeft.setImageDrawable(null);
            }

            if (imageRight != null) {
                imageRight.setImageDrawable(null);
            }

            if (btn_enter != null) {
                btn_enter.setImageDrawable(null);
            }

            if (layout != null) {
                layout.setBackgroundDrawable(null);
            }
            if (parent != null) {
                parent.setBackgroundDrawable(null);
            }

            // Clearing these also matters to the delayed runnable in onCreate: if the activity is
            // destroyed within its 200 ms delay, it sees null animations and calls finishActivity
            // instead of animating.
            animation_left = null;
            animation_right = null;

            if (animationDrawable != null) {
                // FIXME 设置回调空后，会不会无法回收动画？
                animationDrawable.setCallback(null);
            }
            animationDrawable = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so bitmaps are released only once the activity is being torn
        // down.
        removeAnimations();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, including Back, without calling super, so the user
        // can only leave through the enter or skip button.
        return true;
	}

    /**
     * 写日志
     */
    final void writeLog(String userCaseID, String appId, String seedId, boolean isClick) {
        // isClick selects the logger call: true records a click, false records a page open; the
        // same Behavor fields are set either way.
        Behavor openPageBehavor = new Behavor();
        openPageBehavor.setUserCaseID(userCaseID);
        openPageBehavor.setAppID(appId);
        openPageBehavor.setSeedID(seedId);
        if (isClick) {
            LoggerFactory.getBehavorLogger().click(openPageBehavor);
        } else {
            LoggerFactory.getBehavorLogger().openPage(openPageBehavor);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hb_guide);
        LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver","HbGuideActivity onCreate");
        if (getIntent() != null) {
            mTransactionID = getIntent().getStringExtra(TRANSACTION_ID);
        }
        imageLeft = (ImageView)findViewById(R.id.hb_img_txt1);
        imageRight = (ImageView)findViewById(R.id.hb_img_txt2);
        layout=(LinearLayout)findViewById(R.id.hb_layout);
        parent = (LinearLayout)findViewById(R.id.hb_parent);
        btn_enter=(ImageButton)findViewById(R.id.hb_btn_ok);
        Button btn_skip=(Button)findViewById(R.id.hb_btn_skip);

        btn_enter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                // The scheme service is looked up on each click rather than cached.
                SchemeService mSchemeService = ((SchemeService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(SchemeService.class.getName()));
                Uri uri = Uri.parse("alipays://platformapi/startapp?appId=88886666");
                mSchemeService.process(uri);
                // Unlike skip, this path calls finish() directly, so mTransactionID is not removed
                // from the task schedule service.
                finish();
                writeLog("UC-FFC-150108-08","09999971","hbjoinCoupon", true);

			}
		});
        btn_skip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                writeLog("UC-FFC-150108-09","09999972","hbskipCoupon",true);
				// finishActivity removes the transaction, if any, before finishing.
				finishActivity();
			}
		});

        this.animation_left = AnimationUtils.loadAnimation(
                HbGuideActivity.this, R.anim.translate_anim_left2right);
        this.animation_right = AnimationUtils.loadAnimation(
                HbGuideActivity.this, R.anim.translate_anim_right2left);
        // Logged as a page open (isClick false) once the views are bound.
        writeLog("UC-FFC-150108-07","09999970","hbstartPage",false);
        aniView = (AniView) findViewById(R.id.hb_img_frame);

        // Starts the slide-in 200 ms after onCreate; the images are made visible only at that
        // point, just before their animations start.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Both animations must still be set; otherwise the guide ends through
                // finishActivity rather than showing half an animation.
                if (null != animation_left && null != animation_right) {

                    imageLeft.setVisibility(View.VISIBLE);
                    imageRight.setVisibility(View.VISIBLE);
                    imageLeft.startAnimation(animation_left);
                    imageRight.startAnimation(animation_right);
                }else {
                    LoggerFactory.getTraceLogger().debug(TAG,"animation = null finish guide");
                    finishActivity();
                }
            }
        }, 200);
	}

}
