/*
 * Hooks the dispatchKeyEvent methods of two base activity classes so a back-key press on a task's
 * root activity sends the task to the background. After register attaches the single instance,
 * matches filters calls by signature and a class blacklist, then onExecutionBefore checks the
 * event and calls ActivityBackAdvice.
 */
package com.alipay.mobile.liteprocess.advice;

import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import com.alipay.mobile.aspect.FrameworkPointCutManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.liteprocess.LiteProcessClientManager;

public class ActivityKeyEventAdvice extends AbsLiteProcessAdvice {

    static ActivityKeyEventAdvice instance;

    /**
     * The unsynchronized check skips locking once registered; the check repeated inside the lock
     * stops two concurrent callers from creating and registering two instances.
     */
    public static void register() {
        if (instance != null) {
            return;
        }
        synchronized (ActivityKeyEventAdvice.class) {
            if (instance == null) {
                instance = new ActivityKeyEventAdvice();
                LoggerFactory.getTraceLogger().debug("LiteProcess", "register activityKeyEventAdvice");
                FrameworkPointCutManager.getInstance().registerPointCutAdvice("boolean com.alipay.mobile.framework.app.ui.BaseActivity.dispatchKeyEvent(KeyEvent)", instance);
                FrameworkPointCutManager.getInstance().registerPointCutAdvice("boolean com.alipay.mobile.framework.app.ui.BaseFragmentActivity.dispatchKeyEvent(KeyEvent)", instance);
            }
        }
    }

    @Override
    protected final boolean matches(String signature, Object targetObject) {
        if (TextUtils.equals(signature, "boolean com.alipay.mobile.framework.app.ui.BaseActivity.dispatchKeyEvent(KeyEvent)")
                || TextUtils.equals(signature, "boolean com.alipay.mobile.framework.app.ui.BaseFragmentActivity.dispatchKeyEvent(KeyEvent)")) {
            // Matches the exact runtime class, so a subclass of a blacklisted class is still
            // hooked unless it is listed itself.
            if (!LiteProcessClientManager.getHookBackKeyBlackList().contains(targetObject.getClass())) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected final Pair<Boolean, Object> onExecutionBefore(Object targetObject, Object[] args) {
        if (args != null && args.length > 0 && args[0] instanceof KeyEvent) {
            KeyEvent keyEvent = (KeyEvent) args[0];
            // Only the down half of a back press is handled; ACTION_UP and all other keys fall
            // through to the null result.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (ActivityBackAdvice.isTaskRoot(targetObject)) {
                    ActivityBackAdvice.moveTaskToBack(targetObject);
                    // A pair whose first element is true is returned only after moveTaskToBack
                    // ran; every other path returns null.
                    return new Pair<Boolean, Object>(true, null);
                }
            }
        }

        return null;
    }

    @Override
    protected final Pair<Boolean, Object> onExecutionAround(Object targetObject, Object[] args) {
        return null;
    }

}
