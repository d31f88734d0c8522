/*
 * Hosts the VR scene in a full-screen, screen-on, immersive activity. `onCreate` lays out the HUD,
 * sizes the lens distortion from the physical display, creates the scene view, and sets a
 * background bitmap from the intent or a default drawable. It then initialises `VRWorldManager`
 * and installs any world taken from `VrPayInterfaceImpl`. After that it wires touch handling and
 * the mode switch, applies the start mode, and enables the sensor when a gyroscope exists. Mode 2
 * means split-screen VR with `UIManager` enabled; any other value is finger mode. `onResume` saves
 * the system brightness settings and forces manual brightness 200; `onPause` writes the saved
 * values back.
 */
package com.alipay.android.app.vr.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.ais.vrplayer.impl.distortion.Distortion;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alipay.android.app.AbsActivity;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.vr.VrPayInterfaceImpl;
import com.alipay.android.app.vr.base.environment.VRImageEnvironment;
import com.alipay.android.app.vr.base.widget.HUDView;
import com.alipay.android.app.vr.base.widget.VRSceneView;
import com.alipay.android.app.vr.base.world.Mode;
import com.alipay.android.app.vr.base.world.VREventHandler;
import com.alipay.android.app.vr.base.world.VRWorldBase;
import com.alipay.android.app.vr.base.world.VRWorldManager;

import java.util.ArrayList;
import java.util.List;

public class VRBaseActivity extends AbsActivity {
	protected HUDView hudView;
	protected VRSceneView sceneView;
	protected VRImageEnvironment environment;
	protected boolean hasSensor;
	/**
	 * Listeners told about every mode change after `VRWorldManager`; `hudView` is registered in
	 * `onCreate` before the first `applyMode`.
	 */
	private List<VREventHandler> eventHandlers = new ArrayList<VREventHandler>();

	private void applyImmersiveMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View v = this.getWindow().getDecorView();
			int options =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ;

			v.setSystemUiVisibility(options);
		}
	}

    /**
     * Static, so the last applied mode is shared by later instances and serves as the default when
     * the intent has no "mode" extra.
     */
    protected static int currentMode = Mode.current;
	
	private int brightnessMode;
	private int brightness;

    /*设定屏幕亮度 0~255 */
    private void setScreenBrightness(float value) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = value / 255.0f;
            window.setAttributes(params);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) value);
        } catch (Throwable e) {
        	e.getMessage();
        	LogUtil.warn();
        }
    }

    /**
     * 设置屏幕亮度模式
     * @param mode AUTOMATIC_BRIGHTNESS_MODE(1); MANUAL_BRIGHTNESS_MODE(0);
     */
    private void setBrightnessMode(int mode) {
    	try{
    		 Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    	}catch(Throwable e) {
    		e.getMessage();
    		LogUtil.warn();
    	}
       
    }
	/**
	 * Keeps the static field and `Mode.current` in step, switches `UIManager` and the scene's
	 * split and control modes, then notifies the world manager before the registered handlers.
	 */
	private void applyMode(int mode) {
        currentMode=mode;
        Mode.current = mode;
		if (currentMode == 2) {
			StatisticManager.record( "vr", "mode::VR", DateUtil.getCurrentTime());
			UIManager.setEnabled(true);
			sceneView.setSplitMode(true);
			sceneView.setControlMode(3);
		} else {
			StatisticManager.record( "vr", "mode::FINGER_MODE", DateUtil.getCurrentTime());
			UIManager.setEnabled(false);
			sceneView.setSplitMode(false);
			sceneView.setControlMode(1);
		}
		VRWorldManager.getInstance().dispatchModeChange(currentMode);
		for (VREventHandler handler : eventHandlers) {
			handler.onModeChanged(currentMode);
		}
	}
	/**
	 * Does nothing until a world is installed; mode 2 switches to 1, and every other value
	 * switches to 2.
	 */
	protected final void toggleMode() {
		if (VRWorldManager.getInstance().getWorld() == null) {
			return;
		}
		int mode = 2;
		if (currentMode == 2) {
			mode = 1;
		}
		applyMode(mode);
	}
	private Bitmap background = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
       
        // Window flags and `requestWindowFeature` must be applied before content is set, which
        // happens after `super.onCreate`.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Guarantees a non-null intent so that the extras from `VrPayInterfaceImpl` and the later
		// reads of "background" and "mode" have somewhere to live.
		if (intent==null) {
			intent = new Intent();
			setIntent(intent);
		}
		VrPayInterfaceImpl instance = VrPayInterfaceImpl.getInstance();
		if (instance!=null) {
			Bundle b = instance.getExtras();
			if (b!=null) {
				intent.putExtras(b);
			}
		}
		setContentView(ResUtils.getLayoutId("vr_activity"));
		applyImmersiveMode();
		// 渲染视图
		this.hudView = (HUDView) findViewById(ResUtils.getId("vr_hud_view"));
		this.hudView.setDotViewWhenLive();
		this.hudView.showDotView();
		this.hudView.split();
		this.hudView.setVisibility(View.VISIBLE);
        // Starts from fixed defaults; the lens separation and centre set below are overwritten
        // from the display measurements.
        Distortion distortion = new FixedDistortion();

		// vr parameters defaults here.
        distortion.coefficients[0] = 0.441f;
        distortion.coefficients[1] = 0.156f;
        distortion.initFromDisplay(this);
        distortion.lensSeparation = 0.06f;
        distortion.lensCenterY = 0.035f;
        distortion.scale = 0.042f;
        distortion.lensOffset = 0.003f;

        // update vr dynamic parameters here.
		Point size = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			this.getWindowManager().getDefaultDisplay().getRealSize(size);
		} else {
			this.getWindowManager().getDefaultDisplay().getSize(size);
		}
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Uses screen width in inches times 2.54 (centimetres) divided by 201, for example 1440 px
		// at 530 xdpi gives about 6.90 cm and a separation of about 0.0343.
		distortion.lensSeparation = ((float) size.x / metrics.xdpi) * 2.54f / 201;
		Point metricsConfig = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			this.getWindowManager().getDefaultDisplay().getRealSize(metricsConfig);
		} else {
			this.getWindowManager().getDefaultDisplay().getSize(metricsConfig);
		}
		DisplayMetrics metricsDisplay = this.getResources().getDisplayMetrics();
		// Uses the same conversion on the screen height divided by 184.5, for example 2560 px at
		// 530 ydpi gives about 12.27 cm and about 0.0665.
		distortion.lensCenterY = (metricsConfig.y / metricsDisplay.ydpi * 2.54f) / 184.5f;
		
		sceneView = new VRSceneView(this, distortion);
		sceneView.init();
		ViewGroup sceneLayout = (ViewGroup) findViewById(ResUtils.getId("vr_image_layout"));
		sceneView.attachTo(sceneLayout);
		
		background = null;
		try {
			background = getIntent().getParcelableExtra("background");
		} catch (Throwable e) {
		    LogUtil.printException(e);
		}
        
        // Falls back to the default wallet drawable only when the intent supplies no bitmap; if
        // neither is available, no background is set.
        if (background==null) {
            try {
                Drawable drawable = getResources().getDrawable(ResUtils.getDrawableId("vr_wallet_def_bg"));
                if (drawable instanceof BitmapDrawable) {
                    background = ((BitmapDrawable) drawable).getBitmap();
                }
            } catch (Throwable e) {
                LogUtil.printException(e);
            }
        }
        
        
		if( background != null ) {
			sceneView.setBackgroundBitmap(background);
		}
		environment = new VRImageEnvironment(sceneView, this.hudView);
		// The world manager must be initialised with this activity, the UI manager and the
		// environment before a world is handed to it.
		VRWorldManager.getInstance().init(this, sceneView.getUIManager(), environment);
		VRWorldBase world = VrPayInterfaceImpl.getInstance().takeWorld();
		if (world != null) {
			VRWorldManager.getInstance().setWorld(world);
		}
		sceneView.setTouchEventHandler(new TouchEventProcessor(sceneView.getUIManager(), this));
		
		Intent starter = getIntent();
		// The intent's "mode" extra wins over the static mode, and it also decides whether the
		// switch icon shows as on or off.
		int startMode = starter.getIntExtra("mode", currentMode);
		ImageView modeSwitchTrigger = ((ImageView) findViewById(ResUtils.getId("vr_vi_mode")));
		if( startMode == 2 ) {
			modeSwitchTrigger.setImageResource(ResUtils.getDrawableId("vr_btn_on"));
		}else {
			modeSwitchTrigger.setImageResource(ResUtils.getDrawableId("vr_btn_off"));
		}
		modeSwitchTrigger.setOnClickListener( new ModeSwitchClickListener(this));
		
		sceneView.setSplitMode(startMode == 2);
		
		eventHandlers.add(this.hudView);
		applyMode(startMode);
		
		// The sensor-driven view is enabled only when the device reports a gyroscope.
		SensorManager mSensorManager = (SensorManager) this.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);  
        Sensor gyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);  
        if(gyroscope != null){  
            hasSensor =true;  
        }else{  
        	hasSensor = false;  
        } 
        
        if( hasSensor )
        sceneView.enableSensor();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the world manager before tearing down the scene view.
		VRWorldManager.getInstance().release();
		sceneView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
        try{
        	// Restores the brightness mode and level saved in `onResume`.
        	this.setBrightnessMode(brightnessMode);
    		this.setScreenBrightness(brightness);
        }
        catch(Throwable e) {
        	e.getMessage();
        	LogUtil.warn();
        }
		
		sceneView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Immersive flags are applied again on resume as well as in `onCreate`.
		applyImmersiveMode();
		try {
			//get and save current brightness
			brightnessMode = Settings.System.getInt(getContentResolver(),
	                Settings.System.SCREEN_BRIGHTNESS_MODE);
	
			// Saves the user's current mode and level before overriding them. Automatic brightness
			// is switched to manual so that the fixed level of 200 takes effect.
			brightness = Settings.System.getInt(getContentResolver(),
			        Settings.System.SCREEN_BRIGHTNESS);
			//set brightness
			if(brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
				this.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			this.setScreenBrightness(200);
		}
		catch(Throwable e) {
			e.getMessage();
			LogUtil.warn();
		}
	
		sceneView.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		VRWorldManager.getInstance();
	}

	@Override
	protected void onStop() {
		super.onStop();
		VRWorldManager.getInstance();
	}

}
