/*
 * Servlet filter that maps a request path to a bean class, method and parameters, runs that
 * method, and turns its string result into a text reply, a redirect, custom writer output or a
 * forward. init reads the filter settings and builds the parser, page navigator, dispatcher and
 * timestamp source, which doFilterImpl then uses on every request. Values a bean marks for a
 * redirect travel through the session and are copied into the following request's attributes once.
 * Exceptions from request handling end in an error page written by doFilter.
 */
package jp.brimetec.flextyle.web;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.brimetec.flextyle.core.ConnectionFactory;
import jp.brimetec.flextyle.core.RecordSet;
import jp.brimetec.flextyle.util.Log;
import jp.brimetec.flextyle.util.ReflectionUtil;
import jp.brimetec.flextyle.util.Util;

/**
 * リクエスト URL を解析し、対応する WebBean のメソッドへ自動的に
 * 振り分けるフィルタです。
 * <p>本クラスは Filter の設定をweb.xml に設定して動作します。</p>
 */
public class DispatchFilter implements Filter {

    private static final Logger log = new Log.LoggerFriend() {
    }.fxt();

    public static final String INI_KEY_DATASOURCE_JNDI = "datasource-jndi";
    public static final String INI_KEY_URL_PATTERN = "url-pattern";
    public static final String INI_KEY_CLASS_NAME = "class-name";
    public static final String INI_KEY_METHOD_NAME = "method-name";
    public static final String INI_KEY_PARAMETER = "parameter";
    public static final String INI_KEY_NAVIGATOR_ALIASES = "navigator-aliases";
    public static final String INI_KEY_RUNMODE = "run-mode";
    public static final String iNI_KEY_GROOVY_PATH = "groovy-filepath";
    /**
     * Session key holding the values a bean stored for a redirect until the following request
     * reads them.
     */
    private static final String SES_KEY_FOR_REDIRECT = DispatchFilter.class.getName() + "_DataForRedirect";
    private static final String MESSAGES_KEY = "Messages";

    private Dispatcher dispatcher = null;
    private DispatchParser parser = null;
    private PageNavigator navigator = null;
    private DeployTimestamp deployTimestamp = null;

    @Override
    public void init(FilterConfig config) throws ServletException {
        String jndi = config.getInitParameter(INI_KEY_DATASOURCE_JNDI);
        if (Util.isNotNullOrBlank(jndi)) {
            new ConnectionFactory() {
                private void init() {
                    // A name given without the java:comp/env/ prefix gets it, so "jdbc/db" and
                    // "java:comp/env/jdbc/db" look up the same resource.
                    initialize(jndi.startsWith("java:comp/env/") ? jndi : "java:comp/env/" + jndi);
                }
            }.init();
        }
        parser = new DispatchParser();
        parser.setUrlPattern(config.getInitParameter(INI_KEY_URL_PATTERN));
        parser.setClassNameExpression(config.getInitParameter(INI_KEY_CLASS_NAME));
        parser.setMethodNameExpression(config.getInitParameter(INI_KEY_METHOD_NAME));
        // Parameter expressions are read as parameter1, parameter2 and so on, stopping at the
        // first missing or blank number; with none, the parser gets null rather than an empty
        // list.
        int paramIndex = 1;
        String param = config.getInitParameter(INI_KEY_PARAMETER + paramIndex);
        List<String> paramExpressions = null;
        while (Util.isNotNullOrBlank(param)) {
            if (paramExpressions == null) {
                paramExpressions = new ArrayList<String>();
            }
            paramExpressions.add(param);
            ++paramIndex;
            param = config.getInitParameter(INI_KEY_PARAMETER + paramIndex);
        }
        parser.setParameterExpressions(paramExpressions);

        String runMode = config.getInitParameter(INI_KEY_RUNMODE);
        // In product mode one startup value is reused for every request; any other or absent mode
        // gives a new value per request. Both produce a string of the form "?" followed by
        // milliseconds.
        if (runMode != null && runMode.equals("product")) {
            // 起動時のタイムスタンプを固定で使用する。
            final String timestamp = "?" + System.currentTimeMillis();
            deployTimestamp = new DeployTimestamp() {
                @Override
                public String get() {
                    return timestamp;
                }
            };
        } else {
            // リクエストごとにタイムスタンプを生成する。
            deployTimestamp = new DeployTimestamp() {
                @Override
                public String get() {
                    return "?" + System.currentTimeMillis();
                }
            };
        }

        String fnm = config.getInitParameter(INI_KEY_NAVIGATOR_ALIASES);
        String fileName = Util.isNotNullOrBlank(fnm) ? fnm : "/WEB-INF/navigator-aliases.xml";
        navigator = new PageNavigator(config.getServletContext().getRealPath(fileName));

        String groovyPath = config.getInitParameter(iNI_KEY_GROOVY_PATH);
        // A non-blank groovy-filepath selects DispatcherWithGroovy; otherwise the plain Dispatcher
        // is used.
        dispatcher = Util.isNotNullOrBlank(groovyPath) ? new DispatcherWithGroovy(groovyPath) : new Dispatcher();
    }

    /**
     * リクエストを解析して対応するメソッドへ振り分けます。
     * 例外が発生した場合は、エラーページを出力します。
     */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) {
        // Both catch branches write the same error page with the exception's message, so a failure
        // in dispatch, reflection or forwarding reaches the client as a page instead of
        // propagating to the container.
        try {
            doFilterImpl((HttpServletRequest) request, (HttpServletResponse) response, chain);
        } catch (RuntimeException ex) {
            WebErrorUtil.writeErrorPage((HttpServletResponse) response, ex.getMessage(), ex);
        } catch (Exception ex) {
            WebErrorUtil.writeErrorPage((HttpServletResponse) response, ex.getMessage(), ex);
        }
    }

    private void doFilterImpl(HttpServletRequest req, HttpServletResponse res, FilterChain chain)
            throws IOException, ServletException {
        // Direct requests for WEB-INF or META-INF paths get a 404 before any dispatch.
        if (req.getPathInfo() != null
                && (req.getPathInfo().startsWith("/WEB-INF") || req.getPathInfo().startsWith("/META-INF"))) {
            res.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // The encoding has to be set before any parameter is read for it to take effect.
        if (req.getCharacterEncoding() == null) {
            req.setCharacterEncoding("UTF-8");
        }
        req.setAttribute("timestamp", deployTimestamp.get());
        if (req.getSession() != null) {
            // リダイレクト前に保存した値をリクエスト属性へ戻す
            @SuppressWarnings("unchecked")
            Map<String, Object> sessionValues = (Map<String, Object>) req.getSession().getAttribute(SES_KEY_FOR_REDIRECT);
            // RecordSets were wrapped in RecordSetForJSP when stored, so they are unwrapped here;
            // the session entry is removed so the values appear for one request only.
            if (sessionValues != null) {
                for (String s : sessionValues.keySet()) {
                    Object obj = sessionValues.get(s);
                    req.setAttribute(s, (obj instanceof RecordSetForJSP) ? ((RecordSetForJSP) obj).getRecordSet() : obj);
                }
                req.getSession().removeAttribute(SES_KEY_FOR_REDIRECT);
            }
        }
        String url = (req.getPathInfo() == null) ? req.getServletPath() : req.getServletPath() + req.getPathInfo();
        Matcher matcher = parser.parse(url);
        // Paths the URL pattern does not match pass on down the filter chain untouched.
        if (!matcher.matches()) {
            chain.doFilter(req, res);
            return;
        }
        String className = parser.getClassName(matcher);
        String methodName = parser.getMethodName(matcher);
        List<String> parameter = parser.getParameters(matcher, url);
        WebBean bean = dispatcher.createWebBean(className);
        Object obj = dispatcher.dispatch(req, res, bean, methodName, parameter);
        if (obj != null && obj instanceof String) {
            final String result = (String) obj;
            Map<String, Object> redirectValues;
            // Redirect values and messages are recorded before the kind of result is checked, so
            // they are stored even when the reply is text or a forward.
            if ((redirectValues = bean.getStoredForRedirect()) != null) {
                for (String s : redirectValues.keySet()) {
                    if (redirectValues.get(s) instanceof RecordSet) {
                        redirectValues.put(s, new RecordSetForJSP((RecordSet) redirectValues.get(s)));
                    }
                }
                req.getSession().setAttribute(DispatchFilter.SES_KEY_FOR_REDIRECT, redirectValues);
            }
            if (bean.hasMessages()) {
                req.setAttribute(MESSAGES_KEY, bean.getMessages());
            }
            // A result beginning with "{" is written whole as text, while "Echo: " writes only
            // what follows the prefix.
            if (result.startsWith("{")) {
                writeText(res, result);
                return;
            }
            if (result.startsWith("Echo: ")) {
                writeText(res, result.substring("Echo: ".length()));
                return;
            }
            if (result.startsWith("Location: ")) {
                res.sendRedirect(result.substring("Location: ".length()));
                return;
            }
            if (result.startsWith("WriterClass: ")) {
                Map<String, Object> values;
                if ((values = bean.getStoredValues()) != null) {
                    // Each stored value becomes its own attribute named after the bean's simple
                    // class name, e.g. "OrderBean.total" for key total of a.b.OrderBean.
                    String prefix = className.substring(className.lastIndexOf('.') + 1) + ".";
                    for (String s : values.keySet()) {
                        req.setAttribute(prefix + s, values.get(s));
                    }
                }
                new ReflectionUtil<WebWriter>() {

                    @Override
                    public WebWriter impl() throws Exception {
                        // The rest of the result is a class name instantiated through its
                        // no-argument constructor; any failure, including a failed cast, becomes a
                        // SystemException, which doFilter turns into an error page.
                        return (WebWriter) Class.forName(result.substring("WriterClass: ".length())).newInstance();
                    }
                }.createInstance().write(req, res);
                return;
            }
            Map<String, Object> values;

            if ((values = bean.getStoredValues()) != null) {
                for (String s : values.keySet()) {
                    if (values.get(s) instanceof RecordSet) {
                        values.put(s, new RecordSetForJSP((RecordSet) values.get(s)));
                    }
                }
                // For a forward, the stored values go as one map under the simple class name, with
                // RecordSets wrapped for page use.
                req.setAttribute(className.substring(className.lastIndexOf('.') + 1), values);
            }
            navigator.isValid();
            req.getRequestDispatcher(result)
                    .forward(new ForwardRequestWrapper(req), res);
        } else {
            // A null or non-string return value is reported as an error page naming the class and
            // method.
            WebErrorUtil.writeErrorPage(res, "return value of accessed method [" + className + ". " + methodName + "] is invalid." + obj, null);
        }
    }

    @Override
    public void destroy() {
    }

    private void writeText(HttpServletResponse response, String textdata) {
        // Encoding and content type are set before getWriter so the writer uses UTF-8; the headers
        // then ask clients not to cache the reply.
        response.setCharacterEncoding("UTF-8");
        response.setContentType("text/plain; charset=UTF-8");
        PrintWriter writer;
        try {
            response.setHeader("Pragma", "no-cache");
            response.setHeader("Cache-Control", "no-cache");
            response.setDateHeader("Expires", -1);
            writer = response.getWriter();
        } catch (IOException ioEx) {
            log.log(Level.SEVERE, "レスポンスデータ作成中に、IOエラーが発生しました。", ioEx);
            return;
        }
        writer.write(textdata);
        writer.close();
    }

    /**
     * Supplies the timestamp value placed in each request's attributes; init picks either the
     * fixed or the per-request implementation.
     */
    private static interface DeployTimestamp {

        String get();
    }
}
