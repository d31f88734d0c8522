/*
 * Drives the subscription screen by message code on the thread whose looper the handler uses.
 * Codes 0, 1, 3 and 4 reload every cached switch from the private "subscribe" preferences, rebuild
 * activity.models from the JSON stored under each index key, and call renderSwitches. They differ
 * in what they do first: 0 starts the progress bar, 1 clears the container and stops the bar
 * afterwards, 3 resets the layout, and 4 does neither. Code 5 re-renders the models already held
 * without reading preferences. Other codes are ignored.
 */
package com.alipay.android.phone.businesscommon.subscribe;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.businesscommon.language.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class SubScribeUiHandler extends Handler {
    final SubScribeSettingActivity activity;


    SubScribeUiHandler(SubScribeSettingActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // findViewById may have returned null, so the title bar is checked first.
                if (activity.titleBar != null) {
                    activity.titleBar.startProgressBar();
                }

                // Stays null when there is no preferences handle, and the check below treats that
                // as empty.
                HashMap<String, String> switchValues = null;
                DataOperater operater = DataOperater.getInstance();
                // Mode 0 is MODE_PRIVATE, the same file the other readers use.
                operater.preferences = activity.getSharedPreferences("subscribe", 0);
                if (operater.preferences != null) {
                    switchValues = new HashMap<String, String>();
                    // Every stored value must be a String, because the cast below fails for any
                    // other type.
                    for (Map.Entry<String, ?> entry : operater.preferences.getAll().entrySet()) {
                        String key = entry.getKey();
                        String val = (String) entry.getValue();
                        switchValues.put(key, val);
                    }
                }

                // With no handle or an empty file, models and the screen stay as they were.
                if (switchValues == null || switchValues.size() <= 0) {
                    return;
                }
                // A new list replaces the old one, so models from an earlier load are dropped.
                activity.models = new ArrayList<SwitchModel>();
                // Keys are tried as "0" up to the entry count minus one. Example: entries "0", "1"
                // and "2" give three models. Entries "0" and "2" give a count of 2, so only "0"
                // and "1" are tried and just "0" yields a model.
                for (int i = 0; i < switchValues.size(); i++) {
                    String config = null;
                    SwitchModel switchModel = new SwitchModel();
                    DataOperater dataOperater = DataOperater.getInstance();
                    dataOperater.preferences = activity.getSharedPreferences("subscribe",
                            Context.MODE_PRIVATE);
                    if (dataOperater.preferences == null) {
                        config = null;
                    } else {
                        config = dataOperater.preferences.getString(String.valueOf(i), null);
                    }

                    // Entries that parse to no object are skipped, so models holds only parsed
                    // entries and has no gaps.
                    JSONObject json = JSONObject.parseObject(config);
                    if (json != null) {
                        switchModel.bizId = json.getString("bizId");
                        switchModel.bizName = json.getString("bizName");
                        switchModel.memo = json.getString("memo");
                        switchModel.subscribe = json.getBoolean("subscribe");
                        switchModel.hasSubItem = json.getBoolean("hasSubItem");
                        switchModel.hasParent = json.getBoolean("hasParent");
                        // The stored index is copied but does not decide list order; the key
                        // number does.
                        switchModel.index = json.getInteger("index");
                        activity.models.add(switchModel);
                    }
                }
                // Rows are appended to what the container already holds, because this case does
                // not clear it.
                activity.renderSwitches();
                return;

            case 1:
                // Old rows go and a 40-pixel spacer is placed on top before re-rendering.
                if (activity.container != null) {
                    activity.container.removeAllViews();
                    TextView textView = new TextView(activity);
                    textView.setHeight(40);
                    activity.container.addView(textView);
                }
                HashMap<String, String> dataMap = null;
                DataOperater reloadOperater = DataOperater.getInstance();
                reloadOperater.preferences = activity
                        .getSharedPreferences("subscribe", Context.MODE_PRIVATE);
                if (reloadOperater.preferences != null) {
                    dataMap = new HashMap<String, String>();
                    for (Map.Entry<String, ?> entry : reloadOperater.preferences.getAll().entrySet()) {
                        String key = entry.getKey();
                        String val = (String) entry.getValue();
                        dataMap.put(key, val);
                    }
                }
                // With nothing stored, only the spacer remains.
                if (dataMap != null && dataMap.size() > 0) {
                    activity.models = new ArrayList<SwitchModel>();
                    for (int i = 0; i < dataMap.size(); i++) {
                        SwitchModel switchModel = new SwitchModel();
                        String config = null;
                        DataOperater dataOperater1 = DataOperater.getInstance();
                        dataOperater1.preferences = activity.getSharedPreferences("subscribe",
                                Context.MODE_PRIVATE);
                        if (dataOperater1.preferences == null) {
                            config = null;
                        } else {
                            config = dataOperater1.preferences.getString(String.valueOf(i), null);
                        }
                        JSONObject json = JSONObject.parseObject(config);
                        if (json != null) {
                            switchModel.bizId = json.getString("bizId");
                            switchModel.bizName = json.getString("bizName");
                            switchModel.memo = json.getString("memo");
                            switchModel.subscribe = json.getBoolean("subscribe");
                            switchModel.hasSubItem = json.getBoolean("hasSubItem");
                            switchModel.hasParent = json.getBoolean("hasParent");
                            switchModel.index = json.getInteger("index");
                            activity.models.add(switchModel);
                        }
                    }
                    // Reached only when entries exist. Unlike the other cases, this one has no
                    // early return, so the progress bar below is stopped either way.
                    activity.renderSwitches();
                }
                if (activity.titleBar != null) {
                    activity.titleBar.stopProgressBar();
                }
                return;

            case 3:
                // Resetting the layout replaces the views, so initViews must rerun before
                // rendering into the new container.
                activity.setContentView(R.layout.subscribe_setting);
                activity.initViews();

                HashMap<String, String> initMap = null;
                DataOperater initOperater = DataOperater.getInstance();
                initOperater.preferences = activity.getSharedPreferences("subscribe", 0);
                if (initOperater.preferences != null) {
                    initMap = new HashMap<String, String>();
                    for (Map.Entry<String, ?> entry : initOperater.preferences.getAll().entrySet()) {
                        String key = entry.getKey();
                        String val = (String) entry.getValue();
                        initMap.put(key, val);
                    }
                }
                // Empty preferences leave the fresh layout without rows.
                if (initMap == null || initMap.size() <= 0) {
                    return;
                }
                activity.models = new ArrayList<SwitchModel>();
                for (int i = 0; i < initMap.size(); i++) {
                    String config = null;
                    SwitchModel switchModel = new SwitchModel();
                    DataOperater dataOperater = DataOperater.getInstance();
                    dataOperater.preferences = activity.getSharedPreferences("subscribe",
                            Context.MODE_PRIVATE);
                    if (dataOperater.preferences == null) {
                        config = null;
                    } else {
                        config = dataOperater.preferences.getString(String.valueOf(i), null);
                    }
                    JSONObject json = JSONObject.parseObject(config);
                    if (json != null) {
                        switchModel.bizId = json.getString("bizId");
                        switchModel.bizName = json.getString("bizName");
                        switchModel.memo = json.getString("memo");
                        switchModel.subscribe = json.getBoolean("subscribe");
                        switchModel.hasSubItem = json.getBoolean("hasSubItem");
                        switchModel.hasParent = json.getBoolean("hasParent");
                        switchModel.index = json.getInteger("index");
                        activity.models.add(switchModel);
                    }
                }
                activity.renderSwitches();
                return;

            case 4:
                // Reloads and renders onto the current container without clearing it or touching
                // the progress bar.
                HashMap<String, String> switchMap = null;
                DataOperater switchOperater = DataOperater.getInstance();
                switchOperater.preferences = activity.getSharedPreferences("subscribe", 0);
                if (switchOperater.preferences != null) {
                    switchMap = new HashMap<String, String>();
                    for (Map.Entry<String, ?> entry : switchOperater.preferences.getAll()
                            .entrySet()) {
                        String key = entry.getKey();
                        String val = (String) entry.getValue();
                        switchMap.put(key, val);
                    }
                }
                // Nothing stored means nothing is rendered.
                if (switchMap == null || switchMap.size() <= 0) {
                    return;
                }
                // Replaces the models from any earlier load.
                activity.models = new ArrayList<SwitchModel>();
                for (int i = 0; i < switchMap.size(); i++) {
                    String config = null;
                    SwitchModel switchModel = new SwitchModel();
                    DataOperater dataOperater = DataOperater.getInstance();
                    dataOperater.preferences = activity.getSharedPreferences("subscribe",
                            Context.MODE_PRIVATE);
                    if (dataOperater.preferences == null) {
                        config = null;
                    } else {
                        config = dataOperater.preferences.getString(String.valueOf(i), null);
                    }
                    JSONObject json = JSONObject.parseObject(config);
                    if (json != null) {
                        switchModel.bizId = json.getString("bizId");
                        switchModel.bizName = json.getString("bizName");
                        switchModel.memo = json.getString("memo");
                        switchModel.subscribe = json.getBoolean("subscribe");
                        switchModel.hasSubItem = json.getBoolean("hasSubItem");
                        switchModel.hasParent = json.getBoolean("hasParent");
                        switchModel.index = json.getInteger("index");
                        activity.models.add(switchModel);
                    }
                }
                activity.renderSwitches();
                return;

            case 5:
                // Re-renders the models already in memory. If models is null, renderSwitches adds
                // nothing after the spacer.
                if (activity.container != null) {
                    activity.container.removeAllViews();
                    TextView textView = new TextView(activity);
                    textView.setHeight(40);
                    activity.container.addView(textView);
                }
                activity.renderSwitches();
                // The progress bar stops whether or not any rows were added.
                if (activity.titleBar != null) {
                    activity.titleBar.stopProgressBar();
                }
                return;

            default:
                // Ignore all other message.
                break;
        }

    }
}
