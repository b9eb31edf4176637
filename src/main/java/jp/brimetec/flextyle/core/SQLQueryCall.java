/*
 * Callback that runs a query on a prepared statement and returns its ResultSet.
 */
package jp.brimetec.flextyle.core;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SQLQueryをサロゲート
 *
 */
public interface SQLQueryCall {
	  public ResultSet impl(PreparedStatement ps) throws SQLException;
}
