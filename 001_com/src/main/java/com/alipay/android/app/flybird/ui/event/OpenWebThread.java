package com.alipay.android.app.flybird.ui.event;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.framework.encrypt.Base64;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.H5PayResult;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;
import com.alipay.android.app.util.LogUtils;

final class OpenWebThread extends Thread {
    final FlybirdIFormShower formShower;
    final FlybirdEventHandler eventHandler;
    final FlybirdActionType actionType;

    OpenWebThread(FlybirdEventHandler handler, FlybirdActionType type, FlybirdIFormShower shower) {
        eventHandler = handler;
        actionType = type;
        formShower = shower;
    }

    @Override
    public final void run() {
        boolean backIsExit;
        JSONObject exitAction;
        JSONObject succAction;
        String method;
        H5PayResult result;
        String[] args = this.actionType.getActionArgs();
        String url = args[0];
        String title;
        if (args.length > 1) {
            title = args[1];
        } else {
            // A single argument means only a URL was given, so a fixed default title is used.
            title = "服务协议";
        }

        // alipays:// links are handed to the system
        if (url != null && url.contains("alipays://")) {
            Intent viewIntent = new Intent();
            viewIntent.setAction("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(url.toString()));
            viewIntent.addCategory("android.intent.category.BROWSABLE");
            formShower.openActivity(viewIntent);
            eventHandler.windowManager.exit(null);
            return;
        }

        GlobalContext.getInstance().setSubmitState(false);
        // An optional third argument is Base64-encoded JSON that can carry exitact, succact and a
        // method, which defaults to "GET". When it is present, the back key is not treated as
        // exit.
        if (args.length > 2) {
            JSONObject extra = new JSONObject(new String(Base64.decode(args[2])));
            exitAction = extra.optJSONObject("exitact");
            succAction = extra.optJSONObject("succact");
            method = extra.optString("method", "GET");
            backIsExit = false;
        } else {
            backIsExit = true;
            exitAction = null;
            succAction = null;
            method = null;
        }

        result = new H5PayResult();
        GlobalContext.getInstance().setSubmitState(false);
        Intent webIntent = new Intent(eventHandler.context, MiniWebActivity.class);
        webIntent.putExtra("url", url);
        webIntent.putExtra("title", title);
        webIntent.putExtra("type", "openweb");
        webIntent.putExtra("backisexit", backIsExit);
        // The receiver gets the same H5PayResult object that this thread waits on, so it can fill
        // in the outcome and wake the thread.
        webIntent.putExtra("web:receiver", new WebPayResultReceiver(this, result));
        if (!TextUtils.isEmpty(method)) {
            webIntent.putExtra("method", method);
        }

        formShower.openActivity(webIntent);
        // wait until the web page reports its result
        synchronized (result) {
            try {
                LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdEventHandler.handleEvent.new Thread().run", " MiniEventHandlerHelper wappay  wait ");
                // If the wait is interrupted, the exception is logged and the thread goes on with
                // whatever the result holds.
                result.wait();
            } catch (InterruptedException e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }

        boolean success = result.isSuccess();
        String resultData = result.getResult();
        // A null result stops here unless both succact and exitact exist. In that case the window
        // manager exits only when no frame is left on the stack.
        if (resultData == null) {
            if (succAction == null || exitAction == null) {
                if (eventHandler.windowManager.getFrameStack().getTopFrame() == null) {
                    eventHandler.windowManager.exit(null);
                }
                return;
            }
        }

        FlybirdActionType nextAction = new FlybirdActionType();
        // A successful, non-empty result is itself Base64 JSON for the next action. A success
        // without data falls back to succact, and a failure uses exitact.
        if (success && !TextUtils.isEmpty(resultData)) {
            try {
                nextAction.parseAction(new JSONObject(new String(Base64.decode(resultData))));
            } catch (Throwable e) {
                StatisticManager.putFieldException("de", "h5ResultError", e, resultData);
                eventHandler.windowManager.exit(null);
            }
        } else if (success) {
            nextAction.parseAction(succAction);
        } else {
            nextAction.parseAction(exitAction);
        }

        FlybirdEventHandler.dispatchAction(eventHandler, nextAction);
    }
}
