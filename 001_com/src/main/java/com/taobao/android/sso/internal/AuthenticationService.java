/*
 * Service whose onCreate builds an Authenticator and whose onDestroy drops it. onBind wraps its
 * call in an AspectJ join point and hands it to an around-advice method. That method asks the
 * aspect processor to prepare, and only then fetches the authenticator's binder and reports it
 * through doAspect. Any Throwable in that path is swallowed, so binding yields the binder or null.
 */
package com.taobao.android.sso.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.mobile.aspect.AspectAdvice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * A bound <code>android.app.Service</code> that passed binder of 
 * <code>Authenticator</code> implementation to OS.  
 */
public class AuthenticationService extends Service{

	/**
	 * Built once in the static block and shared by every onBind call as the static half of its
	 * join point.
	 */
	private static final JoinPoint.StaticPart onBindStaticPart;

	/**
	 * Only valid between onCreate and onDestroy; reading it after onDestroy throws
	 * NullPointerException, which the advice's catch turns into a null binder.
	 */
	private Authenticator authenticator;

	// Static join point describing the execution of onBind
	static {
		Factory factory = new Factory("AuthenticationService.java", AuthenticationService.class);
		onBindStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onBind", "com.taobao.android.sso.internal.AuthenticationService",
				"android.content.Intent", "intent", "", "android.os.IBinder"), 22);
	}

	// Runs onBind through the aspect processor; any failure yields the binder obtained so far
	private static final Object onBindAroundAdvice(AuthenticationService service, AspectAdvice advice, JoinPoint point) {
		String kind = point.getKind();
		String declaringTypeName = point.getSignature().getDeclaringTypeName();
		String name = point.getSignature().getName();
		String signature = point.getSignature().toString();
		String sourceLocation = point.getSourceLocation().toString();
		Object thisObject = point.getThis();
		Object target = point.getTarget();
		Object[] args = point.getArgs();
		IBinder binder = null;
		IBinder result = null;
		try {
			// If prepareAspect returns false, the authenticator is never asked and onBind returns
			// null.
			if (AspectAdvice.ajc$inlineAccessFieldGet$com_alipay_mobile_aspect_AspectAdvice$com_alipay_mobile_aspect_AspectAdvice$aspectProcessor(advice)
					.prepareAspect(kind, declaringTypeName, name, signature, sourceLocation, thisObject, target, args)) {
				binder = service.authenticator.getIBinder();
				// Keeping a second reference means a Throwable from doAspect still returns the
				// fetched binder.
				result = binder;
				AspectAdvice.ajc$inlineAccessFieldGet$com_alipay_mobile_aspect_AspectAdvice$com_alipay_mobile_aspect_AspectAdvice$aspectProcessor(advice)
						.doAspect(kind, declaringTypeName, name, signature, sourceLocation, binder, thisObject, target, args);
			}
			return binder;
		} catch (Throwable e) {
			return result;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// The service is passed as both this and target, with the intent as the only argument,
		// matching the signature built in the static block.
		JoinPoint point = Factory.makeJP(onBindStaticPart, this, this, intent);
		return (IBinder) onBindAroundAdvice(this, AspectAdvice.aspectOf(), point);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		authenticator = new Authenticator(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		authenticator = null;
	}
}
