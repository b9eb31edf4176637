/*
 * A JSP tag that copies one request parameter into a page-scope attribute named by var. When the
 * parameter is absent, the alt attribute is used instead.
 */
package jp.brimetec.flextyle.web.taglib;

import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Requestのパラメータを変数に格納するJSPタグです
 * 例えば、"parameter"というキーのパラメータを変数に格納します。
 * 
 * page.jsp:
 * <ParameterSetTag var="parameterValue" key="parameter" alt="">
 * <html:text property="parameterValue" />
 *
 */
public class ParameterSetTag extends TagSupport {
    
    /** serialVersionUID */
    private static final long serialVersionUID = -2594994797370929690L;
    
    private String var;
    private String key;
    private String altValue;
    
    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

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

    public int doStartTag()
    {
        // getParameter yields only the first value of a repeated parameter; an empty value counts
        // as present and is not replaced by alt.
        String value = super.pageContext.getRequest().getParameter(key);
        pageContext.setAttribute(var, value == null ? altValue : value);
        return SKIP_BODY;
    }
    
    public int doEndTag()
    {
        return Tag.EVAL_PAGE;
    }
}
