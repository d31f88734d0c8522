package com.alipay.android.app.flybird.ui.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.flybird.ui.FlybirdEventListener;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.hardwarepay.base.HardwarePayValidateDialog;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.plugin.manager.PhonecashierMspEngine;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.util.MiniReadSmsBean;
import com.alipay.android.app.ui.quickpay.util.MiniSmsReaderHandler;
import com.alipay.android.app.ui.quickpay.util.ResultCodeInstance;
import com.alipay.android.app.util.LogUtils;

/**
 * Carries out the actions of one trade's frames: local ones (exit, back, open a web page, read an
 * SMS code, validate with a bracelet or fingerprint ...) here, anything else is submitted to the
 * server through the message bus (type 11, what 2003, obj {data, action name}).
 */
public class FlybirdEventHandler {
    public HardwarePayValidateDialog validateDialog;
    public boolean directPayEnabled;
    public final FlybirdWindowManager windowManager;
    public final Context context;
    public final int bizId;
    final FlybirdEventListener eventListener;
    private String lastValidateResult;
    private String[] validateArgs;

    public FlybirdEventHandler(FlybirdWindowManager windowManager, int bizId, Context context, FlybirdEventListener listener) {
        this.windowManager = windowManager;
        this.bizId = bizId;
        this.context = context;
        this.eventListener = listener;
    }

    public static String buildStatusJson(String status, String msg) {
        JSONObject json = new JSONObject();
        json.put("status", status);
        json.put("msg", msg);
        return json.toString();
    }

    public static void dispatchAction(FlybirdEventHandler handler, FlybirdActionType actionType) {
        handler.handleAction(actionType);
    }

    /** Actions that need the window's activity (open a link, dial). */
    public static void handleActivityAction(Activity activity, FlybirdActionType actionType) {
        FlybirdActionType.EventType[] types = actionType.getEventTypes();
        if (types == null)
            return;
        for (FlybirdActionType.EventType eventType : types) {
            String[] args = actionType.getActionArgs();
            if (args == null || args.length == 0)
                continue;
            Intent intent = null;
            if (eventType.type == FlybirdActionType.Type.OpenUrl)
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args[0]));
            else if (eventType.type == FlybirdActionType.Type.TEL)
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + args[0]));
            if (intent != null) {
                try {
                    activity.startActivity(intent);
                } catch (Throwable t) {
                    LogUtils.printExceptionStackTrace(t);
                }
            }
        }
    }

    private FlybirdIFormShower shower() {
        return windowManager.getCurrentIFormShower();
    }

    public void handleAction(FlybirdActionType actionType) {
        if (actionType == null || actionType.getEventTypes() == null)
            return;
        for (FlybirdActionType.EventType eventType : actionType.getEventTypes()) {
            FlybirdActionType.Type type = eventType.type;
            LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdEventHandler.handleAction", String.valueOf(type));
            switch (type) {
            case Exit:
            case Destroy:
                windowManager.exit(null);
                return;
            case ReturnData:
                windowManager.exit(actionType.getParams2());
                return;
            case Back:
                if (!windowManager.getFrameStack().back())
                    windowManager.exit(null);
                return;
            case Submit:
                submit(actionType);
                return;
            case OpenWeb:
                new OpenWebThread(this, actionType, shower()).start();
                return;
            case OpenUrl:
            case TEL:
                if (shower() != null && shower().getActivity() != null)
                    shower().getActivity().runOnUiThread(new ActivityActionTask(this, shower().getActivity(), actionType));
                break;
            case ReadSms:
                readSms(actionType);
                break;
            case Auth:
                startValidate(actionType.getActionArgs());
                break;
            case Bncb:
                String[] params = eventType.getParams3();
                lastValidateResult = params != null && params.length > 0 ? params[0] : null;
                break;
            case Dismiss:
                hidePrePageLoading();
                break;
            case SetResult:
                if (actionType.getActionArgs() != null && actionType.getActionArgs().length > 0) {
                    ResultCodeInstance.getInstance().setResultCode(actionType.getActionArgs()[0]);
                    if (shower() != null)
                        shower().handleResultCode(actionType.getActionArgs()[0]);
                }
                break;
            case Log:
                StatisticManager.recordEvent("log", "tpl", String.valueOf(actionType.getParamMap()));
                break;
            case None:
                break;
            default:
                LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdEventHandler.handleAction", "not handled here: " + type);
                break;
            }
        }
    }

    /** Sends the action to the server: its "params" as data, its name as the action. */
    private void submit(FlybirdActionType actionType) {
        JSONObject raw = new JSONObject(actionType.getRawJson() == null ? "{}" : actionType.getRawJson());
        JSONObject action = raw.optJSONObject("action");
        if (action == null)
            action = raw;
        JSONObject params = action.optJSONObject("params");
        JSONObject name = new JSONObject();
        name.put("name", action.optString("name"));
        MspMessage message = new MspMessage();
        message.bizId = bizId;
        message.type = 11;
        message.what = 2003;
        message.obj = new String[] { params == null ? "{}" : params.toString(), name.toString() };
        MsgSubject.getInstance().sendMessage(message);
    }

    /** Reads the SMS code the action's params describe (rules, temp, tmp_group, read_time). */
    private void readSms(FlybirdActionType actionType) {
        JSONObject raw = new JSONObject(actionType.getRawJson() == null ? "{}" : actionType.getRawJson());
        JSONObject action = raw.optJSONObject("action");
        if (action == null)
            action = raw;
        MiniReadSmsArgs args = new MiniReadSmsArgs(action.optJSONObject("params"));
        args.setResultListener(new MiniReadSmsArgs.ResultListener() {
            @Override
            public void onSmsCode(String code) {
                fillSmsCode(code);
            }
        });
        MiniSmsReaderHandler.getInstance().enqueue(new MiniReadSmsBean(args, System.currentTimeMillis()));
    }

    /** The code read goes into the page's first input field. */
    void fillSmsCode(final String code) {
        final FlybirdIFormShower shower = shower();
        if (shower == null || shower.getActivity() == null)
            return;
        shower.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditText input = findInput(shower.getContentView());
                if (input != null)
                    input.setText(code);
            }
        });
    }

    private static EditText findInput(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findInput(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * loc:auth('kind', 'submit action', 'tip', 'data key'): validation by a bracelet ("bl") or
     * fingerprint ("fp") in a dialog; for a bracelet the device's result broadcast is awaited.
     */
    private void startValidate(String[] args) {
        if (args == null || args.length < 4)
            return;
        validateArgs = args;
        FlybirdIFormShower shower = shower();
        if ("bl".equals(args[0])) {
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    new BraceletAuthReceiver(this, true, shower, args, null, null),
                    new IntentFilter("bracelet_authenticate_result"));
            PhonecashierMspEngine.getMspEngine().startBraceletAuth(context);
        }
        if (shower != null && shower.getActivity() != null)
            shower.getActivity().runOnUiThread(new ShowValidateDialogTask(this, false, shower, args[2]));
    }

    /** A validation result: a back action is carried out, any other result kept for the page. */
    public void notifyValidateResult(String source, FlybirdActionType.Type type, String result) {
        LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdEventHandler.notifyValidateResult", source + " " + type + " " + result);
        if (type == FlybirdActionType.Type.Back) {
            FlybirdActionType back = new FlybirdActionType();
            back.parseAction(new JSONObject(result));
            handleAction(back);
            return;
        }
        lastValidateResult = result;
    }

    /** After a validation passed: its submit action goes to the server with the page's values. */
    public static void submitValidated(FlybirdEventHandler handler, String[] values) {
        if (handler == null || handler.validateArgs == null)
            return;
        JSONObject data = new JSONObject();
        data.put(handler.validateArgs[3], values != null && values.length > 0 ? values[0] : "");
        JSONObject name = new JSONObject();
        name.put("name", handler.validateArgs[1]);
        MspMessage message = new MspMessage();
        message.bizId = handler.bizId;
        message.type = 11;
        message.what = 2003;
        message.obj = new String[] { data.toString(), name.toString() };
        MsgSubject.getInstance().sendMessage(message);
    }

    public String getLastValidateResult() {
        return lastValidateResult;
    }

    public void onValidateDialogFinished() {
        validateDialog = null;
    }

    /** A new frame (other than a toast) ends a validation dialog still up. */
    public void beforeFrameChangedClean(int frameType) {
        if (frameType != 2 && validateDialog != null) {
            validateDialog.dismissDelayed(0);
            validateDialog = null;
        }
    }

    public void hidePrePageLoading() {
        FlybirdIFormShower shower = shower();
        if (shower != null)
            shower.dismissLoading();
    }
}
