package com.alipay.mobile.framework.exception;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.util.crash.CrashConstants;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * Background toast for a possibly broken install; config "InvalidApkCrashToast" set to off
 * disables it.
 */
final class ExceptionHelper$1 implements Runnable{
	@Override
	public final void run() {
		try {
			ConfigService configService = (ConfigService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
			String toast = configService.getConfig("InvalidApkCrashToast");
			if(toast!=null&&toast.equalsIgnoreCase("off"))
			{
				// Clears the crash wait because no toast will be shown.
				CrashConstants.sCrashDefWaitTime = 0;
			}else {
				// A toast needs a Looper on this non-UI thread; loop blocks this thread for the
				// rest of the process.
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
