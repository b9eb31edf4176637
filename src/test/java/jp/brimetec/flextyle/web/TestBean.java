/*
 * Each method returns one kind of result that DispatchFilter answers differently: a page path with
 * stored values and a message, JSON-like text, Echo: text, a Location redirect with values kept
 * for the next request, a WriterClass name, a non-String value, or a thrown exception.
 */
package jp.brimetec.flextyle.web;

import jp.brimetec.flextyle.core.RecordSet;

/**
 * テスト用の WebBean です.
 */
public class TestBean extends WebBean {

    public String show(String a, String b) {
        RecordSet rs = new RecordSet();
        rs.add("name", a);
        rs.add("name", b);
        storeValue("rs", rs);
        storeValue("plain", "value");
        addMessage("shown", a + b);
        return "/page.jsp";
    }

    public String json() {
        return "{\"a\": 1}";
    }

    public String echo() {
        return "Echo: hi";
    }

    public String go() {
        RecordSet rs = new RecordSet();
        rs.add("id", 1);
        storeForRedirect("rs", rs);
        storeForRedirect("v", "x");
        return "Location: /next";
    }

    public String write() {
        storeValue("k", "from bean");
        return "WriterClass: " + TestWriter.class.getName();
    }

    public Integer number() {
        return 1;
    }

    public String broken() {
        throw new IllegalStateException("broken");
    }
}
