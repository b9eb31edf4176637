package jp.brimetec.flextyle.jsf;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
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
 * 	<li>＠PackageNameOfBeanClassで指定されたパッケージを持つbeanのメソッドの起動</li>
 * </ul>
 * と成ります。<br>
 * 起動できるのは、web.xmlの＜context-param＞PACKAGE_NAME_OF_BEAN_CLASSのパッケージ
 * (省略時は jp.brimetec.undone.flextyle.beans)とそのサブパッケージのbeanのみです。<br>
 * <br>
 * [web.xml設定]<br>
 * <dl>
 * 	<dt>＜servlet＞</dt>
 * 	<dd>　＜servlet-name＞AjaxDispatcher＜/servlet-name＞</dd>
 * 	<dd>　＜servlet-class＞jp.brimetec.flextyle.jsf.AjaxDispatcher＜/servlet-class＞</dd>
 * 	<dd>　＜load-on-startup＞1＜/load-on-startup＞</dd>
 * 	<dt>＜/servlet＞</dt>
 * 	<dt>＜servlet-mapping＞</dt>
 * 	<dt title="この辺りはお好みで">	　＜url-pattern＞\dispatch.jsp＜/url-pattern＞</dt>
 * 	<dt>＜url-pattern＞\dispatch.jsf＜/url-pattern＞</dt>
 * 	<dt>＜/servlet-mapping＞</dt>
 * </dl>
 * <br>
 * [JavaScript側] <br>
 * $.get(app.dispatcherId + "&beanAndMethodName=AttachD._getCMB&packageNameOfBeanClass=" + this.pkgName, 
 *			<br>
 * の箇所に
 * ＜PRE＞
 * 		beanAndMethodName=beanの名前.method名＆
 * 		packageNameOfBeanClass=beanクラスのパッケージ名
 * ＜/PRE＞<br>
 * を指定するものとする。　
 * ないし、
 * ＜PRE＞
 * $.get(app.dispatcherId + "?beanAndMethodName=AttachD._getCMB&packageNameOfBeanClass=" + this.pkgName, 
 * ＜/PRE＞
 * に直接指定する。
 * <br>
 * <br>[JSP、JSF画面側] <br>
 * app.dispatcherId<br>
 * に以下を設定する
 * ＜PRE＞
 * 		＜%= request.getContextPath() %＞/dispatch.jsf?1=<br>
 * ＜/PRE＞<br>
 * Viewの種別に依存するが、dispatchをサポートするpage指定に合わせる事。<br>
 *
 */
public class AjaxDispatcher {
	private static final Logger log = new Log.LoggerFriend(){}.fxt();
	private static final String ErrorPrefix = "ERROR";
	
	private String getPackageNameOfBeanClass(HttpServletRequest request){
		final String root = request.getServletContext().getInitParameter("PACKAGE_NAME_OF_BEAN_CLASS");
		final String defaultPkgName = (root != null && (! root.equals(""))) ? root : "jp.brimetec.undone.flextyle.beans";
		final String pkgName = request.getParameter("packageNameOfBeanClass");
		if(pkgName != null && (! pkgName.equals(""))){
			if(pkgName.equals(defaultPkgName) || pkgName.startsWith(defaultPkgName + ".")){
				return pkgName;
			}
			throw new SecurityException("パッケージ[" + pkgName + "]のbeanは起動できません.");
		}
		log.fine("WARNING: AjaxDispatcher;\nパッケージ名が指定されませんでしたので、デフォルトのパッケージ名を適用します.");
		return defaultPkgName;
	}

	private String getBeanAndMethodName(HttpServletRequest request){
		final String name = request.getParameter("beanAndMethodName");
		if(name != null && name.indexOf(".") != -1){
			return name;
		}
		return null;
	}

	/**
	 * GETリクエスト、POSTリクエストの処理用
	 * @param request リクエスト
	 * @param response レスポンス
	 * @throws ServletException　内部通信異常の場合
 	 * @throws IOException 入出力異常の場合
	 */
	public void dispatch(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires",0);

		Object retValue = null;
		final String beanAndMethodName = this.getBeanAndMethodName(request);
		if(beanAndMethodName == null){
			retValue = "ERROR: "
				+ "ＵＲＬの指定が間違っています。[" + request.getRequestURI() + request.getQueryString() + "]";
		} else {
			Object beanObj = null;
			try{
				final String[] args = beanAndMethodName.split("\\.", 2);
				Class<?> beanClass = Class.forName(this.getPackageNameOfBeanClass(request) + "." + args[0]);
				beanObj = beanClass.newInstance();
				retValue = beanClass.getMethod(args[1]).invoke(beanObj);
			} catch(Exception e){
				retValue = "ERROR: " + e.toString();
				log.log(Level.WARNING, "ERROR: " + e.toString(), e);
			}
		}
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/plain; charset=UTF-8");
		response.getWriter().write(retValue == null ? "" : retValue.toString());
	}

}
