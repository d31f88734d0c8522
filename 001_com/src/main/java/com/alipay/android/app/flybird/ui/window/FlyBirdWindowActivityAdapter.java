package com.alipay.android.app.flybird.ui.window;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.dialog.FlybirdDialogEventDesc;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdEventHandler;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.birdnest.navbar.NavBarClickAction;
import com.alipay.android.app.flybird.ui.window.widget.CustomToast;
import com.alipay.android.app.flybird.ui.window.widget.MiniProgressDialog;
import com.alipay.android.app.framework.concurrent.GlobalExcutorUtil;
import com.alipay.android.app.statistic.userfeedback.UserFeedBackUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The cash-desk window of a trade: server pages, dialogs, toasts and the loading dialog are shown
 * here, in the activity that hosts it (FlyBirdWindowActivity).
 */
public class FlyBirdWindowActivityAdapter extends FlybirdIFormShower {
    Activity activity;
    int bizId;
    RelativeLayout contentLayout;
    View blockView;
    View currentView;
    View pendingView;
    MiniProgressDialog progressDialog;
    ImageView progressImageView;
    Animation transitionAnim;
    FlyBirdAnimationListener transitionListener;
    boolean skipAddView;
    boolean showLeftImgButton;
    boolean showLeftTextButton;
    boolean showRightButton;
    Dialog vocalHintDialog;
    ValueAnimator vocalHintTimer;
    int dialogStyle;
    WeakReference<FlybirdOnFormEventListener> formEventListener;

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        this.activity = activity;
        activity.setContentView(ResUtils.getLayoutId("flybird_window_layout"));
        contentLayout = (RelativeLayout) activity.findViewById(ResUtils.getId("flybird_content_layout"));
        blockView = activity.findViewById(ResUtils.getId("flybird_block_layout"));
        blockView.setOnTouchListener(new BlockTouchListener(this));
        dialogStyle = ResUtils.getStyleId("ProgressDialog");
        prepareTransition(this);
        bizId = activity.getIntent().getIntExtra("CallingPid", 0);
        FlybirdWindowManager manager = FlyBirdTradeUiManager.getInstance().getWindowManager(bizId);
        if (manager == null) {
            LogUtils.record(4, "msp", "FlyBirdWindowActivityAdapter", "no trade window for " + bizId);
            activity.finish();
            return;
        }
        manager.onWindowLoaded(this);
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("Action_FlyBirdWindowActivity_OnResume"));
        UserFeedBackUtil.getInstance().registerObserver(activity);
    }

    @Override
    public void onPause() {
        UserFeedBackUtil.getInstance().unregisterObserver(activity);
    }

    /** Back goes where the page's back action goes. */
    @Override
    public boolean onKeyBack(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleDialogAction(this, new FlybirdActionType(FlybirdActionType.Type.Back));
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        CustomToast.cancelCurrentToast();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getContentView() {
        return currentView;
    }

    @Override
    public void setFormEventListener(FlybirdOnFormEventListener listener) {
        formEventListener = new WeakReference<FlybirdOnFormEventListener>(listener);
    }

    @Override
    public void showContentView(View view, int animType, FlybirdWindowFrame frame) {
        if (view == null)
            return;
        activity.runOnUiThread(new ContentViewShowTask(this, view, frame, animType,
                ResUtils.b("alipay_right_out"), contentLayout));
    }

    @Override
    public void showDialog(String title, String message, List<FlybirdDialogButton> buttons) {
        activity.runOnUiThread(new DialogShowTask(this, buttons, title, message));
    }

    @Override
    public void showToast(String status, String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                blockView.setVisibility(View.VISIBLE);
            }
        });
        activity.runOnUiThread(new ToastShowTask(this, status, message));
    }

    @Override
    public void hideToast() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.cancelCurrentToast();
                hideOverlays();
            }
        });
    }

    @Override
    public void showLoading() {
        showLoading(new String[0]);
    }

    @Override
    public void showLoading(String... messages) {
        activity.runOnUiThread(new ShowLoadingRunnable(this, messages));
    }

    @Override
    public void dismissLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void setTitle(String title) {
        activity.runOnUiThread(new TitleSetTask(this, title));
    }

    public void showNavButton(String leftJson, String rightJson, NavBarClickAction leftAction, NavBarClickAction rightAction) {
        activity.runOnUiThread(new NavButtonShowTask(this, leftJson, rightJson, leftAction, rightAction));
    }

    public void showAdWebView(String url, String extra, String payload) {
        activity.runOnUiThread(new AdWebViewRenderTask(this, url, extra, payload));
    }

    @Override
    public void submitValues(String[] values) {
        FlybirdWindowManager manager = FlyBirdTradeUiManager.getInstance().getWindowManager(bizId);
        if (manager != null)
            FlybirdEventHandler.submitValidated(manager.eventHandler, values);
    }

    @Override
    public void exit() {
        activity.finish();
    }

    @Override
    public void removeViews() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentLayout.removeAllViews();
                currentView = null;
                pendingView = null;
            }
        });
    }

    @Override
    public void dispose() {
        activity.finish();
    }

    /** Takes away what lies over the page (the touch block of a toast). */
    final void hideOverlays() {
        if (blockView != null)
            blockView.setVisibility(View.GONE);
    }

    final void prepareAnimation() {
        contentLayout.clearAnimation();
    }

    /** Adds a new page; the slide-in that follows ends by making it the current page. */
    static void addContentView(FlyBirdWindowActivityAdapter adapter, View view, FlybirdWindowFrame frame, int animType) {
        adapter.contentLayout.addView(view, new RelativeLayout.LayoutParams(-1, -1));
        adapter.transitionListener = adapter.currentView == null ? null
                : new FlyBirdAnimationListener(adapter, adapter.contentLayout, view, frame, animType);
        prepareTransition(adapter);
    }

    static void destroyContentView(FlyBirdWindowActivityAdapter adapter, View view) {
        if (view != null && view.getParent() == adapter.contentLayout)
            adapter.contentLayout.removeView(view);
    }

    /** A page that covers the whole window (its template marks it "fullscreen"). */
    static boolean isFullscreenView(View view) {
        return view != null && "fullscreen".equals(view.getTag());
    }

    static void prepareTransition(FlyBirdWindowActivityAdapter adapter) {
        adapter.transitionAnim = AnimationUtils.loadAnimation(adapter.activity, ResUtils.b("alipay_right_in"));
        if (adapter.transitionListener != null)
            adapter.transitionAnim.setAnimationListener(adapter.transitionListener);
    }

    static void onFirstContentShown(FlyBirdWindowActivityAdapter adapter) {
        adapter.dismissProgress();
        FlybirdFrameStack.onWindowShown();
    }

    static void refreshNavState(FlyBirdWindowActivityAdapter adapter) {
        adapter.showLeftImgButton = false;
        adapter.showLeftTextButton = false;
        adapter.showRightButton = false;
    }

    static FlybirdDialogEventDesc findEventDesc(FlyBirdWindowActivityAdapter adapter, String text, FlybirdActionType action) {
        if (TextUtils.isEmpty(text))
            return null;
        return new FlybirdDialogEventDesc(text, new DialogButtonClickListener(adapter, action));
    }

    /** A dialog button's (or the back key's) action goes to the trade's event handling. */
    static void handleDialogAction(FlyBirdWindowActivityAdapter adapter, final FlybirdActionType action) {
        final FlybirdOnFormEventListener listener = adapter.formEventListener == null ? null : adapter.formEventListener.get();
        if (listener == null)
            return;
        GlobalExcutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(action);
            }
        });
    }

    static void clearLeftNav(FlyBirdWindowActivityAdapter adapter) {
        adapter.activity.findViewById(ResUtils.getId("iv_nav_left")).setVisibility(View.GONE);
        adapter.showLeftImgButton = false;
        adapter.showLeftTextButton = true;
    }

    static void clearSpeakerNav(FlyBirdWindowActivityAdapter adapter) {
        adapter.activity.findViewById(ResUtils.getId("nav_left_textview")).setVisibility(View.GONE);
        adapter.showLeftTextButton = false;
        adapter.showLeftImgButton = false;
    }

    /** The speaker button: on or off as the user last left it, else as the server says. */
    static void setupSpeakerNav(FlyBirdWindowActivityAdapter adapter, String amount, String status) {
        SharedPreferences preferences = adapter.activity.getSharedPreferences("msp_vocal_hint", Context.MODE_PRIVATE);
        boolean on = preferences.contains("isVocalHintTurnOn") ? preferences.getBoolean("isVocalHintTurnOn", true)
                : (TextUtils.isEmpty(status) || "1".equals(status));
        ImageView speaker = (ImageView) adapter.activity.findViewById(ResUtils.getId("iv_nav_left"));
        speaker.setImageResource(ResUtils.getDrawableId(on ? "alipay_msp_speaker_on" : "alipay_msp_speaker_off"));
        speaker.setOnClickListener(new VocalHintToggleListener(adapter, preferences, status, true, speaker));
        adapter.showLeftImgButton = true;
    }

    static void clearRightNav(FlyBirdWindowActivityAdapter adapter) {
        adapter.showRightButton = true;
    }

    /** The first time the voice hint is turned off, a note says so for two seconds. */
    static void showVocalHintToast(FlyBirdWindowActivityAdapter adapter, ImageView speaker, Activity activity) {
        activity.getSharedPreferences("msp_vocal_hint", Context.MODE_PRIVATE).edit()
                .putBoolean("hasVocalHintClosedEver", true).apply();
        TextView text = new TextView(activity);
        text.setText(ResUtils.getStringId("flybird_vocal_hint_closed"));
        adapter.vocalHintDialog = new Dialog(activity);
        adapter.vocalHintDialog.setContentView(text);
        adapter.vocalHintDialog.show();
        adapter.vocalHintTimer = ValueAnimator.ofInt(0, 2000);
        adapter.vocalHintTimer.setDuration(2000);
        adapter.vocalHintTimer.addUpdateListener(new ProgressAnimationListener(adapter));
        adapter.vocalHintTimer.start();
    }

    static void onVocalHintDismissed(FlyBirdWindowActivityAdapter adapter) {
        if (adapter.vocalHintTimer != null)
            adapter.vocalHintTimer.cancel();
        adapter.vocalHintDialog = null;
    }
}
