// Stands in for the nearby-shops tab of the home screen (a bundle not in this source).
package com.alipay.android.phone.discovery.o2ohome;

import com.alipay.android.phone.tabstandin.StandInWidgetGroup;

public class O2oWidgetGroup extends StandInWidgetGroup {
    public O2oWidgetGroup() {
        super("Nearby");
    }
}
