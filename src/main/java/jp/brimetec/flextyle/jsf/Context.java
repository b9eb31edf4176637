/*
 * Logic unit whose transaction context is built from the request parameter map; the caller must
 * call finalizeContext when the work is done so the connection is closed.
 */
package jp.brimetec.flextyle.jsf;

import java.util.Map;

import jp.brimetec.flextyle.core.LogicBase;

/**
 * 業務処理単位のコンテキストです.
 * <li>一つのトランザクションで SQL を実行し、finalizeContext() でコネクションをクローズします.
 * <li>リクエストのパラメータは getUserDataObject() で取得できます.
 */
public class Context extends LogicBase {

	public Context(Map<String, String[]> parameterMap, Map<String, Object> requestMap, Map<String, Object> sessionMap) {
		trxCtx_ = new LogicContext(parameterMap);
	}

	/**
	 * コネクションをクローズします (未コミットの変更はロールバックされます).
	 */
	public void finalizeContext() {
		closeConnection();
	}

	@Override
	protected LogicContext getTrxContext() {
		return trxCtx_;
	}

	private LogicContext trxCtx_ = null;
}
