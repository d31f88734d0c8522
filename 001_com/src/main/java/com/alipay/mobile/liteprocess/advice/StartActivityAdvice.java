/*
 * Hooks MicroApplicationContextImpl.startActivity so each call can be diverted by
 * LiteProcessServerManager.startActivityFromLiteProcessIfNeeded. Once register has attached the
 * single instance, matches accepts that one signature whatever the target object,
 * onExecutionBefore does nothing, and onExecutionAround pulls the application and intent from the
 * arguments and passes them on with the class name from Util.getBaseActivity.
 */
package com.alipay.mobile.liteprocess.advice;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.mobile.aspect.FrameworkPointCutManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.liteprocess.LiteProcessServerManager;
import com.alipay.mobile.liteprocess.Util;

public class StartActivityAdvice extends AbsLiteProcessAdvice {

    static StartActivityAdvice instance;

    public static void register() {
        if (instance != null) {
            return;
        }

        if (instance != null) {
            return;
        }

        // The check repeated inside the lock keeps concurrent callers from registering a second
        // instance.
        synchronized (StartActivityAdvice.class) {
            if (instance == null) {
                instance = new StartActivityAdvice();
                LoggerFactory.getTraceLogger().debug("LiteProcessInfo", "register startActivityAdvice");
                FrameworkPointCutManager.getInstance().registerPointCutAdvice("void com.alipay.mobile.core.impl.MicroApplicationContextImpl.startActivity(MicroApplication, Intent)", instance);
            }
        }

    }

    @Override
    protected final boolean matches(String signature, Object targetObject) {
        if (!TextUtils.equals(signature, "void com.alipay.mobile.core.impl.MicroApplicationContextImpl.startActivity(MicroApplication, Intent)")) {
            return false;
        }

        return true;
    }

    @Override
    protected final Pair<Boolean, Object> onExecutionBefore(Object targetObject, Object[] args) {
        return null;
    }

    @Override
    protected final Pair<Boolean, Object> onExecutionAround(Object targetObject, Object[] args) {
        Intent intent = null;
        MicroApplication microApplication = null;
        // Fewer than two arguments, or arguments of the wrong type, leave the variables null; a
        // null application is still passed on, but a null intent ends with null.
        if (args != null && args.length >= 2) {
            LoggerFactory.getTraceLogger().debug("LiteProcessInfo", "StartActivityAdvice onExecutionAround args = " + args);

            if (args[0] instanceof MicroApplication) {
                microApplication = (MicroApplication) args[0];
            }

            if (args[1] instanceof Intent) {
                intent = (Intent) args[1];
            }
        }

        if (intent != null) {
            // With no base activity component there is nothing to pass on, so the call returns
            // null.
            ComponentName cn = Util.getBaseActivity();
            if (cn != null) {
                if (LiteProcessServerManager.startActivityFromLiteProcessIfNeeded(cn.getClassName(), microApplication, intent)) {
                    // The true pair is returned only when the helper reports it handled the start;
                    // a false result also ends in null.
                    return new Pair<Boolean, Object>(true, null);
                }
            }
        }

        return null;
    }

}
