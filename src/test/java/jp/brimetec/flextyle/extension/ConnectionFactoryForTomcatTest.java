/*
 * Checks that ConnectionFactoryForTomcat, set up from Properties, serves connections for repeated
 * Logic units, and that an unknown driver class is reported as a SystemException.
 */
package jp.brimetec.flextyle.extension;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

import jp.brimetec.flextyle.core.Logic;
import jp.brimetec.flextyle.core.LogicCall;
import jp.brimetec.flextyle.core.SystemException;

public class ConnectionFactoryForTomcatTest {

	@Test
	public void poolFromPropertiesServesALogicUnit() {
		Properties prop = new Properties();
		prop.setProperty("driverClass", "org.h2.Driver");
		prop.setProperty("url", "jdbc:h2:mem:tomcat;DB_CLOSE_DELAY=-1");
		prop.setProperty("user", "sa");
		prop.setProperty("password", "");
		// The pool allows 2 active connections while the loop runs 3 units, so the loop passes
		// only if each unit gives its connection back.
		prop.setProperty("maxActive", "2");
		ConnectionFactoryForTomcat.initialize(prop);

		final Logic logic = new Logic();
		for (int i = 0; i < 3; i++) {
			assertEquals("42", logic.start(new LogicCall<String>() {
				@Override
				protected String impl() {
					return logic.SQL_Query("select 42 as answer").getString("answer");
				}
			}));
		}
	}

	@Test
	public void unknownDriverIsAnError() {
		Properties prop = new Properties();
		prop.setProperty("driverClass", "no.such.Driver");
		try {
			ConnectionFactoryForTomcat.initialize(prop);
			fail();
		} catch (SystemException ex) {
			// The exact message text is part of the expectation.
			assertEquals("JDBC Driver[no.such.Driver] is not found.", ex.getMessage());
		}
	}
}
