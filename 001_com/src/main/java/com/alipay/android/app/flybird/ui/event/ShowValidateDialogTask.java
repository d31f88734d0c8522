/*
 * Unless skipDialog is set, creates a HardwarePayValidateDialog, stores it in the handler's shared
 * validateDialog field, and shows it on the form shower's activity with the tip text. Button
 * presses are routed to a ValidateDialogListener.
 */
package com.alipay.android.app.flybird.ui.event;

import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.hardwarepay.base.HardwarePayValidateDialog;

final class ShowValidateDialogTask implements Runnable {
    final boolean skipDialog;
    final FlybirdIFormShower formShower;
    final String tip;
    final FlybirdEventHandler eventHandler;

    ShowValidateDialogTask(FlybirdEventHandler handler, boolean skip, FlybirdIFormShower shower, String tipText) {
        eventHandler = handler;
        skipDialog = skip;
        formShower = shower;
        tip = tipText;
    }

    @Override
    public final void run() {
        if (skipDialog) {
            return;
        }
        // The dialog is stored on the handler before it is shown, so the listener and other
        // callbacks can reach it.
        eventHandler.validateDialog = new HardwarePayValidateDialog();
        eventHandler.validateDialog.showDialog(formShower.getShowerActivity(), 1, tip, new ValidateDialogListener(this));
        return;
    }
}
