/*
 * Points ConnectionFactory at a named H2 memory database and recreates an empty item table; reset
 * must run before execute or count. DB_CLOSE_DELAY=-1 keeps the database alive between the
 * short-lived connections that each helper opens.
 */
package jp.brimetec.flextyle.core;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;

/**
 * テスト用: H2 のメモリDBを ConnectionFactory に設定し、item 表を作り直します.
 */
public class TestDB extends ConnectionFactory {

	public static void reset() throws SQLException {
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:flextyle;DB_CLOSE_DELAY=-1");
		initialize(ds);
		execute("drop table if exists item");
		execute("create table item (id int primary key, name varchar(100))");
	}

	public static void execute(String sql) throws SQLException {
		// try-with-resources closes the statement and the connection after each call.
		try (Connection conn = getConnection(); Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	public static int count() throws SQLException {
		try (Connection conn = getConnection(); Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("select count(*) from item")) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
