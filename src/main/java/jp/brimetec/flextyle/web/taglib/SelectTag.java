/*
 * A JSP body tag that writes an HTML select element. doStartTag prints the opening tag from the
 * attribute fields and stores an iterator over the items in page scope. It also exposes the first
 * item under var and its position under index. doAfterBody flushes each buffered body pass and
 * advances to the next item. doEndTag removes the iterator and, when the body never ran, writes
 * one option per item from the optionValue and optionLabel properties before closing the element.
 */
package jp.brimetec.flextyle.web.taglib;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import jp.brimetec.flextyle.util.ArrayUtil;
import jp.brimetec.flextyle.util.PropertyUtil;
import jp.brimetec.flextyle.util.Util;

/**
 * selectタグです
 *
 */
public class SelectTag extends BodyTagSupport {

    
    private static final long serialVersionUID = 7808273549622735697L;
    
    /**
     * Set only by setItems; while it is null, doStartTag throws a NullPointerException at
     * iterator().
     */
    private Iterable<?> itemIterable;
    /**
     * Compared as text with each item's optionValue property to mark that option selected.
     */
    private String selectedValue;
    /**
     * Property names read from each item through PropertyUtil.
     */
    private String optionLabel;
    private String optionValue;
    /**
     * Page attribute names, skipped when null or blank; var holds the current item and index its
     * zero-based position as an Integer.
     */
    private String var;
    private String index;
    
    private String id;
    private String name;
    private String style;
    private String styleClass;
    private String size;
    private String tabindex;
    private String dir;
    private String lang;
    private String multiple;
    private String disabled;
    /**
     * Printed verbatim with no separator added, so it needs its own trailing space when an event
     * attribute follows it.
     */
    private String direct;  // 直接属性に書く場合

    // イベント属性
    private String onclick;
    /**
     * Written out as the HTML ondblclick attribute.
     */
    private String ondbclick;
    private String onchange;
    private String onfocus;
    private String onblur;
    private String onkeydown;
    private String onkeypress;
    private String onkeyup;
    private String onmousedown;
    private String onmousemove;
    private String onmouseout;
    private String onmouseover;
    private String onmouseup;
    
    /**
     * Set only in doAfterBody; doEndTag reads it to decide whether to generate options itself, and
     * doStartTag resets it because handler instances can be reused.
     */
    boolean bodyEvaled = false;
    

    public int doStartTag() throws JspException {
        bodyEvaled = false;
        try {
            JspWriter w = pageContext.getOut();
            
            // Each non-null attribute field is printed verbatim between double quotes, followed by
            // a space.
            w.print("<select ");
            
            // 各種属性をHTMLに全て出力します
            if (id != null) {
                w.print("id=\"" + id + "\" ");
            }
            if (name != null) {
                w.print("name=\"" + name + "\" ");
            }
            if (style != null) {
                w.print("style=\"" + style + "\" ");
            }
            if (styleClass != null) {
                w.print("class=\"" + styleClass + "\" ");
            }
            if (size != null) {
                w.print("size=\"" + size + "\" ");
            }
            if (tabindex != null) {
                w.print("tabindex=\"" + tabindex + "\" ");
            }
            
            if (dir != null) {
                w.print("dir=\"" + dir + "\" ");
            }
            if (lang != null) {
                w.print("lang=\"" + lang + "\" ");
            }
            if (multiple != null) {
                w.print("multiple=\"" + multiple + "\" ");
            }
            if (disabled != null) {
                w.print("disabled=\"" + disabled + "\" ");
            }
            if (direct != null) {
                w.print(direct);
            }
            
            if (onclick != null) {
                w.print("onclick=\"" + onclick + "\" ");
            }
            if (ondbclick != null) {
                w.print("ondblclick=\"" + ondbclick + "\" ");
            }
            if (onchange != null) {
                w.print("onchange=\"" + onchange + "\" ");
            }
            if (onfocus != null) {
                w.print("onfocus=\"" + onfocus + "\" ");
            }
            if (onblur != null) {
                w.print("onblur=\"" + onblur + "\" ");
            }
            if (onkeydown != null) {
                w.print("onkeydown=\"" + onkeydown + "\" ");
            }
            if (onkeypress != null) {
                w.print("onkeypress=\"" + onkeypress + "\" ");
            }
            if (onkeyup != null) {
                w.print("onkeyup=\"" + onkeyup + "\" ");
            }
            if (onmousedown != null) {
                w.print("onmousedown=\"" + onmousedown + "\" ");
            }
            if (onmousemove != null) {
                w.print("onmousemove=\"" + onmousemove + "\" ");
            }
            if (onmouseout != null) {
                w.print("onmouseout=\"" + onmouseout + "\" ");
            }
            if (onmouseover != null) {
                w.print("onmouseover=\"" + onmouseover + "\" ");
            }
            if (onmouseup != null) {
                w.print("onmouseup=\"" + onmouseup + "\" ");
            }
            w.println(">");
            
            // The iterator lives in page scope under this class's name rather than in a field;
            // doAfterBody reads it back from there and doEndTag removes it.
            Iterator<?> itr = itemIterable.iterator();
            // ボディ評価の間、イテレータをクラス名をキーにページ属性へ保持します
            pageContext.setAttribute(getClass().getName(), itr);
            // With no items obj is null and the body is skipped. doEndTag's option loop then has
            // nothing to iterate, so only an empty select is written.
            final boolean hasItem = itr.hasNext();
            final Object obj = hasItem ? itr.next(): null;
            if (Util.isNotNullOrBlank(this.var)) {
                pageContext.setAttribute(this.var, obj);
            }
            if (Util.isNotNullOrBlank(this.index)) {
                pageContext.setAttribute(this.index, 0);
            }
            
            // EVAL_BODY_BUFFERED sends body output to a BodyContent that doAfterBody copies to the
            // enclosing writer.
            return hasItem ? EVAL_BODY_BUFFERED : SKIP_BODY;
        } catch (IOException ex) {
            throw new JspException("Exception Occurs in taglib processing.", ex);
        }
    }
    
    @Override
    public int doAfterBody() throws JspException {
        this.bodyEvaled = true;

        // writeOut
        try {
            BodyContent body = getBodyContent();
            // Copies this pass's output to the enclosing writer and clears the buffer so the next
            // pass does not repeat it.
            body.writeOut(getPreviousOut());
            body.clearBody();
        } catch (IOException e) {
            throw new JspTagException(e.getMessage());
        }

        // objectループ
        Iterator<?> itr = (Iterator<?>) pageContext.getAttribute(getClass().getName());
       
        if (itr.hasNext()) {
            Object obj = itr.next();
            if (Util.isNotNullOrBlank(this.var)) {
                pageContext.setAttribute(this.var, obj);
            }

            if (Util.isNotNullOrBlank(this.index)) {
                // Reads the previous position back as an Integer and stores it plus one, so index
                // runs 0, 1, 2 across passes.
                final int i = (Integer) pageContext.getAttribute(this.index);
                pageContext.setAttribute(this.index, i+1);
            }
            return EVAL_BODY_BUFFERED;
        }
        else {
            // After the last item the loop ends and control moves to doEndTag.
            return SKIP_BODY;
        }
    }

    public int doEndTag() throws JspException {
        try {
            // Removed first so the iterator does not outlive this tag in page scope.
            pageContext.removeAttribute(getClass().getName());
            
            JspWriter w = pageContext.getOut();
            
            // Options are generated only when the body never ran and both optionValue and
            // optionLabel are non-blank. With optionValue id and selectedValue 2, an item whose id
            // is 2 gets selected. Because String.valueOf is used, a null property matches only the
            // text null.
            if (!bodyEvaled) {
                if (Util.isNotNullOrBlank(this.optionValue) && Util.isNotNullOrBlank(this.optionLabel)) {
                    for (Object obj : this.itemIterable) {
                        w.print("<option value=\"" + escapeHtml(PropertyUtil.get(obj, this.optionValue)) + "\" ");
                        if (Util.isNotNullOrBlank(this.selectedValue)) {
                            if (this.selectedValue.equals(String.valueOf(PropertyUtil.get(obj, this.optionValue)))) {
                                // println leaves selected and the closing > on separate lines
                                // inside the option tag, which HTML treats as whitespace.
                                w.println("selected");
                            }
                        }
                        w.println(" >");
                        w.print(escapeHtml(PropertyUtil.get(obj, this.optionLabel)));
                        w.println("</option>");
                    }
                }
            }
            w.println("</select>");
            return EVAL_PAGE;
        } catch (IOException ex) {
            throw new JspException("Exception Occurs in taglib processing.", ex);
        }
    }
    
    @Override 
    public void release() { 
        // Clears only per-use state; every attribute field keeps its value until its setter runs
        // again.
        bodyEvaled = false;
        itemIterable = null;
    }

    // 値をHTMLのテキストおよび属性値として出力できるようにエスケープします
    private static String escapeHtml(Object value) {
        // A null value becomes the text null; then each of & < > " ' is replaced by its entity one
        // character at a time.
        String s = String.valueOf(value);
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

    /**
     * Iterableの取得元によらずoptionタグを設定するためにObjectでinputを受け付けます。
     * ArrayやIterable以外はハンドリングしません。
     * @param obj Array or Iterable
     */
    public void setItems(final Object obj) {
        // Arrays are wrapped through ArrayUtil.asList, and an Iterable is stored directly. Any
        // other object leaves itemIterable unchanged, and a null argument throws at getClass.
        if (obj.getClass().isArray()) {
            this.itemIterable = ArrayUtil.asList(obj);
        }
        else if ((obj instanceof Iterable<?>)) {
            this.itemIterable = (Iterable<?>)obj;
        }
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }
    
    public void setOndbclick(String ondbclick) {
        this.ondbclick = ondbclick;
    }

    public void setOnchange(String onchange) {
        this.onchange = onchange;
    }

    public void setOnfocus(String onfocus) {
        this.onfocus = onfocus;
    }

    public void setOnblur(String onblur) {
        this.onblur = onblur;
    }

    public void setOnkeydown(String onkeydown) {
        this.onkeydown = onkeydown;
    }

    public void setOnkeypress(String onkeypress) {
        this.onkeypress = onkeypress;
    }

    public void setOnkeyup(String onkeyup) {
        this.onkeyup = onkeyup;
    }

    public void setOnmousedown(String onmousedown) {
        this.onmousedown = onmousedown;
    }

    public void setOnmousemove(String onmousemove) {
        this.onmousemove = onmousemove;
    }

    public void setOnmouseout(String onmouseout) {
        this.onmouseout = onmouseout;
    }

    public void setOnmouseover(String onmouseover) {
        this.onmouseover = onmouseover;
    }

    public void setOnmouseup(String onmouseup) {
        this.onmouseup = onmouseup;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    public void setOptionLabel(String optionLabel) {
        this.optionLabel = optionLabel;
    }
    
    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public void setVar(String var) {
        this.var = var;
    }
    
    public void setIndex(String index) {
        this.index = index;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setStyle(String style) {
        this.style = style;
    }
    
    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }
    
    public void setSize(String size) {
        this.size = size;
    }
    
    public void setTabindex(String tabindex) {
        this.tabindex = tabindex;
    }
    
    public void setDir(String dir) {
        this.dir = dir;
    }
    
    public void setLang(String lang) {
        this.lang = lang;
    }
    
    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }
    
    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }
    
    public void setDirect(String direct) {
        this.direct = direct;
    }
}
