/*
 * Hides the welcome (splash) views only after two flags are both set: welcome finished and tab
 * launcher ready. The setters store these flags and ignore null activities and scheme launches.
 * hideWelcome runs on the UI thread under the class lock and checks both flags. It then clears the
 * progress bar, logo and background images, hides the welcome page, and calls recordStartupTime by
 * reflection on the stored callback when the global-layout flag is set. The callback reference is
 * cleared after each pass that gets past the flag checks.
 */
package com.alipay.mobile.quinox.splash;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class WelcomeHider
{
  private static final String TAG = "WelcomeHider";
  /**
   * This can be any object with a public no-argument recordStartupTime method, because it is
   * called by reflection rather than through an interface.
   */
  static Object mCallback = null;
  static boolean mTabLauncherOnGlobalLayout = false;
  static boolean mTabLauncherReady = false;
  public static long mTargetHideWelcomeTime = 0L;
  static boolean mWelcomeFinished = false;

  public static void hideWelcome(final Activity activity)
  {
    // When the activity is null, nothing is posted to the UI thread.
    if (activity == null)
      return;
    activity.runOnUiThread(new Runnable()
    {
      public final void run()
      {
        // This takes the same lock as setTabLauncherReady and setWelcomeFinished, so neither flag
        // can change between the checks and the view changes.
        synchronized (WelcomeHider.class)
        {
          try
          {
            if (activity == null)
              return;
            if (LaunchUtil.isSchemeLaunch(activity))
              return;
            // An early call simply returns and nothing retries it, so hideWelcome must be called
            // again once both flags are true.
            if (!WelcomeHider.mWelcomeFinished)
            {
              LoggerFactory.getTraceLogger().debug("WelcomeHider", "hideWelcome fail, welcome not done.");
              return;
            }
            if (!WelcomeHider.mTabLauncherReady)
            {
              LoggerFactory.getTraceLogger().debug("WelcomeHider", "hideWelcome fail, tablauncher not done.");
              return;
            }
            ProgressBar progressBar = (ProgressBar)activity.findViewById(ResUtils.getResId(activity, "id", "welcomeLoadingProgressBar"));
            if (progressBar != null)
            {
              progressBar.setProgress(100);
              progressBar.setVisibility(View.INVISIBLE);
            }
            ImageView logoView = (ImageView)activity.findViewById(ResUtils.getResId(activity, "id", "client_bg_logo"));
            // Replacing the logo and background with a transparent colour drops their splash
            // images before the page itself is hidden.
            logoView.setImageResource(android.R.color.transparent);
            logoView.setVisibility(View.GONE);
            ImageView backgroundView = (ImageView)activity.findViewById(ResUtils.getResId(activity, "id", "client_bg"));
            backgroundView.setBackgroundResource(android.R.color.transparent);
            backgroundView.setImageResource(android.R.color.transparent);
            View decorView = activity.getWindow().getDecorView();
            boolean posted;
            if (decorView != null)
            {
              // The welcome page is hidden through the decor view's queue, so this runs after the
              // current UI task finishes; post returns false when the runnable could not be
              // queued.
              posted = decorView.post(new Runnable()
              {
                public final void run()
                {
                  View welcomePage = activity.findViewById(ResUtils.getResId(activity, "id", "welcome_page"));
                  if (welcomePage != null)
                    welcomePage.setVisibility(View.INVISIBLE);
                }
              });
            }
            else
            {
              posted = false;
            }
            // Hide the welcome page right away when it could not be posted
            if (!posted)
            {
              View welcomePage = activity.findViewById(ResUtils.getResId(activity, "id", "welcome_page"));
              if (welcomePage != null)
                welcomePage.setVisibility(View.INVISIBLE);
            }
            LoggerFactory.getTraceLogger().debug("WelcomeHider", "hideWelcome success.");
            // This flag is written by setTabLauncherOnGlobalLayout without taking the lock; here
            // it is read inside the lock.
            boolean onGlobalLayout = WelcomeHider.mTabLauncherOnGlobalLayout;
            try
            {
              // getMethod finds only public methods; if the method is missing or throws, the error
              // is logged as a warning and the callback is still cleared below.
              if (onGlobalLayout && WelcomeHider.mCallback != null)
                WelcomeHider.mCallback.getClass().getMethod("recordStartupTime").invoke(WelcomeHider.mCallback);
            }
            catch (Throwable e)
            {
              LoggerFactory.getTraceLogger().warn("WelcomeHider", e);
            }
            // Clearing the callback means a later hideWelcome pass does not record the startup
            // time again unless a new callback is set.
            WelcomeHider.mCallback = null;
          }
          catch (Throwable e)
          {
            LoggerFactory.getTraceLogger().error("WelcomeHider", e);
          }
        }
      }
    });
  }

  public static boolean isTabLauncherOnGlobalLayout()
  {
    return mTabLauncherOnGlobalLayout;
  }

  public static boolean isTabLauncherReady()
  {
    return mTabLauncherReady;
  }

  public static boolean isWelcomeFinished()
  {
    return mWelcomeFinished;
  }

  /**
   * The callback is replaced without the class lock, and a null argument clears it.
   */
  public static void setStartupTimeCallback(Object callback)
  {
    mCallback = callback;
    LoggerFactory.getTraceLogger().debug("WelcomeHider", "setStartupTimeCallback:" + callback);
  }

  /**
   * For scheme launches, this setter and the other two leave their flags unchanged, and
   * hideWelcome also returns early for those launches.
   */
  public static void setTabLauncherOnGlobalLayout(Activity activity, boolean onGlobalLayout)
  {
    if ((activity == null) || (LaunchUtil.isSchemeLaunch(activity)))
      return;
    mTabLauncherOnGlobalLayout = onGlobalLayout;
    LoggerFactory.getTraceLogger().debug("WelcomeHider", "setTabLauncherOnGlobalLayout:" + onGlobalLayout);
  }

  public static void setTabLauncherReady(Activity activity, boolean ready)
  {
    if ((activity == null) || (LaunchUtil.isSchemeLaunch(activity)))
      return;
    synchronized (WelcomeHider.class)
    {
      mTabLauncherReady = ready;
      LoggerFactory.getTraceLogger().debug("WelcomeHider", "setTabLauncherReady:" + ready);
    }
  }

  public static void setWelcomeFinished(Activity activity, boolean finished)
  {
    if ((activity == null) || (LaunchUtil.isSchemeLaunch(activity)))
      return;
    synchronized (WelcomeHider.class)
    {
      mWelcomeFinished = finished;
      LoggerFactory.getTraceLogger().debug("WelcomeHider", "setWelcomeFinished:" + finished);
    }
  }
}
