package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The one button of an error dialog: it ends the trade.
 */
final class ErrorDialogs {
    static List<FlybirdDialogButton> exitButton(FlybirdWindowManager manager) {
        FlybirdDialogButton button = new FlybirdDialogButton();
        button.text = manager.mainContainer.getActivity().getString(ResUtils.getStringId("flybird_sure"));
        button.action = new FlybirdActionType(FlybirdActionType.Type.Exit);
        List<FlybirdDialogButton> buttons = new ArrayList<FlybirdDialogButton>();
        buttons.add(button);
        return buttons;
    }
}
