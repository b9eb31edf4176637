package jp.brimetec.flextyle.web;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.brimetec.flextyle.core.LogicCall;
import jp.brimetec.flextyle.util.ReflectionUtil;

/**
 * WebBean を生成し、そのメソッドを呼び出すクラスです.
 */
public class Dispatcher {

    /**
     * クラス名から WebBean を生成します.
     * @param className クラス名
     * @return WebBean
     */
    public WebBean createWebBean(final String className) {
        return new ReflectionUtil<WebBean>() {

            @Override
            protected WebBean impl() throws Exception {
                return (WebBean) loadClass(className).newInstance();
            }
        }.createInstance();
    }

    /**
     * WebBean のクラスをロードします.
     * @param className クラス名
     * @return クラス
     * @throws ClassNotFoundException クラスが見つからない場合
     */
    protected Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * WebBean のメソッドを、Logic.start() のトランザクション内で呼び出します.
     * リクエストは WebBean の getUserDataObject() で取得できます。
     * @param req リクエスト
     * @param res レスポンス
     * @param bean WebBean
     * @param methodName メソッド名 (パラメータごとに String の引数をとる public メソッド)
     * @param parameter パラメータ (null 可)
     * @return メソッドの戻り値
     */
    public Object dispatch(HttpServletRequest req, HttpServletResponse res, final WebBean bean,
            final String methodName, final List<String> parameter) {
        return bean.start(new LogicCall<Object>() {

            @Override
            protected Object impl() {
                return new ReflectionUtil<Object>() {

                    @Override
                    protected Object impl() throws Exception {
                        Object[] args = (parameter == null) ? new Object[0] : parameter.toArray();
                        Class<?>[] types = new Class<?>[args.length];
                        Arrays.fill(types, String.class);
                        return bean.getClass().getMethod(methodName, types).invoke(bean, args);
                    }
                }.invokeMethod();
            }
        }, req);
    }
}
