/*
 * Checks PropertyUtil's get and set on maps and on bean properties, the SystemException raised for
 * a missing property or a wrong value type, and the IgnoreError variants that swallow those
 * failures.
 */
package jp.brimetec.flextyle.util;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import jp.brimetec.flextyle.core.SystemException;
import jp.brimetec.flextyle.web.taglib.ParameterSetTag;

public class PropertyUtilTest {

	@Test
	public void mapAndBeanProperties() {
		Map<String, Object> map = new HashMap<String, Object>();
		PropertyUtil.set(map, "name", "v");
		assertEquals("v", PropertyUtil.get(map, "name"));
		// A missing map key gives null, whereas a missing bean property throws.
		assertNull(PropertyUtil.get(map, "missing"));

		ParameterSetTag bean = new ParameterSetTag();
		PropertyUtil.set(bean, "alt", "x");
		assertEquals("x", bean.getAlt());
		assertEquals("x", PropertyUtil.get(bean, "alt"));
	}

	@Test
	public void missingPropertiesFailUnlessIgnored() {
		ParameterSetTag bean = new ParameterSetTag();
		try {
			PropertyUtil.get(bean, "nothing");
			fail();
		} catch (SystemException ex) {
			assertEquals("object[" + bean + "] has not property[nothing].", ex.getMessage());
		}
		try {
			// alt takes a String, so setting an Integer finds no matching setter and surfaces as
			// NoSuchMethodException.
			PropertyUtil.set(bean, "alt", 1);
			fail();
		} catch (SystemException ex) {
			assertTrue(ex.getCause() instanceof NoSuchMethodException);
		}
		assertNull(PropertyUtil.getIgnoreError(bean, "nothing"));
		// A null target also gives null instead of failing.
		assertNull(PropertyUtil.getIgnoreError(null, "alt"));
		// An unknown property is skipped silently, while a known one is still set.
		PropertyUtil.setIgnoreError(bean, "nothing", "v");
		PropertyUtil.setIgnoreError(bean, "alt", "y");
		assertEquals("y", bean.getAlt());
	}
}
