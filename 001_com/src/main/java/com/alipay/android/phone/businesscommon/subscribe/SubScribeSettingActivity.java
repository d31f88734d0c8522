/*
 * Shows the subscription switches as table rows built from SwitchModel entries. onCreate sets the
 * layout and creates the UI handler. It then posts message 0 so the handler loads the cached
 * models from the "subscribe" preferences and renders them, and finally schedules a fetch task.
 * Flips are written back one key at a time by updateSetting and sent in the background by
 * sendSwitchChange. The models, titleBar and container fields are shared with the handler and
 * listeners.
 */
package com.alipay.android.phone.businesscommon.subscribe;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APLinearLayout;
import com.alipay.mobile.commonui.widget.APRadioTableView;
import com.alipay.mobile.commonui.widget.APTitleBar;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SubScribeSettingActivity extends BaseActivity {
    /**
     * Filled by the handler, and read by renderSwitches in list order.
     */
    ArrayList<SwitchModel> models;
    APTitleBar titleBar;
    Handler handler;
    APLinearLayout container;

    public SubScribeSettingActivity() {
    }

    /**
     * Must run after setContentView, since both views come from the current layout. The handler's
     * case 3 calls it again after resetting the layout.
     */
    final void initViews() {
        titleBar = (APTitleBar) findViewById(R.id.subscribe_title_bar);
        container = (APLinearLayout) findViewById(R.id.subscribe_container);
    }

    /**
     * Writes one key to the "subscribe" preferences and commits it. The lock keeps concurrent
     * updateSetting calls from interleaving on the shared preferences field.
     */
    final void updateSetting(String key, String value) {
        synchronized (this) {
            DataOperater operater = DataOperater.getInstance();
            operater.preferences = getSharedPreferences("subscribe", Context.MODE_PRIVATE);
            // Without a preferences handle the update is dropped.
            if (operater.preferences == null) {
                return;
            }
            Editor editor = operater.preferences.edit();
            editor.putString(key, value);
            LoggerFactory.getTraceLogger()
                    .info("SubScribe", "update " + key + " : " + value);
            editor.commit();
        }
    }

    // 在后台发送开关变更并记录点击
    final void sendSwitchChange(String key, String value) {
        ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName()))
                .schedule(new SubScribeSendTask(this, value, key), "subscribe_send_msg", 0L, TimeUnit.MILLISECONDS);
        // The task above receives value before key. This log does not wait for the send.
        LoggerFactory.getTraceLogger()
                .info("SubScribe", "click " + key + " : " + value);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.subscribe_setting);
        // Views are looked up before the handler exists, because its messages use titleBar and
        // container.
        initViews();
        handler = new SubScribeUiHandler(this);
        SubScribeSync.init();
        SubScribeSync.getSyncService().registerSendCallback("UP-MSG-SUBSCRIBE", new SubScribeSyncUpCallback(this));
        TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent
                .getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName());
        Message m = new Message();
        m.what = 0;
        // Only queued here. The handler starts the progress bar and renders the cached switches
        // after onCreate returns.
        handler.sendMessage(m);
        Runnable queryTask = new SubScribeQueryTask(this);
        taskScheduleService.schedule(queryTask, "subscribe_fetch_switch", 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Adds one row per model to container. A model with sub items and no parent becomes a header
     * row. A model with a parent and no sub items becomes a child toggle. A model with neither
     * becomes a top-level toggle. A model flagged both ways adds nothing. hasItem records whether
     * the last row added was a child.
     */
    final void renderSwitches() {
        if (this.models != null) {
            boolean hasItem = false;
            for (int i = 0; i < this.models.size(); i++) {
                SwitchModel model = this.models.get(i);
                if (model.hasSubItem || model.hasParent) {
                    if (model.hasSubItem) {
                        if (!model.hasParent) {
                            APRadioTableView tableView = new APRadioTableView(this);
                            tableView.setType(16);
                            tableView.setLeftText(model.bizName);
                            // Headers hide both the toggle and the arrow, so they only label the
                            // group.
                            tableView.getmToggleButton().setVisibility(View.GONE);
                            tableView.getArrowImage().setVisibility(View.GONE);
                            tableView.setBackgroundColor(getResources().getColor(
                                    com.alipay.mobile.ui.R.color.backgroudColor));
                            tableView.setClickable(false);
                            this.container.addView(tableView);
                            hasItem = false;
                        }
                    } else if (model.hasParent) {
                        APRadioTableView tableView3 = new APRadioTableView(this);
                        tableView3.showToggleButton(model.subscribe);
                        tableView3.setType(16);
                        tableView3.setLeftText(model.bizName);
                        tableView3.setClickable(false);
                        if (!TextUtils.isEmpty(model.memo)) {
                            tableView3.getRightTextView().setTextSize(12.0f);
                            tableView3.getRightTextView().setGravity(3);
                            tableView3.getRightTextView().setSingleLine(false);
                            String memo2 = model.memo;
                            // Memos longer than 17 characters are cut to the first 16 plus "...".
                            // A 20-character memo shows as 19 characters; one of exactly 17 stays
                            // whole.
                            if (memo2.length() > 17) {
                                memo2 = memo2.substring(0, 16) + "...";
                            }
                            tableView3.setRightText(memo2);
                        }
                        tableView3.setOnSwitchListener(new SubItemSwitchListener(this, model));
                        this.container.addView(tableView3);
                        // Marks that a child row was just added, so the next top-level row gets a
                        // spacer.
                        hasItem = true;
                    }
                } else {
                    // Example: top A, header B, child C, top D give rows A, B, C, a 30-pixel
                    // spacer, then D.
                    if (hasItem) {
                        TextView textView = new TextView(this);
                        textView.setHeight(30);
                        this.container.addView(textView);
                    }
                    APRadioTableView aPRadioTableView = new APRadioTableView(this);
                    aPRadioTableView.showToggleButton(model.subscribe);
                    aPRadioTableView.setType(16);
                    aPRadioTableView.setLeftText(model.bizName);
                    aPRadioTableView.setClickable(false);
                    if (!TextUtils.isEmpty(model.memo)) {
                        aPRadioTableView.getRightTextView().setTextSize(12.0f);
                        aPRadioTableView.getRightTextView().setGravity(3);
                        aPRadioTableView.getRightTextView().setSingleLine(false);
                        String memo3 = model.memo;
                        if (memo3.length() > 17) {
                            memo3 = memo3.substring(0, 16) + "...";
                        }
                        aPRadioTableView.setRightText(memo3);
                    }
                    aPRadioTableView.setOnSwitchListener(new ParentSwitchListener(this, model));
                    this.container.addView(aPRadioTableView);
                    hasItem = false;
                }
            }
        }

    }

    /**
     * Rows are removed before the base teardown runs.
     */
    protected void onDestroy() {
        if (container != null) {
            container.removeAllViews();
        }
        super.onDestroy();
    }

}
