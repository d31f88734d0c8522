/*
 * Shows a camera-permission guide dialog and, when the guide service has a "cameraguide"
 * configuration it can turn into a target intent, offers a button that launches that guide.
 * Callers get the lazily created shared instance and call any showPermissionGuideDialog overload;
 * every overload ends in the eight-argument one, and only type PERMISSSION_CAMERA produces a
 * dialog. The listener receives 1 on confirm and 2 on cancel, and each step is logged as a
 * behaviour event keyed by the type. The cached service and the canJump flag are instance state
 * shared by all calls.
 */
package com.alipay.mobile.commonbiz.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.alipay.mobile.antui.dialog.AUImageDialog;
import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.PermissionGuideService;

import java.util.HashMap;
import java.util.Map;

public class PermissionGuideJumper {
    /**
     * Used both as the trace-log tag and as the seed ID of every behaviour event.
     */
    public static final String TAG = "PermissionGuideJumper";
    /**
     * The only type value the switch in the main overload acts on; any other value returns without
     * showing anything.
     */
    public static final int PERMISSSION_CAMERA = 26;
    public static final Map<String,String> jumperMap = new HashMap();

    /**
     * Rewritten on every camera show and read by the click and cancel callbacks when they fire, so
     * a later show on this shared instance changes what an earlier dialog's callbacks log.
     */
    boolean canJump = false;
    private static PermissionGuideJumper instance;
    /**
     * Looked up once from the framework's service registry and reused by later calls.
     */
    PermissionGuideService permissionGuideService;

    /**
     * Sends one behaviour event whose user-case ID is the dialog type as text, with param1 naming
     * the step (e.g. "confirm", "cancel") and param2 the canJump value.
     */
    static void logBehavor(String id, String param1, String param2) {
        Behavor behavor = new Behavor();
        behavor.setSeedID(TAG);
        behavor.setBehaviourPro("ResourcePreDownloader");
        behavor.setUserCaseID(id);
        behavor.setParam1(param1);
        behavor.setParam2(param2);
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }

    /**
     * Creates the instance on first use, checking again inside the class lock so that two threads
     * racing on the first call build only one.
     */
    public static PermissionGuideJumper getInstance(){
        if(instance == null){
            synchronized (PermissionGuideJumper.class) {
                if(instance == null){
                    instance = new PermissionGuideJumper();
                }
            }
        }
        return instance;
    }

    /**
     * Shortcut overload: the caller's subTitle with the default title and guide message.
     */
    public void showPermissionGuideDialog(Context context,int type,String subTitle,PermissionGuideListener listener){
        showPermissionGuideDialog(context, type, null, subTitle, null, listener);
    }

    /**
     * Same as the main overload with no extra params map.
     */
    public void showPermissionGuideDialog(Context context,int type,String title,String subTitle,Drawable logo,String guideMsg,PermissionGuideListener listener){
        showPermissionGuideDialog(context, type, title, subTitle, logo, guideMsg, listener, null);
    }

    /**
     *
     * @param context    context the dialog is shown in
     * @param type       dialog type, see definition of PERMISSSION_* const above
     * @param title      dialog title
     * @param subTitle   dialog subTitle
     * @param logo       dialog logoDrawable
     * @param guideMsg   not used
     * @param listener   ok/cancel listener to call back
     * @param params     not used
    */
    public void showPermissionGuideDialog(Context context, int type, String title, String subTitle, Drawable logo, String guideMsg, PermissionGuideListener listener,Map<String,String> params) {
    	// Every Throwable raised while building or showing the camera dialog is caught below and
    	// logged, so a failure leaves the caller with no dialog and no listener callback.
    	switch (type) {
    		case PERMISSSION_CAMERA: {
                try {
                    // Without a context no dialog can be built, so the call only logs and returns.
                    if (context == null) {
                        LoggerFactory.getTraceLogger().info(TAG, "showDialog context = null");
                        return;
                    }
                    if (permissionGuideService == null) {
                        permissionGuideService = (PermissionGuideService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(PermissionGuideService.class.getName());
                    }
                    PermissionGuideService.GuideCfgInfo cfgInfo = permissionGuideService.findGuideCfgInfo("cameraguide");
                    // Reset on each show; jumping is enabled only when a config exists and the
                    // service can build a target intent from it, and only then is the config
                    // message taken.
                    canJump = false;
                    String msg = null;
                    if (cfgInfo != null && permissionGuideService.generateTargetIntent(cfgInfo) != null) {
                        canJump = true;
                        msg = cfgInfo.msg;
                    }
                    //build dialog
                    final AUImageDialog badage = AUImageDialog.getInstance(context);
                    // Empty or null title and subtitle fall back to the bundled camera strings.
                    if(TextUtils.isEmpty(title)){
                        badage.setTitle(context.getString(R.string.permission_camera_title));
                    }else{
                        badage.setTitle(title);
                    }
                    if(TextUtils.isEmpty(subTitle)){
                        badage.setSubTitle(context.getString(R.string.permission_camera_subtitle));
                    }else{
                        badage.setSubTitle(subTitle);
                    }
                    // A non-empty config message replaces the subtitle, whether it came from the
                    // caller or from the defaults.
                    if (!TextUtils.isEmpty(msg)) {
                        badage.setSubTitle(msg);
                    }
                    if (logo != null) {
                        badage.setLogoBackground(logo);
                    } else {
                        // The default logo is sized to 162 by 130 dp, converted to pixels for this
                        // context's screen density.
                        badage.getLogoImageView().setBackgroundResource(R.drawable.permission_camera_icon);
                        badage.getLogoImageView().getLayoutParams().height = DensityUtil.dip2px(context, 130);
                        badage.getLogoImageView().getLayoutParams().width = DensityUtil.dip2px(context, 162);
                    }
                    badage.setCloseButtonVisibility(View.VISIBLE);
                    // With a jump target the confirm button reads as a settings action and
                    // launches the guide; otherwise it only acknowledges and closes.
                    if (canJump && permissionGuideService != null) {
                        badage.setConfirmBtnText(context.getString(R.string.loc_permission_setting));
                        badage.setOnConfirmBtnClick(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener hears 1 before the guide is launched, so it runs
                                // even if the launch later fails.
                                LoggerFactory.getTraceLogger().info(TAG, type + " OnConfirm mCanJump = " + canJump);
                                logBehavor(String.valueOf(type), "confirm", String.valueOf(canJump));
                                if (listener != null) {
                                	listener.onClickButton(1);
                                } else {
                                    LoggerFactory.getTraceLogger().info(TAG, type + " OnConfirm listener is null");
                                }
                                // The launch outcome is only logged; the dialog is dismissed right
                                // after the request without waiting for either callback.
                                permissionGuideService.launchGuide("cameraguide", cfgInfo, new PermissionGuideService.LaunchCallback() {
                                    @Override
                                    public void onLaunchFinish(String nameId) {
                                        LoggerFactory.getTraceLogger().info(TAG, type + " onLaunchFinish mCanJump = " + canJump);
                                        logBehavor(String.valueOf(type), "onLaunchFinish", String.valueOf(canJump));
                                    }

                                    @Override
                                    public void onLaunchFail(String nameId, Throwable throwable) {
                                        LoggerFactory.getTraceLogger().info(TAG, type + " onLaunchFail mCanJump = " + canJump);
                                        logBehavor(String.valueOf(type), "onLaunchFail", String.valueOf(canJump));
                                    }
                                });
                                badage.dismiss();
                            }
                        });
                    } else {
                        badage.setConfirmBtnText(context.getString(R.string.loc_permission_ok));
                        badage.setOnConfirmBtnClick(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoggerFactory.getTraceLogger().info(TAG, type + " OnOK mCanJump = " + canJump);
                                logBehavor(String.valueOf(type), "ok", String.valueOf(canJump));
                                if (listener != null) {
                                	listener.onClickButton(1);
                                } else {
                                    LoggerFactory.getTraceLogger().info(TAG, type + " onOK listener is null");
                                }
                                badage.dismiss();
                            }
                        });
                    }
                    // Cancel reports 2 to the listener, and unlike confirm it logs nothing extra
                    // when the listener is null.
                    badage.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            LoggerFactory.getTraceLogger().info(TAG, type + " cancel " + canJump);
                            logBehavor(String.valueOf(type), "cancel", String.valueOf(canJump));
                            if (listener != null) {
                            	listener.onClickButton(2);
                            }
                        }
                    });
                    // Both flags off so touches outside or on the dialog do not dismiss it; only
                    // its buttons and cancel paths do.
                    badage.setCanceledOnTouchOutside(false);
                    badage.setCanceledOnTouch(false);
                    badage.showWithoutAnim();// 展示Msg
                    logBehavor(String.valueOf(type), "showWithoutAnim", String.valueOf(canJump));
                }catch (Throwable e){
                    LoggerFactory.getTraceLogger().error(TAG, e);
                }
				break;
			}
    		default:
    			break;
	    }
    }

    /**
     * Overload without a logo, so the bundled camera icon is used.
     */
    public void showPermissionGuideDialog(Context context, int type, String title, String subTitle, String guideMsg, PermissionGuideListener listener) {
        showPermissionGuideDialog(context, type, title, subTitle, null, guideMsg, listener, null);
    }
}
