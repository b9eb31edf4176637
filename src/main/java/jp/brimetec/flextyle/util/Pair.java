package jp.brimetec.flextyle.util;

/**
 * キーと値の組を保持するクラスです.
 */
public class Pair {

	public Pair(String key, Object val) {
		key_ = key;
		val_ = val;
	}

	/**
	 * キーを返します.
	 * @return キー
	 */
	public String key() {
		return key_;
	}

	/**
	 * 値を返します.
	 * @return 値
	 */
	public Object val() {
		return val_;
	}

	private final String key_;
	private final Object val_;
}
