package jp.brimetec.flextyle.jsf;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import jp.brimetec.flextyle.core.TestDB;

public class JsfTest {

    private static String ajax(AjaxDispatchServletStudy servlet, String pathInfo, String pkg) throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest("POST", "/ajax" + pathInfo);
        req.setPathInfo(pathInfo);
        if (pkg != null) {
            req.addParameter("packageNameOfBeanClass", pkg);
        }
        MockHttpServletResponse res = new MockHttpServletResponse();
        servlet.service(req, res);
        return res.getContentAsString();
    }

    @Test
    public void studyServletCallsTheBeanOfTheRequestedOrConfiguredPackage() throws Exception {
        MockServletConfig config = new MockServletConfig();
        config.addInitParameter("PACKAGE_NAME_OF_BEAN_CLASS", "jp.brimetec.flextyle.extension");
        AjaxDispatchServletStudy servlet = new AjaxDispatchServletStudy();
        servlet.init(config);
        assertEquals("true", ajax(servlet, "/RecordSet.isEmpty", "jp.brimetec.flextyle.core"));
        assertEquals("Pagenator.currentPage", ajax(servlet, "/Pager.getCurrentPageKey", null));
        assertEquals("ERROR: ＵＲＬの指定が間違っています。[/Pager]", ajax(servlet, "/Pager", null));
    }

    @Test
    public void ajaxDispatcherCallsTheNamedBeanMethod() throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest();
        req.addParameter("beanAndMethodName", "Pager.getCurrentPageKey");
        req.addParameter("packageNameOfBeanClass", "jp.brimetec.flextyle.extension");
        MockHttpServletResponse res = new MockHttpServletResponse();
        new AjaxDispatcher().dispatch(req, res);
        assertEquals("Pagenator.currentPage", res.getContentAsString());
    }

    @Test
    public void listenerKeepsOneContextPerThreadUntilAfterPhase() throws Exception {
        TestDB.reset();
        TrxContextListener listener = new TrxContextListener();
        listener.beforePhase(new TrxContextListener.PhaseEvent());
        final Context ctx = ContextHolderForJSF.getInstance().getContext();
        assertNotNull(ctx);
        final Context[] other = new Context[] {ctx};
        Thread thread = new Thread() {
            @Override
            public void run() {
                other[0] = ContextHolderForJSF.getInstance().getContext();
            }
        };
        thread.start();
        thread.join();
        assertNull(other[0]);

        assertEquals(1, ctx.SQL_Update("insert into item values (1, 'uncommitted')"));
        assertEquals(1, ctx.SQL_Query("select count(*) as cnt from item").getNumber("cnt").intValue());
        listener.afterPhase(new TrxContextListener.PhaseEvent());
        assertNull(ContextHolderForJSF.getInstance().getContext());
        assertEquals(0, TestDB.count());
    }
}
