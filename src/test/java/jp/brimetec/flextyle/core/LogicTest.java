/*
 * Tests Logic against the H2 memory database that TestDB rebuilds before each test. The tests
 * cover named parameters from maps, RecordSet rows and positional arguments, ${} text
 * substitution, commit and rollback when a unit ends, nested logic, message collection, SQL_Trace
 * output and error wrapping. Each start call runs one unit.
 */
package jp.brimetec.flextyle.core;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class LogicTest {

	private final Logic logic = new Logic();

	@Before
	public void setUp() throws Exception {
		TestDB.reset();
	}

	@Test
	public void insertsWithNamedParametersAndReadsBackInOneUnit() throws Exception {
		RecordSet rs = logic.start(new LogicCall<RecordSet>() {
			@Override
			protected RecordSet impl() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", 1);
				map.put("name", "apple");
				assertEquals(1, logic.SQL_Update("insert into item (id, name) values (?{id}, ?{name})", map));

				RecordSet rows = new RecordSet();
				rows.add("id", 2);
				rows.add("id", 3);
				rows.add("name", "banana");
				rows.add("name", "cherry");
				for (int i = 0; i < rows.getCount("id"); i++) {
					// ?{id[n]} reads row i of the column, so the loop inserts (2, banana) and then
					// (3, cherry).
					logic.SQL_Update("insert into item (id, name) values (?{id[n]}, ?{name[n]})", rows, i);
				}
				// Plain arguments bind in order to ?{a} and ?{b}; the names inside the braces do
				// not matter.
				logic.SQL_Update("insert into item (id, name) values (?{a}, ?{b})", 4, "date");
				logic.commit();

				logic.SQL_Update("create table bin (data varbinary(8))");
				map.put("data", new byte[] {1, 2});
				logic.SQL_Update("insert into bin (data) values (?{data})", map);
				// A byte array is bound and read back with the same contents.
				assertArrayEquals(new byte[] {1, 2}, (byte[]) logic.SQL_Query("select data from bin").get("data"));

				Map<String, Object> table = new HashMap<String, Object>();
				table.put("table", "item");
				// ${table} is replaced as text by "item", while ?{min} is bound as 1; the
				// upper-case column names are still read below as "id" and "name".
				return logic.SQL_Query("select ID, NAME from ${table} where id > ?{min} order by id",
						new HashMap<String, Object>(table) {{ put("min", 1); }});
			}
		});
		assertEquals(Arrays.asList(2, 3, 4), rs.getListValues("id"));
		assertEquals(Arrays.asList("banana", "cherry", "date"), rs.getListValues("name"));
		assertEquals("apple", logic.start(new LogicCall<String>() {
			@Override
			protected String impl() {
				// The string "1" still finds the integer key 1.
				return logic.SQL_Query("select name from item where id = ?{id}", "1").getString("name");
			}
		}));
	}

	@Test
	public void commitKeepsRowsAndUncommittedRowsAreRolledBack() throws Exception {
		logic.start(new LogicCall<Void>() {
			@Override
			protected Void impl() {
				logic.SQL_Update("insert into item values (1, 'kept')");
				logic.commit();
				logic.SQL_Update("insert into item values (2, 'undone')");
				logic.rollback();
				logic.SQL_Update("insert into item values (3, 'left open')");
				return null;
			}
		});
		// Only row 1 remains: row 2 was rolled back, and row 3 was never committed, so it is gone
		// after the unit ends.
		assertEquals(1, TestDB.count());
	}

	@Test
	public void nestedLogicSharesTheParentTransaction() throws Exception {
		RecordSet seen = logic.start(new LogicCall<RecordSet>() {
			@Override
			protected RecordSet impl() {
				logic.SQL_Update("insert into item values (1, 'parent')");
				// LogicNested sees the parent's uncommitted row, so it works in the same
				// transaction; the count of 0 afterwards shows the nested call committed nothing
				// either.
				return new LogicNested(logic).SQL_Query("select name from item");
			}
		});
		assertEquals("parent", seen.getString("name"));
		assertEquals(0, TestDB.count());
	}

	@Test
	public void messagesAreCollectedPerUnit() {
		Map<String, Object> messages = logic.start(new LogicCall<Map<String, Object>>() {
			@Override
			protected Map<String, Object> impl() {
				assertFalse(logic.hasMessages());
				logic.addMessage("error.name", "name is required");
				logic.addMessage("saved");
				assertTrue(logic.hasMessages());
				return logic.getMessages();
			}
		});
		assertEquals("name is required", messages.get("error.name"));
		// "values" lists every message text in the order added; a message given only a key
		// ("saved") uses the key as its text.
		assertEquals(Arrays.asList("name is required", "saved"), messages.get("values"));
	}

	@Test
	public void traceEmbedsTheParameters() {
		RecordSet rs = new RecordSet();
		rs.add("id", 7);
		rs.add("id", 8);
		// Index 1 selects the second id, 8.
		assertEquals("select * from item where id = 8",
				logic.SQL_Trace("select * from item where id = ?{id[n]}", rs, 1));
		// Strings are embedded without quotes or escaping, so the trace is for reading, not for
		// running.
		assertEquals("update item set name = O'Neil where id = 3",
				logic.SQL_Trace("update item set name = ?{n} where id = ?{i}", "O'Neil", 3));
		assertEquals("select 1", logic.SQL_Trace("select 1"));
		// A null argument appears as the word null.
		assertEquals("update item set name = null where id = 3",
				logic.SQL_Trace("update item set name = ?{n} where id = ?{i}", (Object) null, 3));
	}

	@Test
	public void queryErrorsAreWrappedAndTheUnitStillCloses() throws Exception {
		try {
			logic.start(new LogicCall<Void>() {
				@Override
				protected Void impl() {
					logic.SQL_Update("insert into item values (1, 'a')");
					logic.SQL_Query("select * from no_such_table");
					return null;
				}
			});
			// Reached only if start did not throw.
			fail();
		} catch (SystemException ex) {
			assertTrue(ex.getCause() instanceof java.sql.SQLException);
		}
		// The failed unit rolled back its earlier insert.
		assertEquals(0, TestDB.count());
		// A new unit still runs normally after the failed one.
		List<?> none = logic.start(new LogicCall<RecordSet>() {
			@Override
			protected RecordSet impl() {
				return logic.SQL_Query("select * from item");
			}
		}).getListValues("id");
		assertTrue(none.isEmpty());
	}
}
