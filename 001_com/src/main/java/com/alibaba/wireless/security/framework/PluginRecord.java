/*
 * Holds one loaded plugin: its APK path, class loader, package info and security plugin object,
 * plus an AssetManager, Resources and Application that are built on demand. SGProxyActivity calls
 * load before it reads assets, resources or application. getAssetManager can build the assets
 * alone. startActivity sends an intent aimed at a plugin class to SGProxyActivity, carrying the
 * real class and the plugin name as extras. getPluginInfo finds other plugins through the manager.
 */
package com.alibaba.wireless.security.framework;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.alibaba.wireless.security.framework.file.DebugLog;
import com.alibaba.wireless.security.framework.file.Reflect;
import com.alibaba.wireless.security.open.initialize.ISecurityGuardPlugin;

import dalvik.system.DexClassLoader;

public class PluginRecord  implements ISGPluginInfo{
	public  String pluginName;
    private final PluginManager manager;
    public ISecurityGuardPlugin securityPlugin;
    public DexClassLoader classLoader;
    public Application application;
    public PackageInfo packageInfo;
    public AssetManager assets;
    public Resources resources;
    public String pluginPath;
    public String firstActivityName;

    public PluginRecord(String pluginPath, PluginManager manager, String pluginName, DexClassLoader dexClassLoader, PackageInfo packageInfo, ISecurityGuardPlugin iSecurityGuardPlugin) {
        this.pluginPath=pluginPath;
        this.manager=manager;
        this.pluginName=pluginName;
        this.classLoader=dexClassLoader;
        this.packageInfo=packageInfo;
        this.securityPlugin=iSecurityGuardPlugin;
        this.firstActivityName = getFirstActivityName();
    }

    private final String getFirstActivityName() {
        // Gives an empty string when the package declares no activities. packageInfo must be
        // non-null by the time the constructor calls this.
        if (this.packageInfo.activities == null || this.packageInfo.activities.length <= 0) {
            return "";
        }
        return this.packageInfo.activities[0].name;
    }

    public String getVersionName()
    {
        return this.packageInfo.versionName;
    }

    public  String getMetaData(String key){
        // metaData is read without a check, so callers need a PackageInfo whose applicationInfo
        // carries it.
        return packageInfo.applicationInfo.metaData.getString(key);
    }

    public boolean load(Context hostContext){
    	// Loading happens only once. If assets exist but resources do not, a new AssetManager
    	// replaces the old one.
    	if (assets != null && resources != null) {
            return true;
        }
        try{
            // The hidden AssetManager constructor and addAssetPath are reached by reflection to
            // point the new manager at the plugin file.
            AssetManager newAssetManager = (AssetManager) AssetManager.class.newInstance();

            Reflect.wrap(newAssetManager).invoke("addAssetPath",this.pluginPath);

            this.assets = newAssetManager;

            Resources hostResources = hostContext.getResources();
            // Plugin assets are combined with the host's display metrics and configuration, so
            // density and locale match the host.
            this.resources = new Resources(newAssetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());

            String applicationClassName = packageInfo.applicationInfo.className;
            if (applicationClassName != null && applicationClassName.length() != 0){
                // The declared application class comes from the plugin's class loader and gets the
                // host's application context as its base before onCreate. With no class declared,
                // application stays null.
                application = (Application) classLoader.loadClass(applicationClassName).newInstance();

                Reflect.wrap(application).invoke("attachBaseContext",hostContext.getApplicationContext());

                application.onCreate();
            }

        }catch(Exception e){
        	// Any failure is logged and reported as false. assets may already be set at that
        	// point.
        	DebugLog.logError("", e);
            return false;
        }

        return true;
    }

    /**
     * Returns null on any load or construction failure. The cast is unchecked, so a wrong type
     * shows up only at the caller.
     */
    public  <T> T loadInstance(String className) {
        try {
            Class<T> activityClass = (Class<T>) classLoader.loadClass(className);
            T instance = activityClass.newInstance();
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AssetManager getAssetManager() {
    	if (assets != null) {
            return assets;
        }

        try {
            AssetManager newAssetManager = (AssetManager) AssetManager.class.newInstance();

            Reflect.wrap(newAssetManager).invoke("addAssetPath", this.pluginPath);

            assets = newAssetManager;

            return assets;

        }catch(Exception e){
        	DebugLog.logError("", e);
            return null;
        }
    }

    @Override
    public PackageInfo getPackageInfo() {
        return this.packageInfo;
    }

    @Override
    public ISGPluginInfo getPluginInfo(String pluginName) {
        return this.manager.getPlugin(pluginName);
    }
    
    @Override
    public int startActivity(Context ctx, Intent intent) {
        // The intent needs an explicit component. Its class name is saved before setClass
        // overwrites the component with the proxy.
        intent.putExtra("sg.extra.class", intent.getComponent().getClassName());
        intent.putExtra("sg.extra.pluginname", this.pluginName);
        intent.setClass(ctx,SGProxyActivity.class);
        ctx.startActivity(intent);
        
        // Always returns 0.
        return 0;
    }

}
