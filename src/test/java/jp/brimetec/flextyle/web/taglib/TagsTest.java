package jp.brimetec.flextyle.web.taglib;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import jp.brimetec.flextyle.core.RecordSet;
import jp.brimetec.flextyle.web.RecordSetForJSP;

public class TagsTest {

    private final MockHttpServletRequest req = new MockHttpServletRequest();
    private final MockHttpServletResponse res = new MockHttpServletResponse();
    private final MockPageContext page = new MockPageContext(new MockServletContext(), req, res);

    private static Map<String, Object> item(Object value, String label) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("value", value);
        map.put("label", label);
        return map;
    }

    @Test
    public void selectWritesOptionsWithSelectedAndEscaping() throws Exception {
        SelectTag tag = new SelectTag();
        tag.setPageContext(page);
        tag.setName("fruit");
        tag.setItems(Arrays.asList(item("1", "<apple>"), item(2, "\"pear\"")));
        tag.setOptionValue("value");
        tag.setOptionLabel("label");
        tag.setSelectedValue("2");
        tag.setOndbclick("pick()");
        tag.doStartTag();
        assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
        assertEquals("<select name=\"fruit\" ondblclick=\"pick()\" >\n"
                + "<option value=\"1\"  >\n&lt;apple&gt;</option>\n"
                + "<option value=\"2\" selected\n >\n&quot;pear&quot;</option>\n"
                + "</select>\n", res.getContentAsString());
    }

    @Test
    public void selectIteratesItsBodyWithVarAndIndex() throws Exception {
        SelectTag tag = new SelectTag();
        tag.setPageContext(page);
        tag.setItems(new String[] {"a", "b", "c"});
        tag.setVar("item");
        tag.setIndex("i");
        StringWriter body = new StringWriter();
        tag.doStartTag();
        int next;
        do {
            String rendered = "<option>" + page.getAttribute("i") + page.getAttribute("item") + "</option>";
            tag.setBodyContent(new MockBodyContent(rendered, new MockHttpServletResponse(), body));
            next = tag.doAfterBody();
        } while (next != Tag.SKIP_BODY);
        tag.doEndTag();
        assertEquals("<option>0a</option><option>1b</option><option>2c</option>", body.toString());
        assertEquals("<select >\n</select>\n", res.getContentAsString());

        tag.setItems(new String[0]);
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        tag.doEndTag();

        tag.setItems(Arrays.asList(item("1", "one")));
        tag.setOptionValue("value");
        tag.setOptionLabel("label");
        tag.doStartTag();
        tag.doEndTag();
        assertTrue(res.getContentAsString().endsWith("<option value=\"1\"  >\none</option>\n</select>\n"));
    }

    private List<?> parameterList(String minSize) throws Exception {
        ParameterListTag tag = new ParameterListTag();
        tag.setPageContext(page);
        tag.setVar("pList");
        tag.setKey("possessionObject");
        tag.setMinSize(minSize);
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        return (List<?>) page.getAttribute("pList");
    }

    @Test
    public void parameterListFillsOneMapPerValue() throws Exception {
        assertNull(parameterList(null));
        assertEquals(Arrays.asList(new HashMap<String, String>(), new HashMap<String, String>()), parameterList("2"));

        req.addParameter("possessionObject", "obj1", "obj2", "obj3");
        req.addParameter("note", "n1", "n2");
        List<?> pList = parameterList("5");
        assertEquals(3, pList.size());
        Map<String, String> third = new HashMap<String, String>();
        third.put("possessionObject", "obj3");
        Map<String, String> second = new HashMap<String, String>(third);
        second.put("possessionObject", "obj2");
        second.put("note", "n2");
        assertEquals(second, pList.get(1));
        assertEquals(third, pList.get(2));
        assertEquals("n1", ((Map<?, ?>) pList.get(0)).get("note"));
    }

    @Test
    public void parameterSetUsesAltWhenTheParameterIsMissing() throws Exception {
        ParameterSetTag tag = new ParameterSetTag();
        tag.setPageContext(page);
        tag.setVar("v");
        tag.setKey("p");
        tag.setAlt("none");
        tag.doStartTag();
        assertEquals("none", page.getAttribute("v"));
        req.addParameter("p", "given");
        tag.doStartTag();
        assertEquals("given", page.getAttribute("v"));
    }

    @Test
    public void parameterWriteEscapesTheValue() throws Exception {
        ParameterWriteTag tag = new ParameterWriteTag();
        tag.setPageContext(page);
        tag.setKey("p");
        tag.setAlt("<alt>");
        tag.doStartTag();
        req.addParameter("p", "<a href='x'>&\"");
        tag.doStartTag();
        assertEquals("<alt>&lt;a href=&#39;x&#39;&gt;&amp;&quot;", res.getContentAsString());
    }

    @Test
    public void toJSONWritesArraysForJavaScript() {
        RecordSet rs = new RecordSet();
        rs.add("name", "it's \"x\"");
        assertEquals("{\"name\": [\"it\\\\u0027s \\\\\"x\\\\\"\"]}", Functions.toJSON(new RecordSetForJSP(rs)));
    }
}
