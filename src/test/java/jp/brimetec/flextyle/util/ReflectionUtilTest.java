/*
 * Checks how ReflectionUtil turns what impl() throws into results. A handler registered for the
 * thrown type supplies the value instead. Otherwise createInstance and invokeMethod wrap the
 * failure in a SystemException whose message depends on the exception type.
 */
package jp.brimetec.flextyle.util;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;

import jp.brimetec.flextyle.core.SystemException;

public class ReflectionUtilTest {

	/**
	 * Builds a ReflectionUtil whose impl always throws the given exception, so each case isolates
	 * the translation of one type.
	 */
	private static ReflectionUtil<String> throwing(final Exception ex) {
		return new ReflectionUtil<String>() {
			@Override
			protected String impl() throws Exception {
				throw ex;
			}
		};
	}

	@Test
	public void handlerReplacesItsException() {
		ReflectionUtil<String> util = throwing(new NoSuchMethodException("m"));
		util.addExceptionHandler(NoSuchMethodException.class, new ReflectionUtil.ExceptionHandler<String>() {
			@Override
			public String handle(Exception e) {
				return "handled " + e.getMessage();
			}
		});
		assertEquals("handled m", util.createInstance());
		// The same handler serves both entry points.
		assertEquals("handled m", util.invokeMethod());
	}

	@Test
	public void failuresBecomeSystemExceptions() {
		try {
			new ReflectionUtil<Object>() {
				@Override
				protected Object impl() throws Exception {
					return Class.forName("no.such.Clazz").newInstance();
				}
			}.createInstance();
			fail();
		} catch (SystemException ex) {
			assertEquals("指定されたクラスをロードできません。", ex.getMessage());
			assertTrue(ex.getCause() instanceof ClassNotFoundException);
		}
		try {
			// An InvocationTargetException, which a failing reflective call throws, maps to the
			// business logic error message.
			throwing(new InvocationTargetException(new IllegalStateException())).invokeMethod();
			fail();
		} catch (SystemException ex) {
			assertEquals("ビジネスロジック実行中に、エラーが発生しました。", ex.getMessage());
		}
		try {
			// Any other exception, here IOException, gets the unknown error message.
			throwing(new java.io.IOException()).createInstance();
			fail();
		} catch (SystemException ex) {
			assertEquals("原因不明のエラーが発生しました。", ex.getMessage());
		}
	}
}
