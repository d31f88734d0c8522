/*
 * Covers startup crashes that point to a damaged installation: processInvalidApkCrash holds a
 * check over the crash's cause chain that can start InvalidApkToastRunnable and raise the shared
 * crash wait value in CrashConstants. The runnable either shows a long toast on its own thread or
 * sets that wait value to 0 when config turns the toast off. Failures in both are logged as
 * warnings.
 */
package com.alipay.mobile.framework.exception;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.InflateException;
import android.widget.Toast;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.util.crash.CrashConstants;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.TraceLogger;

public class ExceptionHelper {
	
	public static void processInvalidApkCrash(Throwable throwable){
		try {
			// check is disabled
			if (Boolean.TRUE)
				return;
			boolean check = false;
			boolean checkav = false;
			// Visits every cause down the chain, so a NotFoundException wrapped in other
			// exceptions still counts; the flags are only set, never cleared.
			for(Throwable crash = throwable; crash != null; crash = crash.getCause()){
				if(crash instanceof Resources.NotFoundException || crash instanceof InflateException){
					check = true;
				}
				if(crash instanceof UnsatisfiedLinkError){
					checkav = true;
				}
				if("BundleResourceException".equalsIgnoreCase(crash.getClass().getSimpleName())){
					check = true;
				}
			}
			// Either flag leads to the same action, and only for a startup crash; the toast thread
			// is started before the wait value is raised to 3500.
			if((check||checkav)&& StartupSafeguard.getInstance().isStartupCrash()){
				new Thread(new InvalidApkToastRunnable()).start();
				CrashConstants.sCrashDefWaitTime = 3500;
			}
		} catch (Throwable throwable1) {
			TraceLogger.w("ExceptionHelper", throwable1);
		}
	}

	static final class InvalidApkToastRunnable implements Runnable{
		@Override
		public final void run() {
			try {
				ConfigService configService = (ConfigService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
				String toast = configService.getConfig("InvalidApkCrashToast");
				if(toast!=null&&toast.equalsIgnoreCase("off"))
				{
					CrashConstants.sCrashDefWaitTime = 0;
				}else {
					// A Looper is prepared on this new thread so the Toast can be created here,
					// and loop keeps the thread running while it shows; the config value "off", in
					// any letter case, skips this branch.
					Looper.prepare();
					Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
					String message="示例钱包崩溃：安装可能存在问题，若反复发生崩溃，请您尝试卸载重装";
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			} catch (Throwable throwable) {
				TraceLogger.w("ExceptionHelper", throwable);
			}
		}
	}
}
