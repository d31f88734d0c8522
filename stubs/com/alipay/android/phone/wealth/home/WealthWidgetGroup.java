// Stands in for the wealth tab of the home screen (a bundle not in this source).
package com.alipay.android.phone.wealth.home;

import com.alipay.android.phone.tabstandin.StandInWidgetGroup;

public class WealthWidgetGroup extends StandInWidgetGroup {
    public WealthWidgetGroup() {
        super("Wealth");
    }
}
