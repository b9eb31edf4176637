/*
 * Callback whose impl is overridden anonymously; by default it returns null.
 */
package jp.brimetec.flextyle.core;

/**
 * 内部クラスとして、匿名で記述して使用されるLogicのインターフェースクラスです.
 */
public class LogicCall<T> {

	protected T impl() {
		return null;
	}
}
