/*
 * Supplies quick actions for the app icon through the quickaction library. On each request it
 * builds up to four actions, in this order: chat, my QR code, scan and pay. Every action targets
 * the same launcher alias component with a scheme URI carrying an appId, wrapped in a
 * PendingIntent with its own request code. Icons are resolved by reflection on the application
 * package's R$drawable class. If one lookup fails, that action is logged and left out while the
 * rest are still returned.
 */
package com.alipay.android.tablauncher;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.huawei.android.quickaction.ActionIcon;
import com.huawei.android.quickaction.QuickAction;
import com.huawei.android.quickaction.QuickActionService;

import java.util.ArrayList;
import java.util.List;

public class HuaWeiQuickActionService extends QuickActionService {
    private static final String TAG = "HuaWeiQuickActionService";

    @Override
    public List<QuickAction> onGetQuickActions(ComponentName callerComponent) {
        LoggerFactory.getTraceLogger().info(TAG, "HuaWeiQuickActionService onCreate");
        List<QuickAction> ret = new ArrayList<QuickAction>();
        // All four intents and actions use this alias component. Only the data URI and extras tell
        // them apart.
        ComponentName component = new ComponentName(this, "com.alipay.mobile.quinox.LauncherActivity.alias");
        Intent chatIntent = new Intent();
        chatIntent.setComponent(component);
        chatIntent.setData(Uri.parse("alipays://platformapi/startapp?appId=" + "20000166"));
        chatIntent.putExtra("actionType", "actionNewDefaultGroup");
        // Request codes 3, 2, 1 and 0 keep the four PendingIntents separate. With flags 0, an
        // existing matching PendingIntent is returned as it is, not updated.
        PendingIntent chatPendingIntent = PendingIntent.getActivity(this, 3, chatIntent,
                0);
        IntentSender chatIntentSender = chatPendingIntent.getIntentSender();
        try {
            // The icon id is the static field "chat" of <package>.R$drawable, where the package
            // name comes from the application context. get(null) works because the field is
            // static. A class-not-found, missing-field, access or cast exception lands in the
            // catch below.
            ret.add(new QuickAction("聊天", ActionIcon.createWithResource(this, (Integer) (Class
                    .forName(
                            LauncherApplicationAgent.getInstance().getApplicationContext()
                                    .getPackageName()
                                    + ".R$drawable").getDeclaredField("chat").get(null))), component,
                    chatIntentSender));
        } catch (Exception e) {
            // A failed lookup drops only the chat action. The remaining actions are still built.
            LoggerFactory.getTraceLogger().error(TAG, e);
        }


        Intent qrcodeIntent = new Intent();
        qrcodeIntent.setComponent(component);
        qrcodeIntent.setData(Uri.parse("alipays://platformapi/startApp?appId=" + "20000085"));
        PendingIntent qrcodePendingIntent = PendingIntent.getActivity(this, 2, qrcodeIntent,
                0);
        IntentSender qrcodeIntentSender = qrcodePendingIntent.getIntentSender();
        try {
            // Same reflective lookup as above, using the field "myqrcode".
            ret.add(new QuickAction("我的二维码", ActionIcon.createWithResource(this,
                    (Integer) (Class
                            .forName(
                                    LauncherApplicationAgent.getInstance().getApplicationContext()
                                            .getPackageName()
                                            + ".R$drawable").getDeclaredField("myqrcode")
                            .get(null))), component, qrcodeIntentSender));
        } catch (Exception e) {
            // Only the QR code action is dropped on failure.
            LoggerFactory.getTraceLogger().error(TAG, e);
        }

        Intent scanIntent = new Intent();
        scanIntent.setComponent(component);
        scanIntent.setData(Uri.parse("alipays://platformapi/startapp?appId=" + "10000007"));
        // The scan action uses request code 1 and carries no extras.
        PendingIntent scanPendingIntent = PendingIntent.getActivity(this, 1, scanIntent, 0);
        IntentSender scanIntentSender = scanPendingIntent.getIntentSender();

        try {
            ret.add(new QuickAction("扫一扫", ActionIcon.createWithResource(this, (Integer) (Class
                    .forName(
                            LauncherApplicationAgent.getInstance().getApplicationContext()
                                    .getPackageName()
                                    + ".R$drawable").getDeclaredField("saoyisao").get(null))),
                    component, scanIntentSender));
        } catch (Exception e) {
            // On failure only the scan action is dropped.
            LoggerFactory.getTraceLogger().error(TAG, e);
        }

        Intent payIntent = new Intent();
        payIntent.setComponent(component);
        payIntent.setData(Uri.parse("alipays://platformapi/startapp?appId=" + "20000056"));
        // The "directly" extra is set only on the pay intent.
        payIntent.putExtra("directly", true);
        PendingIntent payPendingIntent = PendingIntent.getActivity(this, 0, payIntent,
                0);
        IntentSender payIntentSender = payPendingIntent.getIntentSender();
        try {
            ret.add(new QuickAction("付款", ActionIcon.createWithResource(this, (Integer) (Class
                    .forName(
                            LauncherApplicationAgent.getInstance().getApplicationContext()
                                    .getPackageName()
                                    + ".R$drawable").getDeclaredField("pay").get(null))),
                    component, payIntentSender));
        } catch (Exception e) {
            // On failure only the pay action is dropped.
            LoggerFactory.getTraceLogger().error(TAG, e);
        }

        // Never null. The list is empty if all four icon lookups fail.
        return ret;
    }
}
