/*
 * A process-wide registry from pointcut key to advice, which also dispatches the calls made by
 * woven code. The before-hooks find advice by entity.pointcut and return its effect, or DEFAULT
 * when nothing is registered. The after-hook puts the original result on the entity, lets the
 * advice replace it, and recycles the entity. The deprecated JoinPoint overloads build their own
 * entity and recycle it.
 */
package com.alipay.mobile.aspect;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;

public class AspectPointcutManager {

	public static final String TAG = "AspectPointcut";

	/**
	 * Created on first getInstance call, under a class lock with a second null check.
	 */
	private static AspectPointcutManager instance;

	/**
	 * Holds one advice per key. Registration rejects empty or null keys, so an entity whose
	 * pointcut is null finds nothing here.
	 */
	private Map<String, AspectPointcutAdvice> advicesByPointcut;

	private AspectPointcutManager() {
		LoggerFactory.getTraceLogger().info(TAG, TAG);

		advicesByPointcut = new HashMap<String, AspectPointcutAdvice>();
	}

	private AspectPointcutAdvice findAdvice(String pointcut) {
		return advicesByPointcut.get(pointcut);
	}

	public static AspectPointcutManager getInstance(){
		if(instance == null) {
            synchronized (AspectPointcutManager.class) {
                if (instance == null) {
                    instance = new AspectPointcutManager();
                }
            }
		}
		return instance;
	}

	/**
	 * The result is stored on the entity first, so an advice that does not override onAspectAfter
	 * returns it unchanged. With no advice, the original value is returned. The entity is recycled
	 * in both cases, so callers must not read entity.result afterwards.
	 */
	Object onAspectAfter(AspectPointcutEntity entity, Object result) {
		AspectPointcutAdvice advice = findAdvice(entity.pointcut);

		entity.result = result;
		if (null == advice) {
			LoggerFactory.getTraceLogger().warn(TAG,
				"onAspectAfter, no such advice: " + entity.toLongString());
		} else {
			result = advice.onAspectAfter(entity);
		}
		entity.recycle();
		return result;
	}

	@Deprecated
	Object onAspectAfter(JoinPoint jointPoint, Object result) {
		AspectPointcutEntity entity = AspectPointcutEntity.obtainByJointPoint(jointPoint);
		return onAspectAfter(entity, result);
	}

	/**
	 * 对于需要抛出 InterruptedIOException 的 Entity，请使用此函数
	 */
	AspectPointcutEffect onAspectBefore_IOException(AspectPointcutEntity entity) throws InterruptedIOException {
		// The entity is not recycled here, so it stays valid for the later after-hook; exceptions
		// thrown by the advice pass straight to the caller.
		AspectPointcutAdvice advice = findAdvice(entity.pointcut);
		if (null == advice) {
			return AspectPointcutEffect.DEFAULT;
		}
		return advice.onAspectBefore_IOException(entity);
	}

	@Deprecated
	AspectPointcutEffect onAspectBefore_IOException(JoinPoint jointPoint) throws InterruptedIOException {
		AspectPointcutEntity entity = AspectPointcutEntity.obtainByJointPoint(jointPoint);
		AspectPointcutEffect pointcutEffect = onAspectBefore_IOException(entity);
		entity.recycle();
		return pointcutEffect;
	}

	/**
     * 对于不需要抛出 Exception 的 Entity，请使用此函数
	 */
	AspectPointcutEffect onAspectBefore_RuntimeException(AspectPointcutEntity entity) {
		AspectPointcutAdvice advice = findAdvice(entity.pointcut);
		if (null == advice) {
			return AspectPointcutEffect.DEFAULT;
		}
		return advice.onAspectBefore_RuntimeException(entity);
	}

	@Deprecated
	AspectPointcutEffect onAspectBefore_RuntimeException(JoinPoint jointPoint) {
		AspectPointcutEntity entity = AspectPointcutEntity.obtainByJointPoint(jointPoint);
		AspectPointcutEffect pointcutEffect = onAspectBefore_RuntimeException(entity);
		entity.recycle();
		return pointcutEffect;
	}

	/**
	 * @param advice 不能为空
	 * @param pointcut 不能为空，应为 advice 内部定义的 pointcut 值
	 * @return 已存在或参数无效时返回 false
	 */
	public boolean registerPointcutAdvice(String pointcut, AspectPointcutAdvice advice) {
		String tag = "registerPointcutAdvice";

		// Rejects a null advice and a null or empty key.
		if (null == advice || TextUtils.isEmpty(pointcut)) {
			return false;
		}
		// The first registration wins: a duplicate key returns false and keeps the existing
		// advice.
		if (advicesByPointcut.containsKey(pointcut)) {
			LoggerFactory.getTraceLogger().warn(TAG,
				tag + ", exist: " + advice.getClass().getName() + " @ " + pointcut);
			return false;
		}

		advicesByPointcut.put(pointcut, advice);
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(tag)
			.append(": ").append(advice.getClass().getName())
			.append(" @ ").append(pointcut);
		return true;
	}

	/**
	 * Returns false when nothing was registered under the key.
	 */
	public boolean unregisterPointcutAdvice(String pointcut) {
		AspectPointcutAdvice removeResult = advicesByPointcut.remove(pointcut);
		if (null == removeResult) {
			String tag = "unregisterPointcutAdvice";
			LoggerFactory.getTraceLogger().warn(TAG,
				tag + ", not exist: " + pointcut);
			return false;
		}
		return true;
	}
}
