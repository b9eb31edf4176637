/*
 * Static helpers that do three things. One turns a record set into JSON text using the OutputArray
 * and NoLineFeed modes. Another re-escapes JSON for a quoted string. The last replaces by regex,
 * tolerating a null source.
 */
package jp.brimetec.flextyle.web.taglib;

import jp.brimetec.flextyle.core.RecordSet;
import jp.brimetec.flextyle.web.RecordSetForJSP;

public class Functions {

    /**
     * RecordSetをJSONに変換します
     *
     * @param rs RecordSetForJSP
     */
    public static String toJSON(RecordSetForJSP rs) {
        return toJSONText(rs.getRecordSet().toJSON(RecordSet.JsonMode.OutputArray, RecordSet.JsonMode.NoLineFeed));
    }
    
    public static String toJSONText(String json) {
        return toJSONText(json, "'");
    }
    
    /**
     * Already-escaped quotes are parked under a marker, every backslash is doubled, then the
     * marker becomes backslash plus quote; with ' the input a\'b\n becomes a\'b\\n. For any other
     * quoteChar only backslashes are doubled.
     */
    public static String toJSONText(String json, String quoteChar) {
        String tmp = "@@toJSONText@@";
        
        if (quoteChar.equals("\"")) {
            json = json.replace("\\\"", tmp);
        } else if (quoteChar.equals("'")) {
            json = json.replace("\\'", tmp);
        }
        return json.replace("\\", "\\\\").replace(tmp, "\\"+quoteChar);
    }

    /**
     * Null src comes back as null; regex and replacement follow String.replaceAll rules.
     */
    public static String replaceAll(String src, String regex, String replace) {
        return (src==null) ? src : src.replaceAll(regex, replace);
    }
}
