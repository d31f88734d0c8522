/*
 * Adapts FontSizeValve to TextSizeGearGetter for APEditText. It asks the valve on every call and
 * stores no gear of its own.
 */
package com.alipay.android.phone.businesscommon.font;

import com.alipay.mobile.commonui.widget.font.TextSizeGearGetter;

final class TextSizeGetterForEditText implements TextSizeGearGetter {
    final FontSizeValve valve;

    TextSizeGetterForEditText(FontSizeValve valve) {
        this.valve = valve;
    }

    public final int getCurrentGear() {
        return valve.getGear();
    }
}
