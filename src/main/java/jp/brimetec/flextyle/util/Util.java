/*
 * Static string helpers used across the framework: null and blank tests, padding, trimming,
 * splitting, MD5 hex hashing and ${...} placeholder substitution. The replace overloads all funnel
 * into the five-argument form, which is built on split and ifnull. No state is kept beyond a
 * shared logger that notes placeholders it cannot fill.
 */
package jp.brimetec.flextyle.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import jp.brimetec.flextyle.core.SystemException;

/**
 * フレームワーク内で汎用的に利用するメソッドを定義しています。
 * プライベートコンストラクタを定義しているため、クラスの継承はできません。
 * <p>本クラスのメソッドは static メソッド宣言されており、ステートレスな
 * スレッドセーフ実装がなされています。</p>
 */
public class Util {

    private static final Logger log = new Log.LoggerFriend() {
    }.fxt();

    /**
     * コンストラクタ。
     * 本クラスがインスタンス化されることが無いよう、
     * プライベートな宣言をしています (サブクラスも生成できない)。
     */
    private Util() {
    }

    /**
     * 文字列の場合は指定の長さまで末尾を空白で埋め、それ以外の場合は
     * toString() の結果を返します。
     *
     * @param src 対象のオブジェクト
     * @param size 埋める長さ
     * @return 変換後の文字列
     */
    public static String fill(Object src, int size) {
        // A null src throws NullPointerException from toString(); values other than strings come
        // back as text without padding.
        return src instanceof String ? fill((String) src, size, ' ') : src.toString();
    }

    public static boolean notEquals(String str1, String str2) {
        // The same reference, including both null, gives false; otherwise a null str1 gives true,
        // so (null, "a") is true, and ("a", null) is true through equals.
        return str1 == str2 ? false : (str1 == null || !str1.equals(str2));
    }

    /**
     * 文字列が null または長さが 0 の場合に true を返します。
     *
     * @param str 文字列型インスタンス。null 値の設定も可。
     * @return 指定の文字列が null の場合は true 。長さが 0 の場合は true 。
     */
    public static boolean isNullOrBlank(String str) {
        return str == null || str.equals("");
    }

    public static boolean isNotNullOrBlank(String str) {
        return str != null && !str.equals("");
    }

    public static boolean isNumber(String str) {
        // An empty string has no characters to reject and so returns true; only ASCII digits pass,
        // so a sign or decimal point gives false.
        for (int i = 0, max = str.length(); i < max; i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    public static String fill(String src, int size, char ch) {
        // Pads on the right only and never truncates: fill("ab", 4, '*') gives "ab**", while a
        // string already at or over size comes back unchanged.
        if (src.length() >= size) {
            return src;
        }
        StringBuffer buf = new StringBuffer(src);
        while (buf.length() < size) {
            buf.append(ch);
        }
        return buf.toString();
    }

    /**
     * 指定の数値をゼロパディングして、指定の桁で表した文字列を返します。
     * <ul>
     * <li>５桁で１２３の場合は、0 を２つ加えた [00123] を返します。</li>
     * <li>５桁で２１２３４５６の場合は、[2123456] を返します。</li>
     * </ul>
     *
     * @param src 文字列化する数値
     * @param size 出力したい桁数
     * @return 発行する文字列
     */
    public static String zeroPad(Number src, int size) {
        int iSrc = src.intValue();
        // Values that already have at least size digits skip padding; for 123 with size 5, 123 is
        // below 10^4, so zeros are inserted until the length is 5.
        if (iSrc >= Math.pow(10, size - 1)) {
            return src.toString();
        }
        StringBuffer buf = new StringBuffer().append(iSrc);
        while (buf.length() < size) {
            // For negative numbers the zeros go after the minus sign, and the sign counts toward
            // size: -12 with size 5 becomes "-0012".
            buf.insert(iSrc < 0 ? 1 : 0, "0");
        }
        return buf.toString();
    }

    /**
     * 指定オブジェクトの文字列表現に対して、Trim を行った結果の文字列
     * オブジェクトを生成して返します。
     *
     * @param src 指定するオブジェクト
     * @return 前後の空白を除去した、新しい文字列オブジェクト。null の場合は null 。
     */
    public static String trim(Object src) {
        return (src != null) ? src.toString().trim() : null;
    }

    /**
     * 全角、半角の双方を考慮したスペースを除去します。
     *
     * @param str 対象文字列オブジェクト
     * @return 除去後の文字列
     */
    public static String trimW(final String str) {
        final char SPACE = ' ';
        final char ZSPACE = '　';
        if (str == null) {
            return null;
        }
        int head = 0;
        int tail = str.length() - 1;
        int lg = str.length();
        for (int i = 0; i < lg; i++) {
            final char c = str.charAt(i);
            if (c != SPACE && c != ZSPACE) {
                break;
            }
            head++;
        }
        // Stopping at i > head keeps the backward scan from passing the forward one; an all-space
        // string ends with head equal to its length and yields an empty string.
        for (int i = str.length() - 1; i > head; i--) {
            final char c = str.charAt(i);
            if (c != SPACE && c != ZSPACE) {
                break;
            }
            tail--;
        }
        return str.substring(head, tail + 1);
    }

    /**
     * 指定のオブジェクト型のインスタンスが null の場合、置き換える値を
     * 返します。
     *
     * @param obj null チェックの対象インスタンス
     * @param replace null チェックの後、obj が null の場合に置き換える値
     * @return 入力パラメータがnull以外の場合は、入力値をそのまま返します。
     * null の場合は、設定された値を返します。
     *
     */
    public static <T> T ifnull(T obj, T replace) {
        return (obj == null) ? replace : obj;
    }

    public static String nullToBlank(String str) {
        return ifnull(str, "");
    }

    public static String blankToNull(String str) {
        return "".equals(str) ? null : str;
    }

    public static String[] split(final String str, final String separator) {
        return split(str, separator, Integer.MAX_VALUE);
    }

    public static String[] split(final String str, final String separator, final int count) {
        List<String> list = null;
        int index = 0;
        // count caps the number of pieces. split("a,b,c", ",", 2) adds "a", stops, then adds the
        // rest, giving {"a", "b,c"}. With no separator present, or with count at most 1, the input
        // comes back as a single element.
        for (int i = 1; i < count && str.indexOf(separator, index) != -1; i++) {
            if (list == null) {
                list = new ArrayList<String>();
            }
            final int tmpIndex = str.indexOf(separator, index);
            list.add(str.substring(index, tmpIndex));
            index = tmpIndex + separator.length();
        }
        if (list == null) {
            return new String[]{str};
        }
        // The remainder after the last separator is always added, so "a," yields {"a", ""}.
        list.add(str.substring(index));
        return list.toArray(new String[list.size()]);
    }

    /**
     * 指定の文字列に対して、指定の位置に文字列を挿入して、結果の文字列
     * オブジェクトを返します。指定の文字列の長さが挿入する位置（指定位
     * 置）より短い場合（=挿入処理に失敗する場合）は、指定の文字列をその
     * まま返します。
     *
     * @param src 文字列を挿入する元の文字列
     * @param pos 文字列を挿入する位置。0始まりで、0の場合は文字列の先頭に
     * 挿入される。
     * @param str 挿入する文字列
     * @return 挿入結果の文字列オブジェクト
     */
    public static String insert(String src, int pos, String str) {
        return (src.length() < pos)
                ? src
                : src.substring(0, pos) + str + src.substring(pos);
    }

    /**
     * 指定の文字列を MD5 でハッシュ化し、16進文字列で返します。
     *
     * @param str ハッシュ化する文字列
     * @return ハッシュ化された文字列
     * @throws SystemException ハッシュ化方式が見つからない場合に発生します。
     */
    public static String toMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash of non-ASCII text depends
            // on the JVM's encoding.
            md.update(str.getBytes());
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Each byte is written as two hex digits, high nibble first, so the 16-byte digest
                // becomes 32 lowercase characters.
                sb.append(Integer.toHexString((digest[i] >> 4) & 0xf));
                sb.append(Integer.toHexString((digest[i]) & 0xf));
            }
            return new String(sb);
        } catch (NoSuchAlgorithmException exp) {
            throw new SystemException("暗号化方式[MD5]が見つかりませんでした。", exp);
        }
    }

    public static String replace(String str, Map<String, Object> params) {
        return replace(str, params, 0);
    }

    public static String replace(String str, Map<String, Object> params, int index) {
        return replace(str, params, index, "${", "}");
    }

    public static String replace(String str, Map<String, Object> params, int index, String beginMark, String endMark) {
        // Text before the first begin mark is copied as is, and each later piece starts with a
        // key. For "a ${x} b" with x="1", the pieces are "a " and "x} b". The second splits at the
        // first end mark into "x" and " b", giving "a 1 b".
        final String[] partsSQL = split(str, beginMark);
        if (partsSQL.length == 1) {
            return str;
        }
        StringBuffer buf = new StringBuffer(partsSQL[0]);

        for (int i = 1; i < partsSQL.length; i++) {
            final String[] splited = split(partsSQL[i], endMark, 2);
            // A piece without an end mark is put back with its begin mark, so an unclosed
            // placeholder stays in the output as written.
            if (splited == null || splited.length == 1) {
                log.fine("文字列の置き換え部分 ${} の記述に誤りがあります.");
                buf.append(beginMark).append(partsSQL[i]);
                continue;
            }
            // A key ending in [n] or [i] selects element index of an array or List value; a key
            // without it takes element 0 of such a value, and a null element becomes an empty
            // string.
            boolean isIndexedParams =
                    splited[0].trim().endsWith("[n]") || splited[0].trim().endsWith("[i]");
            String paramKey = isIndexedParams ? splited[0].substring(0, splited[0].length() - 3) : splited[0];
            // A missing or null value leaves the placeholder text in place rather than failing.
            if (params.get(paramKey) == null) {
                log.fine("文字列の置き換え部分[" + paramKey + "]に該当する値がありません:" + params);
                buf.append(beginMark).append(partsSQL[i]);
                continue;
            }
            Object obj = params.get(paramKey);
            if (obj.getClass().isArray() || obj instanceof List) {
                Object[] objs = (obj instanceof List) ? ((List) obj).toArray() : (Object[]) obj;
                if (isIndexedParams) {
                    buf.append(ifnull(objs[index], ""));
                } else {
                    buf.append(ifnull(objs[0], ""));
                }
            } else {
                buf.append(ifnull(obj, ""));
            }
            buf.append(splited[1]);
        }
        return buf.toString();
    }
}
