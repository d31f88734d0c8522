package com.alipay.android.app.flybird.ui.window;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.android.app.base.pay.IActivityAdapter;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.util.LogUtils;

import java.util.List;

/**
 * A cash-desk window in its activity: what the window manager asks of it (show a page, a dialog,
 * a toast, the loading) and what it tells back. Each kind of window does the parts it has.
 */
public abstract class FlybirdIFormShower extends IActivityAdapter {

    public abstract Activity getActivity();

    public Activity getShowerActivity() {
        return getActivity();
    }

    public View getLocalView() {
        return null;
    }

    /** The page shown now. */
    public View getContentView() {
        return null;
    }

    public void setFormEventListener(FlybirdOnFormEventListener listener) {
    }

    public void showContentView(View view, int animType, FlybirdWindowFrame frame) {
    }

    public void showDialog(String title, String message, List<FlybirdDialogButton> buttons) {
        showDialogWithButtons(title, message, buttons);
    }

    public void showDialogWithButtons(String title, String message, List<FlybirdDialogButton> buttons) {
    }

    /** A toast; status "succ..." or "fail..." picks its icon. */
    public void showToast(String status, String message) {
    }

    public void hideToast() {
    }

    public void showLoading() {
    }

    public void showLoading(String... messages) {
        showLoading();
    }

    public void dismissLoading() {
        dismissProgress();
    }

    public void dismissProgress() {
    }

    public void showMessages(String... messages) {
    }

    public void showMessage(String title, String message) {
    }

    public void updateWindow(View rootView, int changedDescCount, FlybirdWindowFrame frame) {
    }

    public void refreshPage() {
    }

    public void startIntent(Intent intent) {
        try {
            getActivity().startActivity(intent);
        } catch (Throwable e) {
            StatisticManager.reportException("ex", e.getClass().getName(), e);
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public void openActivity(Intent intent) {
        startIntent(intent);
    }

    /** The page's values are sent on (after a validation). */
    public void submitValues(String[] values) {
    }

    public void submitEmpty() {
    }

    public void goBack() {
    }

    public void switchPage(String page) {
    }

    public void exit() {
    }

    public void handleResultCode(String resultCode) {
    }

    public void removeViews() {
    }

    public void dispose() {
    }
}
