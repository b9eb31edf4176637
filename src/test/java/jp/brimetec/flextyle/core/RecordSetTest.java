package jp.brimetec.flextyle.core;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import jp.brimetec.flextyle.util.DateTime;

public class RecordSetTest {

	private static RecordSet departments() {
		RecordSet rs = new RecordSet();
		for (String dept : new String[] {"10", "20", "20", "30"}) {
			rs.add("dept", dept);
		}
		for (String name : new String[] {"販売", "調達", "経理", "生産"}) {
			rs.add("dName", name);
		}
		return rs;
	}

	private static Map<String, Object> row(Object... keyAndValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keyAndValues.length; i += 2) {
			map.put((String) keyAndValues[i], keyAndValues[i + 1]);
		}
		return map;
	}

	@Test
	public void addSetGetAndCount() {
		RecordSet rs = new RecordSet();
		rs.add("a", "x");
		assertEquals("x", rs.get("a"));
		assertEquals(1, rs.getCount("a"));
		assertEquals(1, rs.getCount());
		rs.add("a", "y");
		assertEquals(Arrays.asList("x", "y"), rs.getListValues("a"));
		rs.add("a", 1, "z");
		rs.set("a", 2, "w");
		rs.set("a", 3, "v");
		assertEquals(Arrays.asList("x", "z", "w", "v"), rs.getListValues("a"));
		assertEquals("x", rs.get("a"));
		assertEquals("v", rs.get("a", 3));
		assertEquals(4, rs.getCount("a"));

		rs.set("b", 0, "only");
		assertEquals("only", rs.get("b", 0));
		assertEquals(1, rs.getCount("b"));
		assertEquals(0, rs.getCount("missing"));
		assertNull(rs.get("missing"));
		assertNull(rs.get("missing", 0));
		assertEquals(0, new RecordSet().getCount());
	}

	@Test
	public void findWithEqualAndNotEqualConditions() {
		RecordSet rs = departments();
		assertEquals("調達", rs.find("dName", "dept=20"));
		assertEquals(1, rs.findIndex("dept<>10"));
		assertEquals(-1, rs.findIndex("dept=99"));
		assertEquals(-1, rs.findIndex("no condition"));
		assertNull(rs.find("dName", "dept=99"));
		assertTrue(rs.contains("dept", "30"));
		assertFalse(rs.contains("dept", 30));
	}

	@Test
	public void subSetTakesOneOriginRows() {
		RecordSet rs = departments().subSet(2, 2);
		assertEquals(Arrays.asList("20", "20"), rs.getListValues("dept"));
		assertEquals(Arrays.asList("調達", "経理"), rs.getListValues("dName"));
		assertEquals("生産", departments().subSet(4, 5).get("dName"));
		assertTrue(departments().subSet(5, 1).isEmpty());

		rs = departments();
		rs.set("dept", 0, null);
		assertEquals(Arrays.asList(null, "20", "20"), rs.subSet(1, 3).getListValues("dept"));
	}

	@Test
	public void copyRenameAndProcessColumns() {
		RecordSet rs = departments();
		rs.copy("dept", "code");
		rs.rename("code", "no");
		assertEquals(0, rs.getCount("code"));
		assertEquals(Arrays.asList("10", "20", "20", "30"), rs.getListValues("no"));

		rs.copyWith("dept", "label", new RecordSet.Itr() {
			@Override
			public Object process(Object val) {
				return "D" + val;
			}
		});
		assertEquals(Arrays.asList("D10", "D20", "D20", "D30"), rs.getListValues("label"));

		rs.iterate("no", new RecordSet.ItrIndex() {
			@Override
			public Object process(Object val, int index) {
				return val + ":" + index;
			}
		});
		assertEquals(Arrays.asList("10:0", "20:1", "20:2", "30:3"), rs.getListValues("no"));

		RecordSet.Itr mark = new RecordSet.Itr() {
			@Override
			public Object process(Object val) {
				return "*" + val;
			}
		};
		rs.applyToMatched("dName", mark, "dept=20");
		assertEquals(Arrays.asList("販売", "*調達", "*経理", "生産"), rs.getListValues("dName"));
		rs.applyToMatched("dName", mark, "dept<>20");
		assertEquals(Arrays.asList("*販売", "*調達", "*経理", "*生産"), rs.getListValues("dName"));
		rs.set("dept", 0, null);
		rs.applyToMatched("dName", mark, "dept<>20");
		assertEquals(Arrays.asList("**販売", "*調達", "*経理", "**生産"), rs.getListValues("dName"));
	}

	@Test
	public void listsFollowTheBaseColumnAndSort() {
		RecordSet rs = new RecordSet();
		rs.set("id", new ArrayList<Object>(Arrays.asList(3, 1, 2)));
		rs.set("name", new ArrayList<Object>(Arrays.asList("c", "a")));
		assertEquals(Arrays.asList(row("id", 3, "name", "c"), row("id", 1, "name", "a"), row("id", 2)),
				rs.toList("id"));
		assertEquals(Arrays.asList(row("id", 1, "name", "a"), row("id", 2), row("id", 3, "name", "c")),
				rs.toSortedList("id"));
		assertEquals(Arrays.asList(row("id", 3, "name", "c"), row("id", 1, "name", "a")),
				rs.toSortedList("name", Collections.reverseOrder()));
		assertTrue(rs.toList("missing").isEmpty());

		rs.set("id", new ArrayList<Object>(Arrays.asList(null, 1, null)));
		assertEquals(Arrays.asList(row("id", null, "name", "c"), row("id", null), row("id", 1, "name", "a")),
				rs.toSortedList("id"));
	}

	@Test
	public void keyAndValueMapAndDateTime() {
		RecordSet rs = new RecordSet();
		rs.add("id", 1);
		rs.add("id", 2);
		rs.add("name", "a");
		rs.add("name", "b");
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("1", "a");
		expected.put("2", "b");
		assertEquals(expected, rs.getKeyAndVal("id", "name"));

		Timestamp ts = Timestamp.valueOf("2024-03-05 10:20:30");
		DateTime dt = new DateTime(ts);
		rs.add("d", ts);
		rs.add("d", dt);
		assertEquals(ts.getTime(), rs.getDateTime("d").getTime());
		assertSame(dt, rs.getDateTime("d", 1));
		assertNull(rs.getDateTime("missing"));
	}

	@Test
	public void toJSONInItsModes() {
		RecordSet rs = new RecordSet();
		rs.add("a", "x");
		assertEquals("{\n\t\"a\": \"x\"\n}", rs.toJSON());
		assertEquals("{\"a\": [\"x\"]}", rs.toJSON(RecordSet.JsonMode.OutputArray, RecordSet.JsonMode.NoLineFeed));

		rs = new RecordSet();
		rs.add("s", "say \"hi\"\nit's\t\\");
		assertEquals("{\"s\": \"say \\\"hi\\\"\\nit\\u0027s\\t\\\\\"}", rs.toJSON(RecordSet.JsonMode.NoLineFeed));

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("k", true);
		rs = new RecordSet();
		rs.set("n", Arrays.asList(Arrays.asList(1, null), map));
		rs.add("m", null);
		assertEquals("{\"m\": null,\"n\": [[ 1, null ],{ \"k\": true }]}", rs.toJSON(RecordSet.JsonMode.NoLineFeed));
	}

	@Test
	public void mapArraysBecomeLists() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("a", new String[] {"x", "y"});
		map.put("b", "z");
		RecordSet rs = new RecordSet(map);
		assertEquals(2, rs.getCount("a"));
		assertEquals("y", rs.get("a", 1));
		rs.add("a", "w");
		assertEquals(Arrays.asList("x", "y", "w"), rs.getListValues("a"));
		assertEquals("z", rs.get("b"));

		map.put("c", new byte[] {1, 2});
		assertArrayEquals(new byte[] {1, 2}, (byte[]) new RecordSet(map).get("c"));
	}

	@Test
	public void friendFromAnUnlistedClassIsRefused() {
		try {
			new RecordSet.RecordSetFriend() {};
			fail();
		} catch (RuntimeException ex) {
			assertTrue(ex.getMessage().endsWith("is not allowed to access"));
		}
	}
}
