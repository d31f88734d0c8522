/*
 * Maps the validation dialog's button codes to outcomes for the handler held by the
 * ShowValidateDialogTask. Code 100 submits an empty value through the form shower. Code 0 counts a
 * cancel and reports status 0009 only when the current shower is a FlyBirdWindowActivityAdapter.
 * Code 2 counts a switch to password and reports status 0004. Any other code sends a loc:back
 * action, but only while the dialog exists and is not finished. Every code ends with
 * onValidateDialogFinished.
 */
package com.alipay.android.app.flybird.ui.event;

import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivityAdapter;
import com.alipay.android.app.hardwarepay.base.HardwarePayValidateDialog;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.util.DateUtil;

final class ValidateDialogListener implements HardwarePayValidateDialog.DialogButtonActionListener {
    final ShowValidateDialogTask task;

    ValidateDialogListener(ShowValidateDialogTask dialogTask) {
        task = dialogTask;
    }

    @Override
    public final void onButtonClick(int code) {
        if (code == 100) {
            // The submit is skipped when there is no form shower, but the finish call below still
            // runs.
            if (task.formShower != null) {
                task.formShower.submitValues(new String[]{""});
            }
        } else {
            if (code == 0) {
                StatisticManager.putFieldCount("fp", "FpPayDlgCancel", DateUtil.getCurrentTime());
                if ((task.eventHandler.windowManager != null) && ((task.eventHandler.windowManager.getCurrentIFormShower() instanceof FlyBirdWindowActivityAdapter))) {
                    task.eventHandler.notifyValidateResult("fp", FlybirdActionType.Type.Bncb, "{\"status\":\"0009\"}");
                }
            } else {
                if (code == 2) {
                    StatisticManager.putFieldCount("fp", "FpPayDlgToPwd", DateUtil.getCurrentTime());
                    task.eventHandler.notifyValidateResult("fp", FlybirdActionType.Type.Bncb, "{\"status\":\"0004\"}");
                } else {
                    // This check keeps a back action from being sent for a dialog that is already
                    // gone or finished.
                    if ((task.eventHandler.validateDialog != null) && (!task.eventHandler.validateDialog.isFinished())) {
                        task.eventHandler.notifyValidateResult("fp", FlybirdActionType.Type.Back, "{\"action\":{\"name\":\"loc:back\"}}");
                    }
                }
            }
        }
        task.eventHandler.onValidateDialogFinished();
    }
}
