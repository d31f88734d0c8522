package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.ResUtils;

/**
 * The pay password asked before no-password pay is set up ("setting-nopwd-password"). The
 * server checks it; a success opens the detail page, an error clears the field.
 */
public class FlybirdLocalViewNoPwdPasswordPage extends FlybirdLocalViewPage {
    private EditText passwordInput;

    public FlybirdLocalViewNoPwdPasswordPage(Activity activity, int bizId, FlybirdLocalViewOperation operation) {
        initView(activity, bizId, operation);
    }

    @Override
    public int getViewLayoutId() {
        return ResUtils.getLayoutId("setting_activity_nopwd_password");
    }

    @Override
    public void initView(Activity activity, int bizId, FlybirdLocalViewOperation operation) {
        super.initView(activity, bizId, operation);
        mLocalView.findViewById(ResUtils.getId("title_back_layout")).setOnClickListener(new TitleBackClickListener(this));
        passwordInput = (EditText) mLocalView.findViewById(ResUtils.getId("nopwd_password_input"));
        mLocalView.findViewById(ResUtils.getId("nopwd_password_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
    }

    private void submitPassword() {
        JSONObject params = new JSONObject();
        params.put("pwd", passwordInput.getText().toString());
        JSONObject action = new JSONObject();
        action.put("name", "/setting/nopwd/verify");
        action.put("params", params);
        JSONObject root = new JSONObject();
        root.put("action", action);
        FlybirdActionType actionType = new FlybirdActionType();
        actionType.parseAction(root);
        processEvent(actionType);
        if (mOperation != null)
            mOperation.submitEmpty();
    }

    public void clearText() {
        passwordInput.setText("");
    }

    @Override
    public boolean onBack() {
        if (mOperation != null)
            mOperation.goBack();
        return true;
    }
}
