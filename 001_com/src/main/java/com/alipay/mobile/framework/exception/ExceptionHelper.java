package com.alipay.mobile.framework.exception;

import android.content.res.Resources;
import android.view.InflateException;

import com.alipay.mobile.common.logging.util.crash.CrashConstants;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * Detects crashes that may come from a damaged install and warns the user.
 */
public class ExceptionHelper {
	
	/**
	 * The early return makes the rest of this method unreachable at present.
	 */
	public static void processInvalidApkCrash(Throwable throwable){
		try {
			// check is disabled
			if (Boolean.TRUE)
				return;
			boolean check = false;
			boolean checkav = false;
			// Walks the whole cause chain, so a resource, inflate or native-link error at any
			// depth counts.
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
			// Acts only during a startup crash; the wait time gives the toast thread time to be
			// seen before the crash proceeds.
			if((check||checkav)&& StartupSafeguard.getInstance().isStartupCrash()){
				new Thread(new ExceptionHelper$1()).start();
				CrashConstants.sCrashDefWaitTime = 3500;
			}
		} catch (Throwable throwable1) {
			TraceLogger.w("ExceptionHelper", throwable1);
		}
	}
}
