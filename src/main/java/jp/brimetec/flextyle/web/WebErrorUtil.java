/*
 * Logs a failure and writes a minimal HTML error page with status 500 and the escaped message.
 */
package jp.brimetec.flextyle.web;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

import jp.brimetec.flextyle.util.Log;

/**
 * エラーページを出力するユーティリティクラスです.
 */
public class WebErrorUtil {

    /**
     * The anonymous subclass is written inside WebErrorUtil, so the logger takes that class's
     * name.
     */
    private static final Logger log = new Log.LoggerFriend() {
    }.fxt();

    private WebErrorUtil() {
    }

    /**
     * 例外をログに出力し、ステータス 500 でメッセージを表示するページを出力します.
     * @param res レスポンス
     * @param message メッセージ
     * @param ex 例外 (null 可)
     */
    public static void writeErrorPage(HttpServletResponse res, String message, Throwable ex) {
        log.log(Level.SEVERE, message, ex);
        // A null message prints as "null". The & is replaced first so the entities added by the
        // later replacements are not escaped again; for example, "a<b" becomes "a&lt;b".
        String text = String.valueOf(message).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
        try {
            res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            res.setCharacterEncoding("UTF-8");
            res.setContentType("text/html; charset=UTF-8");
            res.getWriter().print("<html><body><h1>Error</h1><p>" + text + "</p></body></html>");
        } catch (IOException ioEx) {
            // A write failure is only logged; the caller never sees it.
            log.log(Level.SEVERE, "エラーページの出力中に、IOエラーが発生しました。", ioEx);
        }
    }
}
