package com.alipay.android.launcher.factory;

import com.alipay.android.launcher.beans.WidgetGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher's tab definitions in tab order. A definition put into getTabMaps() under a tab
 * position ("0", "1" ...) takes the place of that position's default.
 */
public class WidgetGroupDao {
    private static final Map<String, WidgetGroup> sTabMaps = new HashMap<String, WidgetGroup>();

    private static final WidgetGroup[] DEFAULT_GROUPS = {
            new WidgetGroup("20000002", "android-phone-wallet-openplatformhome",
                    "com.alipay.android.phone.openplatform.home.HomeWidgetGroup", "false"),
            new WidgetGroup("20000238", "android-phone-wallet-o2ohome",
                    "com.alipay.android.phone.discovery.o2ohome.O2oWidgetGroup", "false"),
            new WidgetGroup("20000217", "android-phone-wallet-socialwidget",
                    "com.alipay.android.phone.socialwidget.SocialWidgetGroup", "false"),
            new WidgetGroup("20000004", "android-phone-wallet-wealthhome",
                    "com.alipay.android.phone.wealth.home.WealthWidgetGroup", "false"),
    };

    public static Map<String, WidgetGroup> getTabMaps() {
        return sTabMaps;
    }

    public List<WidgetGroup> getWidgetGroups() {
        List<WidgetGroup> groups = new ArrayList<WidgetGroup>();
        for (int i = 0; i < DEFAULT_GROUPS.length; i++) {
            WidgetGroup group = sTabMaps.get(String.valueOf(i));
            groups.add(group != null ? group : DEFAULT_GROUPS[i]);
        }
        return groups;
    }
}
