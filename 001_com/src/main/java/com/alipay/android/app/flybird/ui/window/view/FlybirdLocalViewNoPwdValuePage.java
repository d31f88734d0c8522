package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The no-password limit choice ("setting-nopwd"): the limits of the data's "nopwd_limit"; the one
 * picked is saved and the page closes.
 */
public class FlybirdLocalViewNoPwdValuePage extends FlybirdLocalViewPage {
    private final List<String> limits = new ArrayList<String>();
    private ArrayAdapter<String> listAdapter;

    public FlybirdLocalViewNoPwdValuePage(Activity activity, int bizId, FlybirdLocalViewOperation operation) {
        initView(activity, bizId, operation);
    }

    @Override
    public int getViewLayoutId() {
        return ResUtils.getLayoutId("setting_activity_nopwd_value");
    }

    @Override
    public void initView(Activity activity, int bizId, FlybirdLocalViewOperation operation) {
        super.initView(activity, bizId, operation);
        mLocalView.findViewById(ResUtils.getId("title_back_layout")).setOnClickListener(new TitleBackClickListener(this));
        listAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, limits);
        ListView list = (ListView) mLocalView.findViewById(ResUtils.getId("nopwd_value_list"));
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BlockEditModeUtil.getInstance().setNopwdValue(limits.get(position));
                saveChangeData(1);
                onBack();
            }
        });
    }

    @Override
    public boolean onBack() {
        if (mOperation != null)
            mOperation.goBack();
        return true;
    }

    @Override
    public void updateViewData(FlybirdWindowFrame frame) {
        super.updateViewData(frame);
        mFrame = frame;
        JSONObject data = frame.getWindowData().optJSONObject("data");
        if (data == null)
            return;
        if (data.has("nopwd_limit_amount"))
            BlockEditModeUtil.getInstance().setNopwdLimitAmount(data.optString("nopwd_limit_amount"));
        JSONArray values = data.optJSONArray("nopwd_limit");
        if (values != null) {
            limits.clear();
            for (int i = 0; i < values.length(); i++)
                limits.add(values.optString(i));
            listAdapter.notifyDataSetChanged();
        }
    }
}
