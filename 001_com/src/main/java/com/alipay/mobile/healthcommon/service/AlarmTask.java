/*
 * Runs on the step thread for each alarm broadcast. It reads the alarmType extra, re-arms the
 * matching daily alarm, starts a one-shot step-sensor registration tagged with the type, and logs
 * that type.
 */
package com.alipay.mobile.healthcommon.service;

import android.content.Context;
import android.content.Intent;

import com.alipay.android.phone.businesscommon.healthcommon.util.AlarmManagerUtils;
import com.alipay.mobile.healthcommon.log.MdapLogger;
import com.alipay.mobile.healthcommon.stepcounter.APAlarmProcessor;

final class AlarmTask implements Runnable {
    final Context context;
    final Intent intent;
    final AlarmReceiver receiver;

    AlarmTask(AlarmReceiver alarmReceiver, Intent intent, Context context) {
        this.receiver = alarmReceiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void run() {
        // A missing extra yields -1. Types 0 and 1 re-arm their own alarm, type 2 re-arms nothing,
        // and any other value is tagged with an empty string.
        int intExtra = this.intent.getIntExtra("alarmType", -1);
        if (intExtra == 0) {
            AlarmManagerUtils.setAlarmEveryDay(this.context);
        } else if (intExtra == 1) {
            AlarmManagerUtils.setAlarmEveryDayWakeup(this.context);
        }
        // Registration happens for every type, including unknown ones. Example: type 2 registers
        // with the tag account_sync.
        APAlarmProcessor.getInstance(this.context).register(intExtra == 0 ? "alarm_no_wakeup" : intExtra == 1 ? "alarm_wakeup" : intExtra == 2 ? "account_sync" : "");
        new MdapLogger("AlarmReceiver").addParam("type", intExtra == 0 ? "alarm_no_wakeup" : intExtra == 1 ? "alarm_wakeup" : intExtra == 2 ? "account_sync" : "").commit();
    }
}
