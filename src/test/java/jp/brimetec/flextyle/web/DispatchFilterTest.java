/*
 * Runs DispatchFilter end to end on mock requests. Its init parameters give a regular expression
 * over the request path, and the expression's groups supply the bean class, the method and up to
 * three colon-separated arguments, so BEAN + "show:12345:hoge" calls TestBean.show("12345",
 * "hoge"). The tests check how each kind of bean result is answered: a page path is forwarded with
 * the bean's stored values and messages as request attributes, plain text is written as the body,
 * a Location result redirects and carries values to the next request, a WriterClass result hands
 * output to a WebWriter, and failures give a 500 page.
 */
package jp.brimetec.flextyle.web;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import jp.brimetec.flextyle.core.RecordSet;

public class DispatchFilterTest {

    /**
     * The first segment is free; the rest is the class path that the pattern's first group
     * captures.
     */
    private static final String BEAN = "/in/jp/brimetec/flextyle/web/TestBean/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DispatchFilter filter = new DispatchFilter();
    /**
     * One session is shared by every request of a test, so values stored for a redirect in one
     * request can be read by the next.
     */
    private final MockHttpSession session = new MockHttpSession();
    private MockHttpServletRequest req;
    private MockHttpServletResponse res;
    private MockFilterChain chain;

    @Before
    public void setUp() throws Exception {
        // The default setup configures no Groovy folder.
        filter.init(config(null));
    }

    private MockFilterConfig config(String groovyPath) {
        MockFilterConfig config = new MockFilterConfig();
        config.addInitParameter("url-pattern",
                "^/[^/]+/([a-zA-Z_][\\w/\\.]*[\\w])/([a-zA-Z_][\\w]+)[:]*([^:]*)[:]*([^:]*)[:]*([^:]*)$");
        config.addInitParameter("class-name", "$1");
        config.addInitParameter("method-name", "$2");
        config.addInitParameter("parameter1", "$3");
        config.addInitParameter("parameter2", "$4");
        config.addInitParameter("parameter3", "$5");
        config.addInitParameter("groovy-filepath", groovyPath);
        return config;
    }

    private void request(String servletPath) throws Exception {
        req = new MockHttpServletRequest("GET", servletPath);
        // The filter finds the path here; the text test also shows a path split into servlet path
        // and path info.
        req.setServletPath(servletPath);
        req.setSession(session);
        res = new MockHttpServletResponse();
        chain = new MockFilterChain();
        filter.doFilter(req, res, chain);
    }

    @Test
    public void matchedUrlCallsTheBeanAndForwardsWithStoredValues() throws Exception {
        request(BEAN + "show:12345:hoge");
        // The page path returned by show becomes the forward target.
        assertEquals("/page.jsp", res.getForwardedUrl());
        // Values the bean stored are gathered in a map under the bean's simple class name.
        Map<?, ?> values = (Map<?, ?>) req.getAttribute("TestBean");
        assertEquals("value", values.get("plain"));
        RecordSetForJSP rs = (RecordSetForJSP) values.get("rs");
        // Both values added under name come back as a list through the JSP wrapper.
        assertEquals(Arrays.asList("12345", "hoge"), rs.get("name"));
        // Messages are gathered in a map under Messages, keyed by message id.
        assertEquals("12345hoge", ((Map<?, ?>) req.getAttribute("Messages")).get("shown"));
        assertNotNull(req.getAttribute("timestamp"));
    }

    @Test
    public void textResultsAreWrittenAsText() throws Exception {
        request(BEAN + "json");
        // Text starting with { is written as is, with a UTF-8 plain text type.
        assertEquals("{\"a\": 1}", res.getContentAsString());
        assertEquals("text/plain;charset=UTF-8", res.getContentType().replace(" ", ""));
        request(BEAN + "echo");
        // An Echo: prefix is stripped and only the rest is written.
        assertEquals("hi", res.getContentAsString());

        // The same target split into servlet path /in plus path info must still match the pattern.
        req = new MockHttpServletRequest("GET", BEAN + "json");
        req.setServletPath("/in");
        req.setPathInfo(BEAN.substring(3) + "json");
        res = new MockHttpServletResponse();
        filter.doFilter(req, res, new MockFilterChain());
        assertEquals("{\"a\": 1}", res.getContentAsString());
    }

    @Test
    public void redirectValuesReachTheNextRequest() throws Exception {
        request(BEAN + "go");
        // Location: turns into a redirect to the rest of the text.
        assertEquals("/next", res.getRedirectedUrl());
        request("/other");
        // Values stored for a redirect appear as request attributes on the next request in the
        // same session, then are discarded, so the third request no longer sees them.
        assertEquals("x", req.getAttribute("v"));
        assertEquals(1, ((RecordSet) req.getAttribute("rs")).get("id"));
        request("/other");
        assertNull(req.getAttribute("v"));
    }

    @Test
    public void writerClassWritesWithPrefixedAttributes() throws Exception {
        request(BEAN + "write");
        // TestWriter reads the stored value k from the attribute TestBean.k, so stored values are
        // also set one by one with the bean name as prefix.
        assertEquals("written: from bean", res.getContentAsString());
    }

    @Test
    public void invalidResultsAndFailuresGiveTheErrorPage() throws Exception {
        // A non-String result, here an Integer, gives a 500 page naming the method and the value.
        request(BEAN + "number");
        assertEquals(500, res.getStatus());
        assertTrue(res.getContentAsString().contains("[jp.brimetec.flextyle.web.TestBean. number] is invalid.1"));
        // An exception thrown inside the bean gives the business logic error page, and an unknown
        // class gives the class loading error.
        request(BEAN + "broken");
        assertEquals(500, res.getStatus());
        assertTrue(res.getContentAsString().contains("ビジネスロジック実行中に、エラーが発生しました。"));
        request("/in/jp/brimetec/flextyle/web/NoSuchBean/show");
        assertEquals(500, res.getStatus());
        assertTrue(res.getContentAsString().contains("指定されたクラスをロードできません。"));
    }

    @Test
    public void protectedFoldersAndUnmatchedUrlsAreNotDispatched() throws Exception {
        // A path under WEB-INF gets 404, and the chain is never called.
        req = new MockHttpServletRequest("GET", "/WEB-INF/web.xml");
        req.setPathInfo("/WEB-INF/web.xml");
        res = new MockHttpServletResponse();
        chain = new MockFilterChain();
        filter.doFilter(req, res, chain);
        assertEquals(404, res.getStatus());
        assertNull(chain.getRequest());

        // A path the pattern does not match is passed down the chain unchanged.
        request("/index.html");
        assertSame(req, chain.getRequest());
    }

    @Test
    public void groovyBeanIsLoadedFromTheConfiguredFolder() throws Exception {
        // Writes a Groovy bean into a temporary folder laid out by package, as g/GBean.groovy.
        File dir = new File(tmp.getRoot(), "g");
        dir.mkdirs();
        Files.write(new File(dir, "GBean.groovy").toPath(), ("package g\n"
                + "class GBean extends jp.brimetec.flextyle.web.WebBean {\n"
                + "    String hi(String name) { \"Echo: hi \" + name }\n"
                + "}\n").getBytes(StandardCharsets.UTF_8));
        // Initialising again with the folder lets the class path g/GBean resolve to the script,
        // and its Echo: result is stripped like a Java bean's.
        filter.init(config(tmp.getRoot().getPath()));
        request("/in/g/GBean/hi:groovy");
        assertEquals("hi groovy", res.getContentAsString());
        // Java beans still load once the Groovy folder is set.
        request(BEAN + "echo");
        assertEquals("hi", res.getContentAsString());
    }
}
