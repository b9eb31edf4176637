package jp.brimetec.flextyle.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import jp.brimetec.flextyle.util.Log;

/**
 * Connection Application層 of Flextyleです.
 * <li>プロジェクトごとに独自の Application Object層 に派生させます.
 * <li>派生したクラスにテーブルごとのユーティリティメソッドを定義することで、コネクションを有するClassでは
 * マジックストリングを含むSQL文字列を排除することができます。
 */
abstract public class DBConnect {

/**======================================================================================================**/
/** Protected method                                                                                    **/
/**======================================================================================================**/

	protected static class TransactionContext {
		private Connection conn_ = null;
		private Connection conn() throws SQLException {
			if (conn_ == null) {
				conn_ = ConnectionFactory.getConnection();
				conn_.setAutoCommit(false);
			}
			return conn_;
		}

		private boolean isOpenConnection() {
			try {
				return conn_ != null ? !conn_.isClosed() : false;

			} catch(SQLException ex) {
				return false;
			}
		}

		private boolean changed_ = false;
		private void DB_Changed() { changed_ = true;	}
		private void DB_NotChanged() { changed_ = false; }
		private boolean isDBChanged() { return changed_;	}
	}

	/**
	 * TransactionContext を返します.
	 * @return TransactionContext
	 */
	protected abstract TransactionContext getTrxContext();

	/**
	 * コネクションを使用して  nativ な SQL を実行します. ( update then 更新した件数 ).
	 * @param sql 実行要求のSQLの文字列
	 * @return 更新件数
	 */
	public int SQL_Update(String sql) {
		return SQL_Update(sql, (Map<String, Object>)null);
	}

	/**
	 * コネクションを使用して  nativ な SQL を実行します. ( update then 更新した件数 ).
	 * すべてのレコードに対して処理を実行します。
	 * @param sql prpare文字列 ( 検索条件には、?を含めること )
	 * @param params 動的に設定したいパラメータ( 名前付きオブジェクトのみ引数にできる。同名指定も可能 )
	 * @return 更新件数
	 */
	public int SQL_Update(String sql, RecordSet params) {
		return SQL_Update(sql, friendCaller.getMap(params));
	}

	/**
	 * コネクションを使用して  nativ な SQL を実行します. ( update then 更新した件数 ).
	 * @param sql prpare文字列 ( 検索条件には、?を含めること )
	 * @param params 動的に設定したいパラメータ( 名前付きオブジェクトのみ引数にできる。同名指定も可能 )
	 * @param index ループするレコード( -1 ならばすべてのレコード )
	 * @return 更新件数
	 */
	public int SQL_Update(String sql, RecordSet params, final int index) {
		return SQL_Update(sql, friendCaller.getMap(params), index);
	}

	/**
	 * コネクションを使用して  nativ な SQL を実行します. ( update then 更新した件数 ).
	 * すべてのレコードに対して処理を実行します。
	 * @param sql prpare文字列 ( 検索条件には、?を含めること )
	 * @param params 動的に設定したいパラメータ( [任意] 名前付きオブジェクトのみ引数にできる。同名指定も可能 )
	 * @return 更新件数
	 */
	public int SQL_Update(String sql, Map<String, Object> params) {
		return SQL_Update(sql, params, -1);
	}

	/**
	 * コネクションを使用して  nativ な SQL を実行します. ( update then 更新した件数 ).
	 * @param sql prpare文字列 ( 検索条件には、?を含めること )
	 * @param params 動的に設定したいパラメータ( [任意] 名前付きオブジェクトのみ引数にできる。同名指定も可能 )
	 * @param index ループするレコード( -1 ならばすべてのレコード )
	 * @return 更新件数
	 */
	public int SQL_Update(String sql, Map<String, Object> params, final int index) {

		SQLUtil.Parsed parsedSQL = null;
		if (params != null) {
			parsedSQL = SQLUtil.parseAndReplace(sql, params, index);
		}

		return SQL_Update(parsedSQL, sql);
	}

	/**
	 * コネクションを使用して  nativ な SQL を実行します. ( update then 更新した件数 ).
	 * @param sql prpare文字列 ( 検索条件には、?を含めること )
	 * @param args パラメータ( [任意] 置換文字列として設定したい順にオブジェクトを引数とする。同名指定も可能 )
	 * @return 更新件数
	 */
	public int SQL_Update(String sql, Object... args) {

		SQLUtil.Parsed parsedSQL = null;
		if (args != null) {
			parsedSQL = SQLUtil.parseAndReplace(sql, Arrays.asList(args));
		}

		return SQL_Update(parsedSQL, sql);
	}

	private int SQL_Update(final SQLUtil.Parsed parsedSQL, String sql) {

		final String query = (parsedSQL == null)? sql: parsedSQL.query;

		return SQL_Update(query, new SQLUpdateCall() {

			@Override
			public int impl(PreparedStatement stmt) throws SQLException {

				// 置換文字列のバインド
				for (int i=0; parsedSQL != null && parsedSQL.parameter != null && i<parsedSQL.parameter.size(); i++) {
					stmt.setObject(i+1,  parsedSQL.parameter.get(i));
				}

				return stmt.executeUpdate();
			}
		});
	}

	/**
	 * コネクションを使用して  nativ な SQL を実行します. ( update then 更新した件数 ).
	 * @param sql prpare文字列 ( 検索条件には、?を含めること )
	 * @param caller コール
	 * @return 更新件数
	 */
	public int SQL_Update(String sql, SQLUpdateCall caller) {

		PreparedStatement stmt = null;
		try {
			log.fine("SQL: " + sql);

			stmt = getTrxContext().conn().prepareStatement(sql);
			int cnt = caller.impl(stmt);

			if (cnt != 0) {
				getTrxContext().DB_Changed();  // 更新フラグを設定。
			}

			return cnt;

		} catch (SQLException ex) {
			throw new SystemException("データベース関連の処理でのエラーをキャッチしました。", ex);

		} finally {
			try {
				if (stmt != null) { stmt.close(); }
			} catch(SQLException ex) {
				throw new SystemException("ステートメントをクローズする処理でエラーが発生しました。", ex);
			}
		}
	}


	/**
	 * コネクションを使用して  nativ な SQL を実行します. (結果 RecordSet ). レスポンスは、RecordSetのFieldは小文字になります.
	 * @param sql 実行要求のSQLの文字列
	 * @return 結果 RecordSet
	 */
	public RecordSet SQL_Query(String sql) {
		return SQL_Query(sql, (Map<String, Object>)null);
	}

	/**
	 * コネクションを使用して  nativ な SQL を実行します. (結果 RecordSet ). レスポンスは、RecordSetのFieldは小文字になります.
	 * すべてのレコードに対して処理を実行します。
	 * @param sql pepare文字列 ( 検索条件には、?を含めること )
	 * @param params 動的に設定したいパラメータ( 名前付きオブジェクトのみ引数にできる。同名指定も可能 )
	 * @return 結果 RecordSet
	 */
	public RecordSet SQL_Query(String sql, RecordSet params) {
		return SQL_Query(sql, friendCaller.getMap(params));
	}

	/**
	 * コネクションを使用して  nativ な SQL を実行します. (結果 RecordSet ). レスポンスは、RecordSetのFieldは小文字になります.
	 * @param sql pepare文字列 ( 検索条件には、?を含めること )
	 * @param params 動的に設定したいパラメータ( 名前付きオブジェクトのみ引数にできる。同名指定も可能 )
	 * @param index ループするレコード( -1 ならばすべてのレコード )
	 * @return 結果 RecordSet
	 */
	public RecordSet SQL_Query(String sql, RecordSet params, final int index) {
		return SQL_Query(sql, friendCaller.getMap(params), index);
	}

	/**
	 * コネクションを使用して  nativ な SQL を実行します. (結果 RecordSet ). レスポンスは、RecordSetのFieldは小文字になります.
	 * すべてのレコードに対して処理を実行します。
	 * @param sql pepare文字列 ( 検索条件には、?を含めること )
	 * @param params 動的に設定したいパラメータ(置換文字列)
	 * @return 結果 RecordSet
	 */
	public RecordSet SQL_Query(String sql, Map<String, Object> params) {
		return SQL_Query(sql, params, -1);
	}

	/**
	 * コネクションを使用して  nativ な SQL を実行します. (結果 RecordSet ). レスポンスは、RecordSetのFieldは小文字になります.
	 * @param sql pepare文字列 ( 検索条件には、?を含めること )
	 * @param params 動的に設定したいパラメータ( [任意] 名前付きオブジェクトのみ引数にできる。同名指定も可能 )
	 * @param index ループするレコード( -1 ならばすべてのレコード )
	 * @return 結果 RecordSet
	 */
	public RecordSet SQL_Query(String sql, Map<String, Object> params, final int index) {

		SQLUtil.Parsed parsedSQL = null;
		if (params != null) {
			parsedSQL = SQLUtil.parseAndReplace(sql, params, index);
		}

		return SQL_Query(parsedSQL, sql);
	}

	/**
	 * コネクションを使用して  nativ な SQL を実行します. (結果 RecordSet ). レスポンスは、RecordSetのFieldは小文字になります.
	 * @param sql pepare文字列 ( 検索条件には、?を含めること )
	 * @param args 動的に設定したいパラメータ(置換文字列)
	 * @return 結果 RecordSet
	 */
	public RecordSet SQL_Query(String sql, String... args) {
		SQLUtil.Parsed parsedSQL = null;
		if (args != null) {
			parsedSQL = SQLUtil.parseAndReplace(sql, Arrays.asList((Object[])args));
		}

		return SQL_Query(parsedSQL, sql);
	}

	private RecordSet SQL_Query(final SQLUtil.Parsed parsedSQL, String sql) {

		final String query = (parsedSQL == null)? sql: parsedSQL.query;

		return SQL_Query(query, new SQLQueryCall() {

			@Override
			public ResultSet impl(PreparedStatement stmt) throws SQLException {

				// 置換文字列のバインド
				for (int i=0; parsedSQL != null && parsedSQL.parameter != null && i<parsedSQL.parameter.size(); i++) {
					stmt.setObject(i+1,  parsedSQL.parameter.get(i));
				}

				return stmt.executeQuery();
			}
		});
	}

	/**
	 * コネクションを使用して  nativ な SQL を実行します. (結果 RecordSet ). レスポンスは、RecordSetのFieldは小文字になります.
	 * @param sql pepare文字列 ( 検索条件には、?を含めること )
	 * @param caller コール
	 * @return 結果 RecordSet
	 */
	public RecordSet SQL_Query(String sql, SQLQueryCall caller) {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			log.fine("SQL: " + sql);
			stmt = getTrxContext().conn().prepareStatement(sql);
			rs = caller.impl(stmt);

			// レコードセットを分解して、レコードセット型に変換します。
			RecordSet record = new RecordSet();
			String[] columns = null;
			for (int i=0; rs.next(); i++) {
				if (i == 0) {
					ResultSetMetaData meta = rs.getMetaData();
					columns = new String[meta.getColumnCount()+1];
					for (int col=1; col < columns.length; col++) {
						columns[col] = meta.getColumnLabel(col).toLowerCase();
					}
				}
				for (int col=1; col < columns.length; col++) {
					record.add(columns[col], i, rs.getObject(col));
				}
			}
			return record;

		} catch (SQLException ex) {
			throw new SystemException("データベース関連の処理でのエラーをキャッチしました。", ex);

		} finally {
			try {
				if (rs   != null) { rs  .close(); }
				if (stmt != null) { stmt.close(); }
			} catch(SQLException ex) {
				throw new SystemException("データベース関連の処理でのエラーをキャッチしました。", ex);
			}
		}
	}

	/**
	 * パラメータを埋め込んだ SQL のトレース文字列を返します.
	 * @param sql pepare文字列 ( 検索条件には、?を含めること )
	 * @return トレース文字列
	 */
	public String SQL_Trace(String sql) {
		return SQL_Trace(sql, (Map<String, Object>)null);
	}

	/**
	 * パラメータを埋め込んだ SQL のトレース文字列を返します.
	 * すべてのレコードに対して処理を実行します。
	 * @param sql pepare文字列 ( 検索条件には、?を含めること )
	 * @param params 動的に設定したいパラメータ(置換文字列)
	 * @return トレース文字列
	 */
	public String SQL_Trace(String sql, RecordSet params) {
		return SQL_Trace(sql, friendCaller.getMap(params));
	}

	/**
	 * パラメータを埋め込んだ SQL のトレース文字列を返します.
	 * @param sql pepare文字列 ( 検索条件には、?を含めること )
	 * @param params 動的に設定したいパラメータ( 名前付きオブジェクトのみ引数にできる。同名指定も可能 )
	 * @param index ループするレコード( -1 ならばすべてのレコード )
	 * @return トレース文字列
	 */
	public String SQL_Trace(String sql, RecordSet params, final int index) {
		return SQL_Trace(sql, friendCaller.getMap(params), index);
	}

	/**
	 * パラメータを埋め込んだ SQL のトレース文字列を返します.
	 * すべてのレコードに対して処理を実行します。
	 * @param sql pepare文字列 ( 検索条件には、?を含めること )
	 * @param params 動的に設定したいパラメータ(置換文字列)
	 * @return トレース文字列
	 */
	public String SQL_Trace(String sql, Map<String, Object> params) {
		return SQL_Trace(sql, params, -1);
	}

	/**
	 * パラメータを埋め込んだ SQL のトレース文字列を返します.
	 * @param sql pepare文字列 ( 検索条件には、?を含めること )
	 * @param params 動的に設定したいパラメータ( [任意] 名前付きオブジェクトのみ引数にできる。同名指定も可能 )
	 * @param index ループするレコード( -1 ならばすべてのレコード )
	 * @return トレース文字列
	 */
	public String SQL_Trace(String sql, Map<String, Object> params, final int index) {

		SQLUtil.Parsed parsedSQL = null;
		if (params != null) {
			parsedSQL = SQLUtil.parseAndReplace(sql, params, index);
		}

		return SQL_Trace(parsedSQL, sql);
	}

	/**
	 * パラメータを埋め込んだ SQL のトレース文字列を返します.
	 * @param sql pepare文字列 ( 検索条件には、?を含めること )
	 * @param args 動的に設定したいパラメータ(置換文字列)
	 * @return トレース文字列
	 */
	public String SQL_Trace(String sql, Object... args) {
		SQLUtil.Parsed parsedSQL = null;
		if (args != null) {
			parsedSQL = SQLUtil.parseAndReplace(sql, Arrays.asList(args));
		}

		return SQL_Trace(parsedSQL, sql);
	}

	private String SQL_Trace(final SQLUtil.Parsed parsedSQL, String sql) {

		if (parsedSQL == null || parsedSQL.parameter == null) {
			return sql;
		}

		sql = parsedSQL.query;
		for (int i=0; i<parsedSQL.parameter.size(); i++) {
			sql = sql.replaceFirst("\\?", Matcher.quoteReplacement(String.valueOf(parsedSQL.parameter.get(i))));
		}

		return sql;
	}

/**======================================================================================================**/
/** Package method                                                                                      **/
/**======================================================================================================**/

	/**
	 * DB Connectionをクローズします.
	 */
	protected final void closeConnection() {

		if (getTrxContext().isDBChanged()) {
			try {
				log.warning("[WARNING] 未コミットの変更がありましたので、ロールバックします.");
				getTrxContext().conn().rollback();

			} catch (SQLException sqlex) {
				log.log(Level.SEVERE, "トランザクションをロールバックできませんでした.", sqlex);
			}
		}

		try {
			if (getTrxContext().isOpenConnection()) {
				getTrxContext().conn().close();
			}

		} catch(SQLException sqlex) {
			throw new SystemException("コネクションをクローズできませんでした.", sqlex);
		}

		getTrxContext().DB_NotChanged();
	}

	/**
	 * コミットします.
	 */
	public void commit() {
		try {
			getTrxContext().conn().commit();

		} catch (SQLException ex) {
			throw new SystemException("トランザクションをコミットできませんでした.", ex);
		}

		getTrxContext().DB_NotChanged();
	}

	/**
	 * ロールバックします.
	 */
	public void rollback() {
		try {
			getTrxContext().conn().rollback();

		} catch (SQLException ex) {
			throw new SystemException("トランザクションをロールバックできませんでした.", ex);
		}

		getTrxContext().DB_NotChanged();
	}


/**======================================================================================================**/
/** private and internal section                                                                        **/
/**======================================================================================================**/
	private static final RecordSet.RecordSetFriend friendCaller = new RecordSet.RecordSetFriend() {};

	private static final Logger log = new Log.LoggerFriend() {}.fxt();
}
