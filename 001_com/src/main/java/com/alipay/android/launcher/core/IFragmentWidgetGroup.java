package com.alipay.android.launcher.core;

import com.alipay.mobile.framework.app.ActivityApplication;

/**
 * A widget group that also needs the launcher's application.
 */
public interface IFragmentWidgetGroup extends IWidgetGroup {
    void setActApplication(ActivityApplication app);
}
