/*
 * Writes the bean's stored value k to the response, reading it from the request attribute named
 * with the TestBean. prefix.
 */
package jp.brimetec.flextyle.web;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * テスト用の WebWriter です.
 */
public class TestWriter implements WebWriter {

    @Override
    public void write(HttpServletRequest req, HttpServletResponse res) throws IOException {
        res.getWriter().write("written: " + req.getAttribute("TestBean.k"));
    }
}
