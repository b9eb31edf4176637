/*
 * Wraps a request without overriding anything, so every call goes through to the wrapped request.
 */
package jp.brimetec.flextyle.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * DispatchFilter がページへフォワードする際のリクエストです.
 */
public class ForwardRequestWrapper extends HttpServletRequestWrapper {

    public ForwardRequestWrapper(HttpServletRequest request) {
        super(request);
    }
}
