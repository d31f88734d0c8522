package com.alipay.android.app.base;

import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.flybird.ui.FlybirdEventListener;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdEventHandler;
import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.statistic.userfeedback.UserFeedBackUtil;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

/**
 * The UI side of one trade: the window (form shower) its frames are shown in, the handler of the
 * actions they fire, and the window's coming and going.
 */
public abstract class BaseWindowManager implements FlybirdFrameStack.DataChangeListener {
    public int bizId;
    public String packageName;
    public FlybirdIFormShower mainContainer;
    public FlybirdEventListener eventListener;
    public FlybirdEventHandler eventHandler;
    public final Object containerLock = new Object();
    private boolean startFlybirdActivityFromOutAppFailed;
    private boolean startLocalActivityFromOutAppFailed;

    public abstract void dispose();

    public abstract void dispose(int bizId, int what, Object data, int type);

    public abstract void executeOnloadAction(FlybirdActionType actionType);

    public abstract void exit(String result);

    public abstract FlybirdFrameStack getFrameStack();

    public abstract void onException(Throwable t);

    /** Drops the window's state; the window itself is closed by the subclass. */
    public void disposeUI() {
        UserFeedBackUtil.getInstance().onFrameChanged(null);
    }

    /** Every frame shown tells the feedback helper what the user sees. */
    public void onFrameChanged(FlybirdWindowFrame frame) {
        UserFeedBackUtil.getInstance().onFrameChanged(frame);
    }

    /** Opens the cash-desk window for this trade; it reports back through onWindowLoaded. */
    public void createMainContainer() {
        Context context = GlobalContext.getContext();
        Intent intent = new Intent(context, FlyBirdWindowActivity.class);
        intent.putExtra("CallingPid", bizId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            startFlybirdActivityFromOutAppFailed = true;
            LogUtils.printExceptionStackTrace(t);
        }
    }

    /** The window is up: frames can be shown in it from now on. */
    public void onWindowLoaded(FlybirdIFormShower shower) {
        synchronized (containerLock) {
            mainContainer = shower;
            if (eventListener != null)
                shower.setFormEventListener(eventListener);
            containerLock.notifyAll();
        }
    }

    public FlybirdIFormShower getCurrentIFormShower() {
        return mainContainer;
    }

    /** An action fired by the window or due after a frame loaded. */
    public void onEvent(FlybirdActionType actionType) {
        if (eventHandler != null)
            eventHandler.handleAction(actionType);
    }

    public boolean isStartFlybirdActivityFromOutAppFailed() {
        return startFlybirdActivityFromOutAppFailed;
    }

    public boolean isStartLocalActivityFromOutAppFailed() {
        return startLocalActivityFromOutAppFailed;
    }

    public void setStartLocalActivityFromOutAppFailed(boolean failed) {
        startLocalActivityFromOutAppFailed = failed;
    }
}
