// Stands in for the phone vendor's quick-action entry: a title, an icon and where a tap goes.
package com.huawei.android.quickaction;

import android.content.ComponentName;
import android.content.IntentSender;

public class QuickAction {
    private final CharSequence title;
    private final ActionIcon icon;
    private final ComponentName target;
    private final IntentSender intentSender;

    public QuickAction(CharSequence title, ActionIcon icon, ComponentName target, IntentSender intentSender) {
        this.title = title;
        this.icon = icon;
        this.target = target;
        this.intentSender = intentSender;
    }

    public CharSequence getTitle() {
        return title;
    }

    public ActionIcon getIcon() {
        return icon;
    }

    public ComponentName getTarget() {
        return target;
    }

    public IntentSender getIntentSender() {
        return intentSender;
    }
}
