/*
 * Lets sub-logic run inside another logic's transaction by reusing that parent's LogicContext. SQL
 * calls, commits, messages, the cached timestamp and the application data all go through the
 * parent's context. It has no start method, so the connection is closed by whichever Logic owns
 * the context.
 */
package jp.brimetec.flextyle.core;

/**
 * 結合なBusiness Logicのための親Logic起点とした下位Logicのクラスです.
 * <li>起点のLogicの実行トランザクションに組み込まれ、その管理下のトランザクションを使用します。
 */
public class LogicNested extends LogicBase {

/**======================================================================================================**/
/** Protected method                                                                                    **/
/**======================================================================================================**/
	protected LogicNested(LogicBase parent) {
		// Captured once at construction, so the parent must already hold its current context, for
		// example inside the parent's start.
		trxCtx_ = parent.getTrxContext();
	}

	@Override
	protected LogicContext getTrxContext() {
		return trxCtx_;
	}

/**======================================================================================================**/
/** private and internal section                                                                        **/
/**======================================================================================================**/
	private LogicContext trxCtx_;
}
