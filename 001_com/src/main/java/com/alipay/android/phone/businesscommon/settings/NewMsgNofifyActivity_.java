/*
 * Subclass of the settings activity that supplies the wiring its annotations ask for. onCreate
 * registers it for view-change notices, and each setContentView then binds the nine view fields by
 * ID and calls initViews. The three remote methods are overridden to queue tasks on
 * BackgroundExecutor, and refreshToggles posts a task through UiThreadExecutor. Those tasks come
 * back through the static callSuper helpers to the private super* methods, which run the inherited
 * bodies. Because the base class calls these methods on itself, its calls from initViews and the
 * listeners take these paths too.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.commonui.widget.APRadioTableView;
import com.alipay.mobile.commonui.widget.APTextView;
import org.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewMsgNofifyActivity_
    extends NewMsgNofifyActivity
    implements OnViewChangedListener
{

    /**
     * The activity's views as HasViews; Activity.findViewById is generic and so can't implement
     * HasViews itself.
     */
    private final HasViews hasViews_ = new HasViews() {
        @Override
        public View findViewById(int id) {
            return NewMsgNofifyActivity_.this.findViewById(id);
        }
    };

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewMsgNofifyActivity_() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    // Entry points for the generated tasks to reach the superclass implementations
    static void callSuperRefreshToggles(NewMsgNofifyActivity_ activity) {
        activity.superRefreshToggles();
    }

    static void callSuperUploadSwitch(NewMsgNofifyActivity_ activity, String key, Boolean value) {
        activity.superUploadSwitch(key, value);
    }

    static void callSuperLoadSwitchesRemote(NewMsgNofifyActivity_ activity) {
        activity.superLoadSwitchesRemote();
    }

    static void callSuperUpdateSwitchRemote(NewMsgNofifyActivity_ activity, String type, Boolean enable) {
        activity.superUpdateSwitchRemote(type, enable);
    }

    @Override
    public void updateSwitchRemote(final String type, final Boolean enable) {
        // Returns at once; the request and any rollback run later on a background thread with the
        // captured type and enable.
        BackgroundExecutor.execute(new SaveSettingTask(this, "", "", type, enable));
    }

    @Override
    public void loadSwitchesRemote() {
        // Called from initViews, so the first query runs off the UI thread. The progress dialog
        // shown just before stays up until the inherited method's finally block dismisses it.
        BackgroundExecutor.execute(new DelayedRefreshRunnable(this));
    }

    @Override
    public void uploadSwitch(final String key, final Boolean value) {
        BackgroundExecutor.execute(new SendSettingTask(this, "", "", key, value));
    }

    @Override
    public void refreshToggles() {
        // Background work also calls refreshToggles, so the redraw is handed to the UI thread
        // instead of touching views from a worker thread.
        UiThreadExecutor.runTask("", new RefreshSettingTask(this, "", ""), 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ and super.onCreate, so
        // registerOnViewChangedListener attaches this activity to onViewChangedNotifier_; the
        // previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Its override fires notifyViewChanged, which reaches onViewChanged, so the views are
        // bound and initViews runs during onCreate.
        setContentView(R.layout.layout_new_msg_notify);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        soundView = ((APRadioTableView) hasViews.findViewById(R.id.sound));
        feedsNotifyView = ((APRadioTableView) hasViews.findViewById(R.id.feeds_notify));
        showDetailHintView = ((APTextView) hasViews.findViewById(R.id.show_detail_hint));
        acceptNewServiceMsgView = ((APRadioTableView) hasViews.findViewById(R.id.accept_new_service_msg));
        showDetailView = ((APRadioTableView) hasViews.findViewById(R.id.show_detail));
        voicePlayView = ((APRadioTableView) hasViews.findViewById(R.id.request_money_voice_play));
        voicePlayNoticeView = ((APTextView) hasViews.findViewById(R.id.request_money_voice_play_notice));
        vibrateView = ((APRadioTableView) hasViews.findViewById(R.id.vibrate));
        acceptNewMsgView = ((APRadioTableView) hasViews.findViewById(R.id.accept_new_msg));
        // Must come after every field above is set, because initViews reads and wires these views
        // immediately.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so a later layout change rebinds the fields and
        // runs initViews again.
        onViewChangedNotifier_.notifyViewChanged(hasViews_);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(hasViews_);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(hasViews_);
    }

    private void superRefreshToggles() {
        super.refreshToggles();
    }

    private void superUploadSwitch(String key, Boolean value) {
        super.uploadSwitch(key, value);
    }

    private void superLoadSwitchesRemote() {
        super.loadSwitchesRemote();
    }

    private void superUpdateSwitchRemote(String type, Boolean enable) {
        super.updateSwitchRemote(type, enable);
    }

}
