package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.window.widget.NoScrollListview;
import com.alipay.android.app.flybird.ui.window.widget.SettingChannelListAdapter;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay-channel order page ("setting-channel"): the channels of the data's "channels", moved up
 * and down in the list.
 */
public class FlybirdLocalViewSettingChannel extends FlybirdLocalViewPage {
    private SettingChannelListAdapter listAdapter;

    public FlybirdLocalViewSettingChannel(Activity activity, int bizId, FlybirdLocalViewOperation operation) {
        initView(activity, bizId, operation);
    }

    @Override
    public int getViewLayoutId() {
        return ResUtils.getLayoutId("setting_activity_channel");
    }

    @Override
    public void initView(Activity activity, int bizId, FlybirdLocalViewOperation operation) {
        super.initView(activity, bizId, operation);
        mLocalView.findViewById(ResUtils.getId("title_back_layout")).setOnClickListener(new BackClickListener(this));
        listAdapter = new SettingChannelListAdapter(activity);
        ((NoScrollListview) mLocalView.findViewById(ResUtils.getId("channel_list"))).setAdapter(listAdapter);
        showChannels();
    }

    private void showChannels() {
        listAdapter.setItems(BlockEditModeUtil.getInstance().getChannels().toArray(new String[0]));
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBack() {
        if (mOperation != null)
            mOperation.goBack();
        return true;
    }

    /** A null frame shows the channels kept in BlockEditModeUtil again. */
    @Override
    public void updateViewData(FlybirdWindowFrame frame) {
        if (frame != null) {
            super.updateViewData(frame);
            mFrame = frame;
            JSONObject data = frame.getWindowData().optJSONObject("data");
            JSONArray channels = data == null ? null : data.optJSONArray("channels");
            if (channels != null) {
                List<String> names = new ArrayList<String>();
                for (int i = 0; i < channels.length(); i++)
                    names.add(channels.optString(i));
                BlockEditModeUtil.getInstance().setChannels(names);
            }
        }
        showChannels();
    }
}
