/*
 * Builds and posts an ongoing notification whose custom RemoteViews hold four shortcut buttons and
 * a logo, and routes taps on them back into the app. A lazily created singleton owns the
 * NotificationManager and a random click token, and registers a process-wide
 * ButtonBroadcastReceiver. run, which NotificationStartTask schedules, resolves icons, the layout
 * and view ids by reflection on the app's R classes. It attaches one broadcast PendingIntent per
 * button, each carrying the token and a button number. The receiver drops broadcasts without the
 * matching token, maps the button number to an app id and calls startApp, which decides how to
 * bring that app forward.
 */
package com.alipay.mobile.base.notification.widget;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.widget.notification.NotificationLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.app.ui.ActivityHelper;
import com.alipay.mobile.framework.service.common.SchemeService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NotificationWidgetValve implements Runnable {

    private final String schemePrefix = "alipays://platformapi/startapp?appId=";

    private static NotificationWidgetValve instance;
    /**
     * Static, so the null check in the constructor registers at most one receiver per process.
     */
    public static ButtonBroadcastReceiver buttonReceiver;
    /**
     * Application context stored by the constructor; run uses it for preferences, resources and
     * the notification builder.
     */
    private static Context appContext;

    NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;

    /**
     * Random per instance and put into every button intent; the receiver ignores any broadcast
     * whose ClickToken is not exactly this value.
     */
    final String clickToken = UUID.randomUUID().toString();

    /**
     * Opens the app for appId after a notification tap; an empty appId means the logo was tapped.
     * It first decides whether a usable live activity stack exists (directToSchemeService). It
     * then brings the top activity forward, dispatches through SchemeService, or fires a VIEW
     * intent restricted to this package.
     */
    public static void startApp(Context context, String appId){
        // collapse status bar
        try {
            // The status bar service is reached reflectively: the method is collapse up to SDK 16
            // and collapsePanels after. Any failure is swallowed, so the launch still goes ahead
            // with the panel left open.
            Object statubar = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statubar.getClass().getMethod("collapse");
            } else {
                collapse = statubar.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statubar);
        } catch (Exception ex) {
        }

        boolean directToSchemeService = false;
        String topActivityName = "";
        String topAppId = "";
        // get current application
        AlipayApplication alipayApplication = AlipayApplication.getInstance();
        if(alipayApplication != null){
            MicroApplicationContext microApplicationContext = alipayApplication.getMicroApplicationContext();
            if(microApplicationContext != null){
                Activity activity = (Activity) microApplicationContext.getTopActivity().get();
                MicroApplication microApplication = microApplicationContext.findTopRunningApp();
                MicroApplication microApplicationAlert = microApplicationContext.findAppById("20000001");
                // top activity is the login page, or at least two activities are active
                int activeActivityCount = microApplicationContext.getActiveActivityCount();
                // && binds tighter than ||, so this reads as (app 20000001 found, at least one
                // active activity, and the login activity on top) or (a non-null top activity with
                // at least two active activities). Both halves require activity to be non-null,
                // which guards the dereferences below.
                if(microApplicationAlert != null && activeActivityCount > 0 && activity != null && activity.getClass().getName().equals("com.eg.android.AlipayGphone.AlipayLogin") || activity != null && activeActivityCount >= 2){
                    boolean isDestroyed = false;
                    // Activity.isDestroyed exists only from SDK 17; on older devices the activity
                    // counts as not destroyed and only isFinishing is checked.
                    if (Build.VERSION.SDK_INT >= 17) {
                        isDestroyed = activity.isDestroyed();
                    }
                    if(!activity.isFinishing() && !isDestroyed && microApplication != null){
                        topAppId = microApplication.getAppId();
                        topActivityName = activity.getClass().getName();
                        // Top apps in this list still record topAppId and the start context but
                        // leave directToSchemeService false, so their taps go through the VIEW
                        // intent path.
                        List<String> ignoreApp = new ArrayList<String>();
                        ignoreApp.add("20000125");
                        ignoreApp.add("20000006");
                        ignoreApp.add("20000008");
                        ignoreApp.add("20000009");
                        // Set for any live top app, ignored ones included, because it runs before
                        // the ignore check.
                        microApplicationContext.setStartActivityContext(context);
                        if(!ignoreApp.contains(microApplication.getAppId())) {
                            directToSchemeService = true;
                        }
                    }
                }
            }
        }

        // Proceeds when the app is in the background or a specific app was requested. A logo tap
        // (empty appId) while the app is in the foreground only logs.
        if(ActivityHelper.isBackgroundRunning() || !TextUtils.isEmpty(appId)){
            LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "appId = " + appId);
            String schemeString = "alipays://platformapi/startapp?appId=" + appId;
            Uri schemeUri = Uri.parse(schemeString);
            LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "directToSchemeService = " + directToSchemeService);
            if(directToSchemeService){
                // Example: a logo tap gives appId "", and tapping button 1 while 10000007 is the
                // top app gives a match. In both cases the recorded top activity is relaunched
                // rather than a new app being started.
                if(appId.equals(topAppId) || TextUtils.isEmpty(appId)){
                    LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "start topActivityName = " + topActivityName);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // The component is rebuilt from the recorded class name. NEW_TASK is
                        // needed because context is not an activity here, and REORDER_TO_FRONT
                        // moves an existing instance of that activity forward instead of stacking
                        // a new one.
                        intent.setComponent(new ComponentName(context, Class.forName(topActivityName)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        LoggerFactory.getTraceLogger().error("NotificationWidgetValve", ex.toString());
                    }
                }else{
                    LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "scheme schemeString = " + schemeString);
                    // A different app is requested while a live stack exists, so the app-id scheme
                    // URI is handed to SchemeService rather than sent as an intent.
                    SchemeService schemeService = ((SchemeService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(SchemeService.class.getName()));
                    schemeService.process(schemeUri);
                }
            }else {
                LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "start schemeString = " + schemeString);
                // With no live stack, the same URI goes out as a VIEW intent. setPackage limits
                // resolution to this app's own components, and BROWSABLE and DEFAULT match its
                // scheme handler.
                Intent intent = new Intent(Intent.ACTION_VIEW, schemeUri);
                intent.setPackage(context.getPackageName());
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            NotificationLogger.logEvent("NotificationWidget", "startApp", appId);
        }else{
            LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "ForegroundRunning");
        }
    }

    /**
     * Private, reached through getInstance. If buttonReceiver already exists it is kept, and it
     * stays bound to the valve it was built with, whose clickToken it compares.
     */
    private NotificationWidgetValve(){
        appContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
    	LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "init service");
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "init receiver");
		if (buttonReceiver == null) {
			buttonReceiver = new ButtonBroadcastReceiver(this);
			IntentFilter buttonFilter = new IntentFilter();
			buttonFilter.addAction("com.notifications.intent.action.buttonClick");
			// Registered on the application context with a custom action, so it is not tied to any
			// activity's lifetime.
			appContext.registerReceiver(buttonReceiver, buttonFilter);
		}
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Lazily creates the instance on the first call; that first construction is also what
     * registers the button receiver.
     */
    public static NotificationWidgetValve getInstance(){
        if (instance == null) {
            instance = new NotificationWidgetValve();
        }
        return instance;
    }

    /**
     * Posts or replaces notification 102102102, the id NotificationStartTask cancels on logout. It
     * does nothing unless NotificationWidgetUtils reports the widget enabled and the "on"
     * preference is true.
     */
    public void run() {
        if(NotificationWidgetUtils.isWidgetEnabled()){
			SharedPreferences sp = appContext.getSharedPreferences("notification_flag", 0);
			boolean on = false;
			if (sp != null) {
				on = sp.getBoolean("on", false);
			}
            if (on) {
				LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "start push notification widget");
				// get context
                Context context = appContext;
                LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "init notify");
                // A fresh builder is made on each run, so no settings carry over from an earlier
                // post.
                notificationBuilder = new NotificationCompat.Builder(context);
                Class<?> clsDrawable = null;
                Class<?> clsRdLayout = null;
                String spackage = "";
                try {
                    // get R.java
                    spackage = LauncherApplicationAgent.getInstance().getApplicationContext().getPackageName();
                    // Resource ids come from the host package's generated R classes by reflection.
                    // A missing class or field throws into the catch blocks below, and then
                    // nothing is posted.
                    clsDrawable = Class.forName(spackage + ".R$drawable");
                    // icon
                    Field fAppIcon = clsDrawable.getDeclaredField("appicon");
                    Field fAppIconPush = clsDrawable.getDeclaredField("appicon_push");
                    // The appicon drawable becomes the large icon bitmap; appicon_push's id is
                    // used directly as the small icon.
                    Bitmap iconAlipay = BitmapFactory.decodeResource(context.getResources(), (Integer)fAppIcon.get(null));
					/**** view & context ****/
                    LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "show button notify");
					RemoteViews contentView;
					// handset type
                    int phoneType = NotificationWidgetUtils.getRomType();
                    LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "phoneType = " + phoneType);
					// layout field
                    String layout = NotificationWidgetUtils.getLayoutName();
                    LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "layout = " + layout);
                    // get layout field
                    Field fLayout;
                    // A layout name from NotificationWidgetUtils takes precedence; only when it is
                    // empty is the layout chosen by ROM type. A null field means no layout was
                    // found and nothing is posted.
                    if(TextUtils.isEmpty(layout)){
                        fLayout = NotificationWidgetUtils.getLayoutField(phoneType);
                    }else{
                        fLayout = NotificationWidgetUtils.getLayoutFieldByName(layout);
                    }

                    if(fLayout != null){
                        LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "layout field = " + fLayout.get(null));
						contentView = new RemoteViews(context.getPackageName(), (Integer) fLayout.get(null));
						// One intent object is reused for all five PendingIntents, with ButtonId
						// overwritten before each. Distinct request codes 1 to 5 keep the
						// PendingIntents apart, and getBroadcast stores the intent as it is at
						// that call, so each keeps its own ButtonId.
						Intent buttonIntent = new Intent("com.notifications.intent.action.buttonClick");
						buttonIntent.setPackage(context.getPackageName());
						buttonIntent.putExtra("ClickToken", clickToken);
					/* button's event*/
						clsRdLayout = Class.forName(spackage + ".R$id");
						// button1
						Field fButton1Id = clsRdLayout.getDeclaredField("layout_scan");
						buttonIntent.putExtra("ButtonId", 1);
						// 0x08000000 and 134217728 are the same value,
						// PendingIntent.FLAG_UPDATE_CURRENT. A PendingIntent that already exists
						// with the same request code gets its extras replaced, so a later run's
						// values take effect.
						PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 1, buttonIntent, 0x08000000);
						contentView.setOnClickPendingIntent((Integer) fButton1Id.get(null), pendingIntent1);
						// button2
						Field fButton2Id = clsRdLayout.getDeclaredField("layout_payment");
						buttonIntent.putExtra("ButtonId", 2);
						PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 2, buttonIntent, 134217728);
						contentView.setOnClickPendingIntent((Integer) fButton2Id.get(null), pendingIntent2);
						// button3
						Field fButton3Id = clsRdLayout.getDeclaredField("layout_transfer");
						buttonIntent.putExtra("ButtonId", 3);
						PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 3, buttonIntent, 134217728);
						contentView.setOnClickPendingIntent((Integer)fButton3Id.get(null), pendingIntent3);
						// button4
						Field fButton4Id = clsRdLayout.getDeclaredField("layout_yuebao");
						buttonIntent.putExtra("ButtonId", 4);
						PendingIntent pendingIntent4 = PendingIntent.getBroadcast(context, 4, buttonIntent, 134217728);
						contentView.setOnClickPendingIntent((Integer)fButton4Id.get(null), pendingIntent4);
						// logo
						Field fLogoId = clsRdLayout.getDeclaredField("left_view");
						buttonIntent.putExtra("ButtonId", 5);
						PendingIntent LogoPendingIntent = PendingIntent.getBroadcast(context, 5, buttonIntent, 134217728);
						contentView.setOnClickPendingIntent((Integer)fLogoId.get(null), LogoPendingIntent);
						
						/**** notification ****/
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            notificationBuilder
                                    .setSmallIcon((Integer)fAppIconPush.get(null))
                                    .setLargeIcon(iconAlipay)
                                    .setOngoing(true)
                                    .setWhen(System.currentTimeMillis())
                                    .setTicker("支付宝")
                                    .setContent(contentView)
                                    .setPriority(Notification.PRIORITY_MAX);
						}else{
                            notificationBuilder
                                    .setSmallIcon((Integer) fAppIconPush.get(null))
                                    .setLargeIcon(iconAlipay)
                                    .setOngoing(true)
                                    .setWhen(System.currentTimeMillis())
                                    .setTicker("支付宝")
                                    .setContent(contentView)
                            ;
						}
						
                        Notification notification = notificationBuilder.build();
                        // A fixed id makes a repeated run replace the existing widget instead of
                        // adding a second one.
                        notificationManager.notify(102102102, notification);
                    }
                } catch (ClassNotFoundException e) {
                    LoggerFactory.getTraceLogger().error("NotificationWidgetValve", e.toString());
                } catch (NoSuchFieldException e) {
                    LoggerFactory.getTraceLogger().error("NotificationWidgetValve", e.toString());
                } catch (IllegalArgumentException e) {
                    LoggerFactory.getTraceLogger().error("NotificationWidgetValve", e.toString());
                } catch (IllegalAccessException e) {
                    LoggerFactory.getTraceLogger().error("NotificationWidgetValve", e.toString());
                }
            }
        }
    }

    /**
     * Turns a button broadcast into a startApp call; it holds the valve only to read that valve's
     * clickToken.
     */
    public static class ButtonBroadcastReceiver extends BroadcastReceiver {

        final NotificationWidgetValve valve;

        public ButtonBroadcastReceiver(NotificationWidgetValve notificationWidgetValve) {
            this.valve = notificationWidgetValve;
            if (Boolean.FALSE) {
                ClassVerifier.class.toString();
            }
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.notifications.intent.action.buttonClick")){
                // A missing ClickToken extra gives null, which fails the equals check, so the
                // broadcast is dropped.
                if (valve == null || !valve.clickToken.equals(intent.getStringExtra("ClickToken"))) {
                    return;
                }
                // A missing ButtonId defaults to 0, which matches no case and does nothing. 5 is
                // the logo, and 1 to 4 are the views layout_scan, layout_payment, layout_transfer
                // and layout_yuebao.
                switch (intent.getIntExtra("ButtonId", 0)) {
                    case 5:
                        LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "logo");
                        NotificationWidgetValve.startApp(context, "");
                        break;
                    case 1:
                        LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "10000007");
                        NotificationWidgetValve.startApp(context, "10000007");
                        break;
                    case 2:
                        LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "20000056");
                        NotificationWidgetValve.startApp(context, "20000056");
                        break;
                    case 3:
                        LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "09999988");
                        NotificationWidgetValve.startApp(context, "09999988");
                        break;
                    case 4:
                        LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "20000032");
                        NotificationWidgetValve.startApp(context, "20000032");
                        break;
                }
            }
        }
    }
}
