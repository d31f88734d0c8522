/*
 * A host-side Activity that stands in for a plugin activity. onCreate reads the plugin name and
 * target class from the extras set by PluginRecord.startActivity, then loads the plugin and
 * applies its theme. It then creates the plugin activity and attaches it through
 * PluginActivityDelegate. After load, getAssets, getClassLoader and getResources return the
 * plugin's objects, and after applyTheme getTheme returns the plugin-based theme, so lookups made
 * through this context resolve against the plugin. Most callbacks run the host's version first and
 * then forward to delegate or remoteActivity. The null checks cover calls made before onCreate
 * sets them up, or after it finishes early.
 */
package com.alibaba.wireless.security.framework;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.wireless.security.framework.file.DebugLog;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class SGProxyActivity  extends Activity{
    /**
     * The plugin activity instance. It is set in onCreate only when the plugin loaded.
     */
    private  Activity remoteActivity;
    private  PluginActivityDelegate delegate;
    private String remoteClassName;
    private  PluginRecord plugin;

    /**
     * A theme built from the plugin's resources. It stays null until applyTheme, so getTheme falls
     * back to the host's.
     */
    private  Resources.Theme theme;

    /**
     * The theme id falls back in order: the activity's own theme, then the application's theme,
     * then a platform default. Example: with activity theme 0, application theme 0 and SDK 21,
     * Theme_DeviceDefault is chosen. An activity not listed in the package keeps the application
     * theme and gets no soft input mode.
     */
    private void applyTheme() {
        theme = plugin.resources.newTheme();
        // The host's current theme is copied first, so any attribute the plugin style leaves unset
        // keeps the host's value.
        theme.setTo(super.getTheme());
        int themeId = plugin.packageInfo.applicationInfo.theme;
        ActivityInfo activityInfo = null;
        for (ActivityInfo activity : plugin.packageInfo.activities) {
            if (activity.name.equals(remoteClassName)) {
                activityInfo = activity;
                if (activity.theme != 0) {
                    themeId = activity.theme;
                } else if (themeId == 0) {
                    // neither the activity nor the application declares a theme
                    if (Build.VERSION.SDK_INT >= 14) {
                        themeId = android.R.style.Theme_DeviceDefault;
                    } else {
                        themeId = android.R.style.Theme;
                    }
                }
                break;
            }
        }
        theme.applyStyle(themeId, true);
        // The id is also set on the activity itself, not only on the separate theme object.
        setTheme(themeId);
        if (activityInfo != null) {
            // Uses the soft input mode declared in the plugin manifest entry for this activity.
            getWindow().setSoftInputMode(activityInfo.softInputMode);
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer,
                     String[] args) {
        super.dump(prefix, fd, writer, args);
        if (delegate != null) {
            delegate.dump(prefix, fd, writer, args);
        }
    }

    @Override
    public AssetManager getAssets() {
        // Only after load has built the plugin assets do they take over from the host's.
        if (plugin != null && plugin.assets != null) {
            return plugin.assets;
        }
        return super.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        if (plugin != null && plugin.classLoader != null) {
            return plugin.classLoader;
        }
        return super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        if (plugin != null && plugin.resources != null) {
            return plugin.resources;
        }
        return super.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme != null) {
            return theme;
        }
        return super.getTheme();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            // onActivityResult is protected, so it is invoked on the plugin reflectively.
            delegate.getPluginReflector().invoke("onActivityResult", requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Fragment callbacks exist from API 11, so on older levels neither the host nor the plugin
        // is notified.
        if (Build.VERSION.SDK_INT > 10) {
            super.onAttachFragment(fragment);
            if (remoteActivity != null) {
                remoteActivity.onAttachFragment(fragment);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (remoteActivity != null) {
            remoteActivity.onAttachedToWindow();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (delegate != null) {
            delegate.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (remoteActivity != null) {
            remoteActivity.onContentChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // These extras are the ones PluginRecord.startActivity put on the intent.
        String pluginName = intent.getStringExtra("sg.extra.pluginname");

        remoteClassName = intent.getStringExtra("sg.extra.class");
        DebugLog.logDebug(new StringBuilder().append("mRemoteActivityClassName=")
                .append(remoteClassName).append(" mPluginName=").append(pluginName)
                .toString());

        // pluginName must name a plugin that the manager already knows, because the result is used
        // without a check.
        plugin = PluginManager.getInstance(this).getPlugin(pluginName);
        // Extras are unpacked with the plugin's class loader, so Parcelable types defined in the
        // plugin can be read.
        intent.setExtrasClassLoader(plugin.classLoader);

        // A plugin that fails to load has no resources or application to run on, so the proxy closes.
        if (!plugin.load(this)) {
            finish();
            return;
        }
        // The theme must exist before the plugin's onCreate inflates any views.
        applyTheme();

        remoteActivity = (Activity) plugin.loadInstance(remoteClassName);
        delegate = new PluginActivityDelegate(this, remoteActivity, plugin.application, plugin);
        // Attach must come before onCreate so the plugin has a context and window when its
        // onCreate runs.
        delegate.attachToHost();
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public CharSequence onCreateDescription() {
        if (remoteActivity != null) {
            return remoteActivity.onCreateDescription();
        }
        return super.onCreateDescription();
    }

    @Override
    public View onCreatePanelView(int featureId) {
        if (remoteActivity != null) {
            return remoteActivity.onCreatePanelView(featureId);
        }
        return super.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        if (remoteActivity != null) {
            return remoteActivity.onCreateThumbnail(outBitmap, canvas);
        }
        return super.onCreateThumbnail(outBitmap, canvas);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (delegate != null) {
            return delegate.onCreateView(parent, name, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (delegate != null) {
            return delegate.onCreateView(name, context, attrs);
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unlike most forwards, the plugin is notified before the host here.
        if (delegate != null) {
            delegate.onDetachedFromWindow();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // onGenericMotionEvent exists from API 12. At 11 or below this returns false without
        // calling super.
        if (Build.VERSION.SDK_INT > 11) {
            if (remoteActivity != null) {
                return remoteActivity.onGenericMotionEvent(event);
            }
            return super.onGenericMotionEvent(event);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a delegate exists, the plugin's answer is final and the host's default key handling
        // is skipped.
        if (delegate != null) {
            return delegate.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (remoteActivity != null) {
            return remoteActivity.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (delegate != null) {
            delegate.onNewIntent(intent);
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu)
    {
        super.onOptionsMenuClosed(menu);
        if (remoteActivity != null) {
            remoteActivity.onOptionsMenuClosed(menu);
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu)
    {
        super.onPanelClosed(featureId, menu);
        if (remoteActivity != null) {
            remoteActivity.onPanelClosed(featureId, menu);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (delegate != null) {
            delegate.onPostResume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (delegate != null) {
            delegate.onRestart();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (delegate != null) {
            delegate.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        String name = component != null ? component.getClassName() : null;
        // component is null for implicit intents. This override only logs, so the intent is not
        // rerouted through the plugin framework.
        DebugLog.logDebug(new StringBuilder().append("start activity: ").append(name).toString());

        super.startActivity(intent);
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }
}
