/*
 * Matches a request URL against a configured regex and builds the class name, method name and
 * parameters by replacing each $n in the expression templates with group n of the match. The
 * setters must run first. Callers take the Matcher from parse and must call matches or find on it
 * before passing it to the getters, because the getters read its groups.
 */
package jp.brimetec.flextyle.web;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * リクエスト URL を正規表現で解析し、クラス名・メソッド名・パラメータを取り出すクラスです.
 * <p>各式の $n は、URL パターンの n 番目のグループに置き換えられます。</p>
 */
public class DispatchParser {

    private static final Pattern GROUP_REFERENCE = Pattern.compile("\\$(\\d+)");

    private Pattern urlPattern = null;
    private String classNameExpression = null;
    private String methodNameExpression = null;
    private List<String> parameterExpressions = null;

    public void setUrlPattern(String regex) {
        urlPattern = Pattern.compile(regex);
    }

    public void setClassNameExpression(String expression) {
        classNameExpression = expression;
    }

    public void setMethodNameExpression(String expression) {
        methodNameExpression = expression;
    }

    public void setParameterExpressions(List<String> expressions) {
        parameterExpressions = expressions;
    }

    /**
     * URL パターンの Matcher を返します.
     * @param url URL
     * @return Matcher
     */
    public Matcher parse(String url) {
        return urlPattern.matcher(url);
    }

    /**
     * クラス名を返します (/ は . に置き換えます).
     * @param matcher 照合済みの Matcher
     * @return クラス名
     */
    public String getClassName(Matcher matcher) {
        // For example, a group of "example/beans/ItemBean" becomes the class name
        // "example.beans.ItemBean".
        return expand(classNameExpression, matcher).replace('/', '.');
    }

    /**
     * メソッド名を返します.
     * @param matcher 照合済みの Matcher
     * @return メソッド名
     */
    public String getMethodName(Matcher matcher) {
        return expand(methodNameExpression, matcher);
    }

    /**
     * URL に含まれるパラメータを返します.
     * 参照するグループが照合に含まれないか、URL の末尾から始まるパラメータで終わります。
     * @param matcher 照合済みの Matcher
     * @param url URL
     * @return パラメータのリスト
     */
    public List<String> getParameters(Matcher matcher, String url) {
        List<String> parameters = new ArrayList<String>();
        if (parameterExpressions == null) {
            return parameters;
        }
        for (String expression : parameterExpressions) {
            Matcher ref = GROUP_REFERENCE.matcher(expression);
            if (ref.find()) {
                // Only the first $n of each expression is checked. If that group did not take part
                // in the match (-1) or starts at the very end of the URL, the loop stops, so this
                // expression and every later one are dropped.
                int start = matcher.start(Integer.parseInt(ref.group(1)));
                if (start == -1 || start == url.length()) {
                    break;
                }
            }
            parameters.add(expand(expression, matcher));
        }
        return parameters;
    }

    private static String expand(String expression, Matcher matcher) {
        Matcher ref = GROUP_REFERENCE.matcher(expression);
        StringBuffer buf = new StringBuffer();
        while (ref.find()) {
            // An unmatched group expands to an empty string; a $n above the pattern's group count
            // makes Matcher.group throw IndexOutOfBoundsException.
            String group = matcher.group(Integer.parseInt(ref.group(1)));
            // quoteReplacement keeps any $ or \ in the URL text literal; appendReplacement would
            // otherwise read them as references.
            ref.appendReplacement(buf, Matcher.quoteReplacement(group == null ? "" : group));
        }
        ref.appendTail(buf);
        return buf.toString();
    }
}
