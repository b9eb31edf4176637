/*
 * Turns SQL templates into a query string plus bind values. ${...} markers are first handed to
 * Util.replace with the parameter map. Each ?{key} marker is then cut out and replaced by ?, and
 * its key is kept, in order, in Parsed.parameter. applyParameter finally swaps those keys for
 * values from the map. Results are cached in a static ConcurrentHashMap keyed by the raw SQL, and
 * each call works on a copy.
 */
package jp.brimetec.flextyle.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import jp.brimetec.flextyle.util.Log;
import jp.brimetec.flextyle.util.Util;

/**
 * SQLの解析・置き換え処理ユーティリティクラス.
 * <p>
 * インスタンスの生成の必要は無い(クラスメソッドのみ).
 * 
 * <h3>SQLの置き換え機能について</h3>
 * 動的な置き換え  ${  }<br>
 * <br>
 * ホスト変数としてバインド  ?{  }<br> - ?{キー} は ? に置き換えられ、キーに対応する値がパラメータとなる.<br>
 * - 配列の値をインデックスに合わせてバインドする場合、キーにインデックス指定([n] または [i])を行う.<br>
 * <br>
 */
public class SQLUtil {
	// ログ 定義
	private final static Logger log = new Log.LoggerFriend() {}.fxt();
	private SQLUtil() {
	}
	private static String DYNAMIC_ = "${";
	private static String _DYNAMIC = "}";
	private static String HOSTVAR_ = "?{";
	private static String _HOSTVAR = "}";

	/** SQL情報のキャッシュ */
	private static Map<String, Parsed> cache = new ConcurrentHashMap<String, Parsed>();

	//キャッシュ利用フラグ
	private static boolean isCacheMode() {
		return cache != null;
	}
	//キャッシュ検索
	private static Parsed getFromCache(String sql) {
		return cache.get(sql);
	}
	//キャッシュ追加
	private static void addToCache(String sql, Parsed parsed) {
		cache.put(sql, parsed);
	}

	/**
	 *  SQLを分析した情報を格納
	 *
	 */
	public static class Parsed {
		/** SQL文*/
		public String query;
		/** SQL文に設定するパラメータ*/
		public List<Object> parameter;

		/***
		 * キャッシュに持つためのコピーを作成
		 * @return コピー
		 */
		public Parsed createCopy() {
			// Shallow copy: the parameter list is shared, which holds up because binding assigns a
			// new list instead of changing this one.
			Parsed copy = new Parsed();
			copy.query = query;
			copy.parameter = parameter;
			return copy;
		}
	}

	/**
	 * カラム名を置き換え(インデックスは-1).
	 * 
	 * @param sql
	 *            SQL文
	 * @param params
	 *            変換情報
	 * @return 解析したSQL
	 */
	public static Parsed parseAndReplace(String sql, Map<String, Object> params) {
		return parseAndReplace(sql, params, -1);
	}

	/**
	 * カラム名を置き換え.
	 * 
	 * @param sql
	 *            SQL文
	 * @param params
	 *            変換情報
	 * @param index
	 *            処理するインデックス
	 * @return 解析したSQL
	 */
	public static Parsed parseAndReplace(String sql, Map<String, Object> params, int index) {
		Parsed parsed = null;
		if (isCacheMode() && (parsed = getFromCache(sql)) != null) {
			parsed =  parsed.createCopy();
		} else {
			String replaced = Util.replace(sql, params, index, DYNAMIC_, _DYNAMIC);
			parsed = replaceHostvar(replaced);
			// The ${} output depends on params, so SQL is cached only when replacement changed
			// nothing; e.g. "select * from t where id=?{id}" is stored, "select * from ${tbl}" is
			// not.
			if (isCacheMode() && replaced.equals(sql)) {
				addToCache(sql, parsed.createCopy()); //キャッシュ用に格納 (${} の置き換えが無いSQLのみ)
			}
		}
		//ここから常に実行（ホストバインド)
		if (parsed.parameter != null) {
			applyParameter(parsed, params, index);
		}
		return parsed;
	}

	/**
	 *  パラメータをリストで指定
	 *
	 * @param sql
	 * @param list
	 * @return 解析したSQL
	 */
	public static Parsed parseAndReplace(String sql, List<Object> list) {
		Parsed parsed = null;
		if (isCacheMode() && (parsed = getFromCache(sql)) != null) {
			parsed =  parsed.createCopy();
		} else {
			parsed = replaceHostvar(sql);
			if (isCacheMode()) {
				addToCache(sql, parsed.createCopy()); //キャッシュ用に格納
			}
		}
		//ここから常に実行（ホストバインド)
		if (parsed.parameter != null) {
			// The caller's list is bound as given, in ? order, and the key names are dropped; with
			// no marker the list is ignored.
			parsed.parameter = list;
		}
		return parsed;
	}

	/**
	 * ホスト変数にセットされるパラメータ名称を抽出しSQL文の置き換え
	 *
	 * @param sql
	 * @return 解析したSQL
	 */
	private static Parsed replaceHostvar(String sql) {
		Parsed result = new Parsed();
		// Example: "a=?{x} and b=?{y}" splits into "a=", "x} and b=", "y}". Each tail is cut at
		// its first }, giving "a=? and b=?" with keys [x, y].
		String[] partsSQL = Util.split(sql, HOSTVAR_);
		if (partsSQL.length == 1) {
			result.query = sql; //モトモトない
			return result;
		}

		StringBuffer buf = new StringBuffer(partsSQL[0]); // ${} 要素の置き換え済みのSQL文字列を連結
		for (int i = 1; i < partsSQL.length; ++i) {
			String[] splited = Util.split(partsSQL[i], _HOSTVAR, 2);
			// A ?{ with no closing } is put back as written and adds no key.
			if (splited == null || splited.length == 1) {
				log.fine("SQLの置き換え部分 ?{} の記述に誤りがあります.");
				buf.append(HOSTVAR_).append(partsSQL[i]); //変更が無かった場合、そのまま付け足し
				continue;
			}

			if (result.parameter == null) {
				result.parameter = new ArrayList<Object>();
			}
			result.parameter.add(splited[0]);
			buf.append("?").append(splited[1]);
		}
		result.query = buf.toString();
		return result;
	}

	/**
	 *  SQL文のパラメータの設定
	 *
	 * @param sql - 解析済みSQL文
	 * @param params - パラメータ構造
	 * @param index - 行の処理対象インデックス. 配列パラメータを行のインデックスに合わせる（?{エイリアス[n]}の使用時を想定).
	 */
	private static void applyParameter(Parsed sql, Map<String, Object> params, int index) {
		List<Object> parameters = new ArrayList<Object>();

		for (int i = 0; sql.parameter != null && i < sql.parameter.size(); ++i) {
			String key = (String) sql.parameter.get(i); // パラメータキャスト
			boolean isIndexedParams = false;

			// An exact key match wins; only a missing value makes the key be read as name[...]. A
			// key with no [ or a leading [ binds null, as does a missing base name.
			if (params.get(key) == null) {
				// 配列指定かもしれない
				if (key.indexOf('[') <= 0 || params.get(key.substring(0, key.indexOf('['))) == null) {
					log.fine("SQLの置き換え部分[" + key + "]に該当する値がNULLです:" + params);
					parameters.add(null);
					continue;
				}
				// Only [n] or [i] picks the element at the row index; any other suffix, e.g.
				// ids[2], binds element 0 of ids.
				isIndexedParams = key.trim().endsWith("[n]") || key.trim().endsWith("[i]"); // ?{xxx[n]}指定
				key = key.substring(0, key.indexOf('['));
			}

			Object obj = params.get(key);

			// 配列が指定されているが単一要素のパターンもあり
			if (isIndexedParams && (obj instanceof Object[] || obj instanceof List)) {
				// index must fall inside the array or list; the -1 default of the two-argument
				// overload throws here for [n] keys.
				parameters.add(obj instanceof List ? ((List<?>) obj).get(index) : ((Object[]) obj)[index]);
			} else if (obj instanceof Object[] || obj instanceof List) {
				parameters.add(obj instanceof List ? ((List<?>) obj).get(0) : ((Object[]) obj)[0]);
			} else {
				parameters.add(obj);
			}

		}

		// Replacing the list rather than filling it keeps the cached key list intact.
		sql.parameter = parameters;
	}
}
