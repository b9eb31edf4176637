/*
 * Web bean for the item table. list queries all rows and stores them for a JSP page. add inserts
 * one row, commits, and redirects to list, passing the messages along. json and both count methods
 * return text directly. The SQL helpers, storeValue, storeForRedirect and getUserDataObject are
 * inherited from WebBean and the classes above it.
 */
package example.beans;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jp.brimetec.flextyle.core.LogicCall;
import jp.brimetec.flextyle.core.RecordSet;
import jp.brimetec.flextyle.jsf.Context;
import jp.brimetec.flextyle.web.WebBean;

/**
 * 商品 (item 表) の一覧と追加を行う例の Bean です.
 */
public class ItemBean extends WebBean {

    /**
     * 一覧: /app/example/beans/ItemBean/list
     * @return 表示するページ
     */
    public String list() {
        RecordSet rs = SQL_Query("select id, name from item order by id");
        storeValue("rs", rs);
        // Stores the same result again as a list of per-row maps based on the id column, the form
        // that toList returns in RecordSetTest.
        storeValue("rows", rs.toList("id"));
        return "/WEB-INF/jsp/items.jsp";
    }

    /**
     * 追加: /app/example/beans/ItemBean/add:名前
     * @param name 名前
     * @return 一覧へのリダイレクト
     */
    public String add(String name) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        SQL_Update("insert into item (name) values (?{name})", params);
        // Commits before building the redirect so the insert is kept; LogicTest shows that
        // uncommitted rows are rolled back when the unit ends.
        commit();
        addMessage("added", name + " を追加しました");
        // Messages gathered by addMessage in this request are handed on to the redirected request.
        storeForRedirect("Messages", getMessages());
        storeForRedirect("added", name);
        HttpServletRequest req = (HttpServletRequest) getUserDataObject();
        // The target sits under the request's context path; for example, context path /shop gives
        // "Location: /shop/app/example/beans/ItemBean/list".
        return "Location: " + req.getContextPath() + "/app/example/beans/ItemBean/list";
    }

    /**
     * JSON: /app/example/beans/ItemBean/json
     * @return 一覧の JSON
     */
    public String json() {
        return SQL_Query("select id, name from item order by id").toJSON();
    }

    /**
     * Ajax 用 (dispatch.jsp?beanAndMethodName=ItemBean.count): 件数を返します.
     * @return 件数
     */
    public String count() {
        // Runs the query in a unit of its own through start, whereas count(Context) uses the
        // connection of the caller's context.
        return start(new LogicCall<String>() {
            @Override
            protected String impl() {
                return SQL_Query("select count(*) as cnt from item").getString("cnt");
            }
        });
    }

    /**
     * Ajax 用 (/ajax/ItemBean.count): 件数を返します.
     * @param ctx リクエストのコンテキスト
     * @return 件数
     */
    public String count(Context ctx) {
        return ctx.SQL_Query("select count(*) as cnt from item").getString("cnt");
    }
}
