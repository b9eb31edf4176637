/*
 * Builds a pooled Tomcat DBCP data source from the given properties. The driver class, url, user
 * and password go into a DriverAdapterCPDS, and that adapter backs a SharedPoolDataSource. The
 * pool is then passed to the inherited initialize overload that takes it.
 */
package jp.brimetec.flextyle.extension;

import java.util.Properties;

import jp.brimetec.flextyle.core.ConnectionFactory;
import jp.brimetec.flextyle.core.SystemException;
import jp.brimetec.flextyle.util.Util;

import org.apache.tomcat.dbcp.dbcp.cpdsadapter.DriverAdapterCPDS;
import org.apache.tomcat.dbcp.dbcp.datasources.SharedPoolDataSource;

/**
 * Tomcat上でコネクションプーリングを実装するためのコネクション取得クラス
 * 
 */
public class ConnectionFactoryForTomcat extends ConnectionFactory{
	/**
	 * JavaFXT.propertiesファイルの情報に基づき、このクラスを初期化する
	 * ・設定例)<br>
	 * <CODE>
	 * ＃使用JDBCドライバクラス名<br>
	 * driverClass=oracle.jdbc.driver.OracleDriver<br>
	 * <br>
	 * ＃DB接続用URL<br>
	 * url=jdbc:oracle:thin:@localhost:1521:xe<br>
	 * <br>
	 * ＃user<br>
	 * user=Scott<br>
	 * <br>
	 * ＃password<br>
	 * password=Tiger<br>
	 * <br>
	 * ＃プール内に確保するコネクション数<br> 
	 * maxActive=10<br>
	 * <br>
	 * ＃最大待機時間<br>
	 * maxWait=20000<br>
	 * </CODE>
	 */
	protected static void initialize(Properties prop){
		String driverName = prop.getProperty("driverClass");
		try {
			DriverAdapterCPDS cpds = new DriverAdapterCPDS();
			// Loading the named driver class here is what can throw ClassNotFoundException, which
			// is rethrown below as a SystemException naming the driver.
			cpds.setDriver(driverName);
			cpds.setUrl(prop.getProperty("url"));
			cpds.setUser(prop.getProperty("user"));
			cpds.setPassword(prop.getProperty("password"));

			SharedPoolDataSource tds =  new SharedPoolDataSource();
			tds.setConnectionPoolDataSource(cpds);
			// maxActive and maxWait are applied only when present, non-blank and numeric.
			// Otherwise the pool keeps its own defaults.
			if(Util.isNotNullOrBlank(prop.getProperty("maxActive"))
				&& Util.isNumber(prop.getProperty("maxActive"))){
				tds.setMaxActive(Integer.parseInt(prop.getProperty("maxActive")));
			}
			if(Util.isNotNullOrBlank(prop.getProperty("maxWait"))
				&& Util.isNumber(prop.getProperty("maxWait"))){
				tds.setMaxWait(Integer.parseInt(prop.getProperty("maxWait")));
			}
			// This is not recursion: the argument is the pool, not a Properties.
			initialize(tds);
		} catch (ClassNotFoundException exp) {
			throw new SystemException("JDBC Driver[" + driverName + "] is not found.", exp);
		}
	}

}
