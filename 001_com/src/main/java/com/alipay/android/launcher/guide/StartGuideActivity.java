/*
 * Shows the full-screen guide pages in a ViewPager with a page indicator, and ends the guide when
 * the enter button is pressed. The intent's type is passed to the adapter as the start point. Its
 * transaction ID is removed from the task scheduler when the activity finishes. callMain records
 * completion: it saves the current product version in alipayGuide and sets isShowGuide false and
 * isUpgrade 2 in main_showGuide, which GuideManager reads on the next launch. It then logs a click
 * and finishes with result 912. Back presses are ignored.
 */
package com.alipay.android.launcher.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alipay.android.tablauncher.R;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

public class StartGuideActivity extends BaseFragmentActivity implements StartAlipayCommon {

	private static final String TAG = "StartGuideActivity";
	public static final String TRANSACTION_ID = "transaction_id";

	private SharedPreferences showGuidePrefs;
	private SharedPreferences.Editor edit;
	private ViewPager guidePager;
    
    private StartGuideFragmentAdapter sgfAdapter;
    
    
    private String mTransactionID;
    
    /**
     * Cleared on the first click, so a second tap returns early instead of running callMain again.
     */
    boolean canClick = true;

    /** The enter button's listener; pages the system re-creates take it from here. */
    View.OnClickListener btnClickListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		LoggerFactory.getTraceLogger().debug(TAG, "oncreate");
        // Window features must be requested before setContentView, which is why this step comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        SharedPreferences sp = getSharedPreferences("alipayGuide", Context.MODE_APPEND);
        edit = sp.edit();
        setContentView(R.layout.guide_viewpager);
    	

    	StartGuideActivity.FinishGuideListener finishGuideListener = new StartGuideActivity.FinishGuideListener() {
			
			@Override
			public void finishGuide() {
				callMain();
			}
		};

        btnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!canClick) {
					return;
				}
				canClick = false;
				callMain();
			}
		};
		// Defaults to 1 when the activity starts without an intent or without a type extra.
		int startPoint = 1;

		Intent intent = this.getIntent();
		if (intent != null) {
			startPoint = intent.getIntExtra("type",1);
			mTransactionID = intent.getStringExtra(TRANSACTION_ID);
		}

		sgfAdapter = new StartGuideFragmentAdapter(getSupportFragmentManager(), btnClickListener, btnClickListener,startPoint);
    	guidePager = (ViewPager)findViewById(R.id.start_guide_viewpage);  	
    	guidePager.setAdapter(sgfAdapter);

    	CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
    	indicator.setViewPager(guidePager);
    	// callMain writes through this and edit, so both are set up here before any button press
    	// can reach it.
    	showGuidePrefs = getSharedPreferences("main_showGuide", Context.MODE_PRIVATE);
    }
	
    public void callMain() {
    	String currentLoadVesion = AppInfo.getInstance().getmProductVersion();
    	edit.putString("currentLoadVersion", currentLoadVesion);
		edit.commit();

		// Each commit writes synchronously, so the flags GuideManager checks are stored before the
		// activity finishes.
		showGuidePrefs.edit().putBoolean("isShowGuide", false).commit();
        showGuidePrefs.edit().putInt("isUpgrade", 2).commit();
		setResult(912);
		writeLog();
        finish();
    }
    
	private void writeLog() {
		Behavor behavor = new Behavor();
		behavor.setUserCaseID("UC-FFC-150108-10");
		behavor.setAppID("09999971"); // 设置appId
		behavor.setSeedID("newClick");
		LoggerFactory.getBehavorLogger().click(behavor);
	}
    @Override  
    public void onBackPressed() {
    }  
    
   
    @Override
    public AssetManager getAssets()
    {
    	return getApplicationContext().getAssets();
    }

    @Override
    public Resources getResources()
    {
    	return getApplicationContext().getResources();
    }


    @Override
    public ClassLoader getClassLoader()
    {
    	return getClass().getClassLoader();
    }

	// 关闭Guide界面
	public interface FinishGuideListener {

		public abstract void finishGuide();

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
        LoggerFactory.getTraceLogger().debug(TAG,"onDestroy");
        // The adapter is still null if onCreate stopped before creating it.
        if (sgfAdapter != null)
        	sgfAdapter.destroy();
	}
	

	@Override
	public void finish() {
		// The transaction is removed on every path that ends in finish, but only when the intent
		// carried a non-empty ID.
		if(!TextUtils.isEmpty(mTransactionID)){
		TaskScheduleService scheduleService = (TaskScheduleService)AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
		scheduleService.removeTransaction(mTransactionID);
		}
		// Logs the current stack at error level on each finish; the exception is created only for
		// logging and is never thrown.
		LoggerFactory.getTraceLogger().error(TAG,new Exception("just log stack finish"));
		super.finish();
	}
}
