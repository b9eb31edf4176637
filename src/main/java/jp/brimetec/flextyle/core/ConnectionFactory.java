package jp.brimetec.flextyle.core;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * アプリケーションで使用する DataSource からコネクションを取得するクラスです.
 * <li>派生クラス(匿名クラスを含む)から initialize() で DataSource を設定します.
 */
public class ConnectionFactory {

	protected ConnectionFactory() {
	}

	/**
	 * 設定された DataSource からコネクションを取得します.
	 * @return コネクション
	 * @throws SQLException コネクションを取得できない場合
	 */
	public static Connection getConnection() throws SQLException {
		return dataSource__.getConnection();
	}

	/**
	 * JNDI から DataSource を取得して設定します.
	 * @param jndiName DataSource の JNDI 名
	 */
	protected static void initialize(String jndiName) {
		try {
			initialize((DataSource) new InitialContext().lookup(jndiName));

		} catch (NamingException ex) {
			throw new SystemException("データソース[" + jndiName + "]を取得できませんでした.", ex);
		}
	}

	/**
	 * DataSource を設定します.
	 * @param dataSource DataSource
	 */
	protected static void initialize(DataSource dataSource) {
		dataSource__ = dataSource;
	}

	private static DataSource dataSource__ = null;
}
