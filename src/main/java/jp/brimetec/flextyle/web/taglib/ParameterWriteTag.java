/*
 * A JSP tag that writes one request parameter, HTML-escaped, into the page output, or the alt
 * attribute when the parameter is absent. The body is always skipped and the rest of the page is
 * evaluated.
 */
package jp.brimetec.flextyle.web.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Requestのパラメータを出力するJSPタグです
 * 例えば、"parameter"というキーのパラメータの値を出力します。
 * 
 * page.jsp:
 * <ParameterWriteTag key="parameter" alt=""></ParameterWriteTag>
 *
 */
public class ParameterWriteTag extends TagSupport {
    
    /** serialVersionUID */
    private static final long serialVersionUID = -2594994797370929690L;
    
    private String key;
    private String altValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
    
    public String getAlt() {
        return altValue;
    }

    public void setAlt(String alt) {
        this.altValue = alt;
    }

    public int doStartTag() throws JspException {
        JspWriter out = super.pageContext.getOut();
        String parameterValue = super.pageContext.getRequest().getParameter(key);
        
        try {
            // Only the request value passes through escapeHtml; alt is printed as given. If both
            // are null, JspWriter prints the text null. IOException is wrapped to fit the
            // JspException signature.
            out.print(parameterValue == null ? altValue : escapeHtml(parameterValue));
        } catch (IOException ex) {
            throw new JspException("IOException occured.", ex);
        }
        
        return SKIP_BODY;
    }
    
    public int doEndTag()
    {
        return Tag.EVAL_PAGE;
    }

    // リクエスト由来の値をHTMLとして安全に出力するためにエスケープします
    private static String escapeHtml(String s) {
        // Each of & < > " ' is replaced by its entity one character at a time, so entities it
        // produces are never escaped again; <a href='x'> becomes &lt;a href=&#39;x&#39;&gt;.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
