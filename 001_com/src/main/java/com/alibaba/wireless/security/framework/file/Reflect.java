/*
 * Wraps an object so its fields and methods can be reached reflectively, including non-public
 * members declared on superclasses. Lookups start from the target's runtime class; method calls
 * try an exact parameter-type match first, then a match that allows boxing and null arguments.
 * Results are wrapped again so calls chain, and reflection failures surface as ReflectException.
 */
package com.alibaba.wireless.security.framework.file;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * 反射工具类
 */
public class Reflect {

    /**
     * 反射目标
     */
	private final Object target;

	/**
	 * 是否是类
	 */
	private final boolean isClass;

	/**
	 * isClass is always false here, so type() reports the target's runtime class.
	 */
	private Reflect(Object target) {
		this.target = target;
		this.isClass = false;
	}

	/**
	 * 创建
	 */
	public static Reflect wrap(Object wrapped) {
		return new Reflect(wrapped);
	}

	private static Reflect invokeMethod(Method transitiveMethod, Object targetObject,
			Object... args) {
		try {
			makeAccessible(transitiveMethod);
			// A void method yields a wrapper around the receiver instead of its null result, so
			// calls can chain on the same object.
			if (transitiveMethod.getReturnType() == void.class) {
				transitiveMethod.invoke(targetObject, args);
				return wrap(targetObject);
			} else {
				return wrap(transitiveMethod.invoke(targetObject, args));
			}
		} catch (Exception e) {
			throw new ReflectException(e);
		}
	}

	public static Class<?> boxedType(Class<?> type) {
		if (type == null) {
			return null;
		} else if (type.isPrimitive()) {
			if (boolean.class == type) {
				return Boolean.class;
			} else if (int.class == type) {
				return Integer.class;
			} else if (long.class == type) {
				return Long.class;
			} else if (short.class == type) {
				return Short.class;
			} else if (byte.class == type) {
				return Byte.class;
			} else if (double.class == type) {
				return Double.class;
			} else if (float.class == type) {
				return Float.class;
			} else if (char.class == type) {
				return Character.class;
			} else if (void.class == type) {
				return Void.class;
			}
		}

		return type;
	}

	/**
	 * Leaves a member alone when both it and its declaring class are public; otherwise sets it
	 * accessible. Null passes straight through.
	 */
	public static <T extends AccessibleObject> T makeAccessible(T accessible) {
		if (accessible == null) {
			return null;
		}

		if (accessible instanceof Member) {
			Member member = (Member) accessible;

			if (Modifier.isPublic(member.getModifiers())
					&& Modifier.isPublic(member.getDeclaringClass().getModifiers())) {

				return accessible;
			}
		}
		if (!accessible.isAccessible()) {
			accessible.setAccessible(true);
		}

		return accessible;
	}

	private Method findMethod(String name, Class<?>[] paramTypes) throws NoSuchMethodException {
		Class<?> type = type();
		try {
			// getMethod finds public methods, inherited ones included; on failure each class up
			// the superclass chain is searched for a declared method with exactly these parameter
			// types.
			return type.getMethod(name, paramTypes);
		} catch (NoSuchMethodException e) {
			do {
				try {
					return type.getDeclaredMethod(name, paramTypes);
				} catch (NoSuchMethodException ignore) {
				}
				type = type.getSuperclass();
			} while (type != null);

			throw new NoSuchMethodException();
		}
	}

	private boolean matchesMethod(Method method, String name,
			Class<?>[] actualParamTypes) {
		if (method.getName().equals(name) && matchParams(method.getParameterTypes(), actualParamTypes)) {
			return true;
		}	// match actual parameters with method parameters

		return false;
	}

	/**
	 * 匹配参数
	 */
	private boolean matchParams(Class<?>[] methodParamTypes, Class<?>[] actualParamTypes) {
		if (methodParamTypes.length == actualParamTypes.length) {
			for (int i = 0; i < actualParamTypes.length; i++) {
				// NullMarker accepts any parameter type; other types match after boxing both
				// sides, so an Integer argument fits an int or Number parameter, while a different
				// arity never matches.
				if (actualParamTypes[i] != NullMarker.class &&
					!boxedType(methodParamTypes[i]).isAssignableFrom(boxedType(actualParamTypes[i]))) {

					return false;
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * 返回参数类型，null 以 NullMarker 代替
	 */
	private static Class<?>[] typesOf(Object... values) {
		// A null varargs array, as from invoke(name, (Object[]) null), gives no types.
		if (values == null) {
			return new Class[0];
		}

		Class<?>[] result = new Class[values.length];

		for (int i = 0; i < values.length; i++) {
			result[i] = values[i] == null ? NullMarker.class : values[i].getClass();
		}

		return result;
	}

	/**
	 * 取得目标对象
	 */
	private static Object unwrap(Object value) {
		if (value instanceof Reflect) {
			return ((Reflect) value).get();
		}

		return value;
	}

	/**
	 * 返回类似方法
	 */
	private Method findSimilarMethod(String name, Class<?>[] types) throws NoSuchMethodException {
		Class<?> type = type();
		// first priority: find a public method with a "similar" signature
		// in class hierarchy
		// similar interpreted in when primitive argument types are converted to
		// their wrappers
		for (Method method : type.getMethods()) {
			if (matchesMethod(method, name, types)) {	// found "similar" method
				return method;
			}
		}

		// second priority: find a non-public method with a "similar" signature
		// on declaring class type
		do {
			for (Method method : type.getDeclaredMethods()) {
				if (matchesMethod(method, name, types)) {
					// found "similar" method
					return method;
				}
			}

			type = type.getSuperclass();
		} while (type != null);

		// type() is called again because the loop variable has run down to null.
		throw new NoSuchMethodException(
				"No similar method "
						+ name
						+ " with params "
						+ Arrays.toString(types)
						+ " could be found on type " + type() + ".");
	}

	/**
	 * 查找字段
	 */
	private Field findField(String name) {
		Class<?> type = type();

		try {
			return type.getField(name);
		} catch (NoSuchFieldException e) {
			do {
				try {
					// Non-public fields found on the class or a superclass are made accessible; if
					// none matches, the original NoSuchFieldException is wrapped.
					return makeAccessible(type.getDeclaredField(name));
				} catch (NoSuchFieldException ignore) {
				}

				type = type.getSuperclass();
			} while (type != null);

			throw new ReflectException(e);
		}
	}

	/**
	 * 设置字段
	 */
	public Reflect setField(String name, Object value) {
		try {
			Field field = findField(name);
			// unwrap lets a Reflect wrapper be passed as the value.
			field.set(target, unwrap(value));
			return this;
		} catch (Exception e) {
			throw new ReflectException(e);
		}
	}

	public Reflect invoke(String name, Object... args) {
		// Example: invoke("setX", 5) gives types [Integer]; the exact lookup misses setX(int), so
		// findSimilarMethod matches it because boxedType(int) is Integer.
		Class<?>[] types = typesOf(args);
		Method transitiveMethod = null;

		try {
			transitiveMethod = findMethod(name, types);
			return invokeMethod(transitiveMethod, target, args);
		} catch (NoSuchMethodException e) {
			try {
				transitiveMethod = findSimilarMethod(name, types);
				return invokeMethod(transitiveMethod, target, args);
			} catch (NoSuchMethodException e1) {
				throw new ReflectException(e1);
			}
		}
	}

	/**
	 * 取得目标
	 */
	public <T> T get() {
		return (T) target;
	}

	/**
	 * 返回字段对象
	 */
	public <T> T getField(String name) {
		return (T) field(name).get();
	}

	/**
	 * 返回字段
	 */
	public Reflect field(String name) {
		try {
			Field field = findField(name);
			// The field value is wrapped so nested field reads can chain; getField unwraps it.
			return wrap(field.get(target));
		} catch (Exception e) {
			throw new ReflectException(e);
		}
	}

	/**
	 * 返回类型
	 */
	public Class<?> type() {
		if (isClass) {
			return (Class<?>) target;
		} else {
			return target.getClass();
		}
	}

	public Reflect call(String name) {
		return invoke(name);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Reflect) {
			// Equality and hashing follow the wrapped target, so wrappers of equal objects are
			// equal.
			return target.equals(((Reflect) obj).get());
		}

		return false;
	}

	@Override
	public int hashCode() {
		return target.hashCode();
	}

	@Override
	public String toString() {
		return target.toString();
	}
}
