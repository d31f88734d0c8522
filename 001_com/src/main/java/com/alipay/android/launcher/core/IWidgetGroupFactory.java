package com.alipay.android.launcher.core;

import java.util.List;

public interface IWidgetGroupFactory {
    IWidgetGroup getWidgetGroup(String id);

    List<IWidgetGroup> getAllWidgetGroups();
}
