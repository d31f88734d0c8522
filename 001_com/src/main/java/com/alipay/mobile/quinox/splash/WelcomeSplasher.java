/*
 * Runs the launch welcome screen. The constructor finds the background and logo image views and
 * adds a touch listener to the background. startWelcome may first start a simulated loading bar,
 * then asks SplashGetter for splash content. With no content it shows the logo on white and
 * returns. With content it decodes the splash image into the background, logs an ad-show behavior
 * on a worker thread, and starts a timer thread that sleeps for the display time and then calls
 * finishWelcome. The UI thread and the timer thread share isFinished and PREVIEW_TIME_DELTA, which
 * is why both are volatile.
 */
package com.alipay.mobile.quinox.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.quinox.utils.SystemUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Random;

public class WelcomeSplasher {

    final static String TAG = "WelcomeSplasher";

    /**
     * Display time in milliseconds, kept as text. startWelcome sets it before init runs, and the
     * timer thread parses it, using 1000 when the text is not a number.
     */
    String showTime;

    /**
     * Becomes true only inside needShowLoading, when the simulated loading bar is going to be
     * shown.
     */
    public boolean isLoadingShowed = false;

    /**
     * 当前欢迎页是否已经关闭结束
     */
	private volatile boolean isFinished = false;

    /**
     * Splash content from the getter. A null value selects the plain-logo branch in startWelcome,
     * and in that branch no timer thread is started.
     */
    public Splasher app;

    Activity activity;

    /**
     * Built by init but started only in startWelcome, and only when the background view exists and
     * isRuning is still false.
     */
    private Thread thread;

	SplashGetter getter;

    private ImageView mLauncherLogo;

    private ImageView mBackGround;

    // 方法名：destroy
    // 类型：public
    // 参数：无
    // 返回值：无
    // 描述：回收背景图
    public void destroy() {
        // Drops the drawable and the view reference so this object no longer keeps the bitmap. The
        // first-deploy image is hidden in every case.
        if (mBackGround != null && mBackGround.getBackground() != null) {
            mBackGround.setBackgroundDrawable(null);
            mBackGround = null;
        }
        hideFirstDeployImage();
    }

    // 方法名：setLaunchRouter
    // 类型：public
    // 参数：mLaunchRouter
    // 返回值：无
    public void setLaunchRouter(Object mLaunchRouter) {

    }

    // 方法名：dip2px
    // 类型：public
    // 参数：context, dpValue
    // 返回值：像素值
    // 描述：dip值转像素值
    public static int dip2px(Context context, float dpValue) {
        // Rounds half up by adding 0.5 before truncating. For example, 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28 pixels.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 方法名：sp2px
    // 类型：public
    // 参数：context, spValue
    // 返回值：像素值
    // 描述：sp值转像素值
    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity, which also includes the user's font scale. For example, 14sp at 3.0
        // gives 42.5, which truncates to 42.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
    
    /**
     * Milliseconds taken off the display time. It is 300 after a touch on the background or when
     * SplashTimeCutter asks for it, and 0 otherwise. A touch only counts if it comes before the
     * timer thread reads this value.
     */
    volatile int PREVIEW_TIME_DELTA = 0;

    // 方法名：WelcomeSplasher
    // 类型：constructor
    // 参数：Activity
    // 返回值：无
    // 描述：类初始化
    public WelcomeSplasher(Activity activity) {
        this.activity = activity;
        // Both views are looked up by resource name through ResUtils, so the layout must contain
        // client_bg and client_bg_logo.
        int resId = ResUtils.getResId(this.activity, "id", "client_bg");
        mBackGround = (ImageView) activity.findViewById(resId);
        mLauncherLogo = (ImageView) activity
				.findViewById(ResUtils.getResId(this.activity, "id", "client_bg_logo"));
        // Any failure while attaching the listener, such as a missing background view, is logged
        // and does not stop construction.
        try {
            mBackGround.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        PREVIEW_TIME_DELTA = 300;
                    }
                    // Returning false leaves the touch unconsumed, so other handling of the event
                    // still happens.
                    return false;
                }
            });
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
    }

    boolean isFirstStart = true;

	/**
	 * Called from the timer thread's finally block, from startWelcome when something fails, and
	 * from skipPreview. It sets the flag first and then records the finished state in WelcomeHider
	 * before asking WelcomeHider to hide the welcome.
	 */
	final void finishWelcome() {
        isFinished = true;
		LoggerFactory.getTraceLogger().info("AliLaunchActAgent", "finishWelcome() from WelcomeSplasher (vs AlipayLauncherActivityAgent)");
        WelcomeHider.setWelcomeFinished(activity, true);
        WelcomeHider.hideWelcome(activity);
    }

    /**
     * Set by the timer thread itself when it begins, and checked by startWelcome before it starts
     * that thread.
     */
    boolean isRuning = false;

    // 方法名：init
    // 类型：private
    // 参数：mContext
    // 返回值：无
    // 描述：创建按展示时间结束欢迎页的线程
    private void init(final Context mContext) {
        // Only builds the thread, named "welcome_splasher". Starting it is left to startWelcome.
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                LoggerFactory.getTraceLogger().debug("welcome", "start Welcome 4");
                try {
                    isRuning = true;
                    int timedel = 1000;
                    try {
                        timedel = Integer.parseInt(showTime);
                    } catch (NumberFormatException nbe) {
                    }
                    new StringBuilder("线程启动 时间为").append(timedel).append("！。。。。");
                    if(SplashTimeCutter.needCutTime()) {
                        PREVIEW_TIME_DELTA = 300;
                    }
                    // The touch cut applies only to times of 2000 ms or more, and the result is
                    // capped at 3000. With a delta of 300: 2500 becomes 2200, 1800 stays 1800, and
                    // 5000 becomes 4700 and is then capped to 3000.
                    if (timedel >= 2000) {
                        timedel = timedel - PREVIEW_TIME_DELTA;
                    }
                    if (timedel > 3000) {
                        timedel = 3000;
                    }
					// Publishes the planned hide moment on the elapsed-realtime clock before
					// sleeping.
					WelcomeHider.mTargetHideWelcomeTime = SystemClock.elapsedRealtime() + timedel;
					Thread.sleep(timedel);
                } catch (InterruptedException e) {
                    // 由finally结束欢迎页
                } finally {
                    // The finally block ends the welcome after a normal sleep, after an interrupt,
                    // and after any other exception.
                    finishWelcome();
                }
            }
        }, "welcome_splasher");
    }

    public void startWelcome() {
        try {
            handleShowLoading();
        } catch (Throwable e) {
            // 异常捕获，防御性容错
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        long start = System.currentTimeMillis();
        LoggerFactory.getTraceLogger().debug("welcome", "start Welcome 000 ");
        // 获取欢迎页展示内容
        try {
            // Any failure while fetching content leaves app null, which sends control to the
            // fallback branch.
            getter = new SplashGetter(activity);
            app = getter.getSplasher();
        } catch (Throwable e) {
        }
        LoggerFactory.getTraceLogger().debug("welcome", "start Welcome " + (System.currentTimeMillis() - start));
        if (null == app) {
            LoggerFactory.getTraceLogger().debug("welcome", "start Welcome 999 CENTER_CROP");
            mLauncherLogo.setVisibility(View.VISIBLE);
            mBackGround.setBackgroundColor(Color.WHITE);
            Thread loadingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                }
            });
            loadingThread.start();
            return;
        }
        LoggerFactory.getTraceLogger().debug("welcome", "start Welcome 1");
        // The hover time is turned into text here; the timer thread parses it back.
        showTime = getter.getHoverTime() + "";
        LoggerFactory.getTraceLogger().debug("welcome", "showTime = " + showTime);
        // 根据时间初始化启动线程
        init(activity);
        LoggerFactory.getTraceLogger().debug("welcome", "start Welcome 2");
        try {
            // An exception from the path lookup, the image display or the start of the upload ends
            // the welcome at once through the catch block.
            String path=getter.getPath(app);
            showPreview(path);
            LoggerFactory.getTraceLogger().debug("welcome", "start Welcome 3");
            //上报埋点
            new UploadSplasherSeed(this, app).start();
            // If the background view is missing or the timer is already running, the welcome ends
            // immediately instead of waiting.
            if (null != mBackGround && !isRuning) {
                thread.start();
                StartupConstants.mUILaunchWithAD=true;//启动页内容存在才认为存在广告tlog
            } else {
                finishWelcome();
            }
        } catch (Exception e) {
            //异常时直接结束欢迎页
            finishWelcome();
        }
    }

    // 方法名：showPreview
    // 类型：private
    // 参数：图片路径
    // 返回值：无
    // 描述：显示欢迎页广告图
    private void showPreview(String path) {
        // A null bitmap leaves the logo showing. startWelcome still goes on to start the timer.
        Bitmap bitmap = getPrview(path);
        if (bitmap == null) {
            return;
        }

        BitmapDrawable bd = new BitmapDrawable(bitmap);

        bd.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Hides the logo so that only the splash image shows.
        mLauncherLogo.setVisibility(View.GONE);
        mBackGround.setImageDrawable(bd);
    }

    // 方法名：getPrview
    // 类型：private
    // 参数：图片路径
    // 返回值：Bitmap
    // 描述：读入预览图标
    private Bitmap getPrview(String path) {
        return getBitmap(path);
    }

    /**
     * Reads the whole file into memory first. It then runs a bounds-only decodeFile pass to learn
     * the image size, picks a sample size, and decodes from the byte array. It returns null if
     * reading or decoding fails.
     */
    private Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        byte[] image = null;
        File file = new File(path);
        FileInputStream openFileInput = null;
        BufferedInputStream bin = null;
        try {
            openFileInput = new FileInputStream(file);
            bin = new BufferedInputStream(openFileInput);
            image = input2byte(bin);
        } catch (Throwable e) {
            if (null != openFileInput) {
                try {
                    openFileInput.close();
                } catch (Exception e1) {
                }
            }
            if (null != bin) {
                try {
                    bin.close();
                } catch (Exception e1) {
                }
            }
        }
        // A failed read leaves image null, and the result is null.
        if (image == null) {
            return bitmap;
        }

        Options opt = new Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inJustDecodeBounds = true;
        // The purgeable and shareable options are only set below Lollipop; from Lollipop on the
        // platform ignores them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            opt.inPurgeable = true;
            opt.inInputShareable = true;
        }

        BitmapFactory.decodeFile(path, opt);
        int sampleSize = getSampleSize(opt.outWidth, opt.outHeight);
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = sampleSize;
        try {
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, opt);
            // A file that cannot be decoded is handed to DeleteThread with its path, and the
            // method returns null.
            if (bitmap == null) {// 当解码为空的时候 删除这个文件
                LoggerFactory.getTraceLogger().debug("welcome", "decode bitmap = null,path = " + path);
                (new DeleteThread(this, path)).start();
            }
            bin.close();
            openFileInput.close();
        } catch (Throwable e) {
            return null;
        }
        return bitmap;
    }

    // 方法名：getSampleSize
    // 类型：private
    // 参数：原始宽度，原始高度
    // 返回值：比例
    // 描述：获取采样值
    private int getSampleSize(int oriw, int orih) {
        // Divides the image size by the screen size with integer division. A 2160x3840 image on a
        // 1080x1920 screen gives ws=2 and hs=2, so the sample size is 2. A smaller image gives 0,
        // which is raised to 1. When hs is over 900, the sample size stays 1.
        int sampleSize = 1;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deiviceW = dm.widthPixels;
        int deiviceH = dm.heightPixels;
        int ws = oriw / deiviceW;
        int hs = orih / deiviceH;

        if (hs <= 900) {
            sampleSize = Math.min(ws, hs);
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
        }
        return sampleSize;
    }

    /**
     * 跳过欢迎页
     */
    public void skipPreview() {
        // On a scheme launch the whole welcome page and the launcher holder are hidden. Otherwise
        // only the background view is hidden. The welcome is finished in both cases.
        if (LaunchUtil.isSchemeLaunch(activity)) {
            View view = activity.findViewById(ResUtils.getResId(activity, "id", "welcome_page"));
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            view = activity.findViewById(ResUtils.getResId(activity, "id", "launcher_holder"));
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            if (mBackGround != null) {
                mBackGround.setVisibility(View.GONE);
            }
        }
        isFinished = true;
        finishWelcome();
    }

    /**
     * 显示首次部署图片
     */
    public void showFirstDeployImage() {
        // Unlike hideFirstDeployImage, this has no try block, so an error such as a missing view
        // reaches the caller.
        ImageView firstDeployLogoImg = (ImageView) activity.findViewById(ResUtils.getResId(activity, "id", "first_deploy_logo"));
        firstDeployLogoImg.setBackgroundResource(ResUtils.getResId(activity, "drawable", "first_deploy_logo"));
        firstDeployLogoImg.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏首次部署图片
     */
    public void hideFirstDeployImage() {
        // Errors are swallowed here so that destroy completes even when the view is missing.
        try {
            ImageView firstDeployLogoImg = (ImageView) activity.findViewById(ResUtils.getResId(activity, "id", "first_deploy_logo"));
            firstDeployLogoImg.setBackgroundResource(ResUtils.getResId(activity, "drawable", "first_deploy_logo"));
            firstDeployLogoImg.setVisibility(View.GONE);
        } catch (Throwable e) {
        }
    }

    private void handleShowLoading() {
        if (needShowLoading()) {
            new LoadingRunnable(this);
        }
    }

    /**
     * 判断是否需要显示Loading
     */
    private boolean needShowLoading() {
        // Returns false on ART. Otherwise it reads the application class's own field
        // isInstallMultiDex by reflection; getDeclaredField does not search superclasses. Loading
        // is shown only when that field reads false. If the read fails, loadingShowed stays true
        // and no loading bar is shown.
        if (SystemUtil.isArt()){
            return false;
        } else {
            boolean loadingShowed = true;
            Application application = activity.getApplication();
            Class<? extends Application> clazz = application.getClass();
            try {
                Field f = clazz.getDeclaredField("isInstallMultiDex");
                loadingShowed = Boolean.valueOf(f.getBoolean(application));
                isLoadingShowed = !loadingShowed;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }

            return !loadingShowed;
        }
    }
    
    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Copies the stream in 1 KB chunks until read returns 0 or -1, then returns the collected
     * bytes.
     */
    private byte[] input2byte(InputStream inStream) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int rc;
        while ((rc = inStream.read(buff)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        swapStream.close();
        return in2b;
    }

    /**
     * Logs one "AdShow" page-open behavior carrying the object id and rule id of the content's
     * space object info. Nothing is logged when the content or its info is null, and errors while
     * logging are ignored.
     */
    static class UploadSplasherSeed extends Thread {
        Splasher mApp;

        UploadSplasherSeed(WelcomeSplasher welcomesplasher, Splasher app) {
            super();
            mApp = null;
            splasher = welcomesplasher;
            mApp = app;
        }

        public void run() {
            super.run();
            if (mApp != null) {
                if (mApp.getSpaceObjectInfo() != null) {
                    try {
                        Behavor behavor = new Behavor();
                        behavor.setSeedID("AdShow");
                        behavor.setUserCaseID("UC-FFC-150108-03");
                        behavor.setParam1(mApp.getSpaceObjectInfo().objectId);
                        behavor.setParam2(mApp.getSpaceObjectInfo().mrpRuleId);
                        behavor.setParam3("STARTPAGE");
                        LoggerFactory.getBehavorLogger().openPage(behavor);
                    } catch (Throwable throwable) {
                        return;
                    }
                    return;
                }
            }
        }

        final WelcomeSplasher splasher;
    }

    /**
     * The constructor inflates the loading stub, finds the progress bar, sets its maximum to 100
     * and posts itself to the main looper. Each run then schedules the next one 500 ms later.
     */
    static class LoadingRunnable implements Runnable {
        Handler loadingHandler;

        int loadingMockCount;

        Random random;

        ProgressBar progressBar;

        public LoadingRunnable(WelcomeSplasher welcomesplasher) {
            splasher = welcomesplasher;
            loadingMockCount = 0;
            random = new Random();
            loadingHandler = new Handler(Looper.getMainLooper());
            ViewStub viewstub = (ViewStub)welcomesplasher.activity.findViewById(ResUtils.getResId(
                    welcomesplasher.activity, "id", "welcomeLoadingStub"));
            viewstub.inflate();
            progressBar = (ProgressBar)welcomesplasher.activity.findViewById(ResUtils.getResId(
                        welcomesplasher.activity, "id", "welcomeLoadingProgressBar"));
            progressBar.setMax(100);
            loadingHandler.post(this);
        }

        @Override
        public void run() {
            int progress = progressBar.getProgress();
            int delta;
            // The first 20 ticks add 0 to 8, and later ticks add 0 to 1. On average that is about
            // 80 after 20 ticks (10 s) and about 20 more over the next 40 ticks.
            if (loadingMockCount < 20) {
                delta = random.nextInt(9);
            } else {
                delta = random.nextInt(2);
            }
            int target = progress + delta;
            // A target of 100 or more is dropped, so the bar never reaches its maximum and stops
            // at 99 at most. In practice the 60-tick limit, about 30 seconds, is what ends the
            // updates.
            if (target < progressBar.getMax()) {
                progressBar.setProgress(target);
            }
            loadingMockCount = 1 + loadingMockCount;
            if (loadingMockCount < 60 && progress < progressBar.getMax()) {
                loadingHandler.postDelayed(this, 500L);
            } else {
                loadingHandler.removeCallbacks(this);
            }
        }

        final WelcomeSplasher splasher;
    }
}
