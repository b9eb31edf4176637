package jp.brimetec.flextyle.jsf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.brimetec.flextyle.util.Log;

/**
 * AjaxDispatchServlet 実験的実装
 * <br>
 * jQuery JavaScript framework を使用して
 * データベース参照、更新や管理している内部データを取得し、
 * JavaScriptで表示するページの制御を行う場合に使用する
 * 制御用サーブレットです。<br>
 * 当サーブレットはxmlHttpRequest等の非同期通信処理を行う事が前提
 * であり、フルページでの通常のHTTP通信を行うものではありません。<br>
 * <br>
 * 主な役割は<br>
 * <ul>
 * 	<li>fXt Context のライフサイクルの管理</li>
 * 	<li>＠PackageNameOfBeanClassで指定されたパッケージを持つbeanのメソッドの起動</li>
 * </ul>
 * と成ります。<br>
 * <br>
 * [web.xml設定]<br>
 * <br>
 * 以下が必須
 * <dl>
 * 	<dt>＜load-on-startup＞</dd>
 * 	<dd>初期化時の読み込み順番をアサインする<br>
 *		機能が無効な場合は設定する必要はありません</dd>
 * 	<dt>＜init-param＞</dt>
 * 	<dd>パラメータ設定<br>
 * 		セットされるのは
 * 		＜param-name＞＜/param-name＞と＜param-value＞＜/param-value＞です。
 * 		</dd>
 * 	<dt>PACKAGE_NAME_OF_BEAN_CLASS</dt>
 * 	<dd>パッケージ名 (リクエストで指定できるのはこのパッケージとそのサブパッケージのみ)</dd>
 * 	<dt>ERROR_PREFIX</dt>
 * 	<dd>このアプリケーション内でエラーが発生した場合const AjaxResponseに渡される文字列で使用するプレフィックス</dd>
 * </dl>

 * <dl title="[web.xml設定サンプル]">
 * <dt title="">　＜servlet＞</dt>
 * <dd>　　＜servlet-name＞AjaxDispatcher＜/servlet-name＞</dd>
 * <dd>　　＜servlet-class＞jp.brimetec.flextyle.jsf.AjaxDispatchServlet＜/servlet-class＞</dd>
 * <dd>　　＜load-on-startup＞1＜/load-on-startup＞</dd>
 * <dd>　　＜init-param＞</dd>
 * <dd>　　　　＜param-name＞PACKAGE_NAME_OF_BEAN_CLASS＜/param-name＞</dd>
 * <dd>　　　　＜param-value＞jp.brimetec.undone.flextyle.beans＜/param-value＞</dd>
 * <dd>　　＜/init-param＞</dd>
 * <dd>　　＜init-param＞</dd>
 * <dd>　　　　＜param-name＞ERROR_PREFIX＜/param-name＞</dd>
 * <dd>　　　　＜param-value＞ERROR＜/param-value＞</dd>
 * <dd>　　＜load-on-startup＞1＜/load-on-startup＞</dd>
 * <dd>　　＜/init-param＞</dd>
 * <dd>　＜/servlet＞</dd>
 * <dd>　　＜servlet-mapping＞</dd>
 * <dd>　　　　＜servlet-name＞AjaxDispatcher＜/servlet-name＞</dd>
 * <dd>　　　　＜url-pattern＞/foo＜/url-pattern＞</dd>
 * <dd>　　＜/servlet-mapping＞</dd>
 * </dl>
 *
 * <br> example) param:<br>
 * [JavaScript側]<br><PRE>
 * $.post("foo/Beans.method",
 *		{　packageNameOfBeanClass:"jp.mydomain.mywebsite.beans" }, 
 * 		function(data){　$("#xxx").text(data);　}
 * );
 * </PRE>
 * [fXt側:jp.mydomain.mywebsite.beans.Beans.java]<br>
 * <PRE>public class Beans{
 * 　　public String method(Context ctx){
 *		 return ctx.LastKnownRecord().getString("yyy");
 * 　　}
 * }</PRE>
 * 
 * <br>
 * 
 * [JavaScript側] <br>
 * path:<br>
 * <PRE>$.post("foo/Beans.method", ...</PRE><br>
 * パラメータから＠packagenameで指定されたパッケージ内のbeanクラスのmethodメソッドを実行する<br>
 * <br>
 * param:<br>
 * <PRE>{　packageNameOfBeanClass:"jp.mydomain.mywebsite.beans" }, 　//省略可能</PRE><br>
 * packageNameOfBeanClassは省略可能です。<br>
 * 省略した場合、web.xmlのinit-paramに設定されたPACKAGE_NAME_OF_BEAN_CLASSがセットされます。<br>
 * 指定できるのはPACKAGE_NAME_OF_BEAN_CLASSのパッケージとそのサブパッケージのみです。<br>
 * <br>
 * function:<br>
 * <PRE>function(data){　$("#xxx").text(data);　}　//取得したdataを"#xxx"に返す</pre><br>
 * beanクラスのmethodメソッドの戻り値が<br>
 * <PRE>.text(ret.toString());</PRE><br>
 * した後に渡されます。<br>
 * <br>
 * [fXt側]<br>
 * fXtのバッチ処理と同じ仕様とする
 * <ul>
 * 	<li>@Weiterにより戻り値を渡す</li>
 * 	<li>.ＳetParam(@_)でquery-stringを受け取る</li>
 * 	<li>.setEnv(@_)でquery-stringを受け取る</li>
 * 	<li>.setServetEnv(@_)でquery-stringを受け取る</li>
 * </ul>
 * とする事でStand Aloneバッチのデバッグ環境での実行が可能となる。<br>
 * 例)<br>
 * <PRE>public class Beans{
 * 　　public String method(Context ctx){
 * 　　　　 return ctx
 *			.SetParam(@_)
 *			.setEnv(@_)
 *			 .setServetEnv(@_)
 *			 .LastKnownRecord().getString("yyy");
 * 　　}
 * }</PRE>
 * <br>
 * <br>
 */
public class AjaxDispatchServletStudy extends HttpServlet implements Servlet {
	private static final long serialVersionUID = -5398320268550932900L;
	private static final Logger log = 
		new Log.LoggerFriend(){}.fxt();
		
	private String errorPrefix = "ERROR";
	private String packageNameOfBeanClass = "jp.brimetec.undone.flextyle.beans";
	/**
	 * 初期化
	 * @throws ServletException 初期化が不可能な場合発生
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		final String prefix
			= config.getInitParameter("ERROR_PREFIX");
		final String packageName
			= config.getInitParameter("PACKAGE_NAME_OF_BEAN_CLASS");
		if(prefix != null && (! prefix.equals(""))){
			this.errorPrefix = prefix;
		}
		if(packageName != null && (! packageName.equals(""))){
			this.packageNameOfBeanClass = packageName;
		}
	}

	/**
	 * GETリクエスト処理用doGet
	 * @param request リクエスト
	 * @param response レスポンス
	 * @throws ServletException　内部通信異常の場合
 	 * @throws IOException 入出力異常の場合
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		doPostOrGet(request, response);
	}
	/**
	 * POSTリクエスト処理用doPost
	 * @param request リクエスト
	 * @param response レスポンス
	 * @throws ServletException　内部通信異常の場合
 	 * @throws IOException 入出力異常の場合
	 */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		doPostOrGet(request, response);
	}

	@SuppressWarnings("unchecked")
	private void doPostOrGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		Map<String, Object> sessionMap = new HashMap<String, Object>();
		Enumeration sesAttrs = request.getSession().getAttributeNames();
		while(sesAttrs.hasMoreElements()) {
			final String key = (String)sesAttrs.nextElement();
			sessionMap.put(key, request.getSession().getAttribute(key));
		}
		final Map<String, Object> sessionSnapshot = new HashMap<String, Object>(sessionMap);
		final Context ctx = new Context(request.getParameterMap(), requestMap, sessionMap);

		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires",0);

		final String pathInfo = request.getPathInfo() == null ? "" : request.getPathInfo();
		final String[] args = pathInfo.split("\\.");
		
		Object retValue = null;
		if((! pathInfo.contains("."))
				|| (args.length !=2)
				|| (! args[0].startsWith("/"))
				){
			retValue = errorPrefix + ": ＵＲＬの指定が間違っています。[" + pathInfo + "]";
		} else {
			Object beanObj = null;
			try{
				String pkgName = request.getParameter("packageNameOfBeanClass");
				pkgName = (pkgName == null || pkgName.equals(""))
					? packageNameOfBeanClass
					: pkgName;
				if(! (pkgName.equals(packageNameOfBeanClass) || pkgName.startsWith(packageNameOfBeanClass + "."))){
					throw new SecurityException("パッケージ[" + pkgName + "]のbeanは起動できません.");
				}
				args[0] = args[0].substring(1);
				Class<?> beanClass = Class.forName(pkgName + "." + args[0]);
				beanObj = beanClass.newInstance();
				retValue = beanClass.getMethod(args[1], Context.class).invoke(beanObj, ctx);
			} catch(Exception e){
				retValue = errorPrefix + ": " + e.toString();
				log.log(Level.WARNING, errorPrefix + ": " + e.toString(), e);
			}
		}
		ctx.finalizeContext();
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/plain; charset=UTF-8");
		response.getWriter().write(retValue == null ? "" : retValue.toString());
		
		sesAttrs = request.getSession().getAttributeNames();
		while(sesAttrs.hasMoreElements()) {
			// beanが除いた属性のみ除く (他のリクエストが設定した属性は残す)
			final String name = (String)sesAttrs.nextElement();
			if(sessionSnapshot.containsKey(name) && (! sessionMap.containsKey(name))){
				request.getSession().removeAttribute(name);
			}
		}
		Iterator<String>  sesItr = sessionMap.keySet().iterator();
		String key = null;
		while(sesItr.hasNext()){
			if((key = sesItr.next())==null){ break; }
			if(sessionMap.get(key) != sessionSnapshot.get(key)){
				request.getSession().setAttribute(key, sessionMap.get(key));
			}
		}
	}

}
