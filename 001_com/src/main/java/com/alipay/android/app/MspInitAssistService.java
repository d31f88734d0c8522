package com.alipay.android.app;

import android.content.Context;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.logic.TradeLogic;
import com.alipay.android.app.sys.GlobalContext;

/**
 * First set-up of the cash desk in the app's process: it binds to the app context and its config,
 * and its order processing starts listening on the message bus.
 */
public class MspInitAssistService {
    public static void initFirstCreate(Context context) {
        if (context != null && GlobalContext.getContext() == null)
            GlobalContext.getInstance().a(context, MspConfig.k());
        TradeLogic.register();
    }
}
