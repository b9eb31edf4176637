/*
 * Adds per-transaction business state on top of DBConnect's connection handling. The application
 * data, the message list and a cached timestamp all live in a LogicContext that the subclass
 * supplies through getTrxContext. Each public method here only forwards to that context. So any
 * Logic or LogicNested objects that share one context also share its messages and timestamp.
 */
package jp.brimetec.flextyle.core;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.brimetec.flextyle.util.Pair;
import jp.brimetec.flextyle.util.Util;

/**
 * Business Delegate / EJB Facade 層のユーザー定義抽象クラスです.
 * 	<li>プロジェクト Objectの Common Logic 層を定義するための 派生 元クラスです。
 */
abstract public class LogicBase extends DBConnect {

/**======================================================================================================**/
/** public method                                                                                       **/
/**======================================================================================================**/

	protected class LogicContext extends DBConnect.TransactionContext {
		public LogicContext(Object appData) { appData_ = appData; }
		private Object appData_ = null;

		/**
		 * Stays null until the first message is added; hasMessages and getMessages treat null as
		 * empty.
		 */
		private List<Pair> messages_ = null;
		private void addMessage(String key, Object errObj) {
			if (messages_ == null) {
				messages_ = new ArrayList<Pair>();
			}
			messages_.add(new Pair(key, errObj));
		}

		private void addAllMessages(RecordSet rs) {
			// A null set adds nothing and leaves the list uncreated.
			if (rs == null) {
				return;
			}
			if (messages_ == null) {
				messages_ = new ArrayList<Pair>();
			}
			// Adds one pair per record index for each key, so a key "e" with count 2 adds (e,
			// value0) and (e, value1).
			for (String key: rs.keySet()) {
				int max = rs.getCount(key);
				for (int i=0; i<max; i++) {
					messages_.add(new Pair(key, rs.get(key, i)));
				}
			}
		}

		/**
		 * Cached on the first non-fresh call and then reused, giving one timestamp for the whole
		 * context.
		 */
		private Timestamp trTmsp_ = null;
		private Timestamp sysDate(boolean isFresh) {
			// A fresh timestamp skips the cache and does not update it.
			if (isFresh) {
				return new Timestamp(System.currentTimeMillis());
			}

			if (trTmsp_ == null) {
				trTmsp_ = new Timestamp(System.currentTimeMillis());
			}
			return trTmsp_;
		}
	}

	/**
	 * LogicContextを返します.
	 * @return LogicContext
	 */
	protected abstract LogicContext getTrxContext();

	/**
	 * start()で渡されたユーザーオブジェクトを返します.
	 * @return ユーザーオブジェクト
	 */
	public Object getUserDataObject() {
		return getTrxContext().appData_;
	}

	/**
	 * エラーメッセージのキーを指定して、エラーコンテキストにエラーオブジェクトを追加します.
	 * @param key  プロパティファイルメッセージのキーを指定します.
	 * @param errObj メッセージフォーマットの置換文字列( {0},{1},... )との関連付けを行うパラメータを渡します.( コレクション下の値の登場順に対応)
	 */
	public void addMessage(String key, Object errObj) {
		getTrxContext().addMessage(key, errObj);
	}

	/**
	 * エラーメッセージのキーを指定しないで、エラーコンテキストにエラーオブジェクトを追加します.
	 * @param errObj メッセージフォーマットの置換文字列( {0},{1},... )との関連付けを行うパラメータを渡します.( コレクション下の値の登場順に対応)
	 */
	public void addMessage(Object errObj) {
		// Every keyless message shares this fixed key, so in getMessages only the last one
		// survives as a map entry, while all of them stay in "values".
		getTrxContext().addMessage("LogicBase.NoKey", errObj);
	}

	/**
	 * RecordSetのすべての値を、エラーコンテキストに追加します.
	 * @param rs 追加するメッセージの集合
	 */
	public void addAllMessages(RecordSet rs) {
		getTrxContext().addAllMessages(rs);
	}

	/**
	 * エラーメッセージがあるかを取得します.
	 * @return 登録されているエラー状況の有無のフラグ.
	 */
	public boolean hasMessages() {
		if (getTrxContext().messages_ != null && getTrxContext().messages_.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * エラーメッセージを取得します.
	 * @return 登録されているエラー状況.
	 */
	public Map<String, Object> getMessages() {

		// Collects every message value in insertion order, including values whose keys repeat.
		List<Object> li = new ArrayList<Object>();

		Map<String, Object> map = new HashMap<String, Object>() {
			private static final long serialVersionUID = -3872353096475037976L;
			// "values" キーで全メッセージの値の一覧を返す。
			private List<Object> values;

			{
				// for "values"
				values = li;
			}

			@Override
			public Object get(Object key) {
				Object obj = super.get(key);
				// Returns the full list only when no message was stored under the key "values"
				// itself.
				if (obj == null && key.equals("values")) {
					obj = values;
				}
				return obj;
			}

		};

		if (getTrxContext().messages_ != null) {
			for (Pair p: getTrxContext().messages_) {
				li.add(p.val());
				// Later messages with the same key overwrite earlier ones: "a"→1 then "a"→2 gives
				// a=2 and values [1, 2].
				map.put(p.key(), p.val());
			}
		}

		return map;
	}

	public Timestamp sysDate() {
		return getTrxContext().sysDate(false);
	}

	public Timestamp sysDate(boolean isFresh) {
		return getTrxContext().sysDate(isFresh);
	}

	/**
	 * 文字列中の引数連想配列で保持されたキーと置換文字列をもとに文字列を置換します.
	 * @param src 置換したい元文字
	 * @param rs 置換するのに必要なパラメータ集合
	 * @return 置換された文字列.
	 */
	public String replace(String src, RecordSet rs) {
		return Util.replace(src, friendCaller.getMap(rs));
	}

	/**
	 * 文字列中の引数連想配列で保持されたキーと置換文字列をもとに文字列を置換します.
	 * @param src 置換したい元文字
	 * @param rs 置換するのに必要なパラメータ集合
	 * @param index 使用するパラメータのレコードのインデクス
	 * @return 置換された文字列.
	 */
	public String replace(String src, RecordSet rs, int index) {
		// index picks which record of rs supplies the replacement values.
		return Util.replace(src, friendCaller.getMap(rs), index);
	}

/**======================================================================================================**/
/** private and internal section                                                                        **/
/**======================================================================================================**/
	private static final RecordSet.RecordSetFriend friendCaller = new RecordSet.RecordSetFriend() {};
}
