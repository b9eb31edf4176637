/*
 * Implemented by classes that write the whole response themselves from the request and response,
 * and that may throw IO or servlet errors.
 */
package jp.brimetec.flextyle.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WebBean が "WriterClass: クラス名" を返した場合に、レスポンスを出力するクラスのインターフェースです.
 */
public interface WebWriter {

    void write(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException;
}
