/*
 * Handles uncaught exceptions passed in by the launcher: uncaughtException returns true when it
 * has dealt with the throwable and false to let the caller go on. RPC failures thrown off the main
 * thread become toasts, alerts or a posted limit dialog in handleRpcException, chosen by error
 * code and alert value. On the main thread, some "Bad notification" crashes are absorbed once: a
 * pending message is removed from the main thread handler and the message loop is re-entered.
 * Other main-thread crashes go to ExceptionHelper. The wrapped default handler is found by
 * reflection and cached in defaultHandler. It is used in handle-by-default mode and when the
 * re-entered loop throws.
 */
package com.alipay.mobile.framework.exception;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.mobile.antui.dialog.AUImageDialog;
import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.quinox.utils.MonitorLogger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Used as a single shared instance obtained through getInstance.
 */
public class AlipayExceptionHandlerAgent implements LauncherApplicationAgent.ExceptionHandlerAgent {
	
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static AlipayExceptionHandlerAgent instance = null;
	/**
	 * Set by setHandleByDefault; when true, uncaughtException forwards every non-null throwable to
	 * the cached default handler, except RPC failures off the main thread.
	 */
	private boolean handleByDefault = false;
    /**
     * Cache filled by reflectDefaultHandler; it stays null if the reflective lookup fails, so the
     * lookup is tried again on the next call.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    
    /** Message code removed from the ActivityThread handler in removeStopMsgFromHandler. */
    public static final int SCHEDULE_CRASH = 134; 
    
    /**
     * If the installed handler is not a FrameworkExceptionHandler, its declared fields are scanned
     * for one that is. That object's mDefaultHandler field is then read and cached. A field
     * holding null throws inside the loop and is only logged and skipped. With no default handler
     * installed or no mDefaultHandler field, the error is logged and null is returned.
     */
    private Thread.UncaughtExceptionHandler reflectDefaultHandler() {
    	if (defaultHandler == null) {
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

            try {
                Class clss = handler.getClass();
                // 默认的 UncaughtExceptionHandler 可能包装了 FrameworkExceptionHandler，
                // 从其字段中找到它，才能拿到最原始的 UncaughtExceptionHandler
                if (!("FrameworkExceptionHandler".equals(clss.getSimpleName()))) {
                    Field[] fields = clss.getDeclaredFields();
                    if (fields != null) {
                        for (Field f : fields) {
                            try {
                                f.setAccessible(true);
                                Object o = f.get(handler);
                                if ("FrameworkExceptionHandler".equals(o.getClass().getSimpleName())) {
                                    handler = (Thread.UncaughtExceptionHandler) (o);
                                    break;
                                }
                            } catch (Throwable e) {
                                LoggerFactory.getTraceLogger().error("AlipayExceptionHandlerAgent", e);
                            }
                        }
                    }
                }
                // If the scan found nothing, handler is still the outer object, so mDefaultHandler
                // is looked up on it directly.
                Field f = handler.getClass().getDeclaredField("mDefaultHandler");
                f.setAccessible(true);
                this.defaultHandler = (Thread.UncaughtExceptionHandler) f.get(handler);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("AlipayExceptionHandlerAgent", "reflectDefaultHandler Error");
            }
        }
        return this.defaultHandler;
    }
    
    /**该方法处理Rpc相关异常。
     * @param throwable RpcException
     */
    private void handleRpcException(Throwable throwable) {
		// The cast relies on callers passing only RpcException instances, as uncaughtException
		// does after its instanceof check.
		final RpcException e = (RpcException) throwable;
		int errorCode = e.getCode();
		LoggerFactory.getTraceLogger().info("rpcExceptionHandler", "error code = " + errorCode);//直接的error code
		
		String releaseType = AppInfo.getInstance().getReleaseType();
		String errorCodeString = "";
		// Only test, dev and rc release types append the operation type and code, e.g. code 4 on
		// operation x adds "\n [x] ErrorCode=4"; other release types show the bare message.
		if (releaseType.equalsIgnoreCase("test") || releaseType.equalsIgnoreCase("dev") || releaseType.equalsIgnoreCase("rc")) {
			errorCodeString = "\n [" + e.getOperationType() + "]" + " ErrorCode=" + errorCode;
		}
		
		LogCatUtil.debug("AlipayExceptionHandlerAgent", "get alert value:" + e.getAlert());
		//getAlert 返回0表示不需要提示，=1 表示通过Toast方式提示
		boolean byToast =false;
		// Alert 0 returns before any UI and alert 1 means toast. Any other value leaves byToast
		// false, so the branches that offer a choice show an Alert or dialog instead.
		if(e.getAlert()==0){
			LogCatUtil.debug("AlipayExceptionHandlerAgent", "alert value:" + e.getAlert() + ",no tips,error code= " + errorCode);
			return;
		}
		else if(e.getAlert()==1){
			byToast =true;
			LogCatUtil.debug("AlipayExceptionHandlerAgent", "alert value:" + e.getAlert() + ",only show toast,error code= " + errorCode);
		}

		final MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
		final Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
		// Codes listed here get a fixed message; unlisted codes fall to default and are grouped by
		// numeric range.
		switch (errorCode) {
		case 0:
		case 1:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 13:
			
			microApplicationContext.Toast(context.getString(R.string.exception_network_error_retry) + errorCodeString, Toast.LENGTH_LONG);
			return;
		case 2:
		case 15:
			
			microApplicationContext.Toast(context.getString(R.string.exception_network_error_check_network) + errorCodeString, Toast.LENGTH_LONG);
			return;
		case 3:
		case 11:
		case 12:
		case 3000:
		case 6000:
		case 6001:
		case 6666:

			// These codes leave the switch and reach the end of the method, so nothing is shown
			// for them.
			break;
		case 4:
		case 5:
			
			microApplicationContext.Toast(context.getString(R.string.exception_network_slow) + errorCodeString, Toast.LENGTH_LONG);
			return;
		case 16:
			
			microApplicationContext.Toast(context.getString(R.string.exception_network_error_wait_retry) + errorCodeString, Toast.LENGTH_LONG);
			return;
		case 18:
			
			microApplicationContext.Toast(context.getString(R.string.exception_network_trafic_beyond_limit) + errorCodeString, Toast.LENGTH_LONG);
			return;
		case 1002://限制频繁 
			// With byToast the server message is toasted. Otherwise a non-blank control value only
			// gets logged, and a blank or null one leads to a posted limit dialog.
			String control = e.getControl();
			if (byToast) {
				microApplicationContext.Toast(e.getMsg() + errorCodeString, Toast.LENGTH_LONG);
			} else {
				if(null != control && !TextUtils.isEmpty(control.trim())){
					LoggerFactory.getTraceLogger().info("rpcExceptionHandler", "getControl = "+control);
				}else{
					// show the dialog later on the main thread
					Handler hand = null;
					// The main-looper Handler is created once and kept in the handler field for
					// later limit dialogs; posting moves the dialog onto the main thread, since
					// this method runs on other threads.
					if(handler != null){
						hand = handler;
					}else{
						hand = new Handler(Looper.getMainLooper());
						handler = hand;
					}
		            ShowLimitDialogRunnable r = new ShowLimitDialogRunnable(this, e, context);
		            hand.post(r); 
				}
			}
			return;
		case 3001:
		case 4001:
		case 4002:
		case 4003:
			
			microApplicationContext.Toast(context.getString(R.string.exception_too_many_people_wait_retry) + errorCodeString, Toast.LENGTH_LONG);
			return;
		default:
			// Worked cases: 404 is in 400..499 and toasts the check-network text. 503 is in
			// 100..599 and shows the wait-retry text, as a toast when alert is 1 or otherwise as
			// an Alert with a confirm button. 7000 uses the server's own message in the same way.
			if (errorCode >= 400 && errorCode < 500) {
				
				microApplicationContext.Toast(context.getString(R.string.exception_network_error_check_network) + errorCodeString, Toast.LENGTH_LONG);
			} else if (errorCode >= 100 && errorCode < 600) {
				
				if (byToast) {
					microApplicationContext.Toast(context.getString(R.string.exception_network_error_wait_retry) + errorCodeString, Toast.LENGTH_LONG);
				} else {
					microApplicationContext.Alert(null, context.getString(R.string.exception_network_error_wait_retry) + errorCodeString, context
							.getString(R.string.exception_confirm), null, null, null);
				}
			} else {
				
				if (byToast) {
					microApplicationContext.Toast(e.getMsg() + errorCodeString, Toast.LENGTH_LONG);
				} else {
					microApplicationContext.Alert(null, e.getMsg() + errorCodeString, context.getString(R.string.exception_confirm), null, null, null);
				}
			}
			return;
		}
	}
    
    /**
     * Reaches the ActivityThread behind the given activity through its mMainThread field and
     * getHandler, then removes each queued message whose what equals SCHEDULE_CRASH. Returns false
     * for a null activity or when any reflective step throws, which is logged.
     */
    private static boolean removeStopMsgFromHandler(Activity activity) {
        if (activity == null) {
            return false;
        }

        boolean succeed = false;

        try {
            Class activityClz = Class.forName("android.app.Activity");
            Field mainThreadField = activityClz.getDeclaredField("mMainThread");
            mainThreadField.setAccessible(true);

            Object activityThread = mainThreadField.get(activity);

            Class mainThreadClz = Class.forName("android.app.ActivityThread");
            Method getHandlerMethod = mainThreadClz.getDeclaredMethod("getHandler");
            getHandlerMethod.setAccessible(true);

            Handler mainThreadHandler = (Handler) getHandlerMethod.invoke(activityThread);

            mainThreadHandler.removeMessages(SCHEDULE_CRASH);

            succeed = true;
        } catch (Throwable ex) {
            LoggerFactory.getTraceLogger().error("AlipayExceptionHandlerAgent", "removeStopMsgFromHandler error", ex);
        }

        if (succeed) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理通知栏相关的 "Bad notification" 异常：首次发生时记录标记文件，
     * 移除主线程中待处理的崩溃消息并重新进入消息循环。
     */
    private boolean handleLauncherServiceProblem(Thread thread, Throwable throwable) {
        // Returns true only when the crash was absorbed and the message loop re-entered; every
        // other path returns false so the caller continues normal crash handling.
        if (throwable == null) {
            return false;
        }
        String logInfo = "";
        boolean maybeLauncherServiceProblem = false;
        logInfo = throwable.getMessage();

        if (!TextUtils.isEmpty(logInfo)) {
            LoggerFactory.getTraceLogger().info("AlipayExceptionHandlerAgent", "maybeLauncherServiceProblem: " + logInfo);

            // Each of the three accepted patterns needs "Bad notification" plus the other listed
            // text; a message matching none leaves the flag false.
            if (!TextUtils.isEmpty(logInfo)
                    && logInfo.contains("Bad notification")
                    && logInfo.contains("Couldn't create icon")
                    && logInfo.contains("StatusBarIcon")) {
                maybeLauncherServiceProblem = true;
            } else if (!TextUtils.isEmpty(logInfo)
                    && logInfo.contains("Bad notification")
                    && logInfo.contains("Couldn't expand RemoteViews")
                    && logInfo.contains("StatusBarNotification")) {
                maybeLauncherServiceProblem = true;
            
            } else if (!TextUtils.isEmpty(logInfo)
                    && logInfo.contains("Bad notification")
                    && logInfo.contains("for startForeground")) {
                maybeLauncherServiceProblem = true;

            }
        }

        if (maybeLauncherServiceProblem) {
            File errorLog = null;
            try {
                // The marker file in the files directory stays across launches, so the absorbing
                // path below runs only while it is absent; once it exists, later matching crashes
                // return false.
                errorLog = new File(LauncherApplicationAgent.getInstance().getFilesDir().getAbsolutePath() + File.separator + "LauncherServiceError");
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("AlipayExceptionHandlerAgent", "New LauncherService Error File Failed");
                return false;
            }
            if (!errorLog.exists()) {
                boolean succeed = false;
                // createNewFile returns false without throwing if the file already exists, so up
                // to three attempts are made; an IOException ends the method with false.
                for (int i = 0; i < 3; i++) {
                    try {
                        succeed = errorLog.createNewFile();
                    } catch (IOException e) {
                        LoggerFactory.getTraceLogger().error("AlipayExceptionHandlerAgent", "Create LauncherService Error File Failed");
                        return false;
                    }
                    if (succeed) {
                        break;
                    }
                }

                // The current top activity is used to reach the main thread's handler; if removing
                // the message fails, the crash is not absorbed.
                boolean stopLaunching = removeStopMsgFromHandler( (Activity)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get());
                if (stopLaunching) {
                    // The crash is recorded under the ignore-crash monitor point and flushed
                    // before the loop is re-entered, since the loop may not return.
                    LoggerFactory.getMonitorLogger().crash(ExceptionID.MONITORPOINT_IGNORE_CRASH, throwable, null);
                    MonitorLogger.flush(true);
                    try {
                        // Re-enters the main message loop from inside the uncaught handler so the
                        // app keeps running; control normally leaves only when a later message
                        // throws.
                        Looper.loop();
                    } catch (Throwable ex) {
                        // Pass the new exception to the original default handler.
                    	reflectDefaultHandler();
                        // A second crash in the re-entered loop goes to the cached default
                        // handler. Without one, it is sent and flushed, then the process is
                        // killed, with System.exit(10) after killProcess.
                        if (defaultHandler != null) {
                            defaultHandler.uncaughtException(
                                    thread, ex);
                        } else {
                            LoggerFactory.getTraceLogger().warn("AlipayExceptionHandlerAgent",
                                    "Exception while looping again but got no default handler.");
                            // Send the new exception.
                            MonitorLogger.sendCrash(ex);
                            MonitorLogger.flush(true);
                            // Kill the process.
                            android.os.Process.killProcess(
                                    android.os.Process.myPid());
                            System.exit(10);
                        }
                    }
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Main-looper Handler shared by limit dialogs, created lazily in handleRpcException.
     */
    Handler handler = null;

    /**
     * Synchronizing on the class object keeps concurrent first calls from creating two instances.
     */
    public static AlipayExceptionHandlerAgent getInstance() {
        synchronized (AlipayExceptionHandlerAgent.class) {
            if (instance == null) {
                instance = new AlipayExceptionHandlerAgent();
            }
            return instance;
        }
    }

    public void setHandleByDefault(boolean handleByDefault) {
        this.handleByDefault = handleByDefault;
    }

    /**
     * Returns true when the throwable was handled here and false to let the caller continue. The
     * RPC check tests the name of the current thread, not the thread argument.
     */
    @Override
    public boolean uncaughtException(Thread thread, Throwable throwable) {
        LoggerFactory.getTraceLogger().info("AlipayExceptionHandlerAgent", "AlipayExceptionHandlerAgent got Exception.");
        if (handleByDefault) {
            LoggerFactory.getTraceLogger().info("AlipayExceptionHandlerAgent", "handle by default.");
            reflectDefaultHandler();
            // With no default handler found, handle-by-default mode declines the crash.
            if (defaultHandler == null) {
                return false;
            }
            // The endsWith check adds the suffix once, e.g. "app" becomes "app-monkey" and stays
            // so on later crashes.
            if (!LoggerFactory.getLogContext().getProductId().endsWith("-monkey")) {
                LoggerFactory.getLogContext().setProductId(LoggerFactory.getLogContext().getProductId() + "-monkey");
            }
            if (throwable == null) {
                return false;
            }
            // unwrap an RpcException carried by a RuntimeException
            Throwable target = throwable;
            // A RuntimeException whose direct cause is an RpcException is unwrapped; deeper
            // nesting is not searched.
            if (throwable instanceof RuntimeException && throwable.getCause() instanceof RpcException) {
                target = throwable.getCause();
            }
            if (target instanceof RpcException && !"main".equalsIgnoreCase(Thread.currentThread().getName())) {
                handleRpcException(target);
                return true;
            }
            // The default handler receives the unwrapped target, not the wrapper.
            defaultHandler.uncaughtException(thread, target);
            return true;
        }
        if (throwable == null) {
            LoggerFactory.getTraceLogger().info("AlipayExceptionHandlerAgent", "throwable is null.");
            return false;
        }
        // unwrap an RpcException carried by a RuntimeException
        Throwable target = throwable;
        if (throwable instanceof RuntimeException && throwable.getCause() instanceof RpcException) {
            target = throwable.getCause();
        }
        if (target instanceof RpcException && !"main".equalsIgnoreCase(Thread.currentThread().getName())) {
            handleRpcException(target);
            LoggerFactory.getTraceLogger().info("AlipayExceptionHandlerAgent", "throwable is Rpc.");
            return true;
        }
        String threadName;
        // A null thread falls back to the current thread's name for the log and the main-thread
        // test.
        if (thread == null) {
            threadName = Thread.currentThread().getName();
        } else {
            threadName = thread.getName();
        }
        LoggerFactory.getTraceLogger().info("AlipayExceptionHandlerAgent", "threadName is: " + threadName);
        // The main thread is recognised by name or by being the main looper's thread; crashes on
        // other threads return false untouched.
        if ("main".equalsIgnoreCase(threadName) || thread != null && thread == Looper.getMainLooper().getThread()) {
            if (handleLauncherServiceProblem(thread, target)) {
                return true;
            }
            // Reached only when the notification case did not absorb the crash; the method still
            // returns false afterwards.
            ExceptionHelper.processInvalidApkCrash(target);
        }
        return false;
    }

	/**
	 * 显示限制弹出框的Runnable
	 *
	 */
	static class ShowLimitDialogRunnable implements Runnable{
		/**
		 * Exception whose message becomes the dialog title.
		 */
		RpcException exception;
		Context mContext;
		final AlipayExceptionHandlerAgent agent;
		public ShowLimitDialogRunnable(AlipayExceptionHandlerAgent agent,RpcException e,Context context){
			this.agent = agent;
			this.exception = e;
			this.mContext = context;
		}
		@Override
		public void run() {
			// Runs on the main looper; with no live top activity nothing is shown, and any failure
			// while building or showing the dialog is logged instead of thrown.
			try {
				WeakReference<Activity> reference = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
						.getTopActivity();
				Activity topActivity = null;
				if (reference != null){
					topActivity = reference.get();
				}
				if (topActivity != null) {
					AUImageDialog dialog = AUImageDialog.getInstance(topActivity);
					setTitle(dialog);

					dialog.showWithoutAnim();
					LoggerFactory.getTraceLogger().info("rpcExceptionHandler", "showWithoutAnim, exception hashcode: " + exception.hashCode() + ", msg: " + exception.getMsg());
				}
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().error("rpcExceptionHandler", e);
			}
		}

		/**设置中间文字：getMsg 非空时用作标题
		 * */
		protected void setTitle(AUImageDialog dialog) {
			// The subtitle is made visible whatever the message; a blank message such as "  "
			// leaves the dialog's own title in place.
			dialog.setSubTitleTextVisibility(View.VISIBLE);
			String msg = exception.getMsg();
			if (!TextUtils.isEmpty(msg) &&  !(TextUtils.isEmpty(msg.trim()))) {
				dialog.setTitle(msg);
			}
		}
	}
}
