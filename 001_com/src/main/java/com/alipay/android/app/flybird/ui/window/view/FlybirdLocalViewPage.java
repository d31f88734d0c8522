package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivityAdapter;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;

/**
 * One local settings page: its view, the server frame it shows ({"name", "data"}) and the
 * actions it fires through its window.
 */
public abstract class FlybirdLocalViewPage {
    public Activity mContext;
    public int mBizId;
    public FlybirdLocalViewOperation mOperation;
    public View mLocalView;
    public FlybirdWindowFrame mFrame;
    /** The auth action of the settings data ("auth_action"), run before a protected change. */
    public JSONObject mAuthAction;

    public abstract int getViewLayoutId();

    public void initView(Activity context, int bizId, FlybirdLocalViewOperation operation) {
        mContext = context;
        mBizId = bizId;
        mOperation = operation;
        mLocalView = LayoutInflater.from(context).inflate(getViewLayoutId(), null);
    }

    public View getContentView() {
        return mLocalView;
    }

    /** True when the page used the back key itself. */
    public boolean onBack() {
        return false;
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    /** The server's answer to a saved change. */
    public void onSaveChangeDataBack(String result) {
    }

    public void updateViewData(FlybirdWindowFrame frame) {
        JSONObject data = frame.getWindowData().optJSONObject("data");
        if (data != null && data.has("auth_action")) {
            mAuthAction = data.optJSONObject("auth_action");
        }
    }

    public void processEvent(FlybirdActionType actionType) {
        if (mOperation instanceof FlybirdLocalViewActivityAdapter) {
            FlybirdLocalViewActivityAdapter.notifyFormEvent((FlybirdLocalViewActivityAdapter) mOperation, actionType);
        }
    }

    /** Sends the edited settings to the server: 1 the no-password switch and limit, 2 the jfb switch. */
    public void saveChangeData(int kind) {
        BlockEditModeUtil util = BlockEditModeUtil.getInstance();
        JSONObject params = new JSONObject();
        if (kind == 1) {
            params.put("switch_nopwd", util.isNopwdEnabled());
            if (util.hasNopwdValue())
                params.put("nopwd_limit", util.getNopwdValue());
        } else if (kind == 2) {
            params.put("switch_jfb", util.isJfbChecked());
        }
        JSONObject action = new JSONObject();
        action.put("name", "/setting/save");
        action.put("params", params);
        JSONObject root = new JSONObject();
        root.put("action", action);
        FlybirdActionType actionType = new FlybirdActionType();
        actionType.parseAction(root);
        processEvent(actionType);
        if (mOperation != null)
            mOperation.submitEmpty();
    }
}
