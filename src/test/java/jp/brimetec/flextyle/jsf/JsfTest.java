/*
 * Drives the two Ajax entry points and the JSF transaction listener with Spring's mock servlet
 * objects. request builds a POST whose path info names Bean.method and adds parameter p. ajax runs
 * that request through a new AjaxDispatchServletStudy configured with a bean package. dispatch
 * does the same for AjaxDispatcher, which takes its package from the servlet context and its
 * target from a beanAndMethodName parameter. The tests check which packages may be called, how
 * null and void results are answered, and that a listener-bound Context belongs to one thread and
 * loses its uncommitted work after the phase.
 */
package jp.brimetec.flextyle.jsf;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import jp.brimetec.flextyle.core.TestDB;

public class JsfTest {

    private static MockHttpServletRequest request(String pathInfo, String pkg) {
        MockHttpServletRequest req = new MockHttpServletRequest("POST", "/ajax" + pathInfo);
        req.setPathInfo(pathInfo);
        if (pkg != null) {
            // Added only when given, so the case where the request names no package and the
            // configured one must serve alone can be tested.
            req.addParameter("packageNameOfBeanClass", pkg);
        }
        req.addParameter("p", "given");
        return req;
    }

    private static String ajax(String configuredPackage, MockHttpServletRequest req) throws Exception {
        MockServletConfig config = new MockServletConfig();
        config.addInitParameter("PACKAGE_NAME_OF_BEAN_CLASS", configuredPackage);
        // A new servlet per call keeps one case's configured package out of the next.
        AjaxDispatchServletStudy servlet = new AjaxDispatchServletStudy();
        servlet.init(config);
        MockHttpServletResponse res = new MockHttpServletResponse();
        servlet.service(req, res);
        return res.getContentAsString();
    }

    @Test
    public void studyServletPassesTheContextToBeansOfTheConfiguredPackage() throws Exception {
        // A request package inside the configured one (jsf under jp.brimetec.flextyle) is
        // accepted, and with no request package the configured package is used directly.
        assertEquals("given", ajax("jp.brimetec.flextyle", request("/AjaxBean.param", "jp.brimetec.flextyle.jsf")));
        assertEquals("given", ajax("jp.brimetec.flextyle.jsf", request("/AjaxBean.param", null)));
        // A path with no method part is answered in the body with an error text naming the path,
        // not with a thrown exception.
        assertEquals("ERROR: ＵＲＬの指定が間違っています。[/AjaxBean]", ajax("jp.brimetec.flextyle.jsf", request("/AjaxBean", null)));
        // A request package outside the configured one (jsf against web) is refused, and the
        // refusal is reported as SecurityException text in the body.
        assertTrue(ajax("jp.brimetec.flextyle.web", request("/AjaxBean.param", "jp.brimetec.flextyle.jsf"))
                .startsWith("ERROR: java.lang.SecurityException"));
    }

    @Test
    public void studyServletAnswersAVoidMethodAndKeepsAttributesOfOtherRequests() throws Exception {
        MockHttpServletRequest req = request("/AjaxBean.nothing", null);
        MockHttpSession session = new MockHttpSession();
        session.setAttribute("before", "kept");
        req.setSession(session);
        // Lets AjaxBean.nothing add an attribute to this same session while the call runs, so the
        // asserts below check that the servlet neither drops the earlier attribute nor loses the
        // one added meanwhile.
        AjaxBean.sessionOfOtherRequest = session;
        // A void method is answered with an empty body.
        assertEquals("", ajax("jp.brimetec.flextyle.jsf", req));
        assertEquals("kept", session.getAttribute("before"));
        assertEquals("set meanwhile", session.getAttribute("other"));
    }

    private static String dispatch(String beanAndMethodName, String pkg) throws Exception {
        MockServletContext servletContext = new MockServletContext();
        // Unlike the study servlet, AjaxDispatcher reads its package from the context init
        // parameter.
        servletContext.addInitParameter("PACKAGE_NAME_OF_BEAN_CLASS", "jp.brimetec.flextyle.jsf");
        MockHttpServletRequest req = new MockHttpServletRequest(servletContext);
        req.addParameter("beanAndMethodName", beanAndMethodName);
        if (pkg != null) {
            req.addParameter("packageNameOfBeanClass", pkg);
        }
        MockHttpServletResponse res = new MockHttpServletResponse();
        new AjaxDispatcher().dispatch(req, res);
        return res.getContentAsString();
    }

    @Test
    public void ajaxDispatcherCallsBeansOfTheConfiguredPackageOnly() throws Exception {
        assertEquals("hello", dispatch("AjaxBean.hello", null));
        assertEquals("hello", dispatch("AjaxBean.hello", "jp.brimetec.flextyle.jsf"));
        // A null return is written as an empty body.
        assertEquals("", dispatch("AjaxBean.none", null));
        // Pager belongs to a package outside the configured jsf package, so the call is refused
        // even though the request names that package.
        assertTrue(dispatch("Pager.getCurrentPageKey", "jp.brimetec.flextyle.extension")
                .startsWith("ERROR: java.lang.SecurityException"));
    }

    @Test
    public void listenerKeepsOneContextPerThreadUntilAfterPhase() throws Exception {
        // Starts from a known table state, so a count of 0 at the end shows the insert was undone.
        TestDB.reset();
        TrxContextListener listener = new TrxContextListener();
        // beforePhase binds a Context to the calling thread; it accepts a null event here.
        listener.beforePhase(null);
        final Context ctx = ContextHolderForJSF.getInstance().getContext();
        assertNotNull(ctx);
        // Seeded with ctx, so the assertNull below proves the other thread really read null rather
        // than never writing.
        final Context[] other = new Context[] {ctx};
        Thread thread = new Thread() {
            @Override
            public void run() {
                other[0] = ContextHolderForJSF.getInstance().getContext();
            }
        };
        thread.start();
        // join ensures the other thread's write to other[0] has happened and is visible before it
        // is checked.
        thread.join();
        assertNull(other[0]);

        assertEquals(1, ctx.SQL_Update("insert into item values (1, 'uncommitted')"));
        assertEquals(1, ctx.SQL_Query("select count(*) as cnt from item").getNumber("cnt").intValue());
        // afterPhase must unbind the context and end its transaction without commit: the row
        // counted just above is gone afterwards.
        listener.afterPhase(null);
        assertNull(ContextHolderForJSF.getInstance().getContext());
        assertEquals(0, TestDB.count());
    }
}
