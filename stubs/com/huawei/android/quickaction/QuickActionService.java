// Stands in for the phone vendor's launcher quick-action service API: the launcher asks the
// service for its shortcut actions (the vendor launcher itself is not part of this host).
package com.huawei.android.quickaction;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

public abstract class QuickActionService extends Service {
    public abstract List<QuickAction> onGetQuickActions(ComponentName callerComponent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
