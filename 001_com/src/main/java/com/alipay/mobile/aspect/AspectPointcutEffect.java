/*
 * Tells woven code how to treat one intercepted call: whether to run it, what to return if it is
 * refused, and, when it throws, whether to rethrow or return a fallback and whether to log. Advice
 * returns an instance from a before-hook, and onPrintException turns these fields into one log
 * line.
 */
package com.alipay.mobile.aspect;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import org.aspectj.lang.JoinPoint;

public class AspectPointcutEffect {

	/**
	 * Returned whenever no advice matches; with the constructor's values the call proceeds and any
	 * exception is rethrown.
	 */
	public static final AspectPointcutEffect DEFAULT = new AspectPointcutEffect();

	public boolean isAllowProceed;
	public boolean isPrintExceptionOnCatch; // 若 true，onPrintException() 输出日志
	public boolean isThrowExceptionOnCatch; // 若 false，resultIfNotThrowOnCatch 即为返回值
	// 在 try-catch 里，才有用的数据。
	public String messageInExceptionLog;
	public Object resultIfNotThrowOnCatch; // catch 里的返回值
	public Object resultIfRefuseProceed; // 若 isAllowProceed == false，即为返回值

	public AspectPointcutEffect() {
		isAllowProceed = true;
		isThrowExceptionOnCatch = true;
		isPrintExceptionOnCatch = true;
		messageInExceptionLog = "";

		resultIfNotThrowOnCatch = resultIfRefuseProceed = null;
	}

	/**
	 * Returns at once when printing is off. Otherwise it logs the message, the rethrow flag, the
	 * fallback value and the join point, together with the throwable, under the manager's TAG.
	 */
	void onPrintException(JoinPoint jointPoint, Throwable e) {
		if (!isPrintExceptionOnCatch) {
			return;
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("onPrintException")
			.append(": ").append(messageInExceptionLog)
			.append(", isThrowExceptionOnCatch").append(": ").append(isThrowExceptionOnCatch)
			.append(", resultIfNotThrowOnCatch").append(": ").append(resultIfNotThrowOnCatch)
			.append(" @").append(jointPoint);

		String message = stringBuilder.toString();
		LoggerFactory.getTraceLogger().error(AspectPointcutManager.TAG, message, e);
	}

}
