/*
 * Decides at launch which guide to show, if any, and starts the guide activity. isStartGuide
 * returns 0 for a first install, 1 for an upgrade or 2 for no guide. isShowUserGuide works this
 * out from the main_showGuide preferences, and the first call after install or upgrade saves the
 * type so that later calls read it back. Once the guide activity has stored isShowGuide false and
 * the current version, the guide comes back only when the major.minor version rises above the one
 * saved in alipayGuide. startGuide launches StartGuideActivity with the type and transaction ID,
 * from the top activity when one is reachable.
 */
package com.alipay.android.launcher.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

import java.text.SimpleDateFormat;

//界面流程Manager。相当于Guide主流程
public class GuideManager implements StartAlipayCommon{

	private static final String TAG = "GuideManager";
	private static final int TYPE_FIRST_INSTALL = 0;
	private static final int TYPE_COVERGE_INSTALL = 1;
	
	/**
	 * Created by getInstance on its first call and returned unchanged afterwards.
	 */
	private static GuideManager guideManager = null;
	
	private GuideManager(){
		
	}
	
	public static GuideManager getInstance(){
		if (guideManager == null) {
			guideManager = new GuideManager();
			return guideManager;
		}else{
			return guideManager;
		}
	}

    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * True only when the current version's first two dot-separated numbers exceed the saved ones.
     * For example, 10.1.2 after 10.0.8 gives true, while 10.0.9 after 10.0.8 gives false because
     * only major and minor count.
     */
    private boolean isLargeVersion(Context mContext){
    	
    	if (mContext != null) {

    		SharedPreferences globalSharedPreferences = mContext.getSharedPreferences("alipayGuide", Context.MODE_APPEND);
    	    String currentVersion = AppInfo.getInstance().getmProductVersion();
    	    // With no saved version the default 0.0.0 is compared, so any current version above
    	    // 0.0 counts as a new release.
    	    String lastUseVesion = globalSharedPreferences.getString("currentLoadVersion", "0.0.0");
    	    
    	    LoggerFactory.getTraceLogger().info(TAG, "currentVersion = " + currentVersion);
    	    LoggerFactory.getTraceLogger().info(TAG, "lastVersion = " + lastUseVesion);
    	    
    	    if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(lastUseVesion)) {
    	    	return false;
    	    }

    	    String [] currentVersionArr = currentVersion.split("\\.");
    		String [] lastUseVersionArr = lastUseVesion.split("\\.");
    		
    		if (currentVersionArr.length < 2 || currentVersionArr.length < 2) {
    			return false;
    		}
    		
    		try {

	    		int currentLargeVersion = Integer.parseInt(currentVersionArr[0]);
	    		int currentSmallVersion = Integer.parseInt(currentVersionArr[1]);
	    		
	    		int lastUseLargeVersion = Integer.parseInt(lastUseVersionArr[0]);
	    		int lastUseSmallVersion = Integer.parseInt(lastUseVersionArr[1]);
	    		
	    		if (currentLargeVersion > lastUseLargeVersion) {
	    			return true;
	    		} else if (currentLargeVersion == lastUseLargeVersion) {
	    			return currentSmallVersion > lastUseSmallVersion;
	    		} else {
	    			return false;
	    		}
    		}catch(Exception e) {
    			return false;
    		}
    	}
    	
    	return false;
    }
    
	/**
	 * 获取引导类型：0 初次安装，1 覆盖安装，2 不显示引导
	 */
	private int isShowUserGuide(Context context){
		
		int type = TYPE_FIRST_INSTALL ;
		SharedPreferences sharedPreferences = context.getSharedPreferences("main_showGuide", Context.MODE_PRIVATE);
		//获得数据库中保存的状态，1、标识覆盖安装  2、标识已经启动
		int isUpgrade = sharedPreferences.getInt("isUpgrade", 0);

		LoggerFactory.getTraceLogger().debug(TAG, "isUpgrade="+isUpgrade);
		
		// First launch after an install or upgrade. This branch saves the type and clears
		// isFirstShow with commit, so it runs once and later launches read guideType back.
		if(isUpgrade != 2 && sharedPreferences.getBoolean("isFirstShow", true)){
			
			if(isUpgrade == TYPE_COVERGE_INSTALL){
				type = TYPE_COVERGE_INSTALL;
				LoggerFactory.getTraceLogger().debug(TAG,type==TYPE_COVERGE_INSTALL?"覆盖安装1":"初次安装0");
			}else{
				type = TYPE_FIRST_INSTALL;
				LoggerFactory.getTraceLogger().debug(TAG,type==TYPE_COVERGE_INSTALL?"覆盖安装1":"初次安装0");
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();
			//更改状态，标识已经启动
			editor.putInt("isUpgrade", 2);
			editor.putInt("guideType", type);
			editor.putBoolean("isFirstShow", false);
			editor.commit();

			return type;
		}

		LoggerFactory.getTraceLogger().debug(TAG, "isShowGuide="+sharedPreferences.getBoolean("isShowGuide", true));

		//如果在数据库中有表示，已经启动显示或者不显示，下一次启动的时候来获取
		if(sharedPreferences.getBoolean("isShowGuide", true) == true){
			LoggerFactory.getTraceLogger().debug(TAG,sharedPreferences.getInt("guideType", 0)==1?"guideType覆盖安装1":"guideType初次安装0");
			return sharedPreferences.getInt("guideType", 2);
		}else{
			
			if(isLargeVersion(context)) {
				return TYPE_COVERGE_INSTALL;
			}else {
				return 2;
			}
		}
	}
	
	/**
	 * 是否需要启动Guide
	 * @param context		ApplicationContext
	 */
	public int isStartGuide(Context context){
		int type = isShowUserGuide(context);
		if(type != 2){
			return type;
		}
		
		return 2;
	}
	
	/**
	 * 启动Guide
	 */
	public void startGuide(Context context,int type,String transction_id){
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), StartGuideActivity.class.getName());
		intent.putExtra("type", type);

		intent.putExtra(StartGuideActivity.TRANSACTION_ID,transction_id);
		// Starting an activity from a context that is not an activity requires this flag, and the
		// passed context may be the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity activity = null;
		try{
			MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
			activity = microApplicationContext.getTopActivity().get();
		}catch (Exception e){
			activity = null;
		}

		if(activity != null){
			LoggerFactory.getTraceLogger().debug("Guide", "use topActivity");
			activity.startActivity(intent);
		}else{
			LoggerFactory.getTraceLogger().debug("Guide", "use context");
			context.startActivity(intent);
		}
		LoggerFactory.getTraceLogger().debug("Guide","start guide!!!!!");
	}
	
}
