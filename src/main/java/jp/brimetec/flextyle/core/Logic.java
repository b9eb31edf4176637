/*
 * Runs a LogicCall inside a transaction context that belongs to that call alone, then always
 * releases the database connection. start creates a new LogicContext holding the caller's
 * application data and installs it as the context that getTrxContext returns. It then runs impl
 * and, in a finally block, calls closeConnection. Uncommitted changes are rolled back there, so
 * work must be committed inside impl to be kept.
 */
package jp.brimetec.flextyle.core;

/**
 * 最も派生したクラスでのテンプレートです.
 * <li>Service層の Business Delegate , 及び EJB層 の スタンドアローンEJB(Stateless Session Bean, Singleton Session Bean)の
 * 基底クラスとして利用
 */
public class Logic extends LogicBase {

/**======================================================================================================**/
/** Public method                                                                                       **/
/**======================================================================================================**/
	/**
	 * LogicCallのimpl()メソッドを呼び出します.
	 */
	public final <T>  T start(LogicCall<T> caller) {
		// Passes null as application data, so getUserDataObject returns null during this call.
		return start(caller, null);
	}

	public final <T>  T start(LogicCall<T> caller, Object appData) {
		// A new context per call means messages, the cached sysDate and the connection from an
		// earlier start never carry over.
		trxCtx_ = new LogicContext(appData);
		try {
			return caller.impl();

		} finally {
			// Runs even when impl throws, so the connection is closed on every exit path.
			super.closeConnection();
		}
	}

/**======================================================================================================**/
/** Protected method                                                                                    **/
/**======================================================================================================**/
	@Override
	protected LogicContext getTrxContext() {
		// Null until start is first called.
		return trxCtx_;
	}

/**======================================================================================================**/
/** private and internal section                                                                        **/
/**======================================================================================================**/
	private LogicContext trxCtx_ = null;
}
