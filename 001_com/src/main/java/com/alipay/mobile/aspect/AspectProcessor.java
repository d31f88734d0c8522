package com.alipay.mobile.aspect;

/**
 * The processor AspectAdvice builds once with its single instance; the advice itself dispatches
 * through AspectPointcutManager.
 */
public class AspectProcessor {
}
