/*
 * Callback that runs an update on a prepared statement and returns its int result.
 */
package jp.brimetec.flextyle.core;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * SQLUpdateをサロゲート
 * 
 */
public interface SQLUpdateCall {
	public int impl(PreparedStatement ps) throws SQLException;
}
