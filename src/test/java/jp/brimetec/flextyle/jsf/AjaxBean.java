/*
 * Methods that the Ajax dispatchers in JsfTest call by name: a fixed text, a null reply, an echo
 * of parameter p, and a void call that writes into a session the test supplies.
 */
package jp.brimetec.flextyle.jsf;

import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * テスト用: Ajax ディスパッチャから呼ばれる bean です.
 */
public class AjaxBean {

    /** 呼び出し中に他のリクエストが属性を設定するセッション */
    static HttpSession sessionOfOtherRequest;

    public String hello() {
        return "hello";
    }

    public String none() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public String param(Context ctx) {
        return ((Map<String, String[]>) ctx.getUserDataObject()).get("p")[0];
    }

    public void nothing(Context ctx) {
        sessionOfOtherRequest.setAttribute("other", "set meanwhile");
    }
}
