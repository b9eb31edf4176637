<%@ page contentType="text/plain; charset=UTF-8" %><% new jp.brimetec.flextyle.jsf.AjaxDispatcher().dispatch(request, response); %>
