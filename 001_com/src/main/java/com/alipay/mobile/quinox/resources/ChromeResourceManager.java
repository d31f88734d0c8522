/*
 * Collects the APK paths of the device's WebView and Chrome packages and adds them to an
 * AssetManager, so resources from those packages can be resolved through it on Android 5.0 and
 * later. initChromeSourceDirs computes the path set once, and every addChromeResourcesIfNeeded
 * call then reuses it; that method runs the initialisation itself before the add step. The same
 * singleton also finds a BundleClassLoader for the current call by walking the call stack. It does
 * this through dalvik.system.VMStack methods reflected in the constructor. Any of these handles
 * may be null, and each is checked before use.
 */
package com.alipay.mobile.quinox.resources;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.classloader.BundleClassLoader;
import com.alipay.mobile.quinox.compat.CompatBridge;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * add chrome resources to asset
 */
public class ChromeResourceManager {
    private static ChromeResourceManager instance ;
    /**
     * Reflected VMStack.getClasses(int); stays null when the runtime lacks it.
     */
    @SuppressWarnings("rawtypes")
    private Method getClassesMethod = null ;
    /**
     * The two-argument overload, used only when the one-argument call is absent or yields no
     * array.
     */
    @SuppressWarnings("rawtypes")
    private Method getClassesWithLoaderMethod = null ;
    /**
     * Used by findBundleClassLoader only when no class on the stack came from a BundleClassLoader.
     */
    @SuppressWarnings("rawtypes")
    private Method getClosestUserClassLoaderMethod = null ;
    
    /**
     * The loader of this class and its parent, passed as the boundary pair to
     * getClosestUserClassLoader.
     */
    private ClassLoader parentClassLoader;
    private ClassLoader appClassLoader;

    /**
     * Read only in the last fallback step of findBundleClassLoader; while it is null, that step is
     * skipped.
     */
    public ClassLoader bundleClassLoader;
    /**
     * Null until initChromeSourceDirs finishes, then a fixed set of APK paths that may be empty.
     */
    private Set chromeSourceDirs = null;

    
    /**
     * constructor.
     */
    private ChromeResourceManager(){
        appClassLoader = this.getClass().getClassLoader();
        parentClassLoader = appClassLoader.getParent();
        // Each method lookup is tried on its own, so one missing method leaves only that handle
        // null. A missing VMStack class leaves all three null, and findBundleClassLoader then
        // always returns null.
        try {
            Class vmStackClass = Class.forName("dalvik.system.VMStack");
            
            try {
                getClassesMethod = vmStackClass.getDeclaredMethod("getClasses", new Class[] {int.class});
                getClassesMethod.setAccessible(true);
            } catch (Throwable e) {
                LogUtil.d("LauncherApplication", "Failed to reflect 'getClasses(int)'.");
            }
            
            try {
                getClassesWithLoaderMethod = vmStackClass.getDeclaredMethod("getClasses", new Class[] {int.class, boolean.class});
                getClassesWithLoaderMethod.setAccessible(true);
            } catch (Throwable e) {
                LogUtil.d("LauncherApplication", "Failed to reflect 'getClasses(int, boolean)'.");
            }
            
            try {
                getClosestUserClassLoaderMethod = vmStackClass.getDeclaredMethod("getClosestUserClassLoader", new Class[] {ClassLoader.class, ClassLoader.class});
                getClosestUserClassLoaderMethod.setAccessible(true);
            } catch (Throwable e) {
                LogUtil.w("LauncherApplication", "Failed to reflect 'getClosestUserClassLoader(ClassLoader, ClassLoader)'.");
            }
        } catch (Throwable e) {
            LogUtil.w("LauncherApplication", "Failed to reflect 'dalvik.system.VMStack'.");
        }
    }

    /**
     * get instance
     * @return ChromeResourceManager
     */
    public static ChromeResourceManager getInstance() {
        // The second check inside the lock means only one caller builds the instance and runs the
        // reflection.
        if (instance == null) {
            synchronized (ChromeResourceManager.class) {
                if (instance == null) {
                    instance = new ChromeResourceManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns the package's APK path, or null when any step fails, for example an unknown package
     * name or a null applicationInfo.
     */
    public static String getSourceDir(PackageManager pm, String chromePkg) {
        String sourceDir = null;
        try {
            PackageInfo webViewPkgInfo = pm.getPackageInfo(chromePkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            ApplicationInfo webViewAppInfo = webViewPkgInfo.applicationInfo;
            sourceDir = webViewAppInfo.sourceDir;
        } catch (Throwable e){
            TraceLogger.w("LauncherApplication", e);
        }
        return sourceDir;
    }

    /**
     * Returns true when at least one directory was added; a failing path is logged and skipped.
     * The set must be non-null; an empty set only logs and returns false.
     */
    public static boolean addChromeResourcesToAssets(String callPoint, AssetManager assetManager, Method addAssetPathMethod, Set chromeSourceDirs) {
        boolean hasChromeResources = false;
        if (!chromeSourceDirs.isEmpty()) {
            for (Object obj : chromeSourceDirs) {
                String dir = (String) obj;
                // Up to API 23 the caller's addAssetPath method is used. Later versions reflect
                // AssetManager.addAssetPathAsSharedLibrary for each path and ignore the supplied
                // method.
                if (Build.VERSION.SDK_INT <= 23) {
                    try {
                        addAssetPathMethod.invoke(assetManager, dir);
                        TraceLogger.d("LauncherApplication", callPoint + ".addChromeResources to assetManager done: " + dir);
                        hasChromeResources = true;
                    } catch (Throwable e) {
                        TraceLogger.w("LauncherApplication", callPoint + ".addChromeResources path: " + dir , e);
                    }

                } else {
                    try {
                        Method m = AssetManager.class.getDeclaredMethod("addAssetPathAsSharedLibrary", String.class);
                        m.setAccessible(true);
                        m.invoke(assetManager, dir);
                        TraceLogger.d("LauncherApplication", callPoint + ".addChromeResources to assetManager done by addAssetPathAsSharedLibrary: " + dir);
                        hasChromeResources = true;
                    } catch (Throwable e) {
                        TraceLogger.w("LauncherApplication", callPoint + ".addChromeResources path: " + dir, e);
                    }
                }
            }
        } else {
            TraceLogger.d("LauncherApplication", callPoint + "addChromeResources() => mChromeSourceDirs: is empty" );
        }
        return hasChromeResources;
    }

    /**
     * The lookups run only while the set is still null, so later calls return at once.
     */
    @SuppressWarnings("unchecked")
    public final void initChromeSourceDirs(LauncherApplication app) {
        if (chromeSourceDirs == null) {
            synchronized (this) {
                if (chromeSourceDirs == null) {
                    Set sourceDirs = new HashSet();
                    PackageManager pm = app.getPackageManager();

                    // On API 24+ the WebView provider is first loaded through WebViewFactory so
                    // that getLoadedPackageInfo can report it. Its path, once added, is the whole
                    // result. A null package info throws on packageName, is caught, and leads to
                    // the fallback list.
                    if (Build.VERSION.SDK_INT >= 24) {
                        try {
                            Class<?> webViewFactoryClz = app.getClassLoader().loadClass("android.webkit.WebViewFactory");
                            Method getWebViewContextAndSetProviderMethod = webViewFactoryClz.getDeclaredMethod("getWebViewContextAndSetProvider");
                            getWebViewContextAndSetProviderMethod.setAccessible(true);
                            getWebViewContextAndSetProviderMethod.invoke(null);

                            Method m = webViewFactoryClz.getDeclaredMethod("getLoadedPackageInfo");
                            m.setAccessible(true);
                            PackageInfo packageInfo = (PackageInfo) m.invoke(null);
                            TraceLogger.i("LauncherApplication", "N.addChromeResources getLoadedPackageInfo:" + ((packageInfo != null) ? packageInfo.packageName : null));

                            String sourceDir = getSourceDir(pm, packageInfo.packageName);
                            TraceLogger.i("LauncherApplication", "N.addChromeResources getChromeSourceDir:" + sourceDir);
                            sourceDirs.add(sourceDir);
                            TraceLogger.d("LauncherApplication", "N.addChromeResources: " + sourceDir);
                        } catch (Throwable e) {
                            TraceLogger.w("LauncherApplication", "WebViewFactory reflect error", e);
                        }
                    }

                    // The fallback builds the set from several known package names. HashSet drops
                    // repeats, for example when the configured system package is
                    // com.google.android.webview itself.
                    if (sourceDirs.size() <= 0) {
                        String sourceDir;

                        sourceDir = getSourceDir(pm, "com.google.android.webview");
                        if (!StringUtil.isEmpty(sourceDir)) {
                            sourceDirs.add(sourceDir);
                            TraceLogger.d("LauncherApplication", "1.addChromeResources: " + sourceDir);
                        }

                        String androidWebViewSourceDir = getSourceDir(pm, "com.android.webview");
                        // com.android.webview is considered only when com.google.android.webview
                        // was found. It is dropped when either parent directory is a prefix of the
                        // other: for example, /system/app/WebViewGoogle starts with
                        // /system/app/WebView, so that pair counts as one.
                        if (!StringUtil.isEmpty(sourceDir) && !StringUtil.isEmpty(androidWebViewSourceDir)) {
                            String p1 = new File(sourceDir).getParent();
                            String p2 = new File(androidWebViewSourceDir).getParent();
                            if (p1.startsWith(p2) || p2.startsWith(p1)) {
                                TraceLogger.d("LauncherApplication", "2.addChromeResources: " + androidWebViewSourceDir + ", should ignore.");
                            } else {
                                sourceDirs.add(androidWebViewSourceDir);
                                TraceLogger.d("LauncherApplication", "2.addChromeResources: " + androidWebViewSourceDir);
                            }
                        }

                        Resources systemResources = app.getOldResources();
                        try {
                            // The fully qualified name makes getIdentifier resolve the framework's
                            // configured WebView package; an id of 0 means no such resource, and
                            // this step is skipped.
                            int systemWebViewPkgId = systemResources.getIdentifier("android:string/config_webViewPackageName", "string", "android");
                            if (systemWebViewPkgId != 0) {
                                String systemWebViewPkgName = systemResources.getString(systemWebViewPkgId);
                                sourceDir = getSourceDir(pm, systemWebViewPkgName);
                                if (!StringUtil.isEmpty(sourceDir)) {
                                    sourceDirs.add(sourceDir);
                                    TraceLogger.d("LauncherApplication", "3.addChromeResources: " + sourceDir);
                                } else {
                                    // When PackageManager gives no path, a package context is
                                    // created to read the path from its ApplicationInfo. A failure
                                    // here is caught below, and entries added earlier are kept.
                                    Context webViewContext = app.createPackageContext(systemWebViewPkgName, 0);
                                    ApplicationInfo webviewAInfo = webViewContext.getApplicationInfo();
                                    sourceDir = webviewAInfo.sourceDir;
                                    if (!StringUtil.isEmpty(sourceDir)) {
                                        sourceDirs.add(sourceDir);
                                        TraceLogger.d("LauncherApplication", "4.addChromeResources: " + sourceDir);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            TraceLogger.w("LauncherApplication", "addChromeResources sourceDir", e);
                        }

                        // Reached only through the fallback, so on API 24+ Chrome's APK joins the
                        // set only when WebViewFactory gave nothing.
                        if (Build.VERSION.SDK_INT >= 24) {
                            sourceDir = getSourceDir(pm, "com.android.chrome");
                            if (!StringUtil.isEmpty(sourceDir)) {
                                sourceDirs.add(sourceDir);
                                TraceLogger.d("LauncherApplication", "5.addChromeResources: " + sourceDir);
                            }
                        }
                    }

                    // Assigned only after all lookups end, so the null test above stays true until
                    // the set is complete.
                    chromeSourceDirs = new HashSet(sourceDirs);
                    TraceLogger.d("LauncherApplication", "addChromeResources: " + StringUtil.collection2String(chromeSourceDirs));
                }
            }
        }
    }

    /**
     * add Chrome(Browser) Resources if needed on 5.0+.
     * @param app LauncherApplication
     * @param callPoint String
     * @param assetManager AssetManager
     * @param addAssetPathMethod Method
     */
    public final void addChromeResourcesIfNeeded(LauncherApplication app, String callPoint, AssetManager assetManager, Method addAssetPathMethod) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        // A true result from CompatBridge.addChromeResources ends the call before the default
        // path. Otherwise the set is built first, because addChromeResourcesToAssets needs it
        // non-null.
        if (CompatBridge.addChromeResources(app, callPoint, assetManager, addAssetPathMethod)) {
            return;
        }

        initChromeSourceDirs(app);
        addChromeResourcesToAssets(callPoint, assetManager, addAssetPathMethod, chromeSourceDirs);
    }

    /**
     * find the BundleClassLoader in call stack
     * @return BundleClassLoader found
     */
    public final ClassLoader findBundleClassLoader () {
        Class[] classes = null;
        
        // The stack classes are requested with -1 as the depth argument.
        if (this.getClassesMethod != null) {
            try {
                classes = (Class[])this.getClassesMethod.invoke(null, new Object[]{-1});
            } catch (Exception e) {
                LogUtil.v("LauncherApplication", "", e);
            }
        }
        if (classes == null && this.getClassesWithLoaderMethod != null) {
            try {
                classes = (Class[])this.getClassesWithLoaderMethod.invoke(null, new Object[]{-1, Boolean.TRUE});
            } catch (Exception e) {
                LogUtil.v("LauncherApplication", "", e);
            }
        }
        
        ClassLoader loader = null;

        // More than two entries are needed because the first two are skipped. The first class
        // whose loader is a BundleClassLoader decides the result.
        if (classes != null && classes.length > 2) { 
            // skip the first two frames
            for (int i = 2, l = classes.length; i < l; i++) {
                Class clazz = classes[i];
                
                // 1. check if the call is from BundleClassLoader 
                ClassLoader cl = clazz.getClassLoader();
                if (cl instanceof BundleClassLoader) {
                    loader = cl;
                    break;
                }
            }
        }
        
        // 2. finding the closest user-defined ClassLoader in list
        if (loader == null && this.getClosestUserClassLoaderMethod != null) {
            try {
                ClassLoader closest = (ClassLoader) this.getClosestUserClassLoaderMethod.invoke(null, new Object[]{this.parentClassLoader, this.appClassLoader});
                if (closest instanceof BundleClassLoader) {
                    return closest;
                } else if (bundleClassLoader != null) {
                    closest = (ClassLoader) this.getClosestUserClassLoaderMethod.invoke(null, new Object[]{this.parentClassLoader, bundleClassLoader});
                    if (closest instanceof BundleClassLoader) {
                        return closest;
                    } else {
                        return (ClassLoader) this.getClosestUserClassLoaderMethod.invoke(null, new Object[]{this.appClassLoader, bundleClassLoader});
                    }
                }
            } catch (Exception e) {
                // Any reflection failure is logged at verbose level, and null is returned.
                LogUtil.v("LauncherApplication", "", e);
            }
        }
        return loader;
    }

}
