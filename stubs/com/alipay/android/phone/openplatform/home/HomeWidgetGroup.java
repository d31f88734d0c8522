// Stands in for the home tab of the home screen (a bundle not in this source).
package com.alipay.android.phone.openplatform.home;

import com.alipay.android.phone.tabstandin.StandInWidgetGroup;

public class HomeWidgetGroup extends StandInWidgetGroup {
    public HomeWidgetGroup() {
        super("Home");
    }
}
