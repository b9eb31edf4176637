/*
 * A JSP tag that turns request parameters into a list of maps, stored in page scope under the var
 * name. TEI declares that variable to the JSP compiler as a java.util.List. doStartTag builds the
 * list and always skips the body.
 */
package jp.brimetec.flextyle.web.taglib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.VariableInfo;

import jp.brimetec.flextyle.util.IterableEnumeration;
import jp.brimetec.flextyle.util.Util;

/**
 * Requestのパラメータをリスト変数に格納するJSPタグです
 * 例えば、"possessionObject"というキーの複数のパラメータをリストに格納します。
 * 
 * page.jsp:
 * <ParameterListTag var="pList" key="possessionObject" minSize="3">
 * <html:text name="pList" styleId="po_${status.index}" property="possessionObject" value="po_${status.index}" />
 * <beans:write name="pList" property="possessionObject" />
 * 
 * 何もパラメータが渡ってこない場合
 *   pList := [{}, {}, {}]
 * possessionObjectというパラメータに5個の値が格納されている場合
 *   pList := [{possessionObject:"obj1"}, {possessionObject:"obj2"}, {possessionObject:"obj3"},
 *             {possessionObject:"obj4"}, {possessionObject:"obj5"}]
 * 
 */
public class ParameterListTag extends TagSupport {
    
    /** serialVersionUID */
    private static final long serialVersionUID = -3502776732332018379L;

    /**
     * AT_END makes the variable usable from the end tag onward, after doStartTag has set it.
     */
    public static class TEI extends TagExtraInfo {
        public VariableInfo[] getVariableInfo(TagData tagData) {
            return new VariableInfo[] {
                new VariableInfo(tagData.getAttributeString("var"),
                        "java.util.List", true, VariableInfo.AT_END) };
        }
    }

    private String var;
    private String key;
    /**
     * Kept as text; it only counts when Util.isNumber accepts it.
     */
    private String minSize;
    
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

    public String getMinSize() {
        return minSize;
    }

    public void setMinSize(String minSize) {
        this.minSize = minSize;
    }
    
    public int doStartTag()
    {
        ServletRequest req = pageContext.getRequest();
        List<Map<String, String>> pList = null;
        
        boolean minSizeIsSet = (minSize != null && Util.isNumber(minSize));
        boolean parameterExists = (req.getParameter(key) != null);

        // With neither a numeric minSize nor the key parameter, nothing is stored, so var keeps
        // any earlier value.
        if (!minSizeIsSet && !parameterExists) {
            return SKIP_BODY;
        }
        
        pList = new ArrayList<Map<String, String>>();
        
        // Builds one map per value of key, and map i holds the i-th value of every parameter that
        // has one. With key a, a=[x,y] and b=[z], the list is [{a:x, b:z}, {a:y}]. The loop
        // variable key below shadows the field and names each parameter in turn.
        if (parameterExists) {
            int max = req.getParameterValues(key).length;
            for (int i=0; i < max; i++) {
                pList.add(new HashMap<String, String>());
                for (String key : new IterableEnumeration<String>(req.getParameterNames())) {
                    String[] values = req.getParameterValues(key);
                    if (values == null || i >= values.length) {
                        continue;
                    }
                    pList.get(i).put(key, values[i]);
                }
            }
        }

        // The list is empty here only when key is absent, so minSize fills it with empty maps but
        // never pads a shorter list built from parameters.
        if (pList.isEmpty()) {
            int max = Integer.parseInt(minSize);
            for (int i=0; i < max; i++) {
                pList.add(new HashMap<String, String>());
            }
        }
        
        pageContext.setAttribute(var, pList);
        return SKIP_BODY;
    }
    
    public int doEndTag() {
        return TagSupport.EVAL_PAGE;
    }
}
