/*
 * Three standalone entry points that print to standard output. main reads one product name over
 * JDBC and prints it re-decoded through several charsets. main2 and main3 match fixed strings
 * against regular expressions and print each capture group. Only main3 uses the static sArray and
 * p fields.
 */
package jp.brimetec.flextyle.web.example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Sample {

    public static void main(String[] arg) throws Exception {
        // Loading the driver class registers it with DriverManager; the host comes from the
        // sample.db.host system property when that is set.
        Class.forName("com.mysql.jdbc.Driver");
        Connection conn = DriverManager.getConnection(
                "jdbc:mysql://" + System.getProperty("sample.db.host", "203.0.113.10")
                + "/eccube_db?useUnicode=true&characterEncoding=utf8",
                "DB_USER","DB_PASSWORD");

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery("select name from dtb_products");
        ResultSetMetaData meta = rs.getMetaData();
        System.out.println(meta.getColumnLabel(1));
        System.out.println(meta.getColumnName(1));
        // The result of next() is not checked, so an empty table makes the following getString
        // throw.
        rs.next();
        String str = rs.getString("name");
        System.out.println(str);
        // Each line encodes to the named charset and decodes with the platform default, so the
        // printed text differs from the stored value wherever the two encodings disagree.
        System.out.println(new String(str.getBytes("UTF-8")));
        System.out.println(new String(str.getBytes("MS932")));
        System.out.println(new String(str.getBytes("EUC-JP")));
        rs.close();
        s.close();
        conn.close();
    }
   
    public static void main2(String[] arg) {
        String[] sarray = new String[]{
                "/:200802:prev:foo:bar:$$$",
                "//:200802:prev:foo:bar",
                "/:200802:prev:foo:bar",
                "/:200802:prev::",
                "/:200802",
                "/::",
                "/:",
                "/",
                ""
        };
       
        // Local p shadows the static field and matches a slash followed by up to four optional
        // colon-prefixed segments, so groupCount is always 4. "/:200802:prev::" gives 200802,
        // prev, "" and "". "/" gives four nulls. Five segments, "//..." and "" do not match.
        Pattern p = Pattern.compile("/(?::([^:]*))?(?::([^:]*))?(?::([^:]*))?(?::([^:]*))?");
       
        for (String s : sarray) {
            Matcher m = p.matcher(s);
            if (m.matches()) {
                System.out.println("match! count=" + m.groupCount());
                for (int i=1; i <= m.groupCount(); i++) {
                    System.out.println("match[" + i + "]=" + m.group(i));
                }
            } else {
                System.out.println("no match");
            }
            System.out.println("");
        }

    }
   
    static String[] sArray = new String[] {
        "/InCompany/jp/brimetec/undone/flextyle/web/SampleBean/foo:12345:hoge:",
        "/InCompany/jp/brimetec/undone/flextyle/web/SampleBean/foo:12345:hoge",
        "/InCompany/jp/brimetec/undone/flextyle/web/SampleBean/foo:12345",
        "/InCompany/web/SampleBean/foo:12345",
        "/InCompany/web/SampleBean/foo:",
        "/InCompany/web/SampleBean/foo",    
    };
   
    /**
     * Skips the first path segment after the leading slash. Group 1 takes the longest path that
     * ends in a word character before the last slash. Group 2 takes an identifier of at least two
     * characters, and groups 3 to 6 take colon-separated parts.
     * "/InCompany/web/SampleBean/foo:12345" gives "web/SampleBean", "foo", "12345", then three
     * empty strings.
     */
    static Pattern p = Pattern.compile("^/[^/]+/([a-zA-Z_][\\w/\\.]*[\\w])/([a-zA-Z_][\\w]+)[:]*([^:]*)[:]*([^:]*)[:]*([^:]*)[:]*([^:]*)$");
   
    public static final void main3(String[] arg) {
       
        for (String s : sArray) {
            System.out.println("");
           
            Matcher m = p.matcher(s);
           
            if (m.matches()) {
                System.out.println("matches!");
               
                for (int i = 1; i <= m.groupCount(); i++) {
                    System.out.println(
                            "matches["    + i + "]=" + m.group(i)
                            + ",  end("    + i + ")=" + m.end(i)
                            + ",  s.length=" + s.length()
                            );
                   
                    // Stops at the first group that ends at the string's end, so trailing empty
                    // groups are not printed; for "...foo:12345" printing stops after group 3.
                    if (m.end(i) == s.length()) {
                        break;
                    }
                }
               
            } else {
                System.out.println("not matches.");
            }
        }
    }
   
}
