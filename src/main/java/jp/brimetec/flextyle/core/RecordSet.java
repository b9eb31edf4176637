package jp.brimetec.flextyle.core;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.brimetec.flextyle.util.DateTime;

/**
 * カラム名をキーに値(単一値またはList)を格納して扱うためのデータ構造
 * 
 */
public class RecordSet {

	public RecordSet() {
	}

	/**
	 * コピーコンストラクタ.
	 * rs(コピー元)の全レコードを元に新しいインスタンスを作成（シャローコピー）.
	 * 
	 * @param rs
	 *            コピー元
	 */
	public RecordSet(RecordSet rs) {
		master_.putAll(rs.master_);
	}

	/**
	 * マップからカラム名をキーとしたRecordSetを生成（オブジェクト配列の値はListに変換. byte[]等のプリミティブ配列はそのまま）
	 * 
	 * @param map
	 *            元のマップ
	 */
	public RecordSet(Map<String, ? extends Object> map) {
		Iterator<String> itr = map.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			Object obj = map.get(key);
			if (obj instanceof Object[]) {
				obj = new ArrayList<Object>(Arrays.asList((Object[]) obj));
			}
			master_.put(key, obj);
		}
	}

	/**
	 * 指定したキーのListにデータを追加.
	 * <p>
	 * 指定したキーに対して設定済みの値がListで無い場合インデックスが1値でリストに変換後,そのリストにvalueを追加
	 * <p>
	 * 指定したキーに対して値が設定されていない場合は値をそのままset(key, value) と同じ結果になります.
	 * 
	 * @param key
	 *            キー
	 * @param value
	 *            値
	 */
	public void add(String key, Object value) {
		Object obj = master_.get(key);
		if (obj != null && obj instanceof List) {
			((List<Object>) obj).add(value);
		} else if (obj != null || master_.containsKey(key)) { // 値がListでなく値(nullを含む)はあるので複数化
			add(key, 1, value);
		} else { // 値がリスト以外かつ値無の場合は単一のオブジェクトとして格納
			set(key, value);
		}
	}

	/**
	 * 指定したキーでindex番目の位置にデータを追加.
	 * 
	 * @param key
	 *            キー
	 * @param index
	 *            インデックス(0以上)
	 * @param value
	 *            値
	 */
	public void add(String key, int index, Object value) {
		if (getCount(key) == 0 && index == 0) {
			set(key, value);
		} else {
			// IndexOutOfException発生の可能性あり
			getList(key).add(index, value);
		}
	}

	/**
	 * 指定したキーでindex番目の位置にデータを設定.
	 * 
	 * @param key
	 *            キー
	 * @param index
	 *            インデックス(0以上)
	 * @param value
	 *            値
	 */
	public void set(String key, int index, Object value) {
		if (getCount(key) <= 1 && index == 0) {
			set(key, value);
		} else if (index == getCount(key)) {
			getList(key).add(value);
		} else {
			// IndexOutOfException発生の可能性あり
			getList(key).set(index, value);
		}
	}

	/**
	 * 指定したキーに値を設定
	 * 
	 * @param key
	 *            キー
	 * @param value
	 *            値
	 */
	public void set(String key, Object value) {
		master_.put(key, value);
	}

	/**
	 * 他のRecordSetインスタンスを追加格納。 （rs1.add("RS1-id", "123"), rs2.add("RS2-name",
	 * "fuga") をRS1インスタンスに rs1.addAll(rs2)とすると格納される） <br>
	 */
	public void addAll(RecordSet rs) {
		master_.putAll(rs.master_);
	}

	/**
	 * 指定したカラムの値をコピー
	 * 
	 * @param fromCol
	 *            コピー元カラム名
	 * @param toCol
	 *            コピー先カラム名
	 */
	public void copy(String fromCol, String toCol) {
		for (int i = 0; i < getCount(fromCol); ++i) {
			set(toCol, i, get(fromCol, i));
		}
	}

	/**
	 * 全要素削除
	 */
	public void clearAll() {
		master_.clear();
	}

	/**
	 * 指定キーに対応する値を削除.
	 * 
	 * @param col
	 *            カラム名
	 * @return 削除された値
	 */
	public Object remove(String col) {
		return master_.remove(col);
	}

	/**
	 * 指定キーのインデックスを削除
	 * 
	 * @param col
	 *            カラム名
	 * @param index
	 *            インデックス
	 * @return 削除された値
	 */
	public Object remove(String col, int index) {
		Object obj = master_.get(col);
		if (obj != null && obj instanceof List) {
			return ((List<Object>) obj).remove(index);
		} else if (index == 0) {
			return remove(col);
		} else { // カラムが存在しない場合, もしくはindexが1以上でカラムに1値しかない場合
			return null;
		}
	}

	/**
	 * カラム名の変更
	 * 
	 * @param fromCol
	 *            変更前のカラム名
	 * @param toCol
	 *            変更後のカラム名
	 */
	public void rename(String fromCol, String toCol) {
		copy(fromCol, toCol);
		remove(fromCol);
	}

	/**
	 * 指定したキーに対応するオブジェクトを返す
	 * 
	 * @param key
	 *            キー
	 * @return オブジェクト
	 */
	public Object getObject(String key) {
		return get(key);
	}

	/**
	 * 指定したキーに対応するStringを返す（指定したキーのオブジェクトのtoString()）
	 * 
	 * @param key
	 *            キー
	 * @return String
	 */
	public String getString(String key) {
		Object obj = get(key);
		return obj == null ? null : !(obj instanceof String) ? obj.toString() : (String) obj;
	}

	/**
	 * 指定したキーに対応するBigDecimalを返す.
	 * 
	 * @param key
	 *            キー
	 * @return キーに対する値
	 */
	public BigDecimal getBigDecimal(String key) {
		return (BigDecimal) get(key);
	}

	/**
	 * 指定したキーに対応するintegerを返す
	 * 
	 * @param key
	 *            キー
	 * @return キーに対する値 (整数型)
	 */
	public Integer getInt(String key) {
		return (Integer) get(key);
	}

	/**
	 * 指定したキーに対応するLongを返す
	 * 
	 * @param key
	 *            キー
	 * @return キーに対する値 (長整数型)
	 */
	public Long getLong(String key) {
		return (Long) get(key);
	}

	/**
	 * 指定したキーに対応するNumberを返す
	 * 
	 * @param key
	 *            キー
	 * @return キーに対する値(整数型、長整数型、少数点型、実数型を問わない)
	 */
	public Number getNumber(String key) {
		return (Number) get(key);
	}

	/**
	 * 指定したキーに対応するjava.sql.Timestampを返す
	 * 
	 * @param key
	 *            キー
	 * @return キーに対する値(タイムスタンプ型)
	 */
	public Timestamp getTimestamp(String key) {
		return (Timestamp) get(key);
	}

	/**
	 * 指定したキーに対応するDateTimeを返す
	 * 
	 * @param key
	 *            キー
	 * @return キーに対する値(日時型)
	 */
	public DateTime getDateTime(String key) {
		Object obj = get(key);
		return obj == null ? null : !(obj instanceof DateTime) ? new DateTime((Date) obj) : (DateTime) obj;
	}

	/**
	 * 指定したキーに対応するStringを返す
	 * 
	 * @param key
	 *            キー
	 * @param index
	 *            インデックス(0オリジン)
	 * @return キーに対する値(String)
	 */
	public String getString(String key, int index) {
		Object obj = get(key, index);
		return obj == null ? null : obj.toString();
	}

	/**
	 * 指定したキーに対応するBigDecimalを返す.
	 * 
	 * @param key
	 *            キー
	 * @param index
	 *            インデックス(0オリジン)
	 * @return キーに対する値(BigDecimal)
	 */
	public BigDecimal getBigDecimal(String key, int index) {
		return (BigDecimal) get(key, index);
	}

	/**
	 * 指定したキーに対応するintegerを返す
	 * 
	 * @param key
	 *            キー
	 * @param index
	 *            インデックス(0オリジン)
	 * @return キーに対する値(整数型)
	 */
	public Integer getInt(String key, int index) {
		return (Integer) get(key, index);
	}

	/**
	 * 指定したキーに対応するLongを返す
	 * 
	 * @param key
	 *            キー
	 * @param index
	 *            インデックス(0オリジン)
	 * @return キーに対する値(長整数型)
	 */
	public Long getLong(String key, int index) {
		return (Long) get(key, index);
	}

	/**
	 * 指定したキーに対応するNumberを返す
	 * 
	 * @param key
	 *            キー
	 * @param index
	 *            インデックス(0オリジン)
	 * @return キーに対する値(整数型、or長整数型、or少数点型、or実数型)
	 */
	public Number getNumber(String key, int index) {
		return (Number) get(key, index);
	}

	/**
	 * 指定したキーに対応するjava.sql.Timestampを返す
	 * 
	 * @param key
	 *            キー
	 * @param index
	 *            インデックス(0オリジン)
	 * @return キーに対する値(タイムスタンプ型)
	 */
	public Timestamp getTimestamp(String key, int index) {
		return (Timestamp) get(key, index);
	}

	/**
	 * 指定したキーに対応するDateTimeを返す
	 * 
	 * @param key
	 *            キー
	 * @param index
	 *            インデックス(0オリジン)
	 * @return キーに対する値(日時型)
	 */
	public DateTime getDateTime(String key, int index) {
		Object obj = get(key, index);
		return obj == null ? null : !(obj instanceof DateTime) ? new DateTime((Date) obj) : (DateTime) obj;
	}

	/**
	 * 指定したキーに対応する要素をリストでを返す. 指定したキーに対する値が1オブジェクトの場合、リストに格納して返す
	 * 
	 * @param key
	 *            キー
	 * @return キーに対するリスト
	 */
	public List<? extends Object> getListValues(String key) {
		return getList(key);
	}

	/**
	 * データが空か否か判定
	 * 
	 * @return true:空,false:データあり
	 */
	public boolean isEmpty() {
		return master_.isEmpty();
	}

	/**
	 * データが空か否か判定
	 * 
	 * @return true:データあり false:空
	 */
	public boolean isNotEmpty() {
		return !isEmpty();
	}

	/**
	 * 格納データをマップのコレクションとして返す
	 * 
	 * @return マップ
	 */
	private Map<String, Object> getMap() {
		return new HashMap<String, Object>(master_);
	}

	/**
	 * このオブジェクトに現在含まれるキーを格納したSetを返す
	 * 
	 * @return キーのSet
	 */
	public Set<String> keySet() {
		return master_.keySet();
	}

	/**
	 * 指定したカラムをキーに、指定したカラムの値を値に持つMapを返す
	 * 
	 * @param keyCol
	 *            キー (カラム名)
	 * @param valCol
	 *            値 (カラム名)
	 * @return マップ
	 */
	public Map<String, Object> getKeyAndVal(String keyCol, String valCol) {
		Map<String, Object> result = new HashMap<String, Object>();
		int max = getCount(keyCol);
		for (int i = 0; i < max; ++i) {

			Object key = get(keyCol, i);
			result.put(key instanceof String ? (String) key : key.toString(), get(valCol, i));
		}
		return result;
	}

	/**
	 * 指定したカラムが指定した値が存在するか
	 * 
	 * @param refCol
	 *            カラム名
	 * @param refVal
	 *            値
	 * @return 合致する値があればtrue,無ければfalse
	 */
	public boolean contains(String refCol, Object refVal) {
		if (findIndex(refCol, refVal) < 0)
			return false;
		return true;
	}

	/**
	 * 指定した条件に合致するインデックスを返す(条件は「カラム=値」or「カラム<>値」). <br>
	 * <br>
	 * 複数のレコードが合致する場合最若のインデックスを返す 合致する値が無ければ-1を返す <br>
	 * 条件指定を間違った場合もインデックスは-1となり例外などは無い
	 * 
	 * @param condition
	 *            条件(カラム=値 or カラム<>値)
	 * @return condition に対しマッチしたインデックス
	 */
	public int findIndex(String condition) {
		String[] colAndVal = condition.indexOf('=') >= 0 ? condition.split("=", 2) : condition.split("<>", 2);
		if (colAndVal == null || colAndVal.length != 2)
			return -1;

		return findIndex(colAndVal[0], colAndVal[1], condition.indexOf('=') >= 0);
	}

	/**
	 * 指定したカラムが指定した値のレコードを返す. <br>
	 * <br>
	 * 複数のレコードが合致する場合最若のインデックスを返す 合致する値が無ければ-1を返す
	 * 
	 * @param refCol
	 *            カラム名
	 * @param refVal
	 *            値
	 * @return 合致する値があればインデックス,無ければ-1
	 */
	public int findIndex(String refCol, Object refVal) {
		return findIndex(refCol, refVal, true);
	}

	/**
	 * 指定した条件に合致するカラムの値を返す(条件は「カラム=値」or「カラム<>値」). <br>
	 * <br>
	 * 複数のレコードが合致する場合最若のインデックスの値を返す 合致する値が無ければnullを返す <br>
	 * <br>
	 * <コード例> データが下記の場合、 <br>
	 * dept dName <br>
	 * 10 販売 <br>
	 * 20 調達 <br>
	 * 20 経理 <br>
	 * 30 生産 <br>
	 * find("dName", "dept=20")で「調達」を取得し、2番目にマッチした「経理」は取得しない
	 * 
	 * @param tgtCol
	 *            対象カラム名
	 * @param condition
	 *            条件(カラム=値 or カラム<>値)
	 * @return condition に対しマッチした レコードに対する tgtCol の値
	 */
	public Object find(String tgtCol, String condition) {
		int i = findIndex(condition);
		return i >= 0 ? get(tgtCol, i) : null;
	}

	/**
	 * 指定したカラムが指定した値のレコードを返す. <br>
	 * <br>
	 * 複数のレコードが合致する場合最若のインデックスを返す 合致する値が無ければ-1を返す
	 * 
	 * @param refCol
	 *            カラム名
	 * @param refVal
	 *            値
	 * @param equal
	 *            true:一致 false:不一致
	 * @return 合致する値があればインデックス,無ければ-1
	 */
	private int findIndex(String refCol, Object refVal, boolean equal) {
		int max = getCount(refCol);
		for (int i = 0; i < max; ++i) {
			if (equal && refVal.equals(get(refCol, i))) {
				return i;
			} else if (!equal && !refVal.equals(get(refCol, i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * JSONフォーマットの文字列に変換(<cr>付き)
	 * 
	 * @return JSON文字列
	 */
	public String toJSON() {
		return toJSON(JsonMode.OutputSingleValue, JsonMode.WithLineFeed);
	}

	/**
	 * JSONフォーマットの文字列に変換
	 * 
	 * @return JSON文字列
	 */
	public String toJSON(JsonMode... mode) {
		boolean lineFeed = true;
		boolean outputArray = false;
		for (JsonMode m : mode) {
			if (m == JsonMode.NoLineFeed) {
				lineFeed = false;
			}
			if (m == JsonMode.OutputArray) {
				outputArray = true;
			}
		}
		return toJSON(lineFeed, outputArray);
	}

	private String toJSON(boolean lineFeed, boolean outputArray) {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		if (lineFeed) {
			buf.append("\n\t");
		}
		Iterator<String> itr = master_.keySet().iterator();
		for (String key; itr.hasNext() && (key = itr.next()) != null;) {
			// 複数データがある or 配列で表現
			if (getCount(key) > 1 || outputArray) {
				buf.append("\"").append(key).append("\"").append(": ").append("[");
				int max = getCount(key);
				for (int i = 0; i < max; ++i) {
					if (i > 0) {
						buf.append(",");
					}
					toJSONString(buf, get(key, i));
				}
				buf.append("]");
			} else {
				buf.append("\"").append(key).append("\"").append(": ");
				toJSONString(buf, get(key));
			}
			if (itr.hasNext()) {
				buf.append(",");
			}
			if (lineFeed) {
				buf.append("\n");
			}
		}
		return buf.append("}").toString();
	}

	private static void toJSONString(StringBuffer buf, Object obj) {
		if (obj == null) {
			buf.append("null");
		} else if (obj instanceof Boolean) {
			buf.append(obj.toString());
		} else if (obj instanceof Number) {
			buf.append(obj.toString());
		} else if (obj instanceof List) {
			buf.append("[ ");
			for (int i = 0; i < ((List<Object>) obj).size(); ++i) {
				if (i > 0) {
					buf.append(", ");
				}
				toJSONString(buf, ((List<Object>) obj).get(i));
			}
			buf.append(" ]");
		} else if (obj instanceof Map) {
			buf.append("{ ");
			Iterator<?> itr = ((Map<?, ?>) obj).keySet().iterator();
			for (Object key; itr.hasNext() && (key = itr.next()) != null;) {
				buf.append("\"").append(key).append("\"").append(": ");
				toJSONString(buf, ((Map<?, ?>) obj).get(key));
				if (itr.hasNext()) {
					buf.append(", ");
				}
			}
			buf.append(" }");
		} else {
			// 基本はダブルクォートで囲むが文字列の場合はエスケープも行う
			String str = obj.toString().replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r")
					.replace("\"", "\\\"").replace("'", "\\u0027").replace("\t", "\\t");
			buf.append("\"").append(str).append("\"");
		}
	}

	/**
	 * このオブジェクトのサブセットを取得
	 * 
	 * @param startRow
	 *            開始行(1オリジン)
	 * @param recordCount
	 *            取得件数
	 * @return サブセット
	 */
	public RecordSet subSet(int startRow, int recordCount) {
		RecordSet result = new RecordSet();

		Iterator<String> itr = master_.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			for (int i = 0, max = getCount(key); i < max; ++i) {
				if (i + 1 >= startRow && i + 1 < startRow + recordCount) {
					result.add(key, get(key, i));
				}
			}
		}
		return result;
	}

	/**
	 * 処理Interface（指定したキーの値に対して処理）
	 * 
	 */
	public interface Itr {
		Object process(Object val);
	}

	/**
	 * 処理Interface（指定したキー、インデックスの値に対して処理）
	 * 
	 */
	public interface ItrIndex {
		Object process(Object val, int index);
	}

	/**
	 * 指定したcolに対して処理を行う.
	 * 
	 * @param key
	 *            キー
	 * @param itr
	 *            反復処理Interface
	 */
	public void iterate(String key, Itr itr) {
		for (int i = 0, max = getCount(key); i < max; ++i) {
			set(key, i, itr.process(get(key, i)));
		}
	}

	/**
	 * 指定したcolに対して処理を行う.
	 * 
	 * @param key
	 *            キー
	 * @param itr
	 *            反復処理Interface
	 */
	public void apply(String key, Itr itr) {
		iterate(key, itr);
	}

	/**
	 * 指定したcolに対して処理を行う. インデックスを元に処理も可能
	 * 
	 * @param tgtCol
	 *            対象カラム名
	 * @param itr
	 *            反復処理Interface
	 */
	public void iterate(String tgtCol, ItrIndex itr) {
		for (int i = 0, max = getCount(tgtCol); i < max; ++i) {
			set(tgtCol, i, itr.process(get(tgtCol, i), i));
		}
	}

	/**
	 * 指定したcolに対して処理を行う. インデックスを元に処理も可能
	 * 
	 * @param tgtCol
	 *            対象カラム名
	 * @param itr
	 *            反復処理Interface
	 */
	public void apply(String tgtCol, ItrIndex itr) {
		iterate(tgtCol, itr);
	}

	/**
	 * 指定した条件に合致するデータに対して処理を行う.
	 * 
	 * @param tgtCol
	 *            対象カラム名
	 * @param itr
	 *            反復処理Interface
	 * @param cond
	 *            条件
	 */
	public void applyToMatched(String tgtCol, final Itr itr, String cond) {
		applyToMatched(tgtCol, new ItrIndex() {
			@Override
			public Object process(Object byVal, int index) {
				return itr.process(byVal);
			}
		}, cond);
	}

	/**
	 * 指定した条件に合致するデータに対して処理を行う. インデックスを元に処理も可能
	 * 
	 * @param tgtCol
	 *            対象カラム名
	 * @param itr
	 *            反復処理Interface
	 * @param condition
	 *            条件
	 */
	public void applyToMatched(String tgtCol, ItrIndex itr, String condition) {
		String[] colAndVal = condition.indexOf('=') >= 0 ? condition.split("=", 2) : condition.split("<>", 2);
		if (colAndVal == null || colAndVal.length != 2)
			return;

		boolean equal = condition.indexOf('=') >= 0;
		boolean nonequal = !equal;

		for (int i = 0, max = getCount(tgtCol); i < max; ++i) {
			if (nonequal && colAndVal[1].equals(get(colAndVal[0], i))) {
				continue;
			}
			if (equal && !colAndVal[1].equals(get(colAndVal[0], i))) {
				continue;
			}
			set(tgtCol, i, itr.process(get(tgtCol, i), i));
		}
	}

	/**
	 * 指定したcolを処理して別のカラムに出力する.
	 * 
	 * @param fromCol
	 *            入力カラム名
	 * @param toCol
	 *            出力カラム名
	 * @param itr
	 *            反復処理Interface
	 */
	public void copyWith(String fromCol, String toCol, Itr itr) {
		for (int i = 0, max = getCount(fromCol); i < max; ++i) {
			set(toCol, i, itr.process(get(fromCol, i)));
		}
	}

	/**
	 * 指定したcolを処理して別のカラムに出力する. インデックスを元に処理も可能
	 * 
	 * @param fromCol
	 *            入力カラム名
	 * @param toCol
	 *            出力カラム名
	 * @param itr
	 *            反復処理Interface
	 */
	public void copyWith(String fromCol, String toCol, ItrIndex itr) {
		for (int i = 0, max = getCount(fromCol); i < max; ++i) {
			set(toCol, i, itr.process(get(fromCol, i), i));
		}
	}

	/**
	 * 指定したカラムのデータ数を取得
	 * 
	 * @param key
	 *            カラム名
	 * @return データ数
	 */
	public int getCount(String key) {
		if (!master_.containsKey(key)) {
			return 0;
		}
		Object obj = master_.get(key);
		return obj instanceof List ? ((List<Object>) obj).size() : 1;
	}

	/**
	 * キー集合の最初のカラムのデータ数を取得(データが空の場合は0)
	 * 
	 * @return データ数
	 */
	public int getCount() {
		Iterator<String> itr = master_.keySet().iterator();
		return itr.hasNext() ? getCount(itr.next()) : 0;
	}

	/**
	 * 指定したキー、index(0オリジン)のオブジェクトを返す.
	 * 
	 * @param key
	 *            キー
	 * @param index
	 *            インデックス(0オリジン)
	 * @return オブジェクト
	 */
	public Object get(String key, int index) {
		if (index == 0) {
			Object obj = master_.get(key);
			// 当該カラムに単一値があった場合それを返す(次のgetList(key)だとインデックス処理が発生し次項目を取得できないので)
			if (obj == null || !(obj instanceof List)) {
				return obj;
			}
		}
		List<?> list = getList(key);
		return list.get(index);
	}

	/**
	 * 指定したカラムの値を返す. カラムの値が複数の場合は0番目の値を取り出す.
	 * 
	 * @param key
	 *            カラム名
	 * @return 出力値
	 */
	public Object get(String key) {
		Object obj = master_.get(key);
		if (obj != null && obj instanceof List) {
			List<?> list = ((List<?>) obj);
			return list.isEmpty() ? null : list.get(0);
		}
		return obj;
	}

	/**
	 * RecordSetを元にList<Map<String, Object>>に変換. 渡したカラム(baseColName) を基準に格納しその他のカラムのデータ数が少ない場合はその行にキーを含めない.
	 * baseColのデータ数が0の場合空のListを戻り値にする
	 * 
	 * @param baseColName
	 *            （基準のカラム名）
	 * @return List<Map<String, Object>>型
	 */
	public List<Map<String, Object>> toList(String baseColName) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (int i = 0, max = getCount(baseColName); i < max; ++i) {
			Map<String, Object> row = new HashMap<String, Object>();
			Iterator<String> itr = master_.keySet().iterator();
			for (String key; itr.hasNext() && (key = itr.next()) != null;) {
				// データ数あり
				if (getCount(key) > i) {
					row.put(key, get(key, i));
				}
			}
			result.add(row);
		}
		return result;
	}

	/**
	 * 指定したカラムでソート
	 * 
	 * @param baseColName
	 *            (基準のカラム)
	 * @return 指定カラムでソート済みのList<Map<String, Object>>型
	 */
	public List<Map<String, Object>> toSortedList(final String baseColName) {
		List<Map<String, Object>> result = toList(baseColName);

		Collections.sort(result, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> row1, Map<String, Object> row2) {
				if (row1 == null || row1.get(baseColName) == null || !(row1.get(baseColName) instanceof Comparable)) {
					return (row2 == null || row2.get(baseColName) == null || !(row2.get(baseColName) instanceof Comparable)) ? 0 : -1;
				}
				if (row2 == null || row2.get(baseColName) == null || !(row2.get(baseColName) instanceof Comparable)) {
					return 1;
				}
				return ((Comparable) row1.get(baseColName)).compareTo(row2.get(baseColName));
			}
		});
		return result;
	}

	/**
	 * 指定したカラムで、指定したComparatorにてソート
	 * 
	 * @param baseColName
	 *            (基準のカラム)
	 * @param cmptr
	 *            比較の条件
	 * @return 指定カラムでソート済みのList<Map<String, Object>>型
	 */
	public List<Map<String, Object>> toSortedList(final String baseColName, final Comparator<? super Object> cmptr) {
		List<Map<String, Object>> result = toList(baseColName);
		Collections.sort(result, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> row1, Map<String, Object> row2) {
				return cmptr.compare(row1 == null ? null : row1.get(baseColName),
						row2 == null ? null : row2.get(baseColName));
			}
		});
		return result;
	}

	/**
	 * 指定したキーのリストを返す(キーに対して値が1オブジェクトの場合リストとして格納し返す)
	 * 
	 * @param key
	 *            キー
	 * @return キーに対して格納されたオブジェクトList
	 */
	private List<Object> getList(String key) {
		Object obj = master_.get(key);
		if (obj != null && obj instanceof List) {
			return ((List<Object>) obj);
		}
		List<Object> list = new ArrayList<Object>();
		if (master_.containsKey(key)) {
			list.add(obj);
		}
		master_.put(key, list);
		return list;
	}

	/**
	 * デバッグ・ログ用toString実装
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		Iterator<String> itr = master_.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			for (int i = 0, max = getCount(key); i < max; ++i) {
				buf.append(key).append("[").append(i).append("]: ");
				buf.append(get(key, i));
				buf.append("\n");
			}
		}
		return buf.toString();
	}

	/**
	 * 格納データのマップを取得可能なクラス. 許可されたクラス名で始まるサブクラスからのみ生成可能
	 */
	public static class RecordSetFriend {

		protected RecordSetFriend() {
			String className = this.getClass().getName();
			for (String allowedClassName : allowed) {
				if (className.startsWith(allowedClassName))
					return;
			}
			throw new RuntimeException(className + "is not allowed to access");
		}

		private final static String allowed[] = { RecordSet.class.getName().replace(".RecordSet", ".DBConnect"),
				RecordSet.class.getName().replace(".RecordSet", ".LogicBase"),
				RecordSet.class.getName().replace("core.RecordSet", "web.RecordSetForJSP") };

		public Map<String, Object> getMap(RecordSet rs) {
			return rs.getMap();
		}
	}

	public enum JsonMode {
		// 全てのカラムを配列[]で出力
		OutputArray,
		// 単一の値を持つのカラムを[]で囲まない
		OutputSingleValue,
		// \nを含まない
		NoLineFeed,
		// \nを含む
		WithLineFeed

	}

	// 主要な実装
	private Map<String, Object> master_ = new HashMap<String, Object>();
}
