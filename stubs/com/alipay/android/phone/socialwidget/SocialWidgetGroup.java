// Stands in for the friends tab of the home screen (a bundle not in this source).
package com.alipay.android.phone.socialwidget;

import com.alipay.android.phone.tabstandin.StandInWidgetGroup;

public class SocialWidgetGroup extends StandInWidgetGroup {
    public SocialWidgetGroup() {
        super("Friends");
    }
}
