package com.alipay.android.app;

import android.content.Context;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;

/**
 * First set-up of the cash desk in the app's process: it binds to the app context and its config.
 */
public class MspInitAssistService {
    public static void initFirstCreate(Context context) {
        if (context != null && GlobalContext.getContext() == null)
            GlobalContext.getInstance().a(context, MspConfig.k());
    }
}
