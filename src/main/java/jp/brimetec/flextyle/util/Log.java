/*
 * The logger is named after the class that writes the anonymous LoggerFriend subclass, as the log
 * field of WebErrorUtil does.
 */
package jp.brimetec.flextyle.util;

import java.util.logging.Logger;

/**
 * フレームワーク内のログ出力で使用するロガーを提供します.
 */
public class Log {

	private Log() {
	}

	/**
	 * ロガーを取得するためのクラスです.
	 * <li>匿名サブクラスとして記述し、記述したクラスの名前のロガーを取得します.
	 */
	public static class LoggerFriend {

		protected LoggerFriend() {
		}

		/**
		 * 匿名サブクラスを記述したクラスの名前のロガーを返します.
		 * @return ロガー
		 */
		public Logger fxt() {
			// For a top-level subclass getEnclosingClass returns null, so the subclass's own name
			// is used.
			Class<?> owner = getClass().getEnclosingClass();
			return Logger.getLogger((owner != null ? owner : getClass()).getName());
		}
	}
}
