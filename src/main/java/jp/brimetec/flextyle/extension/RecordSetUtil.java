/*
 * Static factories that each return a RecordSet.Itr, whose process method maps one value to its
 * replacement. The conversions cover null and blank swapping, padding, regex replacement or
 * removal, appending and prepending, insertion, conversion to Integer or String, and date
 * formatting and parsing. Most of them return values of other types unchanged.
 */
package jp.brimetec.flextyle.extension;

import java.sql.Timestamp;

import jp.brimetec.flextyle.core.RecordSet;
import jp.brimetec.flextyle.util.DateTime;
import jp.brimetec.flextyle.util.DateUtil;
import jp.brimetec.flextyle.util.Util;

public class RecordSetUtil {

	/**
	 * NullをBlankに変換するイテレータを返す
	 * @return NullをBlankに変換するイテレータ
	 */
	public static final RecordSet.Itr itrNullToBlank(){
		return new RecordSet.Itr(){
			public Object process(Object val){
				// Only null is changed; every other value, including non-strings, is returned as
				// is.
				return (val ==null) ? "" : val;
			}
		};
	}
	/**
	 * BlankをNullに変換するイテレータを返す
	 * @return BlankをNullに変換するイテレータ
	 */
	public static final RecordSet.Itr itrBlankToNull(){
		return new RecordSet.Itr(){
			public Object process(Object val){
				// Only an exact empty String becomes null; whitespace-only strings are kept.
				return (val != null && val.equals("")) ? null : val;
			}
		};
	}
	/**
	 * RecordSetに含まれる、すべてのString型の項目を
	 * 全角指定数までスペースでフィルするイテレータを返す
	 * @param size サイズ指定
	 * @return 全角指定数までスペースでフィルするイテレータ
	 */
	public static final RecordSet.Itr itrFill(final int size){
		return new RecordSet.Itr(){
			public Object process(Object val){
				return (val instanceof String) ? Util.fill((String)val, size) : val; 
			}
		};
	}
	/**
	 * RecordSetに含まれる、すべてのString型に対して
	 * 引数の正規表現に合致するものを置換するイテレータを返す
	 * @param regex 置換対象正規表現
	 * @param replacement 置換
	 * @return 置換するイテレータ
	 */
	public static final RecordSet.Itr itrReplace(final String regex, final String replacement){
		return new RecordSet.Itr(){
			public Object process(Object val){
				// replaceAll treats regex as a pattern, and in replacement the characters $ and \
				// are special.
				return (val instanceof String) ? ((String)val).replaceAll(regex, replacement) : val; 
			}
		};
	}
	/**
	 * RecordSetに含まれる、すべての項目に対して
	 * 後ろに引数の文字列を連結するイテレータを返す
	 * @param s 文字列
	 * @return 後ろに引数の文字列を連結するイテレータ
	 */
	public static final RecordSet.Itr itrStrAppend(final String s){
		return new RecordSet.Itr(){
			// Concatenation turns non-strings into their toString form, so 5 with "%" gives "5%".
			// null stays null.
			public Object process(Object val){ return val == null ? null : val + s; }
		};
	}
	/**
	 * RecordSetに含まれる、すべての項目に対して
	 * 先頭に引数の文字列を連結するイテレータを返す
	 * @param s 文字列
	 * @return 先頭に引数の文字列を連結するイテレータ
	 */
	public static final RecordSet.Itr itrStrPrepend(final String s){
		return new RecordSet.Itr(){
			public Object process(Object val){
				// As with append, null stays null and other values are converted by concatenation,
				// so "#" and 5 give "#5".
				return val == null ? null : s + val; }
		};
	}
	/**
	 * RecordSetに含まれる、すべてのString型 に対して
	 * 指定位置に引数の文字列を挿入するイテレータを返す
	 * @param pos 指定位置
	 * @param str 挿入文字列
	 * @return 挿入するイテレータ
	 */
	public static final RecordSet.Itr itrInsert(final int pos, final String str){
		return new RecordSet.Itr(){
			public Object process(Object val){
				return (val instanceof String) ? Util.insert((String)val, pos, str) : val; 
			}
		};
	}
	/**
	 * RecordSetに含まれる、すべてのString型に対して
	 * 引数の正規表現に合致するものを除去するイテレータを返す
	 * @param regex 除去対象の正規表現
	 * @return 除去するイテレータ
	 */
	public static final RecordSet.Itr itrRemove(final String regex){
		// Delegates to itrReplace with an empty replacement, so every match of regex is deleted.
		return RecordSetUtil.itrReplace(regex, "");
	}
	/**
	 * Integer型へ変換するイテレータを生成する
	 * @return Integer型へ変換するイテレータ
	 */
	public static final RecordSet.Itr itrToInt(){
		return new RecordSet.Itr(){
			public Object process(Object val){
				// Non-strings, including an existing Integer, pass through, and "" becomes null.
				// Commas are stripped before parsing, so "1,234" becomes 1234. A non-numeric
				// string throws NumberFormatException.
				return ((val == null) || (! (val instanceof String))) 
					? val
					: val.equals("") ? null : new Integer(((String)val).replaceAll(",", ""));
			}
		};
	}
	/**
	 * String型以外の項目を文字列に変換するイテレータを返す
	 * @return 文字列に変換するイテレータ
	 */
	public static final RecordSet.Itr itrToString(){
		return new RecordSet.Itr(){
			public Object process(Object val){
				return ((val == null) || (val instanceof String))
					? val
					: val.toString();
			}
		};
	}
	/**
	 * Timestamp型をYYYY/MM/DDに変換するイテレータを生成する
	 * @return YYYY/MM/DDに変換するイテレータ
	 */
	public static final RecordSet.Itr itrFmtDate(){
		return new RecordSet.Itr(){
			public Object process(Object val){
				// Only Timestamp values are formatted; anything else is returned unchanged.
				return (val instanceof Timestamp)
					? DateUtil.toYYYYMMDDf((Timestamp)val)
					: val;
			}
		};
	}
	/**
	 * YYYY/MM/DD へ桁を調整するイテレータを生成する
	 * @return 月日を2桁に調整するイテレータ
	 */
	public static final RecordSet.Itr itrDigitAddMMDD(){
		return new RecordSet.Itr(){
			public Object process(Object val){
				if(val == null){ return null; }
				// Any value is split on "/" through its toString form. Values without exactly
				// three parts are returned unchanged.
				final String[] array = val.toString().split("/");
				if(array.length != 3) return val;
				// The first part is kept as is and the other two are zero-padded, so "12/3/7"
				// becomes "12/03/07". Non-numeric parts throw NumberFormatException.
				return array[0] + String.format("/%02d/%02d", 
						Integer.parseInt(array[1]),
						Integer.parseInt(array[2]) );
			}
		};
	}
	/**
	 * テキストから日付オブジェクトへ
	 * @return 日付オブジェクト
	 */
	public static final RecordSet.Itr itrParseDate(final String pattern){
		return new RecordSet.Itr(){
			public Object process(Object obj){
				// The value is cast to String, so a non-null value of another type throws
				// ClassCastException. Values the Util check treats as null or blank yield null.
				return Util.isNullOrBlank((String)obj) ? null : DateTime.parse((String)obj, pattern);
			}
		};
	}
}
