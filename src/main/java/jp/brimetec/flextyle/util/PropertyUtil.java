/*
 * Reads and writes a named property on a Map or a bean-style object through reflection. Maps use
 * the property name as key; other objects are reached through public methods named by capitalising
 * the first letter, so "name" maps to getName and setName. Reflection failures are rethrown as
 * SystemException carrying the cause, while the IgnoreError variants swallow every Exception.
 */
package jp.brimetec.flextyle.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import jp.brimetec.flextyle.core.SystemException;

public class PropertyUtil
{
	public static Object get(Object bean, String property)
	{
		try {
			if (bean instanceof Map) {
				return ((Map)bean).get(property);
			}

			// getMethod finds only public no-argument methods, inherited ones included; an "is"
			// getter is not found, and an empty property fails at charAt(0) unwrapped.
			Method getMethod = bean.getClass().getMethod(
					"get" + Character.toUpperCase(property.charAt(0)) + property.substring(1));
			return getMethod.invoke(bean);
		}
		catch (NoSuchMethodException ex) {
			throw new SystemException(
					"object[" + bean + "] has not property[" + property + "].", ex);
		} catch (IllegalAccessException ex) {
			throw new SystemException(
					"access to property[" + property + "] of object[" + bean + "] is not allowed.", ex);
		} catch (InvocationTargetException ex) {
			throw new SystemException("exception occurred while calling getter method.", ex);
		}
	}

	public static Object getIgnoreError(Object bean, String property)
	{
		try {
			return get(bean,property);
		}
		catch (Exception e) {
			// Any failure, including a null bean, yields null, so a missing property and a getter
			// returning null look the same.
			return null;
		}
	}

	public static void set(Object bean, String property, Object value)
	{
		try {
			if (bean instanceof Map) {
				((Map)bean).put(property, value);
				return;
			}
			// The setter is matched on the exact runtime class of value, so one taking int or a
			// supertype is not found; a null value fails at getClass with NullPointerException.
			Method setMethod = bean.getClass().getMethod(
				"set" + Character.toUpperCase(property.charAt(0)) + property.substring(1), value.getClass());
			setMethod.invoke(bean, value);
			return;
		} catch (NoSuchMethodException ex) {
			throw new SystemException("object[" + bean + "] has not property[" + property + "].", ex);
		} catch (IllegalAccessException ex) {
			throw new SystemException("access to property[" + property + "] of object[" + bean + "] is not allowed.", ex);
		} catch (InvocationTargetException ex) {
			throw new SystemException("exception occurred while calling getter method.", ex);
		}
	}

	public static void setIgnoreError(Object bean, String property, Object value)
	{
		try
		{
			set(bean, property, value);
		}
		catch (Exception e) {
		}
	}
}
